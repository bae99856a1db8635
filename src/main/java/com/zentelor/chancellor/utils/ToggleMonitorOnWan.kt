/*
 * Sets the monitor flag on each given WAN's interface policy between the waiting-indicator start
 * and done calls. Disabling also clears the acl flag.
 */
package com.zentelor.chancellor.utils

import com.zentelor.chancellor.api.FWNetworkApi
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.helpers.DialogUtil

suspend fun toggleMonitorOnWan(simpleModeWans: List<FWNetwork>, enable: Boolean, box: FWBox) {
    DialogUtil.waitingForResponseStart()

    simpleModeWans.forEach {
        it.intf.policy.monitor = enable

        // Only the disable path commits, and it sends just the two changed keys.
        if (!enable) {
            it.intf.policy.acl = false
            FWNetworkApi.commitPolicyWithKeysAsync(box, it, setOf("monitor", "acl"))
        }
    }

    DialogUtil.waitingForResponseDone()
}
