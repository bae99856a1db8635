/*
 * Runs the box's Wi-Fi setup flows: joining an upstream Wi-Fi network as a WAN, publishing an
 * access point on a LAN, and handling captive-portal logins. Both save functions edit the shared
 * FWNetworkConfig.currentConfig in place. They reuse the first WAN or LAN interface that already
 * maps Wi-Fi, or create a default one on wlan0, then save on an IO coroutine and post EventBus
 * events. After a successful save, updateApp pushes a one-time USB Wi-Fi flag into the box policy.
 * The captive flow reads WAN connectivity, then either opens an emergency-access dialog when
 * access control is on, or may request a captive-portal route and opens a web view.
 */
package com.zentelor.chancellor.helpers

import android.content.Context
import android.net.Uri
import com.zentelor.chancellor.R
import com.zentelor.chancellor.WebViewActivity
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.api.FWPolicyApi
import com.zentelor.chancellor.common.FWCancelScanWifiEvent
import com.zentelor.chancellor.common.FWNetworkConfigChangedEvent
import com.zentelor.chancellor.common.FWReloadBoxHomeEvent
import com.zentelor.chancellor.data.WanConnectivity
import com.zentelor.chancellor.data.WanConnectivityWan
import com.zentelor.chancellor.data.networkconfig.FWEthernetPort
import com.zentelor.chancellor.data.networkconfig.FWLanNetwork
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.data.networkconfig.FWNetworkIPAllocation
import com.zentelor.chancellor.data.networkconfig.FWNetworkLANWIFIData
import com.zentelor.chancellor.data.networkconfig.FWNetworkWWANData
import com.zentelor.chancellor.data.networkconfig.FWWanNetwork
import com.zentelor.chancellor.data.networkconfig.WPASupplicant
import com.zentelor.chancellor.data.policy.FWPolicyApp
import com.zentelor.chancellor.dialogs.ConfirmDialogSingle
import com.zentelor.chancellor.dialogs.network.helpers.NetworkConfigUtil
import com.zentelor.chancellor.dialogs.network.wifiguide.CaptivePortalEmergencyAccessDialog
import com.zentelor.chancellor.dialogs.network.wifiguide.ConnectToZentelorWifiDialog
import com.zentelor.chancellor.dialogs.network.wifiguide.CreateWifiNetworkDialog
import com.zentelor.chancellor.dialogs.network.wifiguide.JoinGoldLocalNetworkForWifi2Dialog
import com.zentelor.chancellor.dialogs.network.wifiguide.JoinGoldLocalNetworkForWifiDialog
import com.zentelor.chancellor.enums.LanTemplateType
import com.zentelor.chancellor.enums.WanState
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWCommand
import kotlinx.coroutines.delay
import org.greenrobot.eventbus.EventBus

object WifiGuideUtil {

