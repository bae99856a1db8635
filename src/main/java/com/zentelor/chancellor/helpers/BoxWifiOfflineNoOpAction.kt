/*
 * Singleton no-argument callback; calling it does nothing and yields Unit.
 */
package com.zentelor.chancellor.helpers

internal object BoxWifiOfflineNoOpAction : () -> Unit {
    override fun invoke() = Unit
}
