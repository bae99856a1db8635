/*
 * No-argument action that calls the dialog's switchModeAsync with both modes, gated by a DHCP
 * check when previousMode is DHCP.
 */
package com.zentelor.chancellor.dialogs.features

import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.MonitorModeUtil
import com.zentelor.chancellor.helpers.MonitorModeWrap

private class DhcpAwareSwitchAction(
    private val previousMode: MonitorModeWrap,
    private val dialog: MonitorModeOptionsDialog,
    private val monitorModeWrap: MonitorModeWrap
) : () -> Unit {
    override fun invoke() {
        if (previousMode.isDHCPMode()) {
            // Here the switch runs only from checkDHCP's callback, and the return below skips the
            // direct launch.
            MonitorModeUtil.checkDHCP(dialog.mContext, monitorModeWrap) {
                dialog.switchModeAsync(previousMode, monitorModeWrap)
            }

            return
        }

        // invoke is not suspend, so coroutineIO launches the call on the non-DHCP path.
        CoroutinesUtil.coroutineIO {
            dialog.switchModeAsync(previousMode, monitorModeWrap)
        }
    }
}
