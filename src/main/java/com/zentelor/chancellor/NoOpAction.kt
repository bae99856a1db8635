/*
 * Shared zero-argument callback that does nothing, for places where an action is required.
 */
package com.zentelor.chancellor

object NoOpAction: Function0<Unit> {
    override fun invoke() {
    }
}
