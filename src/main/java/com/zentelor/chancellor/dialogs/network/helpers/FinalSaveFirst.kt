/*
 * Runs the final network-config save through NetworkConfigUtil.finalSaveAsync, handing it a new
 * mutable copy of the commands so the caller's list is left unchanged; afterSaved receives the
 * save's FWResult.
 */
package com.zentelor.chancellor.dialogs.network.helpers

import android.content.Context
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWCommand
import com.zentelor.chancellor.model.FWResult

suspend fun finalSaveFirst(
    box: FWBox,
    context: Context,
    connectMode: NetworkConfigUtil.ConnectMode,
    config: FWNetworkConfig,
    cmds: List<FWCommand>,
    afterSaved: (FWResult) -> Unit
) {
    // This body is the same as finalSaveSecond and finalSaveThird.
    NetworkConfigUtil.finalSaveAsync(box, context, connectMode, config, cmds.toMutableList(), afterSaved)
}
