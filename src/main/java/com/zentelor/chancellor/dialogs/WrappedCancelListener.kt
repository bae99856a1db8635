/*
 * Forwards cancel events to a weakly held delegate, so the wrapper never keeps it alive; once
 * collected, cancels are ignored.
 */
package com.zentelor.chancellor.dialogs

import android.content.DialogInterface
import java.lang.ref.WeakReference

class WrappedCancelListener(delegate: DialogInterface.OnCancelListener) :
    DialogInterface.OnCancelListener {
    private val weakRef: WeakReference<DialogInterface.OnCancelListener> = WeakReference(delegate)
    override fun onCancel(dialog: DialogInterface) {
        val listener: DialogInterface.OnCancelListener? = weakRef.get()
        listener?.onCancel(dialog)
    }
}
