/*
 * Starts the final save on an IO coroutine so that non-suspending callers can trigger it.
 */
package com.zentelor.chancellor.dialogs.network.helpers

import android.content.Context
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWCommand
import com.zentelor.chancellor.model.FWResult

/**
 * Returns before the save completes, so the result is available only through afterSaved.
 */
fun launchFinalSave(
    box: FWBox,
    context: Context,
    connectMode: NetworkConfigUtil.ConnectMode,
    config: FWNetworkConfig,
    cmds: List<FWCommand>,
    afterSaved: (FWResult) -> Unit
) {
    // Any of the three finalSave variants would do the same work here.
    CoroutinesUtil.coroutineIO {
        finalSaveThird(box, context, connectMode, config, cmds, afterSaved)
    }
}
