/*
 * Runs a monitor mode switch from the options dialog. It first asks the dialog for a confirm item
 * describing the change from previousMode to monitorModeWrap. Unless noShow is set, it shows a
 * vertical confirm dialog built from that item. Both paths end in the same switch call: it goes
 * through MonitorModeUtil.checkDHCP when the previous mode is DHCP, and otherwise runs on the IO
 * coroutine helper.
 */
package com.zentelor.chancellor.dialogs.features

import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.MonitorModeUtil
import com.zentelor.chancellor.helpers.MonitorModeWrap

/** Switches the monitor mode, asking for confirmation first unless the confirm item is hidden. */
private class SetupViewsConfirmAction(
    private val dialog: MonitorModeOptionsDialog,
    private val previousMode: MonitorModeWrap,
    private val monitorModeWrap: MonitorModeWrap,
) : () -> Unit {
    override fun invoke() {
        val confirmDialogItem =
            dialog.getSwitchModeConfirmItem(previousMode, monitorModeWrap)
        // When confirmation is needed, the switch runs only inside the trailing lambda handed to
        // the dialog, not immediately.
        if (!confirmDialogItem.noShow) {
            val confirmDialog = ConfirmDialogVertical(
                dialog.mContext,
                confirmDialogItem.title,
                confirmDialogItem.description,
                confirmDialogItem.switchButtonText,
                LocalizationUtil.getString(R.string.cancel)
            ) {
                // This mirrors the no-confirm path below: checkDHCP receives the switch as a
                // callback instead of it running here.
                if (previousMode.isDHCPMode()) {
                    MonitorModeUtil.checkDHCP(dialog.mContext, monitorModeWrap) {
                        dialog.switchModeComplexAsync(previousMode, monitorModeWrap)
                    }
                } else {
                    CoroutinesUtil.coroutineIO { dialog.switchModeComplexAsync(previousMode, monitorModeWrap) }
                }
            }
            // Warning items get a highlighted confirm button.
            if (confirmDialogItem.isWarning) {
                confirmDialog.highlightConfirmButton()
            }
            confirmDialog.show()
            // Returning here stops the direct switch below from also running while the dialog is
            // open.
            return
        }
        if (previousMode.isDHCPMode()) {
            MonitorModeUtil.checkDHCP(dialog.mContext, monitorModeWrap) {
                dialog.switchModeComplexAsync(previousMode, monitorModeWrap)
            }
            // Without this return the switch would be launched a second time on the IO path.
            return
        }
        CoroutinesUtil.coroutineIO { dialog.switchModeComplexAsync(previousMode, monitorModeWrap) }
    }
}
