/*
 * Shows a waiting dialog with a localized "applying" message, then sends the network config,
 * serialized together with the box and the timestamp, to the box's group. A timed-out or valid
 * response is returned as DO_NOTHING, and any other result is passed back unchanged.
 */
package com.zentelor.chancellor.dialogs.network.helpers

import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWResult

private suspend fun NetworkConfigUtil.saveAsyncRequest(
    box: FWBox,
    networkConfig: FWNetworkConfig,
    ts: Long
): FWResult {
    DialogUtil.waitingForResponseStart(
        LocalizationUtil.getString(R.string.nm_save_bluetooth_applying)
    )

    val result = FWBoxApi.setNetworkConfigAsync(
        box.group,
        networkConfig.toJSON(box, ts)
    )
    return if (result.isTimeout || result.isValid) FWResult.DO_NOTHING else result
}
