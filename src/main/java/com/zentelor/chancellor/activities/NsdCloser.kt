/*
 * Wraps closing the NSD client in a no-argument callback object.
 */
package com.zentelor.chancellor.activities

import com.zentelor.chancellor.helpers.nsd.NsdClient

private object NsdCloser : () -> Unit {
    override fun invoke() {
        NsdClient.close()
    }
}
