/*
 * An action that only calls the supplied box home reload callback.
 */
package com.zentelor.chancellor.utils

class BoxOfflineWarningReloadAgain(val reloadBoxHome: () -> Unit) : () -> Unit {
    override fun invoke() {
        reloadBoxHome()
    }
}
