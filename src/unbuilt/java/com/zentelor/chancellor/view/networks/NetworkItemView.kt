/*
 * Renders one network as a list row: an icon, the interface name, a description with optional WAN
 * state, a row of small port icons and a status or warning indicator. setupView is the entry
 * point. It builds the port row through updatePortsView, which asks getVLANNetworkPorts which
 * ports are selected and whether they carry VLAN traffic. It then picks the LAN or WAN icon and,
 * for router-mode WAN networks, derives the status dot and text from the current box's network
 * status. A final validation pass decides whether the warning icon replaces the status dot, so it
 * must run after that dot is set.
 */
package com.zentelor.chancellor.view.networks

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.networkconfig.FWEthernetPort
import com.zentelor.chancellor.data.networkconfig.FWLanNetwork
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.data.networkconfig.FWNetworkTriplePlay
import com.zentelor.chancellor.data.networkconfig.FWNetworkVPN
import com.zentelor.chancellor.data.networkconfig.FWWanNetwork
import com.zentelor.chancellor.enums.NetworkConfigMode
import com.zentelor.chancellor.managers.BoxFeatureManager
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.utils.LocalizationUtil
import com.zentelor.chancellor.utils.name
import com.zentelor.chancellor.view.IconTwoRowItemView
import com.orhanobut.logger.Logger

class NetworkItemView(context: Context, attrs: AttributeSet?) : IconTwoRowItemView(context, attrs) {
    /**
     * Supplies network_item_view as the layout for the inherited two-row item; it must contain the
     * item_status, warning and port_views ids that are looked up below.
     */
    override fun getLayout(): Int {
        return R.layout.network_item_view
    }

