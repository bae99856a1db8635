/*
 * Builds the two buttons of the box Wi-Fi offline warning bar, where the second button leads the
 * user either to the box's Wi-Fi or to a captive portal login page. On click it runs on the main
 * coroutine, moves each box request to the IO context, and shows a waiting indicator until it
 * reaches an exit. With no cached box IP it shows a Wi-Fi create or connect dialog. Otherwise it
 * asks the box for WAN connectivity, takes the first WAN that needs login, and opens that WAN's
 * captive URL in WebViewActivity. On boxes with several WANs, it first runs a captive portal step
 * for that WAN when the portal host lies outside the WAN's subnet.
 */
package com.zentelor.chancellor.utils

import android.content.Context
import android.net.Uri
import android.widget.TextView
import com.zentelor.chancellor.R
import com.zentelor.chancellor.WebViewActivity
import com.zentelor.chancellor.data.WanConnectivity
import com.zentelor.chancellor.dialogs.network.wifiguide.ConnectToZentelorWifiDialog
import com.zentelor.chancellor.dialogs.network.wifiguide.CreateWifiNetworkDialog
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.NetworkUtil
import com.zentelor.chancellor.helpers.InputValidator

class BoxHomeUtilGetBoxWifiOfflineWarningBarItem2(private val box: FWBox, private val context: Context, private val source: String) : (TextView, TextView) -> Unit {
    override fun invoke(button1: TextView, button2: TextView) {
        button1.text = ""
        button2.text = LocalizationUtil.getString(R.string.main_captive_portal_warning_ok)
        button2.setOnClickListener {
            CoroutinesUtil.coroutineMain {
                // Every return below calls waitingForResponseDone first, so the indicator does not
                // stay on screen.
                DialogUtil.waitingForResponseStart()
                // Its return value is not used, and the cached-IP check below runs only after it
                // finishes.
                CoroutinesUtil.withContextIO { BoxWifiOfflineLanAvailability(box)() }
                // Without a cached IP the box is unreachable, so guide the user to its Wi-Fi instead
                if (box.group.cachedIp.isNullOrEmpty()) {
                    DialogUtil.waitingForResponseDone()
                    val phy = box.networkConfig?.lanWifiPhy
                    if (phy == null) {
                        CreateWifiNetworkDialog(context).showFromRight()
                    } else {
                        // If the LAN phy has no Wi-Fi data, no dialog is shown.
                        val data = phy.lanWIFIData ?: return@coroutineMain
                        val dialog = ConnectToZentelorWifiDialog(context, data.ssid, data.wpaPassphrase, true)
                        dialog.show()
                    }
                    return@coroutineMain
                }
                val result = CoroutinesUtil.withContextIO { BoxWifiOfflineWanConnectivity(box)() }
                if (!result.isValid) {
                    DialogUtil.waitingForResponseDone()
                    DialogUtil.showErrorMessage(result)
                    return@coroutineMain
                }
                var captiveUrl = ""
                val wanConnectivity = WanConnectivity()
                result.dataJSON?.let {
                    wanConnectivity.fromJSON(it)
                }
                // Only the first WAN whose requireLogin() is true supplies the captive URL.
                val wan = wanConnectivity.wans.firstOrNull { it.requireLogin() }
                captiveUrl = wan?.httpCaptiveURL ?: ""
                if (captiveUrl.isEmpty()) {
                    DialogUtil.waitingForResponseDone()
                    DialogUtil.showErrorMessage("Cannot find captive url")
                    return@coroutineMain
                }
                val networkConfig = box.networkConfig
                if (networkConfig != null && networkConfig.hasMultipleWans()) {
                    val networkInterface =
                        networkConfig.wanInterfaces?.firstOrNull { wan!!.key == it.intf.keyName }
                    // A URL with no host gives the text "null", which fails the IPv4 check, so the
                    // captive portal step is skipped.
                    val host = Uri.parse(captiveUrl).host.toString()
                    // Captive portal host lies outside the subnet of the WAN that requires login
                    if (networkInterface != null && InputValidator.isIPv4(host) && !NetworkUtil.isInSameSubnet(
                            networkInterface.intf.ipv4Pack.mask, host, networkInterface.intf.ipv4Pack.ipv4
                        )
                    ) {
                        CoroutinesUtil.withContextIO { BoxWifiOfflineCaptivePortal(box, networkInterface)() }
                    }
                }
                DialogUtil.waitingForResponseDone()
                WebViewActivity.open(context, captiveUrl, source, true)
            }
        }
    }
}
