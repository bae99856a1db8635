/*
 * Forwards show events to a weakly held delegate, passing a null dialog through unchanged; after
 * collection, shows are ignored.
 */
package com.zentelor.chancellor.dialogs

import android.content.DialogInterface
import java.lang.ref.WeakReference

class WrappedShowListener(delegate: DialogInterface.OnShowListener) :
    DialogInterface.OnShowListener {
    private val weakRef: WeakReference<DialogInterface.OnShowListener> = WeakReference(delegate)

    override fun onShow(dialog: DialogInterface?) {
        val listener: DialogInterface.OnShowListener? = weakRef.get()
        listener?.onShow(dialog)
    }
}
