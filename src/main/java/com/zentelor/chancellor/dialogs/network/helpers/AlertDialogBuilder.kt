/*
 * Thin wrapper over the platform AlertDialog.Builder: each setter forwards to the one shared
 * builder and returns this so calls chain, and create or show ends the chain.
 */
package com.zentelor.chancellor.dialogs.network.helpers

import android.app.AlertDialog
import android.content.Context

/**
 * Plain system alert used by the network-config save flow. Every button closes the alert and
 * then runs its action.
 */
class AlertDialogBuilder(context: Context) {
    private val builder = AlertDialog.Builder(context)

    fun setTitle(title: String): AlertDialogBuilder {
        builder.setTitle(title)
        return this
    }

    fun setMessage(message: String): AlertDialogBuilder {
        builder.setMessage(message)
        return this
    }

    fun setPositiveButton(text: String, action: () -> Unit): AlertDialogBuilder {
        // The click's dialog and button arguments are dropped, so action takes nothing. Calling
        // the same setter twice keeps only the last text and action for that button.
        builder.setPositiveButton(text) { _, _ -> action() }
        return this
    }

    fun setNeutralButton(text: String, action: () -> Unit): AlertDialogBuilder {
        builder.setNeutralButton(text) { _, _ -> action() }
        return this
    }

    fun setNegativeButton(text: String, action: () -> Unit): AlertDialogBuilder {
        builder.setNegativeButton(text) { _, _ -> action() }
        return this
    }

    fun create(): AlertDialog = builder.create()

    /**
     * show builds the dialog and displays it at once, while create returns it unshown.
     */
    fun show(): AlertDialog = builder.show()
}
