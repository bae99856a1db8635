/*
 * Builds the two switches of a network's detail panel, an emergency-access switch and a monitoring
 * switch, both seeded from the network's policy on the given box. initView must be called after
 * inflation and sets up emergency access first, then monitoring. Each switch hands the user's
 * change to a helper and passes a callback that flips the switch back when that helper reports
 * failure, or when the user cancels turning monitoring off.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.databinding.ViewDetailAclSwitchBinding
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.dialogs.devices.NetworkDetailDialog
import com.zentelor.chancellor.helpers.AclUtil
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.MonitorUtil
import com.zentelor.chancellor.helpers.getPolicy
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.IFWPolicyHolder

class DetailNetworkAclSwitchView(context: Context, attrs: AttributeSet?): LinearLayout(context, attrs) {

    val binding: ViewDetailAclSwitchBinding

    init {
        binding = ViewDetailAclSwitchBinding.inflate(LayoutInflater.from(context), this, true)
    }

    fun initView(context: Context, box: FWBox, item: FWNetwork) {
        initEmergencyAccess(context, box, item)
        initMonitoringSwitch(context, box, item)
    }

    private fun initEmergencyAccess(context: Context, box: FWBox, item: FWNetwork) {
        binding.aclContainer.visibility = View.VISIBLE
        binding.aclEnabler.adjustLayout()
        // The switch shows checked when ACL is not enabled, so checked means emergency access is
        // on; for example, isAclEnabled returning true gives an unchecked switch.
        binding.aclEnabler.setupSwitch(!item.getPolicy(box).isAclEnabled(box)) { _, checked ->
            AclUtil.enableEmergencyAccess(box, context, item, checked, rollback = {
                binding.aclEnabler.rollbackSwitch()
            })
        }
        // Emergency access can be toggled only while the network's policy has monitoring on, as
        // read when the view is set up.
        binding.aclEnabler.setSwitchEnabled(item.getPolicy(box).monitor)
    }

    private fun initMonitoringSwitch(context: Context, box: FWBox, item: FWNetwork) {
        updateMonitoringTips(box, item)
        // Turning monitoring on applies at once, while turning it off first asks for confirmation,
        // and cancelling rolls the switch back to on.
        binding.monitoringSwitch.setupSwitch(item.getPolicy(box).monitor) { _, checked ->
            if (checked) {
                AnalyticsHelper.recordEvent(NetworkDetailDialog::class.java, "monitoring_on", "")
                MonitorUtil.turnOnMonitor(box, item, checked, errorCallback = {
                    binding.monitoringSwitch.rollbackSwitch()
                })
            } else {
                ConfirmDialogVertical(context,
                    LocalizationUtil.getString(R.string.device_monitoring_off_warning),
                    LocalizationUtil.getString(R.string.device_monitoring_off_warning_message_network),
                    LocalizationUtil.getString(R.string.confirm),
                    LocalizationUtil.getString(R.string.cancel), {
                        AnalyticsHelper.recordEvent(NetworkDetailDialog::class.java, "monitoring_off", "")
                        // This passes checked, which is false in this branch, so the same call
                        // turns monitoring off.
                        MonitorUtil.turnOnMonitor(box, item, checked, errorCallback = {
                            binding.monitoringSwitch.rollbackSwitch()
                        })
                     }, { binding.monitoringSwitch.rollbackSwitch() }).show()
            }
        }
        binding.monitoringSwitch.adjustLayout()
    }

    /**
     * The off-warning message is visible exactly when the policy's monitor flag is false, and it
     * is set during setup only.
     */
    private fun updateMonitoringTips(box: FWBox, item: IFWPolicyHolder) {
        if (item.getPolicy(box).monitor) {
            binding.monitorOffWarningMessage.visibility = View.GONE
        } else {
            binding.monitorOffWarningMessage.visibility = View.VISIBLE
        }
    }
}
