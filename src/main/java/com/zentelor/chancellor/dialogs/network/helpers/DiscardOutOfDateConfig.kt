/*
 * Replaces the box's network config with the one carried by an out-of-date check result, posts a
 * discard event on the default EventBus, and then dismisses the confirm dialog.
 */
package com.zentelor.chancellor.dialogs.network.helpers

import com.zentelor.chancellor.common.FWNetworkConfigDiscardEvent
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.model.FWBox
import org.greenrobot.eventbus.EventBus

fun discardOutOfDateConfig(
    result: NetworkConfigUtil.NetworkConfigOutOfDateResult,
    box: FWBox,
    dialog: ConfirmDialogVertical
) {
    // The `!!` throws if the result has no JSON, so call this only when the check returned a
    // config body.
    val json = result.json!!
    val newConfig = FWNetworkConfig.load(
        json, null, box.mPolicy, box.model, box.monitorMode)

    box.updateNetworkConfig(false, true, newConfig)
    EventBus.getDefault().post(FWNetworkConfigDiscardEvent())
    dialog.dismiss()
}
