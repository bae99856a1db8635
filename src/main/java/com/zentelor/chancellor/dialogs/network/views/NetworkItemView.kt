/*
 * Renders one network row in the network configuration dialog: icon, name, description, Ethernet
 * port strip, WAN status text and icon, an optional toggle and a warning marker. setupView is the
 * main entry point. It rebuilds the port strip through updatePortsView and getVLANNetworkPorts,
 * then builds the message from the network's localized description plus getStatusText. It picks
 * the status icon with getItemStatusIconId and ends by choosing the warning through showWarning.
 * The StatusVisible flags passed in, which bridge and multi-WAN spoof setups lower to none,
 * control whether the status text, status icon and warning are shown. The switch helpers change
 * the checked state without firing the listener.
 */
package com.zentelor.chancellor.dialogs.network.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.networkconfig.FWEthernetPort
import com.zentelor.chancellor.data.networkconfig.FWLanNetwork
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.data.networkconfig.FWNetworkTriplePlay
import com.zentelor.chancellor.data.networkconfig.FWNetworkVPN
import com.zentelor.chancellor.data.networkconfig.FWWanNetwork
import com.zentelor.chancellor.data.networkconfig.NetworkStatus
import com.zentelor.chancellor.databinding.NetworkItemViewBinding
import com.zentelor.chancellor.enums.NetworkConfigMode
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.managers.BoxFeatureManager
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.MonitorMode
import com.zentelor.chancellor.view.BaseClickableRowItemView
import com.zentelor.chancellor.view.NumberPickerView
import com.kyleduo.switchbutton.SwitchButton
import com.orhanobut.logger.Logger