    /**
     * Returns at once; the save, the follow-up dialogs and all spinner handling run inside
     * coroutines launched below, so the caller sees no result.
     */
    fun saveWifiWan(
        box: FWBox,
        context: Context,
        source: String,
        supplicant: WPASupplicant,
    ) {
        // Posted before the shared config is edited, tagged with this box's gid.
        EventBus.getDefault().post(FWCancelScanWifiEvent(box.gid))
        val fwNetworkConfig = FWNetworkConfig.currentConfig
        var wifiNetwork: FWWanNetwork? = null

        // search a wan interface with wlan mapping
        for (network in fwNetworkConfig.wanInterfaces) {
            // Only the first WAN with Wi-Fi is edited; any later Wi-Fi WANs keep their
            // supplicants.
            if (network.hasWifi()) {
                wifiNetwork = network
                break
            }
        }

        // if no interface with wlan created yet, just create a default one
        if (wifiNetwork == null) {
            // The new WAN uses DHCP, is not bridged, takes the wlan1 template name and is bound to
            // wlan0 before being added to the shared config.
            wifiNetwork = FWNetwork.createDefaultWan(
                fwNetworkConfig.ethernetPorts, box.monitorMode,
                isBridgeMode = false,
                ipAllocation = FWNetworkIPAllocation.dhcp
            )
            wifiNetwork.intf.name = LocalizationUtil.getString(R.string.nm_template_base_wlan1_name)
            wifiNetwork.addEthernetPort(FWEthernetPort.wlan0)
            fwNetworkConfig.addNetwork(wifiNetwork)
        }

        // at this point, network is not null, unless there is something very wrong
        wifiNetwork.phyNetwork?.let {
            // A fresh FWNetworkWWANData replaces whatever wanWIFIData the phy held; any entry with
            // the same ssid is removed before this supplicant, marked selected, is added. If
            // phyNetwork is null nothing is stored, but the save below still runs.
            val data = FWNetworkWWANData()
            supplicant.isSelected = true
            data.wpaSupplicants.removeAll { it.ssid == supplicant.ssid }
            data.wpaSupplicants.add(supplicant)
            it.wanWIFIData = data
        }
        CoroutinesUtil.coroutineIO {
            DialogUtil.waitingForResponseStart()
            delay(1000)
            val result = NetworkConfigUtil.saveNetworkConfigAsync(
                box, fwNetworkConfig, 3
            )
            // updateApp runs only after a valid save, but the spinner is closed either way.
            if (result.isValid) {
                updateApp(box, fwNetworkConfig)
            }
            DialogUtil.waitingForResponseDone()


            // The WAN state is read after the save: Active or CaptiveRequireLogin leads to the
            // guide dialogs, and any other state shows the not-carrier error naming this ssid.
            val wanState = FWBoxManager.instance.wanState
            if (wanState == WanState.Active || wanState == WanState.CaptiveRequireLogin) {
                val selectedWanWifiData = fwNetworkConfig.wanInterfaces.find { it.hasWifi() }
                // Read before the selected flags are cleared below.
                val preferredSupplicant = selectedWanWifiData?.getPreferredSupplicant(box)
                val wanWifiNetwork = fwNetworkConfig.wanWifiPhy?.wanWIFIData

                // turn off preferred flag
                wanWifiNetwork?.wpaSupplicants?.forEach {
                    it.isSelected = false
                }

                EventBus.getDefault().post(FWNetworkConfigChangedEvent())
                EventBus.getDefault().post(FWReloadBoxHomeEvent(box.gid))


                // On Wi-Fi SD boxes, a captive WAN with a known preferred supplicant shows the
                // join dialog for that ssid; every other case shows the second join dialog.
                if (box.supportWifiSD) {
                    CoroutinesUtil.coroutineMain {
                        if (wanState == WanState.CaptiveRequireLogin && preferredSupplicant != null) {
                            JoinGoldLocalNetworkForWifiDialog(
                                context,
                                preferredSupplicant.ssid,
                                source
                            ).show()
                        } else {
                            JoinGoldLocalNetworkForWifi2Dialog(context).show()
                        }
                    }
                } else {
                    // look for a lan interface with an Access point configured
                    val lanWifiNetwork = fwNetworkConfig.lanWifiPhy
                    // Dialogs are created on the main coroutine; with no LAN access point the user
                    // is offered to create one, otherwise its ssid and passphrase are shown.
                    CoroutinesUtil.coroutineMain {
                        if (lanWifiNetwork == null) {
                            CreateWifiNetworkDialog(context).showFromRight()
                        } else {
                            // look for interface which is going to be updated.
                            lanWifiNetwork.lanWIFIData?.let {
                                // The captive flag is read again here, at show time, instead of
                                // using the earlier wanState.
                                ConnectToZentelorWifiDialog(
                                    context, it.ssid, it.wpaPassphrase,
                                    FWBoxManager.instance.wanState == WanState.CaptiveRequireLogin
                                ).show()
                            }
                        }
                    }
                }
            } else {
                CoroutinesUtil.coroutineMain {
                    ConfirmDialogSingle(
                        context,
                        LocalizationUtil.getString(R.string.main_connect_wifi_error_not_carrier_title),
                        LocalizationUtil.getStringMustache(
                            R.string.main_connect_wifi_error_not_carrier_message,
                            "name", supplicant.ssid
                        ),
                        LocalizationUtil.getString(R.string.confirm)
                    ) {}.show()
                }
            }
        }
    }