    /**
     * Showing the warning hides the status dot so only one indicator fills that spot. Hiding the
     * warning leaves item_status as setupView last set it. requestLayout is needed because GONE
     * changes the row's measured size, not just its drawing.
     */
    private fun showWarning(show: Boolean) {
        if (show) {
            findViewById<ImageView>(R.id.item_status).visibility = View.GONE
            findViewById<ImageView>(R.id.warning).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.warning).visibility = View.GONE
        }
        invalidate()
        requestLayout()
    }

    /**
     * setupView never sets port_views back to VISIBLE, so once a caller hides the ports they stay
     * hidden.
     */
    fun hidePorts() {
        findViewById<LinearLayout>(R.id.port_views).visibility = View.GONE
    }

    /**
     * Maps every port the network uses to whether it is drawn as a VLAN port. The network's own
     * ports take its isOnVlan flag. For a triple-play network, ports of an enabled IPTV or
     * IP-phone bridge are then forced to true, overwriting any earlier entry for the same port.
     * Ports absent from the map are drawn unselected.
     */
    private fun getVLANNetworkPorts(network: FWNetwork): Map<FWEthernetPort, Boolean> {
        val vlanPorts = mutableMapOf<FWEthernetPort, Boolean>()
        val isVlanPort = network.isOnVlan

        network.ethernetPorts.forEach {
            vlanPorts[it] = isVlanPort
        }

        if (network is FWNetworkTriplePlay) {
            if (network.enableIpTV) {
                network.ipTVBridge.ethernetPorts.forEach {
                    vlanPorts[it] = true
                }
            }
            if (network.enableIpPhone) {
                network.ipPhoneBridge.ethernetPorts.forEach {
                    vlanPorts[it] = true
                }
            }
        }

        return vlanPorts
    }

    /**
     * Picks the localized WAN state shown after the description. A captive portal wins over
     * everything, and a missing status or unsaved config change reads as pending. With multiple
     * WANs, pendingTest gives connecting and active gives active. A ready but inactive link is
     * active only when the box's config has one WAN or routing is load_balance, otherwise standby.
     * Example: multipleWan true, ready true, active false and any other routing type gives
     * standby.
     */
    private fun getStatusText(config: FWNetworkConfig, multipleWan: Boolean, network: FWWanNetwork, mode: NetworkConfigMode): String {
        val box = FWBoxManager.instance.currentBox
        // A null anywhere in the connectivity chain makes the result null, and == true turns that
        // into false.
        val isCaptivePortal = FWBoxManager.instance.wanState.wanConnectivity?.wans?.any {
            it.key == network.intf.keyName && it.requireLogin()
        } == true
        return if (isCaptivePortal) {
            LocalizationUtil.getString(R.string.nm_wan_state_captive)
        } else {
            val wanStatus = box?.getNetworkStatus(network, config)
            // Logs every status flag at error level on each call, printing null when no status is
            // available.
            Logger.e("${network.name} status active: ${wanStatus?.active}, ready: ${wanStatus?.ready}, carrier: ${wanStatus?.carrier}, pendingTest: ${wanStatus?.pendingTest}")
            if (wanStatus == null || network.isConfigChanged) {
                LocalizationUtil.getString(R.string.nm_wan_state_pending)
            } else {
                if (multipleWan) {
                    if (wanStatus.pendingTest) {
                        LocalizationUtil.getString(R.string.nm_wan_state_connecting)
                    } else if (wanStatus.active) {
                        LocalizationUtil.getString(R.string.nm_wan_state_active)
                    } else if (wanStatus.ready) {
                        // Consults the current box's networkConfig here rather than the config
                        // argument, which is used for the routing check below.
                        val networkConfig = box?.networkConfig
                        if (networkConfig != null && !networkConfig.hasMultipleWans()) {
                            LocalizationUtil.getString(R.string.nm_wan_state_active)
                        } else {
                            if (config.routing.type == "load_balance") {
                                LocalizationUtil.getString(R.string.nm_wan_state_active)
                            } else {
                                LocalizationUtil.getString(R.string.nm_wan_state_standby)
                            }
                        }
                    } else {
                        // A link that is not ready is only diagnosed in view mode: with carrier it
                        // reads disconnected, without carrier it reads not_carrier. Any other mode
                        // keeps it pending.
                        if (mode == NetworkConfigMode.view) {
                            if (wanStatus.carrier) {
                                LocalizationUtil.getString(R.string.nm_wan_state_disconnect)
                            } else {
                                LocalizationUtil.getString(R.string.nm_wan_state_not_carrier)
                            }
                        } else {
                            LocalizationUtil.getString(R.string.nm_wan_state_pending)
                        }
                    }
                } else {
                    // With a single WAN, readiness alone means active and the active flag is not
                    // consulted.
                    if (wanStatus.pendingTest) {
                        LocalizationUtil.getString(R.string.nm_wan_state_connecting)
                    } else if (wanStatus.ready) {
                        LocalizationUtil.getString(R.string.nm_wan_state_active)
                    } else {
                        if (mode == NetworkConfigMode.view) {
                            if (wanStatus.carrier) {
                                LocalizationUtil.getString(R.string.nm_wan_state_disconnect)
                            } else {
                                LocalizationUtil.getString(R.string.nm_wan_state_not_carrier)
                            }
                        } else {
                            LocalizationUtil.getString(R.string.nm_wan_state_pending)
                        }
                    }
                }
            }
        }
    }

    /**
     * Chooses the status dot by the same decision ladder as getStatusText, collapsed to three
     * drawables. A link that is not ready shows danger only in view mode and off otherwise.
     */
    private fun getItemStatusIconId(config: FWNetworkConfig, multipleWan: Boolean, network: FWWanNetwork, mode: NetworkConfigMode): Int {
        val box = FWBoxManager.instance.currentBox
        val isCaptivePortal = FWBoxManager.instance.wanState.wanConnectivity?.wans?.any {
            it.key == network.intf.keyName && it.requireLogin()
        }
        val wanStatus = box?.getNetworkStatus(network, config)

        return if (wanStatus == null || network.isConfigChanged) {
            R.drawable.ic_status_off
        } else {
            if (multipleWan) {
                if (wanStatus.pendingTest) {
                    R.drawable.ic_status_off
                } else if (wanStatus.active) {
                    R.drawable.ic_status_on
                } else if (wanStatus.ready) {
                    // Reads the routing type from FWNetworkConfig.currentConfig, not from the
                    // config argument.
                    if (FWNetworkConfig.currentConfig.routing.type == "load_balance") {
                        R.drawable.ic_status_on
                    } else {
                        R.drawable.ic_status_off
                    }
                } else {
                    if (mode == NetworkConfigMode.view) {
                        R.drawable.ic_status_danger
                    } else {
                        R.drawable.ic_status_off
                    }
                }
            } else {
                if (wanStatus.pendingTest) {
                    R.drawable.ic_status_off
                } else if (wanStatus.ready) {
                    R.drawable.ic_status_on
                } else {
                    if (mode == NetworkConfigMode.view) {
                        R.drawable.ic_status_danger
                    } else {
                        R.drawable.ic_status_off
                    }
                }
            }
        }
    }

    /**
     * Builds one square port icon sized by size_normal2, with a size_mini start margin.
     * getDimension returns pixels, which are truncated to Int.
     */
    private fun createPortView(): ImageView {
        val imageView = ImageView(context, null)
        val size = resources.getDimension(R.dimen.size_normal2).toInt()
        val params = LinearLayout.LayoutParams(size, size)
        params.marginStart = resources.getDimension(R.dimen.size_mini).toInt()
        imageView.layoutParams = params
        return imageView
    }

    /**
     * Clears and rebuilds the port row on each call, so repeated setupView calls do not pile up
     * icons.
     */
    private fun updatePortsView(config: FWNetworkConfig, portCount: Int, network: FWNetwork) {
        // Takes the first portCount known ports and reverses them. Example: portCount 4 over ports
        // [a, b, c, d, …] gives [d, c, b, a], so index 3 is a, the port drawn last and treated as
        // WAN.
        val allEthernetPorts = FWEthernetPort.ports.take(portCount).reversed()

        findViewById<LinearLayout>(R.id.port_views).removeAllViews()

        // A Wi-Fi member is drawn first, ahead of every Ethernet port.
        if (network.hasEthernetPort(FWEthernetPort.wlan0)) {
            val imageView = createPortView()
            imageView.setImageResource(R.drawable.port_wifi_selected_small)
            findViewById<LinearLayout>(R.id.port_views).addView(imageView)
        }

        val vlanNetworkPorts = getVLANNetworkPorts(network)

        if (portCount > 0) {
            for (i in 0 until portCount) {
                val imageView = createPortView()
                // The last icon in the row, which is the first port in FWEthernetPort.ports, uses
                // the box model's WAN-port artwork.
                val isWanPort = i == portCount - 1

                // Selected ports get the VLAN icon when their map value is true, otherwise the
                // selected WAN or Ethernet icon. The !! holds because containsKey was checked
                // first.
                if (vlanNetworkPorts.containsKey(allEthernetPorts.get(i))) {
                    if (vlanNetworkPorts[allEthernetPorts.get(i)]!!) {
                        imageView.setImageResource(R.drawable.port_vlan_selected_small)
                    } else {
                        if (isWanPort) {
                            imageView.setImageResource(FWEthernetPort.getWanPortSelectedSmallIconId(config.boxModel))
                        } else {
                            imageView.setImageResource(R.drawable.port_ethernet_selected_small)
                        }
                    }
                } else {
                    // Unselected ports use plain artwork, with a model-specific Ethernet icon for
                    // the purple box model.
                    if (isWanPort) {
                        imageView.setImageResource(FWEthernetPort.getWanPortSmallIconId(config.boxModel))
                    } else {
                        if (config.boxModel == "purple") {
                            imageView.setImageResource(R.drawable.ic_port_ethernet_purple)
                        } else {
                            imageView.setImageResource(R.drawable.port_ethernet)
                        }
                    }
                }
                findViewById<LinearLayout>(R.id.port_views).addView(imageView)
            }
        }
    }

    /**
     * Fills the whole row for one network. A null network only hides the port row and leaves the
     * other fields as they were. hideStatus skips the status dot, the WAN state text and the
     * warning check.
     */
    fun setupView(config: FWNetworkConfig, mode: NetworkConfigMode, network: FWNetwork?, hideStatus: Boolean = false) {
        if (network == null) {
            findViewById<LinearLayout>(R.id.port_views).visibility = View.GONE
            return
        }

        // VPN interfaces hide the port row, but execution continues, so the icons are still
        // rebuilt inside the hidden container.
        if (network.intf is FWNetworkVPN) {
            findViewById<LinearLayout>(R.id.port_views).visibility = View.GONE
        }

        updatePortsView(config, config.ethernetPortCount, network)

        if (network is FWLanNetwork || network.isBridgeWAN) {
            setIcon(R.drawable.network_lan)
        } else {
            setIcon(R.drawable.network_wan)
        }

        setTitle(network.intf.name)

        // Multi-WAN rules apply only to WAN networks on a config that reports more than one WAN.
        val supportMultipleWan = network is FWWanNetwork && config.hasMultipleWans()
        var statusText = network.localizedDescription
        // Live WAN state is shown only for WAN networks while the box monitors in router mode.
        if (!hideStatus && network is FWWanNetwork && FWBoxManager.instance.monitorMode == "router") {
            findViewById<ImageView>(R.id.item_status).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.item_status).setImageResource(getItemStatusIconId(config, supportMultipleWan, network, mode))
            val wanStatusText = getStatusText(config, supportMultipleWan, network, mode)
            // When the description is the Wi-Fi not-connected text, it is shown alone, without the
            // WAN state.
            if (statusText != LocalizationUtil.getString(R.string.nm_wifi_not_connected)) {
                statusText = "${statusText}, ${wanStatusText}"
            }
        } else if ((network !is FWWanNetwork || FWBoxManager.instance.monitorMode == "router") && network is FWWanNetwork && network.isPrimaryWan && config.supportDualWan() && supportMultipleWan) {
            // This branch is reached, in effect, for a router-mode WAN with hideStatus true. A
            // primary WAN on a dual-WAN-capable multi-WAN config is then labelled primary.
            statusText = "$statusText, ${LocalizationUtil.getString(R.string.nm_network_primary)}"
        }
        setMessage(statusText)

        if (!hideStatus) {
            // Any failing check shows the warning. The checks are: too many WANs for the mode, or
            // no dual-WAN support, on a multi-WAN config; incomplete fields; port, bond/LAG, VLAN
            // ID or subnet conflicts; a VLAN on a bond bridge without BOND_VLAN or on a WAN; an
            // IPv6 issue; or an unsupported bridge WAN.
            if (supportMultipleWan && (!config.supportDualWan() || config.wanInterfaces.size > config.getSupportedWanCount(config.monitorMode))
                || network.hasFieldsNotComplete()
                || network.hasEthernetPortConflict(config)
                || network.hasBondLagConflict(config)
                || network.hasVLanIDConflict(config)
                || network.intf.isOnVlan && config.isBondBridge(network.intf) && (!BoxFeatureManager.instance.hasFeature("BOND_VLAN") || network is FWWanNetwork)
                || network.hasIPV6EnableIssue()
                || network.hasSubnetConflict(config)
                || config.isBridgeWanButNotSupported(network)
            ) {
                showWarning(true)
            } else {
                showWarning(false)
            }
        }
    }
}
