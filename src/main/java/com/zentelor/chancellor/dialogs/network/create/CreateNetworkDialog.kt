/*
 * A bottom sheet that offers templates for creating a network: LAN rows (Wi-Fi, plain, guest,
 * lockdown) and WAN rows (wired, wireless). Each row's click listener builds a fresh FWNetwork
 * from a template, adjusts it (IPv6 from the current config, an added wlan0 port or a new
 * interface name) and opens the next dialog sliding in from the right. onCreate calls super first,
 * then sets up the navigator and fills both lists, all through the binding that setBinding
 * assigns. The sheet closes itself when a network config edited or changed event is delivered,
 * which ends the create flow once a chained dialog saves.
 */
package com.zentelor.chancellor.dialogs.network.create

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.FWNetworkConfigChangedEvent
import com.zentelor.chancellor.common.FWNetworkConfigEditedEvent
import com.zentelor.chancellor.data.networkconfig.FWEthernetPort
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.data.networkconfig.FWNetworkIPAllocation
import com.zentelor.chancellor.databinding.DialogCreateNetworkBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.network.LanDialog
import com.zentelor.chancellor.enums.LanTemplateType
import com.zentelor.chancellor.enums.NetworkConfigMode
import com.zentelor.chancellor.extensions.setBackText
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.model.MonitorMode
import com.zentelor.chancellor.view.BaseClickableRowItemView
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.IconTwoRowsCardView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CreateNetworkDialog(context: Context,
                          val source: String) : AbstractBottomDialog2(context) {
    /**
     * Lateinit, so any read before setBinding has run throws UninitializedPropertyAccessException;
     * onCreate and both build methods depend on it.
     */
    private lateinit var binding: DialogCreateNetworkBinding

    /**
     * Inflates the generated binding, installs its root as the content view and returns that same
     * root view.
     */
    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogCreateNetworkBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    /**
     * MAIN thread mode makes dismiss run on the UI thread, where dialog windows must be changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWNetworkConfigEditedEvent(event: FWNetworkConfigEditedEvent) {
        dismiss()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWNetworkConfigChangedEvent(event: FWNetworkConfigChangedEvent) {
        dismiss()
    }

    /**
     * Returns the card typed as the base row class so it can share a list with other row kinds for
     * ClickableRowItemListView.
     */
    private fun createRow(iconResId: Int, title: String, message: String): BaseClickableRowItemView {
        val rowView = IconTwoRowsCardView(mContext, null)
        rowView.setIcon(iconResId)
        rowView.setShowMore(true)
        rowView.setTitle(title)
        rowView.setMessage(message)

        return rowView
    }

    /**
     * Row order is Wi-Fi (only when the box has the "wifi" feature and the manager reports Wi-Fi
     * hardware), then none, guest and lockdown; each click builds a new network, so repeated taps
     * never share one object.
     */
    private fun buildLanOptions() {
        val list = mutableListOf<BaseClickableRowItemView>()
        if (fwBox.hasFeature("wifi") && FWBoxManager.getInstance().hasWiFiHardware) {
            val createWifi = createRow(R.drawable.ic_wifi,
                "Wi-Fi Local Network",
                LocalizationUtil.getString(R.string.nm_template_wifi_network_description))
            createWifi.setClickListener {
                // The Wi-Fi template starts from the NONE template plus the wlan0 port, and goes
                // to its own Wi-Fi LAN dialog instead of LanDialog.
                val network = FWNetwork.createDefaultBridgeLan(
                    LanTemplateType.NONE
                )
                network.addEthernetPort(
                    FWEthernetPort.wlan0
                )
                // Runs before the dialog opens, so the editor starts with the IPv6 settings the
                // current config applies to a LAN.
                FWNetworkConfig.currentConfig.enableIPv6OnLan(network)
                CreateLanWifiNetworkDialog(mContext, network).showFromRight()
            }
            list.add(createWifi)
        }

        val createNone = createRow(R.drawable.network_lan,
            LocalizationUtil.getString(R.string.nm_template_none_network),
            LocalizationUtil.getString(R.string.nm_template_none_description))
        // Same build steps as the Wi-Fi row without wlan0, edited in LanDialog in create mode.
        createNone.setClickListener {
            val network = FWNetwork.createDefaultBridgeLan(
                LanTemplateType.NONE
            )
            FWNetworkConfig.currentConfig.enableIPv6OnLan(network)
            LanDialog(mContext, network, NetworkConfigMode.create).showFromRight()
        }
        list.add(createNone)

        val createGuest = createRow(R.drawable.ic_guests,
            LocalizationUtil.getString(R.string.nm_template_guest_network),
            LocalizationUtil.getString(R.string.nm_template_guest_description))
        // Differs from the plain row only in the template type passed in.
        createGuest.setClickListener {
            val guestNetwork = FWNetwork.createDefaultBridgeLan(
                LanTemplateType.GUEST_NETWORK
            )
            FWNetworkConfig.currentConfig.enableIPv6OnLan(guestNetwork)
            LanDialog(mContext, guestNetwork, NetworkConfigMode.create).showFromRight()
        }
        list.add(createGuest)

        val createLockdown = createRow(R.drawable.ic_lockdown,
            LocalizationUtil.getString(R.string.nm_template_lockdown_network),
            LocalizationUtil.getString(R.string.nm_template_lockdown_description))
        createLockdown.setClickListener {
            val lockdownNetwork = FWNetwork.createDefaultBridgeLan(
                LanTemplateType.LOCKDOWN_NETWORK
            )
            FWNetworkConfig.currentConfig.enableIPv6OnLan(lockdownNetwork)
           LanDialog(mContext, lockdownNetwork, NetworkConfigMode.create).showFromRight()
        }
        list.add(createLockdown)

        // Lays the collected rows into the lanTemplates container; with no Wi-Fi it holds three
        // rows, otherwise four.
        ClickableRowItemListView.makeList(list, binding.lanTemplates)
    }

    /**
     * The wired WAN row is always present; its description switches on the "triple_play" feature.
     */
    private fun buildWanOptions() {
        val list = mutableListOf<BaseClickableRowItemView>()
        val createWAN = createRow(R.drawable.network_wan,
            LocalizationUtil.getString(R.string.nm_network_wan),
            if (fwBox.hasFeature("triple_play"))
                LocalizationUtil.getString(R.string.nm_network_wan_description)
            else"Connection to the internet with DHCP, PPPoE, Static IP")
        createWAN.setClickListener {
            CreateWanConnectionDialog(mContext).showFromRight()
        }
        list.add(createWAN)

        // Wireless WAN needs the "wifi" feature, Wi-Fi hardware and router monitor mode, all
        // three.
        if (fwBox.hasFeature("wifi") && FWBoxManager.getInstance().hasWiFiHardware &&
            fwBox.monitorMode == MonitorMode.router) {
            val createWirelessWAN = createRow(R.drawable.ic_network_wan_wifi,
                LocalizationUtil.getString(R.string.nm_network_wan_wlan),
                LocalizationUtil.getString(R.string.nm_network_wan_wlan_description))
            createWirelessWAN.setClickListener {
                // Starts from a default DHCP WAN over the current ports, then renames its
                // interface and adds wlan0 before the Wi-Fi selection dialog, which also receives
                // source.
                val wlanNetwork = FWNetwork.createDefaultWan(
                    FWNetworkConfig.currentConfig.ethernetPorts,
                    fwBox.monitorMode, false, FWNetworkIPAllocation.dhcp
                )
                wlanNetwork.intf.name =
                    LocalizationUtil.getString(R.string.nm_template_base_wlan1_name);
                wlanNetwork.addEthernetPort(FWEthernetPort.wlan0)
                CreateWanSelectWifiDialog(mContext, source, wlanNetwork).showFromRight()
            }
            list.add(createWirelessWAN)
        }

        ClickableRowItemListView.makeList(list, binding.wanTemplates)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(CreateNetworkDialog::class.java)

        val navigator = binding.navigator
        // Empty title; the navigator's close action only dismisses this sheet.
        navigator.setTitle(this, "") {
            dismiss()
        }

        navigator.setBackText(LocalizationUtil.getString(R.string.cancel), true)

        // Both builds run after super.onCreate and rely on binding already being set.
        buildLanOptions()
        buildWanOptions()
    }
}
