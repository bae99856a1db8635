/*
 * Builds the device detail section with two switches, one for emergency access (ACL) and one for
 * traffic monitoring, for a device on a box. initView wires both from the box and a policy holder,
 * and each switch handler either confirms in a dialog or calls AclUtil or MonitorUtil directly.
 * Every failure or cancel path calls rollbackSwitch so the switch matches the unchanged policy.
 * saveAclWithNetwork is the one place that changes device and network ACL together, sending both
 * in a single batch and restoring the in-memory policies if the batch is rejected.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.api.FWHostApi
import com.zentelor.chancellor.api.FWNetworkApi
import com.zentelor.chancellor.api.FWVPNDeviceApi
import com.zentelor.chancellor.common.FWPolicyChangedEvent
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.databinding.ViewDetailAclSwitchBinding
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.dialogs.device.BridgeModeUnmonitorDialog
import com.zentelor.chancellor.dialogs.devices.DeviceDetailDialog
import com.zentelor.chancellor.helpers.AclUtil
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.MonitorUtil
import com.zentelor.chancellor.helpers.TextUtil
import com.zentelor.chancellor.helpers.getPolicy
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWCommand
import com.zentelor.chancellor.model.FWHosts
import com.zentelor.chancellor.model.FWPolicyWireguardPeer
import com.zentelor.chancellor.model.IDevice
import com.zentelor.chancellor.model.IFWPolicyHolder
import org.greenrobot.eventbus.EventBus

class DetailHostAclSwitchView(context: Context, attributeSet: AttributeSet?) :
    LinearLayout(context, attributeSet) {
    /**
     * Inflated with attachToParent true, so the switch layout becomes this LinearLayout's only
     * content as soon as the view is constructed.
     */
    val binding = ViewDetailAclSwitchBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * The box and item passed here are captured by the switch callbacks, so later toggles act on
     * these instances until initView is called again.
     */
    fun initView(context: Context, box: FWBox, item: IFWPolicyHolder) {
        initEmergencyAccess(context, box, item)

        initMonitoringSwitch(context, box, item)


    }

    private fun initEmergencyAccess(context: Context, box: FWBox, item: IFWPolicyHolder) {
        // Holders that cannot take a policy get the whole ACL block hidden, and the monitoring
        // switch below is still set up.
        if(item.canApplyPolicy()) {
            binding.aclContainer.visibility = View.VISIBLE
            binding.aclEnabler.adjustLayout()
            // The cast throws if a holder reports canApplyPolicy but does not also implement
            // IDevice; a null network means the device-only path is used throughout.
            val network = (item as IDevice).getNetwork(box)
            // The switch reads "on" when ACL is off on the device or on its network; for example,
            // device ACL on with network ACL off gives a checked switch.
            binding.aclEnabler.setupSwitch(!item.policy.isAclEnabled(box) || (network != null && !network.intf.policy.isAclEnabled(box))) { _, enable ->
                if(network != null && !network.intf.policy.isAclEnabled(box) && !enable) {
                    val dialog = ConfirmDialogVertical(context,
                        LocalizationUtil.getStringMustache(R.string.device_monitoring_off_warn_title, "name", network.intf.name),
                        LocalizationUtil.getStringMustache(R.string.device_monitoring_off_warn_message, "num", network.getDevices(box).size, "name", network.intf.name),
                        LocalizationUtil.getString(R.string.confirm), LocalizationUtil.getString(R.string.cancel),
                        { saveAclWithNetwork(box, item, network, enable) },
                        {
                            binding.aclEnabler.rollbackSwitch()
                        })
                    dialog.highlightConfirmButton()
                    dialog.show()
                }else{
                    // Covers every other case, including turning it on; AclUtil gets a callback
                    // that undoes the switch if the change fails.
                    AclUtil.enableEmergencyAccess(box, context, item, enable) {
                        binding.aclEnabler.rollbackSwitch()
                    }
                }
            }
            if(network == null || network.intf.policy.acl) {
                binding.aclTips.text = LocalizationUtil.getString(R.string.device_acl_tips)
            } else {
                binding.aclTips.text = LocalizationUtil.getStringMustache(R.string.device_monitoring_on_group_description, "name", network.intf.name)
            }

            // The ACL switch can only be used while the device's policy has monitoring on.
            binding.aclEnabler.switchEnabled = item.policy.monitor
            // A WAN-side device in bridge mode is shown fixed as checked and cannot be changed,
            // overriding the line above.
            if(box.isBridgeMode() && item.isWanDevice(box)) {
                binding.aclEnabler.switchChecked = true
                binding.aclEnabler.switchEnabled = false
            }
        }else {
            binding.aclContainer.visibility = View.GONE
        }
    }

    private fun initMonitoringSwitch(context: Context, box: FWBox, item: IFWPolicyHolder) {
        updateMonitoringTips(context, box, item)
        val monitorStatus = item.getMonitorStatus(box)
        // The switch starts from the computed monitoring status, which can be off because of the
        // device's own policy or because of the network that holds it.
        binding.monitoringSwitch.setupSwitch(monitorStatus.isMonitoring) { _, isChecked ->
            if (isChecked) {
                // monitoring is held off by the network, so turning it on goes through the network
                if (monitorStatus.holder is FWNetwork) {
                    ConfirmDialogVertical(context,
                        LocalizationUtil.getString(R.string.device_monitoring_on_warning_message_network_title),
                        LocalizationUtil.getString(R.string.device_monitoring_on_warning_message_network_message),
                        LocalizationUtil.getString(R.string.device_monitoring_on_warning_ok),
                        LocalizationUtil.getString(R.string.device_monitoring_on_warning_cancel),
                        {
                            AnalyticsHelper.recordEvent(DeviceDetailDialog::class.java, "monitoring_on", "")
                            MonitorUtil.turnOnMonitorWithNetwork(box, monitorStatus, item) {
                                binding.monitoringSwitch.rollbackSwitch()
                            }
                        },
                        {
                            binding.monitoringSwitch.rollbackSwitch()
                        }).show()
                } else {
                    AnalyticsHelper.recordEvent(DeviceDetailDialog::class.java, "monitoring_on", "")
                    turnOnDeviceMonitor(box, item, true)
                }
            } else {
                ConfirmDialogVertical(context,
                    LocalizationUtil.getString(R.string.device_monitoring_off_warning),
                    LocalizationUtil.getString(R.string.device_monitoring_off_warning_message),
                    LocalizationUtil.getString(R.string.confirm),
                    LocalizationUtil.getString(R.string.cancel),
                    {
                        AnalyticsHelper.recordEvent(DeviceDetailDialog::class.java, "monitoring_off", "")
                        turnOnDeviceMonitor(box, item, false)
                    },
                    {
                        binding.monitoringSwitch.rollbackSwitch()
                    }).show()
            }
        }

        // A WAN-side device in bridge mode is shown as not monitored and locked, whatever its
        // status. Any other device gets an enabled switch.
        if(box.isBridgeMode() && item.isWanDevice(box)) {
            binding.monitoringSwitch.switchChecked = false
            binding.monitoringSwitch.switchEnabled = false
        } else {
            binding.monitoringSwitch.switchEnabled = true
        }
        binding.monitoringSwitch.adjustLayout()
    }

    /**
     * Despite the name, enabled false turns monitoring off; any failure reported by MonitorUtil
     * resets the monitoring switch.
     */
    fun turnOnDeviceMonitor(box: FWBox, item: IFWPolicyHolder, enabled: Boolean) {
        MonitorUtil.turnOnMonitor(box, item, enabled) {
            binding.monitoringSwitch.rollbackSwitch()
        }
    }

    private fun updateMonitoringTips(context: Context, box: FWBox, item: IFWPolicyHolder) {
        // Status is read again here rather than shared with initMonitoringSwitch, so the tip
        // reflects the policy at the time of the call.
        val monitorStatus = item.getMonitorStatus(box)
        if(monitorStatus.isMonitoring) {
            binding.monitorOffWarningMessage.visibility = View.GONE
        } else {
            // When a network holds monitoring off, the tip names that network so the user knows
            // where to change it.
            if (monitorStatus.holder is FWNetwork) {
                binding.monitorOffWarningMessage.text = LocalizationUtil.getStringMustache(R.string.device_monitoring_group_off_tip, "name", (monitorStatus.holder as FWNetwork).intf.name)
            } else {
                // device only
                binding.monitorOffWarningMessage.text = LocalizationUtil.getString(R.string.device_monitoring_off_tips)
            }
            binding.monitorOffWarningMessage.visibility = View.VISIBLE
        }

        // Runs after the normal tip logic and replaces its text, so a bridge-mode WAN device
        // always shows this message with a link opening BridgeModeUnmonitorDialog.
        if(box.isBridgeMode() && item.isWanDevice(box)) {
            TextUtil.setRichTextWithLinks(binding.monitorOffWarningMessage, "The traffic of this device cannot be captured by Netwarden. Connect this device to the downlink ports on Netwarden to get monitored. \nHow to fix it?", arrayOf("How to fix it?"),  arrayOf({BridgeModeUnmonitorDialog(context).showFromRight()}) )
            binding.monitorOffWarningMessage.visibility = View.VISIBLE
        }
    }

    fun saveAclWithNetwork(box: FWBox, item: IFWPolicyHolder, network: FWNetwork, enable: Boolean) {
        val devicePolicy = item.policy
        // The original device ACL and both timers are saved so they can be put back if the batch
        // fails.
        val deviceACL = devicePolicy.acl
        val deviceACLTimer = devicePolicy.aclTimer
        val networkPolicy = network.getPolicy(box)
        val networkACLTimer = networkPolicy.aclTimer

        // The policy stores the inverse of the switch: enable true writes acl false on both, and
        // both timers are cleared so no pending timer changes the result.
        devicePolicy.acl = !enable
        networkPolicy.acl = !enable
        devicePolicy.aclTimer = null
        networkPolicy.aclTimer = null

        val cmds = arrayListOf<FWCommand>()
        // Only these two keys are sent, so other policy fields are left untouched on the box.
        val keys = setOf("acl", "aclTimer")
        // Hosts and WireGuard peers each have their own command builder; any other holder type
        // adds no device command, and only the network command is sent.
        if(item is FWHosts.FWHost) {
            cmds.add(FWHostApi.buildPolicyCommandWithKeys(box, item, devicePolicy, keys))
        } else if(item is FWPolicyWireguardPeer){
            cmds.add(FWVPNDeviceApi.buildPolicyCommandWithKeys(item, devicePolicy, keys))
        }
        cmds.add(FWNetworkApi.buildPolicyCommandWithKeys(box, network, keys))

        DialogUtil.waitingForResponseStart()
        // The batch runs inside coroutineIO, and the result is handled inside coroutineMain, where
        // events are posted and the switch is changed.
        CoroutinesUtil.coroutineIO {
            val res = FWBoxApi.batchCmdAsync(cmds)
            DialogUtil.waitingForResponseDone()
            CoroutinesUtil.coroutineMain {
                // On success, one policy change event is posted for the device and one for the
                // network, both with the same keys, so listeners for either holder refresh.
                if (res.isBatchValid()) {
                    EventBus.getDefault().post(FWPolicyChangedEvent(item, keys))
                    EventBus.getDefault().post(FWPolicyChangedEvent(network, keys))
                } else {
                    // On failure the error is shown, the saved ACL values and timers are written
                    // back to the policies, and the switch is rolled back.
                    DialogUtil.waitingForResponseDone()
                    DialogUtil.showErrorMessage(res)
                    devicePolicy.acl = deviceACL
                    networkPolicy.acl = enable
                    devicePolicy.aclTimer = deviceACLTimer
                    networkPolicy.aclTimer = networkACLTimer
                    binding.aclEnabler.rollbackSwitch()
                }
            }

        }
    }
}