    // apply when zentelor box has usb wifi
    private suspend fun updateApp(box: FWBox, fwNetworkConfig: FWNetworkConfig) {
        // Three guards: the box must support Wi-Fi SD, the config must have a WAN or LAN Wi-Fi
        // phy, and the flag must not already be set, so the policy push happens once per flag.
        if (!box.supportWifiSD) {
            return
        }
        if (fwNetworkConfig.wanWifiPhy == null && fwNetworkConfig.lanWifiPhy == null) {
            return
        }

        if (box.mPolicy.app?.usbWiFiNotified == true) {
            return
        }

        // This spinner is not closed here; both callers call waitingForResponseDone after
        // updateApp returns.
        DialogUtil.waitingForResponseStart()
        if (box.mPolicy.app == null) {
            box.mPolicy.app = FWPolicyApp()
        }
        box.mPolicy.app?.usbWiFiNotified = true

        val cmds = arrayListOf<FWCommand>()
        // Only the "app" key of the policy is sent, carrying the flag set above.
        cmds.add(FWBoxApi.buildBoxPolicyCommandWithKey(box, box.mPolicy, "app"))
        if (cmds.isEmpty()) return
        val result = FWBoxApi.batchCmdAsync(box.group, cmds)
        // The local cache is refreshed only when the batch succeeds.
        if (result.isBatchValid()) {
            box.updateCache()
        }
    }

    /**
     * Puts the ssid and password on the first LAN mapping Wi-Fi, or on a new bridge LAN bound to
     * wlan0 with IPv6 enabled, then saves asynchronously.
     */
    fun saveWifiLan(
        box: FWBox,
        ssid: String,
        password: String,
    ) {
        // Called before currentConfig is read, so the edits below apply to the config it prepares.
        box.initCurrentNetworkConfig()

        val fwNetworkConfig = FWNetworkConfig.currentConfig

        var lanNetwork: FWLanNetwork? = null

        // search a lan interface with wlan mapping
        for (network in fwNetworkConfig.lanInterfaces) {
            if (network.intf.hasWifi()) {
                lanNetwork = network
                break
            }
        }

        // if no interface with wifi created yet, just create a default one
        if (lanNetwork == null) {
            lanNetwork = FWNetwork.createDefaultBridgeLan(LanTemplateType.NONE)
            lanNetwork.addEthernetPort(FWEthernetPort.wlan0)
            fwNetworkConfig.addNetwork(lanNetwork)
            fwNetworkConfig.enableIPv6OnLan(lanNetwork)
        }

        // add wifi info to this lan
        val lanWIFIData = FWNetworkLANWIFIData()
        // The new data object replaces any existing LAN Wi-Fi data wholesale; only ssid and
        // passphrase are set.
        lanWIFIData.ssid = ssid
        lanWIFIData.wpaPassphrase = password
        // If phyNetwork is null the Wi-Fi data is dropped, yet the save still runs.
        lanNetwork.phyNetwork?.lanWIFIData = lanWIFIData

        // Started on the caller's thread. The save leaves it open, and every exit path below
        // closes it.
        DialogUtil.waitingForResponseStart(LocalizationUtil.getString(R.string.nm_saving))
        CoroutinesUtil.coroutineIO {
            val result =
                NetworkConfigUtil.saveNetworkConfigAsync(box, fwNetworkConfig)
            // On failure the spinner is closed and the error shown; updateApp and the change event
            // are skipped.
            if (!result.isValid) {
                DialogUtil.waitingForResponseDone()
                DialogUtil.showErrorMessage(result)
                return@coroutineIO
            }

            updateApp(box, fwNetworkConfig)

            DialogUtil.waitingForResponseDone()
            EventBus.getDefault().post(FWNetworkConfigChangedEvent())
        }
    }

