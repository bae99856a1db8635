/*
 * Function object mapping a network to its name, usable as a (FWNetwork) -> CharSequence lambda.
 */
package com.zentelor.chancellor.model

import com.zentelor.chancellor.data.networkconfig.FWNetwork

internal object ApplyToNetworkName : ((FWNetwork) -> CharSequence) {
    override fun invoke(it: FWNetwork): CharSequence {
        return it.name
    }
}
