/*
 * A bottom sheet that shows a Wi-Fi SSID and a copyable password, then either just closes or runs
 * a captive-portal login flow from its main button, depending on captivePortal. In the portal flow
 * the click handler runs in a main-thread coroutine and moves network calls to IO. It checks, in
 * order, for no VPN, a cached LAN address on fwBox.group, a WAN connectivity result, and a WAN
 * that requires login with a captive URL. Any failed check shows a message and stops. Otherwise
 * the flow opens CaptivePortalEmergencyAccessDialog or creates routes and opens the URL in
 * WebViewActivity, chosen by fwBox.mPolicy.acl.
 */
package com.zentelor.chancellor.dialogs.network.wifiguide

import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.WebViewActivity
import com.zentelor.chancellor.dialogs.AbstractBottomDialog
import com.zentelor.chancellor.dialogs.ConfirmDialogSingle
import com.zentelor.chancellor.dialogs.network.helpers.NetworkConfigUtil
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.NetworkUtil
import com.zentelor.chancellor.helpers.ResourceUtil
import com.zentelor.chancellor.helpers.TextUtil
import com.zentelor.chancellor.helpers.WifiGuideUtil
import com.zentelor.chancellor.view.ButtonLarge
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ClickableRowItemView
import com.zentelor.chancellor.view.HeadBlock

/**
 * Shows the SSID and password for the Zentelor Wi-Fi network. When `captivePortal` is true, the
 * button also sends the user through the upstream captive portal login.
 */
class ConnectToZentelorWifiDialog(context: Context, ssid: String, password: String, captivePortal: Boolean = false) : AbstractBottomDialog(context) {

    /**
     * Plain constructor parameters are not visible inside member functions, so these properties
     * let onCreate and its click lambdas read the values.
     */
    val ssid = ssid
    val password = password
    val captivePortal = captivePortal

    override fun getLayout(): Int {
        return R.layout.dialog_connect_to_zentelor_wifi
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(ConnectToZentelorWifiDialog::class.java)

        setTwoLayerStatusBar();

        findViewById<LinearLayout>(R.id.nav_close).setOnClickListener {
            dismiss()
        }

        // ssid is passed again as the text to bold, so it is emphasised where it appears in step
        // 1.
        TextUtil.setRichTextWithBoldTexts(findViewById<HeadBlock>(R.id.head_block).textDescription, "Join Zentelor’s Wi-Fi network and get connected to the Internet.\n" +
                "1. Find the Wi-Fi network $ssid.\n" +
                "2. Enter the password and join.", ssid)

        // The drawable name is built from the model, so a model "x" looks up "wifi_to_wifi_x".
        findViewById<ImageView>(R.id.image).setImageResource(ResourceUtil.getDrawableResourceId("wifi_to_wifi_" + fwBox.model))

        val items = ArrayList<ClickableRowItemView>()
        items.add(ClickableRowItemView.createItem(mContext, "Wi-Fi Network", ssid))

        val passwordView = ClickableRowItemView.createItem(mContext, LocalizationUtil.getString(R.string.password), password)
        passwordView.setEndIcon(R.drawable.ic_copy, -1)
        // The first lambda supplies the text to copy when tapped, and the second runs afterwards
        // to confirm.
        passwordView.setCopyEvent(mContext, { password }, { DialogUtil.showMessage("Password copied!") })
        items.add(passwordView)

        ClickableRowItemListView.makeList(items, findViewById<LinearLayout>(
            R.id.box_info_container))

        // The login flow is attached only in this branch. Otherwise the button is relabelled and
        // simply dismisses.
        if(captivePortal) {
            findViewById<ButtonLarge>(R.id.button).setOnClickListener {
                CoroutinesUtil.coroutineMain {
                    if (NetworkUtil.isVPNConnected(mContext)) {
                        val d = ConfirmDialogSingle(
                            mContext,
                            "VPN Conflict",
                            "Please turn off VPN on your phone before continuing.",
                            LocalizationUtil.getString(R.string.ok)
                        ) {

                        }
                        d.show()
                        // The VPN check comes before showLoading, so there is no loading state to
                        // undo on this exit.
                        return@coroutineMain
                    }

                    findViewById<ButtonLarge>(R.id.button).showLoading()

                    // The returned value is not used here. The decision comes from
                    // fwBox.group.cachedIp, read next after this IO call completes.
                    CoroutinesUtil.withContextIO { fwBox.getLanAvailabilityAsync() }

                    // Both null and an empty string count as having no local address, so the flow
                    // cannot continue.
                    if(fwBox.group.cachedIp.isNullOrEmpty()) {
                        findViewById<ButtonLarge>(R.id.button).hideLoading()
                        val d = ConfirmDialogSingle(
                            mContext,
                            "Join Zentelor’s Wi-Fi",
                            LocalizationUtil.getString(R.string.main_captive_portal_local_network_error),
                            LocalizationUtil.getString(R.string.confirm)
                        ) {

                        }
                        d.show()
                        return@coroutineMain
                    }

                    val connectivity = CoroutinesUtil.withContextIO { NetworkConfigUtil.getWanConnectivityAsync(fwBox, true, true) }

                    // A null result means the status could not be fetched at all, which is
                    // reported apart from the case of no portal being found.
                    if (connectivity == null) {
                        findViewById<ButtonLarge>(R.id.button).hideLoading()
                        showErrorMessage("Can not fetch the connectivity status")
                    } else {
                        // first WAN that is held behind a captive portal login
                        val network =
                            connectivity.wans.firstOrNull {
                                it.requireLogin()
                            }

                        // Falling back to "" folds two cases into one isEmpty check: no WAN that
                        // requires login, and a matching WAN with no URL.
                        val captiveUrl = network?.httpCaptiveURL ?: ""

                        if (captiveUrl.isEmpty()) {
                            findViewById<ButtonLarge>(R.id.button).hideLoading()
                            showErrorMessage("Please check if network is connected")
                            return@coroutineMain
                        }

                        if (fwBox.mPolicy.acl) {
                            dismissDelay()
                            // network is non-null here, because a non-empty captiveUrl can only
                            // have come from it.
                            CaptivePortalEmergencyAccessDialog(mContext, "wifitowifi", captiveUrl, network!!).show()
                        } else {
                            // withContextIO suspends until createRoutesAsync returns, so the web
                            // view opens only after the routes are in place.
                            CoroutinesUtil.withContextIO {
                                WifiGuideUtil.createRoutesAsync(fwBox, captiveUrl, network!!)
                            }
                            WebViewActivity.open(mContext, captiveUrl, "wifitowifi", true)

                            findViewById<ButtonLarge>(R.id.button).hideLoading()
                            dismissDelay()
                        }
                    }
                }
            }
        }
        else {
            // Without a captive portal, the button only acknowledges and closes the dialog.
            val button = findViewById<ButtonLarge>(R.id.button)
            button.setText(LocalizationUtil.getString(R.string.got))
            button.setOnClickListener {
                dismiss()
            }
        }
    }
}
