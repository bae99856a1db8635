/*
 * A zero-argument action whose invocation does nothing at all.
 */
package com.zentelor.chancellor.utils

object BoxWifiOfflineNoOp : () -> Unit {
    override fun invoke() {
    }
}
