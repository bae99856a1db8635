/*
 * Forwards dismiss events to a weakly held delegate, so the wrapper never keeps it alive; once
 * collected, dismisses are silently dropped.
 */
package com.zentelor.chancellor.dialogs

import android.content.DialogInterface
import java.lang.ref.WeakReference

class WrappedDismissDialogListener(delegate: DialogInterface.OnDismissListener) :
    DialogInterface.OnDismissListener {
    private val weakRef: WeakReference<DialogInterface.OnDismissListener> = WeakReference(delegate)

    override fun onDismiss(dialog: DialogInterface) {
        val listener: DialogInterface.OnDismissListener? = weakRef.get()
        listener?.onDismiss(dialog)
    }

}
