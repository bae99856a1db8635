/*
 * Suspends while NetworkConfigUtil.finalSaveAsync saves the config for the box and connect mode,
 * passing a copied mutable command list and forwarding afterSaved for the FWResult.
 */
package com.zentelor.chancellor.dialogs.network.helpers

import android.content.Context
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWCommand
import com.zentelor.chancellor.model.FWResult

suspend fun finalSaveThird(
    box: FWBox,
    context: Context,
    connectMode: NetworkConfigUtil.ConnectMode,
    config: FWNetworkConfig,
    cmds: List<FWCommand>,
    afterSaved: (FWResult) -> Unit
) {
    // launchFinalSave calls this variant.
    NetworkConfigUtil.finalSaveAsync(box, context, connectMode, config, cmds.toMutableList(), afterSaved)
}
