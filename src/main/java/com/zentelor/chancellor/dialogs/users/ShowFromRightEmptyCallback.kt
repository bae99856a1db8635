/*
 * No-op callback passed when an app row opens a new dialog.
 */
package com.zentelor.chancellor.dialogs.users

internal object ShowFromRightEmptyCallback : () -> Unit {
    override fun invoke() {
    }
}
