/*
 * Supplies an empty callback wherever a () -> Unit action is required.
 */
package com.zentelor.chancellor.dialogs.features

/** No-op action. */
private object ValidateWanConnectionAction : () -> Unit {
    override fun invoke() {
    }
}
