/*
 * Retries a mode switch after the network changes. It refreshes the box's cached IP. Only once the
 * phone is no longer in that IP's subnet does it close dialog d and restart switchModeComplexAsync
 * on IO.
 */
package com.zentelor.chancellor.dialogs.features

import com.zentelor.chancellor.MainApplication
import com.zentelor.chancellor.data.FWBoxLoader
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.MonitorModeWrap
import com.zentelor.chancellor.helpers.NetworkUtil

/** Retries the mode switch once the phone has left the box's subnet. */
private class SwitchModeComplexAsyncDismissAction(
    private val dialog: MonitorModeOptionsDialog,
    private val d: ConfirmDialogVertical,
    private val previousMode: MonitorModeWrap,
    private val monitorModeWrap: MonitorModeWrap,
) : () -> Unit {
    override fun invoke() {
        // The refresh comes first so the subnet check compares against the current cached IP.
        FWBoxLoader.initCachedIp(dialog.fwBox)
        // While still in the same subnet, nothing happens and d stays open.
        if (!NetworkUtil.isInSameSubnet(
                MainApplication.appContext,
                dialog.fwBox.group.cachedIp
            )
        ) {
            d.dismiss()
            CoroutinesUtil.coroutineIO {
                dialog.switchModeComplexAsync(previousMode, monitorModeWrap)
            }
        }
    }
}
