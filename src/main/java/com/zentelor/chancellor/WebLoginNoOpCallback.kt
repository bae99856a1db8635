/*
 * Shared no-argument callback whose invocation does nothing.
 */
package com.zentelor.chancellor

object WebLoginNoOpCallback : () -> Unit {
    override fun invoke() {
    }
}
