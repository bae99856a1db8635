/*
 * Collects a name and password for a new Wi-Fi local network on the box and saves them. It then
 * waits for a network-config change event before it closes and shows how to connect to that Wi-Fi.
 * onCreate ties the WifiForm to the save button and to mEditViewItems. It also picks the secondary
 * button's role from the WAN state and the box: hidden behind a captive portal, an advanced LAN
 * editor prefilled from the form on gold boxes, or a hand-off to JoinGoldPurpleLocalNetworkDialog
 * otherwise. The save click itself never dismisses; FWNetworkConfigChangedEvent drives the close
 * and the next dialog.
 */
package com.zentelor.chancellor.dialogs.network.wifiguide

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.FWNetworkConfigChangedEvent
import com.zentelor.chancellor.common.FWReloadBoxHomeEvent
import com.zentelor.chancellor.data.networkconfig.FWEthernetPort
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.data.networkconfig.FWNetworkLANWIFIData
import com.zentelor.chancellor.dialogs.AbstractBottomDialog
import com.zentelor.chancellor.dialogs.JoinGoldPurpleLocalNetworkDialog
import com.zentelor.chancellor.dialogs.network.LanDialog
import com.zentelor.chancellor.dialogs.network.views.WifiForm
import com.zentelor.chancellor.enums.LanTemplateType
import com.zentelor.chancellor.enums.NetworkConfigMode
import com.zentelor.chancellor.enums.WanState
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import com.zentelor.chancellor.helpers.WifiGuideUtil
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.view.HeadBlock
import com.zentelor.chancellor.view.helper.NavBarHelper

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CreateWifiNetworkDialog(context: Context): AbstractBottomDialog(context) {
    override fun getLayout(): Int = R.layout.dialog_create_wifi_network

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(CreateWifiNetworkDialog::class.java)

        NavBarHelper.setTitle(this, findViewById(R.id.navigator), "") {
            dismiss()
        }

        this.onKeyboardChanged {
            this.blurAllInputs()
        }

        // The form is seeded with the box name and an empty string, and its callback is empty
        // because the values are read from mSSID and mPassword only when a button is tapped.
        findViewById<WifiForm>(R.id.ssid_password_form).initView(mContext, fwBox.boxName, "", {

        })

        findViewById<Button>(R.id.button).setSafeOnClickListener {
            // beforeSave runs first and hasInputError then gates the save; on any error nothing is
            // saved and the dialog stays open.
            beforeSave()
            if (hasInputError()) {
                return@setSafeOnClickListener
            }

            // The form fields are read at click time, so edits made after onCreate are what get
            // saved.
            WifiGuideUtil.saveWifiLan(
                fwBox,
                findViewById<WifiForm>(R.id.ssid_password_form).mSSID,
                findViewById<WifiForm>(R.id.ssid_password_form).mPassword
            )
        }

        if (FWBoxManager.getInstance().wanState == WanState.CaptiveRequireLogin) {
            // Behind a captive portal: name the SSID of the Wi-Fi WAN the box has joined
            findViewById<TextView>(R.id.button_other).visibility = View.GONE
            // Takes the first WAN interface that has Wi-Fi and that interface's preferred
            // supplicant for this box; a null anywhere in the chain passes a null ssid to the
            // message template.
            val ssid = fwBox.networkConfig?.wanInterfaces?.firstOrNull { it.intf.hasWifi() }?.getPreferredSupplicant(fwBox)?.ssid
            findViewById<HeadBlock>(R.id.head_block).setDescription(LocalizationUtil.getStringMustache(R.string.main_create_wifi_message2, "ssid", ssid))
        } else if (fwBox.isGold) {
            findViewById<TextView>(R.id.button_other).text = LocalizationUtil.getString(R.string.nm_template_wifi_network_advance)
            findViewById<TextView>(R.id.button_other).setSafeOnClickListener {
                // Called before FWNetworkConfig.currentConfig is read a few lines below for the
                // IPv6 step.
                fwBox.initCurrentNetworkConfig()
                // A bridge LAN with no template, given the wlan0 port.
                val lan = FWNetwork.createDefaultBridgeLan(LanTemplateType.NONE)
                lan.addEthernetPort(FWEthernetPort.wlan0)
                FWNetworkConfig.currentConfig.enableIPv6OnLan(lan)
                // Creates the Wi-Fi data block if it is missing, so the safe-call writes of ssid
                // and passphrase below take effect; if phyNetwork itself is null, both writes are
                // skipped.
                lan.phyNetwork?.let {
                    if (it.lanWIFIData == null) {
                        it.lanWIFIData = FWNetworkLANWIFIData()
                    }
                }
                lan.phyNetwork?.lanWIFIData?.ssid = findViewById<WifiForm>(R.id.ssid_password_form).mSSID
                lan.phyNetwork?.lanWIFIData?.wpaPassphrase = findViewById<WifiForm>(R.id.ssid_password_form).mPassword
                lan.edited = true

                // Unlike the other branch, this opens the LAN editor in create mode on top of this
                // dialog without dismissing it.
                val dialog = LanDialog(mContext, lan, NetworkConfigMode.create)
                dialog.showFromRight()
            }
        } else {
            findViewById<TextView>(R.id.button_other).setSafeOnClickListener {
                dismiss()
                JoinGoldPurpleLocalNetworkDialog(mContext).showFromRight()
            }
        }

        // Returning false leaves the touch unconsumed, so child views still receive it after the
        // inputs are blurred.
        findViewById<LinearLayout>(R.id.dialog).setOnTouchListener { _, _ ->
            this.blurAllInputs()
            false
        }

        // Adds the form's editable rows to mEditViewItems after the form has been initialized
        // above.
        mEditViewItems.addAll(findViewById<WifiForm>(R.id.ssid_password_form).editableValueRowItems)
    }

    /**
     * Runs on the main thread. It posts a home reload for this box's gid and dismisses, then reads
     * the LAN Wi-Fi data; when there is no such data, only the reload and the dismiss happen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWNetworkConfigChangedEvent(event: FWNetworkConfigChangedEvent) {
        EventBus.getDefault().post(FWReloadBoxHomeEvent(fwBox.gid))

        dismiss()
        val wifi = fwBox.networkConfig!!.lanWifiPhy?.lanWIFIData
        if (wifi != null) {
            // The last argument is the captive-portal check, recomputed when the event arrives
            // rather than taken from onCreate.
            val dialog = ConnectToZentelorWifiDialog(mContext,
                wifi.ssid,
                wifi.wpaPassphrase,
                FWBoxManager.getInstance().wanState == WanState.CaptiveRequireLogin)
            dialog.show()
        }
    }
}
