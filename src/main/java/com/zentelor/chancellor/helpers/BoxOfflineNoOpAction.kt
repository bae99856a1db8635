/*
 * Provides a callback that does nothing, returning Unit when invoked.
 */
package com.zentelor.chancellor.helpers

internal object BoxOfflineNoOpAction : () -> Unit {
    override fun invoke() = Unit
}
