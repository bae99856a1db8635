/*
 * Shows one network's LAN Wi-Fi settings read-only: the SSID, the passphrase in password mode, and
 * whether the SSID is hidden, each set on its own row by initView.
 */
package com.zentelor.chancellor.view.networks

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.utils.LocalizationUtil
import com.zentelor.chancellor.view.ClickableRowItemView

class LanWifiView (val mContext: Context, attrs: AttributeSet?)
    : LinearLayout(mContext, attrs) {

    init {
        inflate(context, R.layout.view_lan_wifi_view, this)
    }

    fun initView(network: FWNetwork) {
        // A missing physical network or missing Wi-Fi data passes null to the SSID and password
        // rows.
        val wifiData = network.phyNetwork?.lanWIFIData
        findViewById<ClickableRowItemView>(R.id.view_ssid).setValueText(wifiData?.ssid)
        findViewById<ClickableRowItemView>(R.id.view_password).setValueText(wifiData?.wpaPassphrase)

        // Only the value 1 reads as hidden. 0, any other value, or missing data shows the
        // localized off text.
        if (wifiData?.ignoreBroadcastSsid == 1) {
            findViewById<ClickableRowItemView>(R.id.hide_wifi).setValueText(LocalizationUtil.getString(com.zentelor.chancellor.R.string.on))
        } else {
            findViewById<ClickableRowItemView>(R.id.hide_wifi).setValueText(LocalizationUtil.getString(com.zentelor.chancellor.R.string.off))
        }

        findViewById<ClickableRowItemView>(R.id.view_password).setPasswordMode()
    }
}
