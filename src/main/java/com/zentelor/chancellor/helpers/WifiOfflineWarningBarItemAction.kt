/*
 * Configures a warning bar item whose second button starts a captive portal recovery flow on the
 * main coroutine. The flow stops with a message if a VPN is on. Otherwise it enters the
 * waiting-for-response state and checks LAN availability on the IO context. It then either starts
 * the captive login or picks a Wi-Fi setup dialog, based on what the box supports and has
 * configured.
 */
package com.zentelor.chancellor.helpers

import android.content.Context
import android.widget.TextView
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.networkconfig.WPASupplicant
import com.zentelor.chancellor.dialogs.ConfirmDialogSingle
import com.zentelor.chancellor.dialogs.network.wifiguide.ConnectToZentelorWifiDialog
import com.zentelor.chancellor.dialogs.network.wifiguide.CreateWifiNetworkDialog
import com.zentelor.chancellor.dialogs.network.wifiguide.JoinGoldLocalNetworkForWifiDialog
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWGroup
import com.zentelor.chancellor.view.WarningBarItem

internal class WifiOfflineWarningBarItemAction(
    private val context: Context,
    private val box: FWBox,
    private val source: String,
    private val supplicant: WPASupplicant
) : Function3<TextView, TextView, WarningBarItem, Unit> {

    override fun invoke(button1: TextView, button2: TextView, item: WarningBarItem) {
        button1.text = ""
        button2.text =
            LocalizationUtil.getString(R.string.main_captive_portal_warning_ok)

        button2.setOnClickListener {
            AnalyticsHelper.recordBannerClickAction(item.title.toString(), button2.text.toString())

            CoroutinesUtil.coroutineMain {
                // The VPN check comes first: when a VPN is connected, a single-button dialog asks
                // the user to turn it off, and the flow returns before the waiting state starts.
                if (NetworkUtil.isVPNConnected(context)) {
                    ConfirmDialogSingle(
                        context, "VPN Conflict",
                        "Please turn off VPN on your phone before continuing.",
                        LocalizationUtil.getString(R.string.ok), {}
                    ).show()
                    return@coroutineMain
                }

                DialogUtil.waitingForResponseStart()
                // fetchLanAvailability runs on the IO context, and this coroutine resumes only
                // after it returns, so the availability check below runs after the fetch.
                CoroutinesUtil.withContextIO { fetchLanAvailability(box) }
                if (box.group.lanAvailibility == FWGroup.Availibility.AVAILABLE) {
                    // Only the else branch calls waitingForResponseDone; this branch hands off to
                    // the async captive login with an empty callback.
                    WifiGuideUtil.doCaptiveLoginAsync(
                        box,
                        context,
                        source
                    ) {}
                } else {
                    DialogUtil.waitingForResponseDone()
                    // Boxes with supportWifiSD get the join local network dialog with the
                    // supplicant's SSID; other boxes fall back to the box's LAN Wi-Fi config.
                    if (box.supportWifiSD) {
                        JoinGoldLocalNetworkForWifiDialog(
                            context,
                            this@WifiOfflineWarningBarItemAction.supplicant.ssid,
                            source
                        ).show()
                    } else {
                        val wifi = box.networkConfig?.lanWifiPhy
                        // With no LAN Wi-Fi phy, or no network config at all, the create network
                        // dialog opens instead.
                        if (wifi == null) {
                            CreateWifiNetworkDialog(context).showFromRight()
                        } else {
                            // If the phy has no lanWIFIData, nothing is shown.
                            wifi.lanWIFIData?.apply {
                                ConnectToZentelorWifiDialog(
                                    context,
                                    ssid,
                                    wpaPassphrase,
                                    true
                                ).show()
                            }
                        }
                    }
                }
            }
        }
    }

}
