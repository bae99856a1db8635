/*
 * An empty action callback: calling it does nothing.
 */
package com.zentelor.chancellor.utils

object BoxHomeUtilGetWarningBarItems2 : () -> Unit {
    override fun invoke() {
    }
}
