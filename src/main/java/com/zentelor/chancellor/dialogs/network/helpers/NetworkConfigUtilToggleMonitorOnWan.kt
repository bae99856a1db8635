/*
 * Under a waiting dialog, sets the monitor flag on the policy of each given simple-mode WAN.
 */
package com.zentelor.chancellor.dialogs.network.helpers

import com.zentelor.chancellor.api.FWNetworkApi
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.model.FWBox

internal suspend fun NetworkConfigUtil.toggleMonitorOnWan(
    simpleModeWans: List<FWNetwork>,
    enable: Boolean,
    box: FWBox
) {
    DialogUtil.waitingForResponseStart()
    for (wan in simpleModeWans) {
        wan.intf.policy.monitor = enable
        // Only disabling reaches the box: acl is cleared as well, and both keys are committed per
        // WAN. Enabling changes only the local policy objects.
        if (!enable) {
            wan.intf.policy.acl = false
            FWNetworkApi.commitPolicyWithKeysAsync(box, wan, setOf("monitor", "acl"))
        }
    }
    DialogUtil.waitingForResponseDone()
}
