/*
 * Switches monitoring for a policy holder on a box, changing its policy in memory first and
 * committing it in the background. Each function saves the previous acl and aclTimer values, sets
 * monitor and acl, clears aclTimer, and sends the commit on the IO coroutine. Back on the main
 * coroutine, it either posts FWPolicyChangedEvent and shows a success message, or shows the error,
 * restores the saved fields and calls the caller's callback. The network variant puts the
 * network's policy and, when needed, the device's into one batch, and reverts both on failure.
 */
package com.zentelor.chancellor.helpers

import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.api.FWHostApi
import com.zentelor.chancellor.api.FWNetworkApi
import com.zentelor.chancellor.api.FWPolicyApi
import com.zentelor.chancellor.api.FWVPNDeviceApi
import com.zentelor.chancellor.common.FWPolicyChangedEvent
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWCommand
import com.zentelor.chancellor.model.FWHosts
import com.zentelor.chancellor.model.FWPolicyWireguardPeer
import com.zentelor.chancellor.model.IFWPolicyHolder
import com.zentelor.chancellor.model.MonitorStatus
import org.greenrobot.eventbus.EventBus

object MonitorUtil {
    fun turnOnMonitor(box: FWBox, item: IFWPolicyHolder, enabled: Boolean, errorCallback: () -> Unit) {
        DialogUtil.waitingForResponseStart()

        CoroutinesUtil.coroutineIO {
            // The policy is edited before the commit, with only these three key names passed
            // along, and the saved originals let the failure branch undo the edit.
            with(item.getPolicy(box)) {
                val originAcl = acl
                val originAclTimer = aclTimer
                monitor = enabled
                acl = enabled
                aclTimer = null
                val keys = setOf("monitor", "acl", "aclTimer")
                val batchResult = FWPolicyApi.commitPolicyWithKeysAsync(box, item, keys)
                // Events, dialogs and the callback run on the main coroutine, after the commit
                // result is known.
                CoroutinesUtil.coroutineMain {
                    if (batchResult.isValid) {
                        EventBus.getDefault().post(FWPolicyChangedEvent(item, keys))
                        val message = if (enabled) LocalizationUtil.getString(R.string.device_control_monitoring_on_success)
                                    else LocalizationUtil.getString(R.string.device_control_monitoring_off_success)
                        DialogUtil.showMessage(message)
                    }
                    else {
                        DialogUtil.showErrorMessage(batchResult)
                        monitor = !enabled
                        acl = originAcl
                        aclTimer = originAclTimer
                        // The callback runs after the fields are restored, so the caller sees the
                        // reverted values.
                        errorCallback()
                    }
                }
            }
        }
    }

    fun turnOnMonitorWithNetwork(box: FWBox, monitorStatus: MonitorStatus, item: IFWPolicyHolder, rollback: () -> Unit) {
        // Only a network holder is handled, and any other holder returns before a dialog opens or
        // a field changes.
        if (monitorStatus.holder !is FWNetwork) return

        DialogUtil.waitingForResponseStart()

        val policyOfNetwork = monitorStatus.holder.getPolicy(box)
        val originAcl = policyOfNetwork.acl
        val originAclTimer = policyOfNetwork.aclTimer
        policyOfNetwork.monitor = true
        policyOfNetwork.acl = true
        policyOfNetwork.aclTimer = null

        val commitKeys = setOf("monitor", "acl", "aclTimer")
        val commands = arrayListOf<FWCommand>()
        // The network's command is always in the batch, and the device's command is added below
        // only when the device needs changing.
        commands.add(FWNetworkApi.buildPolicyCommandWithKeys(box, monitorStatus.holder as FWNetwork, commitKeys))

        val policyOfItem = item.policy
        val originMonitor = policyOfItem.monitor
        val originAcl1 = policyOfItem.acl
        val originAclTimer1 = policyOfItem.aclTimer

        // The device's own policy is only changed when it isn't monitored yet
        if (!policyOfItem.monitor) {
            policyOfItem.monitor = true
            policyOfItem.acl = true
            policyOfItem.aclTimer = null
            // A holder that is neither FWHost nor a WireGuard peer still has its fields changed
            // locally, but no command is added for it.
            if (item is FWHosts.FWHost) {
                commands.add(FWHostApi.buildPolicyCommandWithKeys(box, item, policyOfItem, commitKeys))
            }else if (item is FWPolicyWireguardPeer) {
                commands.add(FWVPNDeviceApi.buildPolicyCommandWithKeys(item, policyOfItem, commitKeys))
            }
        }
        CoroutinesUtil.coroutineIO {
            val batchResult = FWBoxApi.batchCmdAsync(commands)
            DialogUtil.waitingForResponseDone()
            CoroutinesUtil.coroutineMain {
                if (batchResult.isBatchValid()) {
                    // Events are posted for both holders, even when the device was already
                    // monitored and sent no command.
                    EventBus.getDefault().post(FWPolicyChangedEvent(monitorStatus.holder, commitKeys))
                    EventBus.getDefault().post(FWPolicyChangedEvent(item, commitKeys))
                    val message = LocalizationUtil.getString(R.string.device_control_monitoring_on_success)
                    DialogUtil.showMessage(message)
                } else {
                    DialogUtil.showErrorMessage(batchResult)
                    policyOfNetwork.monitor = false
                    policyOfNetwork.acl = originAcl
                    policyOfNetwork.aclTimer = originAclTimer

                    // The device is restored from values saved before the check, so an unchanged
                    // device keeps the values it had.
                    policyOfItem.monitor = originMonitor
                    policyOfItem.acl = originAcl1
                    policyOfItem.aclTimer = originAclTimer1
                    rollback()
                }
            }
        }
    }
}
