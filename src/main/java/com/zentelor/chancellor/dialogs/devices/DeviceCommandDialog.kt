/*
 * Shows a bottom sheet for one device with its icon, name, IP address, a command shortcut row and
 * a monitoring switch. onCreate fills these views once. After that, a main-thread
 * FWPolicyChangedEvent either closes the sheet, when monitoring changed, or refreshes the shortcut
 * row. Each tap on the switch reads the current status and takes one of three paths: confirm then
 * turn off, confirm then turn on through the network, or turn on at once.
 */
package com.zentelor.chancellor.dialogs.devices

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.FWPolicyChangedEvent
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.databinding.DeviceCommandDialogBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.extensions.applyDeviceIcon
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.getIPDisplay
import com.zentelor.chancellor.helpers.getIconResourceId
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.MonitorUtil
import com.zentelor.chancellor.model.FWHosts
import com.zentelor.chancellor.model.FWPolicyWireguardPeer
import com.zentelor.chancellor.model.IDevice
import com.zentelor.chancellor.model.IFWPolicyHolder
import com.zentelor.chancellor.view.shortcut.DeviceControlShortcutViewType
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DeviceCommandDialog(
    context: Context,
    val mItem: IDevice,
    val callback: () -> Unit,
) : AbstractBottomDialog2(context) {
    override fun isBottomSheetDialog(): Boolean = true

    private lateinit var binding: DeviceCommandDialogBinding

    override fun setBinding(
        inflater: LayoutInflater, container: ViewGroup?
    ): View {
        // Inflates with the dialog's own layoutInflater rather than the inflater argument. Because
        // binding is lateinit, onCreate only works if this has run first.
        binding = DeviceCommandDialogBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    @Suppress("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWPolicyChangedEvent(event: FWPolicyChangedEvent) {
        // keys may be null, and the == true check treats null like a set without "monitor", so any
        // other policy change only redraws the shortcut row.
        if (event.keys?.contains("monitor") == true) {
            dismiss()
        } else {
            binding.deviceControlShortcut.updateView()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(DeviceCommandDialog::class.java)

        // initView gives the row its context, box, device and COMMAND mode before the first
        // updateView.
        binding.deviceControlShortcut.initView(
            mContext, fwBox, mItem, DeviceControlShortcutViewType.COMMAND, DeviceCommandDialog::class.java
        )
        binding.deviceControlShortcut.updateView()
        binding.deviceIcon.applyDeviceIcon(mItem.getIconResourceId(fwBox))
        binding.deviceName.text = mItem.name2
        binding.deviceIp.text = mItem.getIPDisplay()
        // A title tap opens the detail view for a host or a WireGuard peer, and only the peer view
        // gets the caller's callback. The sheet is dismissed either way, so for other device types
        // a tap just closes it.
        binding.deviceTitle.setOnClickListener {
           if (mItem is FWHosts.FWHost) {
               DeviceDetailDialog.gotoDetail(mContext, mItem)
           } else if (mItem is FWPolicyWireguardPeer) {
               VPNDeviceDetailDialog(mContext, mItem, callback).showFromRight()
           }
            dismiss()
        }
        binding.cancel.setOnClickListener {
            dismiss()
        }
        setupMonitoringStatus(mItem)
    }

    private fun turnOnDeviceMonitor(item: IFWPolicyHolder, turnOn: Boolean) {
        // The completion lambda is empty, so nothing here reacts to the result.
        MonitorUtil.turnOnMonitor(fwBox, item, turnOn) {

        }
    }

    private fun updateMonitorStatus(item: IFWPolicyHolder) {
        // While monitoring, the label gets device_control_monitoring_off, and otherwise
        // device_control_monitoring_on. It is set only once, at setup.
        binding.monitorStatus.setText(
            if (item.getMonitorStatus(fwBox).isMonitoring) {
                R.string.device_control_monitoring_off
            } else {
                R.string.device_control_monitoring_on
            }
        )
    }

    private fun setupMonitoringStatus(item: IFWPolicyHolder) {
        updateMonitorStatus(item)

        binding.switchMonitorStatus.setOnClickListener {
            // The status is read again on every tap, so the branch follows the current state, not
            // the state shown when the sheet opened.
            val monitorStatus = item.getMonitorStatus(fwBox)
            if(monitorStatus.isMonitoring) {
                ConfirmDialogVertical(
                    mContext,
                    LocalizationUtil.getString(R.string.device_monitoring_off_warning),
                    LocalizationUtil.getString(R.string.device_monitoring_off_warning_message),
                    LocalizationUtil.getString(R.string.confirm),
                    LocalizationUtil.getString(R.string.cancel)
                ) {
                    AnalyticsHelper.recordEvent(DeviceCommandDialog::class.java, "monitoring_off", "")
                    turnOnDeviceMonitor(item, false)
                }.show()
            } else {
                // A status held by an FWNetwork must be confirmed first, and then it goes through
                // turnOnMonitorWithNetwork with both the status and the item.
                if (monitorStatus.holder is FWNetwork) {
                    ConfirmDialogVertical(
                        mContext,
                        LocalizationUtil.getString(R.string.device_monitoring_on_warning_message_network_title),
                        LocalizationUtil.getString(R.string.device_monitoring_on_warning_message_network_message),
                        LocalizationUtil.getString(R.string.device_monitoring_on_warning_ok),
                        LocalizationUtil.getString(R.string.device_monitoring_on_warning_cancel)
                    ) {
                        AnalyticsHelper.recordEvent(DeviceCommandDialog::class.java, "monitoring_on", "")
                        MonitorUtil.turnOnMonitorWithNetwork(fwBox, monitorStatus, item) {

                        }
                    }.show()
                } else {
                    // Any other holder is switched on at once, with no confirmation.
                    AnalyticsHelper.recordEvent(DeviceCommandDialog::class.java, "monitoring_on", "")
                    turnOnDeviceMonitor(item, true)
                }
            }
        }
    }

}
