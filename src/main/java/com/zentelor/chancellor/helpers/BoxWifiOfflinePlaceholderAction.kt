/*
 * Stateless object usable wherever a () -> Unit is needed; invoking it does nothing.
 */
package com.zentelor.chancellor.helpers

internal object BoxWifiOfflinePlaceholderAction : () -> Unit {
    override fun invoke() = Unit
}
