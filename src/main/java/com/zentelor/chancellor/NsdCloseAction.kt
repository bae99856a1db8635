/*
 * A no-argument callback that closes the NSD client when invoked.
 */
package com.zentelor.chancellor

import com.zentelor.chancellor.helpers.nsd.NsdClient

internal object NsdCloseAction : () -> Unit {
    override fun invoke() {
        NsdClient.close()
    }

}
