/*
 * Does nothing when called, for wherever a () -> Unit callback is required.
 */
package com.zentelor.chancellor.helpers

internal object NicSpeedNoOp : () -> Unit {
    override fun invoke() {}
}
