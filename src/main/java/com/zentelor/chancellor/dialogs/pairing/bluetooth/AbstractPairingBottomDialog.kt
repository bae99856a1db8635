/*
 * Base class for pairing bottom dialogs that keeps GlobalStatusController.pairingDialogs in step
 * with what is on screen. Both show paths add the dialog after calling super. Both dismiss paths
 * remove it after calling super.
 */
package com.zentelor.chancellor.dialogs.pairing.bluetooth

import android.content.Context
import com.zentelor.chancellor.data.GlobalStatusController
import com.zentelor.chancellor.dialogs.AbstractBottomDialog

abstract class AbstractPairingBottomDialog(context: Context) : AbstractBottomDialog(context) {
    override fun dismiss() {
        super.dismiss()
        // removeAll drops every entry equal to this dialog, so repeated show calls that added it
        // more than once are all cleared.
        GlobalStatusController.getInstance().pairingDialogs.removeAll { dialog -> dialog == this }
    }

    override fun dismissDelay() {
        super.dismissDelay()
        GlobalStatusController.getInstance().pairingDialogs.removeAll { dialog -> dialog == this }
    }

    override fun show() {
        super.show()
        GlobalStatusController.getInstance().pairingDialogs.add(this)
    }

    override fun showFromRight() {
        super.showFromRight()
        GlobalStatusController.getInstance().pairingDialogs.add(this)
    }
}
