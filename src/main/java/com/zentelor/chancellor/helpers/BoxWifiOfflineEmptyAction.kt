/*
 * A shared singleton callback whose invocation has no effect and returns Unit.
 */
package com.zentelor.chancellor.helpers

internal object BoxWifiOfflineEmptyAction : () -> Unit {
    override fun invoke() = Unit
}
