/*
 * Writes a Wi-Fi uplink (WAN) or a local Wi-Fi network (LAN) into the shared
 * FWNetworkConfig.currentConfig, then saves it to the box on an IO coroutine. Both save paths
 * first find or create the matching interface, with wlan0 attached, then replace its Wi-Fi data
 * with freshly built data. After a successful save, updateHome posts events tagged with the box
 * gid. UI follow-ups such as dialogs are switched to the main coroutine.
 */
package com.zentelor.chancellor.utils

import android.content.Context
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.FWCancelScanWifiEvent
import com.zentelor.chancellor.common.FWNetworkConfigChangedEvent
import com.zentelor.chancellor.common.FWReloadBoxHomeEvent
import com.zentelor.chancellor.data.networkconfig.FWEthernetPort
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.data.networkconfig.FWNetworkIPAllocation
import com.zentelor.chancellor.data.networkconfig.FWNetworkLANWIFIData
import com.zentelor.chancellor.data.networkconfig.FWNetworkWWANData
import com.zentelor.chancellor.data.networkconfig.WPASupplicant
import com.zentelor.chancellor.dialogs.ConfirmDialogSingle
import com.zentelor.chancellor.dialogs.network.wifiguide.ConnectToZentelorWifiDialog
import com.zentelor.chancellor.dialogs.network.wifiguide.CreateWifiNetworkDialog
import com.zentelor.chancellor.enums.LanTemplateType
import com.zentelor.chancellor.enums.WanState
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.model.FWBox
import kotlinx.coroutines.delay
import org.greenrobot.eventbus.EventBus

object WifiGuideUtil {
    /**
     * Posts the config-changed event before the home-reload event, both keyed by the box gid.
     */
    internal fun updateHome(box: FWBox) {
        EventBus.getDefault().post(FWNetworkConfigChangedEvent(box.gid))
        EventBus.getDefault().post(FWReloadBoxHomeEvent(box.gid))
    }

    fun saveWifiWan(box: FWBox, context: Context, supplicant: WPASupplicant) {
        // Cancels any Wi-Fi scan for this box before its config is edited and saved.
        EventBus.getDefault().post(FWCancelScanWifiEvent(box.gid))

        // Edits the shared config in place, so the changes are visible to anything else reading
        // currentConfig even if the save fails.
        val config = FWNetworkConfig.currentConfig
        var wan = config.wanInterfaces.find { it.hasWifi() }

        // With no Wi-Fi WAN yet, builds a default DHCP WAN, binds wlan0 to it and adds it to the
        // config.
        if (wan == null) {
            wan = FWNetwork.createDefaultWan(
                config.ethernetPorts,
                box.monitorMode,
                false,
                FWNetworkIPAllocation.dhcp
            )
            wan.addEthernetPort(FWEthernetPort.wlan0)
            config.addNetwork(wan)
        }

        // The supplicant is attached only when the WAN has a phyNetwork; any earlier WAN Wi-Fi
        // data is dropped in favour of a list holding just this supplicant.
        wan.phyNetwork?.let {
            val wanWIFIData = FWNetworkWWANData()
            // Marks this access point as the one to join; the flag is cleared again once the WAN
            // comes up.
            supplicant.selected = true
            wanWIFIData.wpaSupplicants.removeAll { ap -> ap.ssid == supplicant.ssid }
            wanWIFIData.wpaSupplicants.add(supplicant)
            it.wanWIFIData = wanWIFIData
        }

        CoroutinesUtil.coroutineIO {
            DialogUtil.waitingForResponseStart()
            // Delays the save by one second after the waiting indicator appears.
            delay(1000)

            val dialogResult =
                NetworkConfigUtil.saveNetworkConfigAsync(box, config, 3)
            DialogUtil.waitingForResponseDone()

            // The outcome is judged by the manager's current WAN state after the save, not by the
            // save result.
            val wanState = FWBoxManager.instance.wanState

            // Active and CaptiveRequireLogin both count as connected; any other state shows the
            // error dialog.
            when (wanState) {
                WanState.Active, WanState.CaptiveRequireLogin -> {
                    // reset selected attribute
                    config.wanWifiPhy?.wanWIFIData?.wpaSupplicants?.forEach {
                        it.selected = false
                    }
                    updateHome(box)
                    val lanWifiPhy = config.lanWifiPhy

                    CoroutinesUtil.coroutineMain {
                        if (lanWifiPhy == null) {
                            // wan wifi only, show create lan wifi dialog
                            val dialog = CreateWifiNetworkDialog(context)
                            dialog.showFromRight()
                        } else {
                            // wan wifi and lan wifi exist, show connect to lan wifi dialog
                            lanWifiPhy.lanWIFIData?.let {
                                // The last argument re-reads the WAN state, so it is true when a
                                // captive portal login is still required.
                                ConnectToZentelorWifiDialog(context, it.ssid, it.wpaPassphrase, FWBoxManager.instance.wanState == WanState.CaptiveRequireLogin).show()
                            }
                        }
                    }
                }
                else -> {
                    CoroutinesUtil.coroutineMain {
                        ConfirmDialogSingle(
                            context,
                            LocalizationUtil.getString(R.string.main_connect_wifi_error_not_carrier_title),
                            LocalizationUtil.getStringMustache(
                                R.string.main_connect_wifi_error_not_carrier_message,
                                arrayOf("name", supplicant.ssid),
                            ),
                            LocalizationUtil.getString(R.string.confirm)
                        ) { }.show()
                    }
                }
            }
        }
    }

    fun saveWifiLan(box: FWBox, ssid: String, password: String) {
        // newest network config is needed
        box.initCurrentNetworkConfig()

        val config = FWNetworkConfig.currentConfig
        var lan = config.lanInterfaces.find { it.getIntf().hasWifi() }

        // With no Wi-Fi LAN, creates a bridge LAN with no template, binds wlan0, adds it and
        // enables IPv6 on it.
        if (lan == null) {
            lan = FWNetwork.createDefaultBridgeLan(LanTemplateType.NONE)
            lan.addEthernetPort(FWEthernetPort.wlan0)
            config.addNetwork(lan)
            config.enableIPv6OnLan(lan)
        }

        // Replaces any existing LAN Wi-Fi settings with only this SSID and passphrase; nothing is
        // set if phyNetwork is null.
        val lanWifiData = FWNetworkLANWIFIData()
        lanWifiData.ssid = ssid
        lanWifiData.wpaPassphrase = password
        lan.phyNetwork?.lanWIFIData = lanWifiData

        CoroutinesUtil.coroutineIO {
            val result = NetworkConfigUtil.saveNetworkConfigAsync(box, config, showLoading = true)
            DialogUtil.waitingForResponseDone()
            // Refreshes the home screen only when the save result is valid; otherwise the result
            // itself is shown as the error.
            if (result.isValid) {
                updateHome(box)
            } else {
                DialogUtil.showErrorMessage(result)
            }
        }
    }
}
