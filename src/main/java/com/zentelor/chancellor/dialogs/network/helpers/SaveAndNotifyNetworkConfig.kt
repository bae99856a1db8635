/*
 * Saves a network config to the box on the IO context while a waiting indicator shows, then passes
 * the save result to the caller's suspend callback.
 */
package com.zentelor.chancellor.dialogs.network.helpers

import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWResult

suspend fun saveAndNotifyNetworkConfig(afterSaved: (suspend (FWResult) -> Unit), box: FWBox, networkConfig: FWNetworkConfig) {
    DialogUtil.waitingForResponseStart()
    val res = CoroutinesUtil.withContextIO {
        NetworkConfigUtil.saveNetworkConfigAsync(box, networkConfig, 0, true)
    }
    // The indicator closes before afterSaved runs.
    DialogUtil.waitingForResponseDone()
    afterSaved(res)
}
