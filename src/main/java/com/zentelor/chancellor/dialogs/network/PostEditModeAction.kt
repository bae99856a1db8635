/*
 * Posts an event switching the box's network config to edit mode, then closes the dialog;
 * DeleteNetworkAction uses it for Continue Editing when no WAN remains.
 */
package com.zentelor.chancellor.dialogs.network

import com.zentelor.chancellor.common.FWNChangeNetworkConfigModeEvent
import com.zentelor.chancellor.enums.NetworkConfigMode

import org.greenrobot.eventbus.EventBus

internal class PostEditModeAction(private val dialog: TriplePlayDialog) : () -> Unit {
    override fun invoke() {
        EventBus.getDefault()
            .post(
                FWNChangeNetworkConfigModeEvent(
                    dialog.fwBox.gid,
                    NetworkConfigMode.edit
                )
            )
        dialog.dismiss()
    }
}
