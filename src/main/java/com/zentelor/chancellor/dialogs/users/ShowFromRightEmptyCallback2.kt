/*
 * No-op callback passed when a top-app row opens a new dialog.
 */
package com.zentelor.chancellor.dialogs.users

internal object ShowFromRightEmptyCallback2 : () -> Unit {
    override fun invoke() {
    }
}
