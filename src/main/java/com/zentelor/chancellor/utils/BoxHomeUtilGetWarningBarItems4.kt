/*
 * An empty action callback: calling it does nothing.
 */
package com.zentelor.chancellor.utils

object BoxHomeUtilGetWarningBarItems4 : () -> Unit {
    override fun invoke() {
    }

}
