/*
 * A second function object with identical behaviour: it returns the given network's name
 * unchanged.
 */
package com.zentelor.chancellor.model

import com.zentelor.chancellor.data.networkconfig.FWNetwork

internal object ApplyToNetworkNameAlt : ((FWNetwork) -> CharSequence) {
    override fun invoke(it: FWNetwork): CharSequence {
        return it.name
    }
}