class NetworkItemView constructor(
    context: Context, attrs: AttributeSet? = null
) : BaseClickableRowItemView(context, attrs) {
    /**
     * Inflated with attachToParent set to true, so the layout's children are added to this row
     * during construction; every other member reaches its views through this binding.
     */
    private val binding = NetworkItemViewBinding.inflate(LayoutInflater.from(context), this, true)

    val numberPicker: NumberPickerView by lazy {
        binding.numberPicker
    }

    val switchButton: SwitchButton by lazy {
        binding.settingSwitch
    }

    /**
     * Showing the warning also hides the status icon, but hiding the warning leaves itemStatus as
     * it is, so setupView sets the icon's visibility before it calls this.
     */
    private fun showWarning(show: Boolean) {
        if (show) {
            binding.itemStatus.visibility = GONE
            binding.warning.visibility = VISIBLE
        } else {
            binding.warning.visibility = GONE
        }
    }

    /**
     * Only this method and setupView, for VPN interfaces, change the strip's visibility, and
     * neither sets it back to visible.
     */
    fun hidePorts() {
        binding.portViews.visibility = GONE
    }

    fun setIconColor(color: Int) {
        binding.icon.setColorFilter(color)
    }

    fun setValueText(valueText: String?) {
        findViewById<TextView>(R.id.setting_value).text = valueText
    }

    /**
     * Each of the network's own ports maps to network.isOnVlan, so all of them share one value.
     * For triple-play networks, ports in an enabled IPTV or IP phone bridge are then overwritten
     * with true. Example: a network not on a VLAN with ports A and B, and an IPTV bridge on B,
     * gives {A: false, B: true}.
     */
    private fun getVLANNetworkPorts(network: FWNetwork): Map<FWEthernetPort, Boolean> {
        return mutableMapOf<FWEthernetPort, Boolean>().also {
            val isOnVlan = network.isOnVlan
            for (ethernetPort in network.ethernetPorts) {
                it[ethernetPort] = isOnVlan
            }
            if (network is FWNetworkTriplePlay) {
                val ipPhoneNetwork = network as FWNetworkTriplePlay
                if (ipPhoneNetwork.enableIpTV) {
                    for (ethernetPort in ipPhoneNetwork.ipTVBridge.ethernetPorts) {
                        it[ethernetPort] = true
                    }
                }
                if (ipPhoneNetwork.enableIpPhone) {
                    for (ethernetPort in ipPhoneNetwork.ipPhoneBridge.ethernetPorts) {
                        it[ethernetPort] = true
                    }
                }
            }
        }
    }

    /**
     * Returns an empty string when no rule below matches, for example when the status is null and
     * the config is unchanged, or in simple mode when the network is not ready.
     */
    private fun getStatusText(
        box: FWBox?,
        status: NetworkStatus?,
        config: FWNetworkConfig,
        multipleWan: Boolean,
        network: FWWanNetwork,
        mode: NetworkConfigMode
    ): String {
        var statusText = ""
        // A captive-portal login overrides every other state, but it is only checked on boxes with
        // the wifi feature, by matching this interface's key in the current WAN connectivity.
        if (box != null && box.hasFeature("wifi")) {
            val wanConnectivity = FWBoxManager.getInstance().wanState.wanConnectivity
            if (wanConnectivity?.wans?.any { it.key == network.intf.keyName && it.requireLogin() } == true) {
                return LocalizationUtil.getString(R.string.nm_wan_state_captive)
            }
        }
        // A changed config shows pending even when a live status exists, because that status
        // describes the settings that are still applied.
        if (status == null || network.configChanged) {
            if (network.configChanged) {
                statusText = LocalizationUtil.getString(R.string.nm_wan_state_pending)
            }
        } else {
            // Unlike getItemStatusIconId, a simple-mode box that is not ready stops here with
            // empty text instead of falling through to the other checks.
            if (box != null && box.isSimpleMode()) {
                if (status.ready) statusText =
                    LocalizationUtil.getString(R.string.nm_wan_state_active)
            } else if (multipleWan) {
                statusText = if (status.pendingTest) {
                    LocalizationUtil.getString(R.string.nm_wan_state_connecting)
                } else {
                    if (status.active) {
                        LocalizationUtil.getString(R.string.nm_wan_state_active)
                    } else if (status.ready) {
                        // A ready but inactive WAN counts as active when it is the only WAN or
                        // when routing is load_balance; with other routing, such as
                        // primary_standby, it is standby.
                        if (!config.hasMultipleWans()) {
                            LocalizationUtil.getString(R.string.nm_wan_state_active)
                        } else if (config.routing.type == "load_balance") {
                            LocalizationUtil.getString(R.string.nm_wan_state_active)
                        } else {
                            LocalizationUtil.getString(R.string.nm_wan_state_standby)
                        }
                    } else {
                        // Only view mode separates a link with carrier (disconnected) from one
                        // without (no carrier); other modes report pending.
                        if (mode == NetworkConfigMode.view) {
                            if (status.carrier) LocalizationUtil.getString(R.string.nm_wan_state_disconnect)
                            else LocalizationUtil.getString(R.string.nm_wan_state_not_carrier)
                        } else LocalizationUtil.getString(R.string.nm_wan_state_pending)
                    }
                }
            } else {
                statusText = if (status.pendingTest) {
                    LocalizationUtil.getString(R.string.nm_wan_state_connecting)
                } else {
                    if (status.ready) {
                        LocalizationUtil.getString(R.string.nm_wan_state_active)
                    } else {
                        if (mode == NetworkConfigMode.view) {
                            if (status.carrier) LocalizationUtil.getString(R.string.nm_wan_state_disconnect)
                            else LocalizationUtil.getString(R.string.nm_wan_state_not_carrier)
                        } else LocalizationUtil.getString(R.string.nm_wan_state_pending)
                    }
                }
            }
        }
        return statusText
    }

    private fun getItemStatusIconId(
        box: FWBox?,
        status: NetworkStatus?,
        config: FWNetworkConfig,
        multipleWan: Boolean,
        network: FWWanNetwork,
        mode: NetworkConfigMode
    ): Int {
        // Uses the same decision tree as getStatusText, with the off icon as the default, so
        // captive, pending-config and null-status cases all show off.
        var itemStatusIconId = R.drawable.ic_status_off
        if (box != null && box.hasFeature("wifi")) {
            val wanConnectivity = FWBoxManager.getInstance().wanState.wanConnectivity
            if (wanConnectivity?.wans?.any { it.key == network.intf.keyName && it.requireLogin() } == true) {
                return itemStatusIconId
            }
        }
        if (status != null && !network.configChanged) {
            // In simple mode a box that is not ready falls through to the regular checks
            if (box != null && box.isSimpleMode() && status.ready) {
                itemStatusIconId = R.drawable.ic_status_on
            } else if (multipleWan) {
                itemStatusIconId = if (status.pendingTest) {
                    R.drawable.ic_status_off
                } else {
                    if (status.active) {
                        R.drawable.ic_status_on
                    } else if (status.ready) {
                        // Unlike getStatusText, this does not check hasMultipleWans. setupView
                        // only passes multipleWan as true when the config has multiple WANs, so
                        // the result is the same.
                        if (config.routing.type == "load_balance") {
                            R.drawable.ic_status_on
                        } else {
                            R.drawable.ic_status_off
                        }
                    } else {
                        // The danger icon appears only in view mode; edit modes show a non-ready
                        // link as off.
                        if (mode == NetworkConfigMode.view) R.drawable.ic_status_danger
                        else R.drawable.ic_status_off
                    }
                }
            } else {
                itemStatusIconId = if (status.pendingTest) {
                    R.drawable.ic_status_off
                } else {
                    if (status.ready) {
                        R.drawable.ic_status_on
                    } else {
                        if (mode == NetworkConfigMode.view) R.drawable.ic_status_danger
                        else R.drawable.ic_status_off
                    }
                }
            }
        }
        return itemStatusIconId
    }

    /**
     * A square icon sized size_normal2, with a size_mini start margin to separate neighbouring
     * ports.
     */
    private fun createPortView(): ImageView {
        val size = resources.getDimension(R.dimen.size_normal2).toInt()
        val layoutParams = LinearLayout.LayoutParams(size, size)
        layoutParams.marginStart = resources.getDimension(R.dimen.size_mini).toInt()
        return ImageView(context, null).apply {
            this.layoutParams = layoutParams
        }
    }

    /**
     * Takes the first portCount ports from getPorts and reverses them, so the last index is the
     * first listed port, which is drawn as the WAN port. Example: portCount 4 over [p0, p1, p2,
     * p3] iterates p3, p2, p1, p0, and p0 gets the WAN icon. getPorts must return at least
     * portCount ports, or ports[i] throws.
     */
    private fun updatePortsView(config: FWNetworkConfig, portCount: Int, network: FWNetwork) {
        val ports = FWEthernetPort.getPorts().take(portCount).reversed()
        // Clearing first lets setupView run repeatedly on a recycled row without adding icons
        // twice.
        binding.portViews.removeAllViews()
        // The Wi-Fi icon is added before the loop, so it sits at the start of the strip.
        if (network.hasEthernetPort(FWEthernetPort.wlan0)) {
            createPortView().apply {
                setImageResource(R.drawable.port_wifi_selected_small)
                binding.portViews.addView(this)
            }
        }
        val vlanNetworkPorts = getVLANNetworkPorts(network)

        for (i in 0 until portCount) {
            val portView = createPortView()
            val isWanPort = i == portCount - 1
            // Ports the network uses are drawn as selected: VLAN icon when the map says true,
            // otherwise the Ethernet icon or the model-specific WAN icon. Unused ports get
            // unselected icons, and the purple and pse models use a purple Ethernet icon.
            if (vlanNetworkPorts.containsKey(ports[i])) {
                val usingVlan = vlanNetworkPorts[ports[i]] ?: false
                if (usingVlan) {
                    portView.setImageResource(R.drawable.port_vlan_selected_small)
                } else {
                    portView.setImageResource(
                        if (isWanPort) {
                            FWEthernetPort.getWanPortSelectedSmallIconId(config.boxModel)
                        } else R.drawable.port_ethernet_selected_small
                    )
                }
            } else {
                portView.setImageResource(
                    if (isWanPort) FWEthernetPort.getWanPortSmallIconId(config.boxModel)
                    else if (setOf(
                            "purple",
                            "pse",
                        ).contains(config.boxModel)
                    ) {
                        R.drawable.ic_port_ethernet_purple_small
                    } else R.drawable.port_ethernet
                )
            }
            binding.portViews.addView(portView)
        }
    }

    fun setMessage(message: String) {
        // An empty message collapses the line instead of leaving a blank gap.
        if (message.isEmpty()) {
            binding.message.visibility = GONE
        } else {
            binding.message.visibility = VISIBLE
            binding.message.text = message
        }
    }

    fun setTitle(title: String?) {
        binding.title.text = title
    }

    fun setIcon(iconResId: Int) {
        binding.icon.setImageResource(iconResId)
    }

    /**
     * The diagnostic variant draws only the ports, icon, name and diagnostic description; it never
     * touches the status icon, switch or warning.
     */
    fun setupDiagWANView(box: FWBox, config: FWNetworkConfig, network: FWWanNetwork) {
        updatePortsView(config, config.ethernetPortCount, network)
        setIcon(if (network.isBridgeWAN) R.drawable.network_lan else R.drawable.network_wan)
        setTitle(network.intf.name)
        setMessage(network.getDiagDescription(box))
    }

    /**
     * The initial state is set without an event before the listener is attached, so setup never
     * calls the listener. Each call replaces the previous listener, and a null listener leaves the
     * toggle working with no callback.
     */
    fun setupSwitch(
        checked: Boolean,
        listener: ((CompoundButton, Boolean) -> Unit)?,
        tag: Any? = null
    ) {
        switchButton.visibility = VISIBLE
        switchButton.setCheckedImmediatelyNoEvent(checked)
        switchButton.tag = tag
        switchButton.setOnCheckedChangeListener { buttonView, isChecked ->
            listener?.invoke(buttonView, isChecked)
        }
    }

    /**
     * The switch is inverted inside the main-thread block, so it reads the checked state at the
     * time the block runs. The no-event setter keeps the rollback from calling the listener again.
     */
    fun rollbackSwitch() {
        try {
            CoroutinesUtil.coroutineMain {
                setSwitchChecked(!switchButton.isChecked)
            }
        } catch (e: Exception) {
            Logger.e(e.toString())
        }
    }

    fun setSwitchChecked(checked: Boolean) {
        switchButton.setCheckedImmediatelyNoEvent(checked)
    }

    fun setupView(
        config: FWNetworkConfig,
        mode: NetworkConfigMode,
        network: FWNetwork,
        statusVisible: Int = StatusVisible.ICON.value or StatusVisible.TEXT.value
    ) {
        // A mutable copy, because bridge mode and multi-WAN spoof mode force the flags to none
        // below.
        var visibleFlags = statusVisible
        // The strip is still rebuilt after this, but it stays hidden.
        if (network.intf is FWNetworkVPN) {
            binding.portViews.visibility = GONE
        }
        updatePortsView(config, config.ethernetPortCount, network)
        val isLAN = network is FWLanNetwork
        val isWAN = network is FWWanNetwork
        // A bridge WAN uses the LAN icon unless its interface is the config's bond bridge.
        if (isLAN || (network.isBridgeWAN && !config.isBondBridge(network.intf))) {
            setIcon(R.drawable.network_lan)
        } else {
            setIcon(R.drawable.network_wan)
        }
        setTitle(network.intf.name)
        val multipleWan = isWAN && config.hasMultipleWans()
        val status = network.getLocalizedDescription(config)
        // With no status flags, a not-connected Wi-Fi description is blanked instead of shown.
        val description =
            if (visibleFlags == StatusVisible.NONE.value && status == LocalizationUtil.getString(R.string.nm_wifi_not_connected)) "" else status
        var finalDescription = description
        if (visibleFlags != StatusVisible.NONE.value && isWAN) {
            val wanNetwork = network as FWWanNetwork
            val box = FWBoxManager.getInstance().currentBox
            val netStatus = box?.getNetworkStatus(wanNetwork, config)
            Logger.e("${network.name2} status active: ${netStatus?.active}, ready: ${netStatus?.ready}, carrier: ${netStatus?.carrier}, pendingTest: ${netStatus?.pendingTest}")
            // The status text is computed before the flags may be forced to none. The spoof check
            // below still uses it even when the text is not shown.
            val statusText = getStatusText(box, netStatus, config, multipleWan, wanNetwork, mode)
            if (config.bridgeMode) {
                visibleFlags = StatusVisible.NONE.value
            } else if (config.monitorMode == MonitorMode.spoof && config.wanInterfaces.size > 1) {
                // Hidden status for Spoof mode multi-WAN scenario
                visibleFlags = StatusVisible.NONE.value
            }

            // Bit test on the flags. The default ICON or TEXT passes both this test and the icon
            // test below.
            if (visibleFlags and StatusVisible.TEXT.value == StatusVisible.TEXT.value) {
                // A not-connected Wi-Fi WAN never gets status appended. On boxes that support
                // Wi-Fi SD but have no Wi-Fi hardware, it shows the unplug warning instead.
                if (description == LocalizationUtil.getString(R.string.nm_wifi_not_connected)) {
                    if (config.supportWifiSD && !FWBoxManager.getInstance().hasWiFiHardware) {
                        finalDescription = LocalizationUtil.getString(R.string.nm_warning_wifi_unplug_title)
                    }
                } else {
                    if (statusText.isNotEmpty()) {
                        // For example, a description D with status text "Active" becomes "D,
                        // Active".
                        finalDescription += ", $statusText"
                    }
                }
            }

            // In spoof mode, an empty status hides the icon whatever the flags are.
            if (statusText.isEmpty() && config.monitorMode == MonitorMode.spoof) {
                binding.itemStatus.visibility = GONE
            } else if (visibleFlags and StatusVisible.ICON.value == StatusVisible.ICON.value) {
                binding.itemStatus.visibility = VISIBLE
                binding.itemStatus.setImageResource(
                    getItemStatusIconId(
                        box,
                        netStatus,
                        config,
                        multipleWan,
                        wanNetwork,
                        mode
                    )
                )
            } else {
                binding.itemStatus.visibility = GONE
            }
        } else if (isWAN && FWBoxManager.getInstance().monitorMode == "router" &&
            (network as FWWanNetwork).isPrimaryWan && config.supportDualWan() &&
            multipleWan && config.routing.type == "primary_standby"
        ) {
            // Reached only for WANs whose flags were none from the start: a primary WAN in a
            // router-mode, primary_standby, dual-WAN setup gets the primary label.
            finalDescription += ", ${LocalizationUtil.getString(R.string.nm_network_primary)}"
        }

        // A LAN carrying Wi-Fi on a box without Wi-Fi hardware shows the unplug warning instead of
        // its description.
        setMessage(
            if (visibleFlags != StatusVisible.NONE.value && isLAN && config.supportWifiSD &&
                !FWBoxManager.getInstance().hasWiFiHardware && network.intf.hasWifi()
            ) LocalizationUtil.getString(R.string.nm_warning_wifi_unplug_title)
            else finalDescription
        )
        // Returning here leaves the warning as it was from any earlier setupView call on this row.
        if (visibleFlags == StatusVisible.NONE.value) {
            return
        }

        // Any one of these raises the warning. They cover: multiple WANs where dual WAN is
        // unsupported or the count exceeds what the monitor mode allows; incomplete fields or
        // port, bond, VLAN ID, IPv6 or subnet conflicts; a VLAN on the bond bridge, which is
        // always flagged for a WAN and otherwise flagged without the BOND_VLAN feature; a non-VPN
        // LAN when IPv6 WAN is disabled; a Gold Wi-Fi network with both Wi-Fi PHYs assigned; and
        // an unsupported bridge WAN.
        if ((multipleWan && (!config.supportDualWan() || config.wanInterfaces.size > config.getSupportedWanCount(
                config.monitorMode
            ))
                    ) ||
            network.hasFieldsNotComplete() ||
            network.hasEthernetPortConflict(config) ||
            network.hasBondLagConflict(config) ||
            network.hasVLanIDConflict(config) ||
            (network.intf.isOnVlan && config.isBondBridge(network.intf) &&
                    (!BoxFeatureManager.getInstance()
                        .hasFeature("BOND_VLAN") || isWAN)) ||
            (network.hasIPV6EnableIssue()) ||
            (network.hasSubnetConflict(config)) ||
            (isLAN && network.intf !is FWNetworkVPN && config.hasIPV6WanDisableIssue()) ||
            (config.isGold && network.hasWifi() && config.wanWifiPhy != null && config.lanWifiPhy != null) ||
            (config.isBridgeWanButNotSupported(config.bridgeMode, network))
        ) {
            showWarning(true)
        } else {
            showWarning(false)
        }
    }
}
