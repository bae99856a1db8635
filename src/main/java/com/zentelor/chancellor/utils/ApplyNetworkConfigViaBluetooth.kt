/*
 * Shows a waiting indicator, then sends the serialized network config to the box's group. Only a
 * result that is neither a timeout nor valid is returned as is; both of those cases become
 * DO_NOTHING.
 */
package com.zentelor.chancellor.utils

import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil

suspend fun applyNetworkConfigViaBluetooth(box: FWBox, config: FWNetworkConfig): FWResult {
    DialogUtil.waitingForResponseStart(LocalizationUtil.getString(R.string.nm_save_bluetooth_applying))
    val networkConfigRawResult =
        FWBoxApi.setNetworkConfigAsync(box.group, config.toJSON())
    // A timeout is not reported to the caller as a failure.
    if (networkConfigRawResult.isTimeout) return FWResult.DO_NOTHING
    if (networkConfigRawResult.isValid) return FWResult.DO_NOTHING
    return networkConfigRawResult
}
