/*
 * An empty action callback: calling it does nothing.
 */
package com.zentelor.chancellor.utils

object BoxHomeUtilGetBoxWifiOfflineWarningBarItem3 : () -> Unit {
    override fun invoke() {

    }
}
