/*
 * Checks whether the config is out of date for the box and connect mode by returning
 * NetworkConfigUtil's result as is; discardOutOfDateConfig consumes that result type.
 */
package com.zentelor.chancellor.dialogs.network.helpers

import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.model.FWBox

suspend fun isNetworkConfigOutOfDate(
    box: FWBox,
    connectMode: NetworkConfigUtil.ConnectMode,
    config: FWNetworkConfig
): NetworkConfigUtil.NetworkConfigOutOfDateResult {
    return NetworkConfigUtil.isNetworkConfigOutOfDateAsync(box, connectMode, config)
}
