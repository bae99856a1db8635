package com.zentelor.chancellor.dialogs

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface

/**
 * Base dialog that hands its listeners to the framework only through weak wrappers, so a pending
 * dialog message can never keep the listener (and the activity it captures) alive. The dialog
 * itself holds the strong references for as long as it lives.
 */
open class AvoidLeakDialog : Dialog {
    private var cancelListener: DialogInterface.OnCancelListener? = null
    private var dismissListener: DialogInterface.OnDismissListener? = null
    private var showListener: DialogInterface.OnShowListener? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    override fun setOnCancelListener(listener: DialogInterface.OnCancelListener?) {
        cancelListener = listener
        super.setOnCancelListener(listener?.let { WrappedCancelListener(it) })
    }

    override fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) {
        dismissListener = listener
        super.setOnDismissListener(listener?.let { WrappedDismissDialogListener(it) })
    }

    override fun setOnShowListener(listener: DialogInterface.OnShowListener?) {
        showListener = listener
        super.setOnShowListener(listener?.let { WrappedShowListener(it) })
    }
}
