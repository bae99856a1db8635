/*
 * Confirm callback whose invocation only runs the callback it was given.
 */
package com.zentelor.chancellor.helpers

internal class GroupBlockWarningConfirmCallback(val callback: () -> Unit) : () -> Unit {
    override fun invoke() {
        callback()
    }
}