    /**
     * Expects a spinner already open; every exit path calls waitingForResponseDone.
     * dismissCallback runs only on the emergency-access and web-view paths, not on errors.
     */
    suspend fun doCaptiveLoginAsync(
        box: FWBox,
        context: Context,
        source: String,
        dismissCallback: () -> Unit,
    ) {
        val result = CoroutinesUtil.withContextIO { FWBoxApi.getWanConnectivityAsync(box.group, true) }
        if (!result.isValid) {
            DialogUtil.waitingForResponseDone()
            DialogUtil.showErrorMessage(result)
            return
        }

        // If dataJSON is null the connectivity stays empty, no WAN requires login, and the URL
        // check below fails.
        val wanConnectivity = WanConnectivity()
        result.dataJSON?.let {
            wanConnectivity.fromJSON(it)
        }

        val requireLoginInterface =
            wanConnectivity.wans.firstOrNull { it.requireLogin() }

        // A missing interface and a missing URL both give an empty string, so past this check
        // requireLoginInterface is non-null.
        val captiveLoginUrl: String = requireLoginInterface?.httpCaptiveURL ?: ""
        if (captiveLoginUrl.isEmpty()) {
            DialogUtil.waitingForResponseDone()
            DialogUtil.showErrorMessage("Please check if network is connected")
            return
        }

        // if access control is enabled, open a dialog with emergency access to bypass it
        if (box.mPolicy.acl) {
            DialogUtil.waitingForResponseDone()
            dismissCallback()
            CaptivePortalEmergencyAccessDialog(context, source, captiveLoginUrl, requireLoginInterface!!).show()
            return
        }

        // create captive portal
        CoroutinesUtil.withContextIO {
            // Awaited before the web view opens; its outcome is not checked.
            createRoutesAsync(box, captiveLoginUrl, requireLoginInterface!!)
        }
        DialogUtil.waitingForResponseDone()

        // open web view for login
        WebViewActivity.open(context, captiveLoginUrl, source, true)
        // Called after the web view is opened.
        dismissCallback()
    }

    suspend fun disableAclAsync(box: FWBox) {
        // No-op when access control is already off.
        if (! box.mPolicy.acl) {
            return
        }

        // The limit is epoch seconds plus 600, ten minutes ahead: at 1,700,000,000 it becomes
        // 1,700,000,600.
        val limit = System.currentTimeMillis() / 1000 + 600
        val result = AclUtil.save(box, null, limit)
        if (result.isValid) {
            // The cache is refreshed only on a valid save.
            box.updateCache()
        }
    }

    suspend fun createRoutesAsync(
        box: FWBox,
        url: String,
        requireConn: WanConnectivityWan,
    ) {
        // Returns unless the box's config reports multiple WANs.
        if (box.networkConfig?.hasMultipleWans() != true) return
        val networkConfig = box.networkConfig ?: return
        val targetNetwork = networkConfig.wanInterfaces?.firstOrNull { requireConn.key == it.intf.keyName }
        val hostname = Uri.parse(url).host
        // The template turns a null host into the text "null", which then fails the IPv4 check.
        val hostFW = "${hostname}"
        targetNetwork ?: return
        if (!InputValidator.isIPv4(hostFW)) {
            return
        }
        if (NetworkUtil.isInSameSubnet(targetNetwork.intf.ipv4Pack.mask, hostFW, targetNetwork.intf.ipv4Pack.ipv4)) {
            return
        }
        // The command names the WAN whose key matched requireConn; its result is not checked.
        FWBoxApi.sendCmdAsync(box.group, FWPolicyApi.buildCreateCaptivePortalCommand(targetNetwork.key))
    }

}
