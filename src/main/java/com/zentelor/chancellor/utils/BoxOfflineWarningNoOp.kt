/*
 * A zero-argument action whose invocation does nothing at all.
 */
package com.zentelor.chancellor.utils

object BoxOfflineWarningNoOp : () -> Unit {
    override fun invoke() {
    }
}
