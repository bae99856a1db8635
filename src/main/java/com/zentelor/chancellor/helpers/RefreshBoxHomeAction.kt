/*
 * Wraps a reload callback so that invoking this object simply forwards to it.
 */
package com.zentelor.chancellor.helpers

internal class RefreshBoxHomeAction(
    private val reloadBoxHome: () -> Unit,
) : () -> Unit {
    override fun invoke() = reloadBoxHome()
}
