/*
 * A no-op () -> Unit action for warnings that need no click handling.
 */
package com.zentelor.chancellor.utils

internal object EmptyWarningAction : () -> Unit {
    override fun invoke() {
        // do nothing
    }
}
