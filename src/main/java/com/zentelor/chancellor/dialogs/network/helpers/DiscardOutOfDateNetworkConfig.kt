/*
 * Returns an action that, when run, loads the box's stored config from the check result, applies
 * it to the box, posts a discard event and closes the given dialog.
 */
package com.zentelor.chancellor.dialogs.network.helpers

import com.zentelor.chancellor.common.FWNetworkConfigDiscardEvent
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.model.FWBox
import org.greenrobot.eventbus.EventBus

fun discardOutOfDateNetworkConfig(checkResult: NetworkConfigUtil.NetworkConfigOutOfDateResult, box: FWBox, dialog: ConfirmDialogVertical): Function0<Unit> = {
    val networkConfig = FWNetworkConfig.load(checkResult.json!!, null, box.mPolicy, box.model, box.monitorMode)
    box.updateNetworkConfig(false, true, networkConfig)
    EventBus.getDefault().post(FWNetworkConfigDiscardEvent())
    dialog.dismiss()
}
