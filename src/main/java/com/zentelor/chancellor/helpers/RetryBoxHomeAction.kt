/*
 * Forwards each invocation directly to the reload callback given at construction.
 */
package com.zentelor.chancellor.helpers

internal class RetryBoxHomeAction(
    private val reloadBoxHome: () -> Unit,
) : () -> Unit {
    override fun invoke() = reloadBoxHome()
}
