/*
 * Edits one network's LAN Wi-Fi settings: the SSID and passphrase through a nested WifiForm, and
 * the hidden-SSID flag through a switch row. initView stores the network, fills the controls from
 * its LAN Wi-Fi data and wires each control to changeValue, which writes into that same object
 * before the caller's onChanged runs.
 */
package com.zentelor.chancellor.view.networks

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.data.networkconfig.FWNetworkLANWIFIData
import com.zentelor.chancellor.view.ClickableRowItemView
import com.zentelor.chancellor.view.EditableValueRowItemView

class LanWifiForm (val mContext: Context, attrs: AttributeSet?)
    : LinearLayout(mContext, attrs) {

    /**
     * Set by initView. changeValue writes into this object, so edits land directly in the caller's
     * network.
     */
    private var mNetwork: FWNetwork? = null

    // ==================================================
    // Initianization
    // ==================================================

    init {
        inflate(context, R.layout.view_lan_wifi_form, this)
    }

    // ==================================================
    // Properties
    // ==================================================

    val editableValueRowItems: List<EditableValueRowItemView> get() {
        // Exposes the nested form's rows so a caller can reach the SSID and password fields.
        return findViewById<WifiForm>(R.id.ssid_password_form).editableValueRowItems
    }

    // ==================================================
    // View Setup
    // ==================================================

    fun initView(network: FWNetwork?, onChanged: () -> Unit) {
        mNetwork = network

        var wifiData = network?.phyNetwork?.lanWIFIData

        findViewById<WifiForm>(R.id.ssid_password_form).initView(
            wifiData?.ssid ?: "",
            wifiData?.wpaPassphrase ?: ""
        ) {
            // Both values are copied on every change, so the stored data takes the form's current
            // SSID and password together.
            changeValue {
                it?.ssid = findViewById<WifiForm>(R.id.ssid_password_form).mSSID
                it?.wpaPassphrase = findViewById<WifiForm>(R.id.ssid_password_form).mPassword
            }
            onChanged()
        }

        findViewById<ClickableRowItemView>(R.id.hide_wifi).setupSwitch(
            wifiData?.ignoreBroadcastSsid == 1,
            { _, isChecked ->
                changeValue {
                    // Stored as 1 for hidden and 0 for broadcast, the same encoding the switch
                    // reads at setup.
                    it?.ignoreBroadcastSsid = if (isChecked) 1 else 0
                }
                onChanged()
            }
        )

        findViewById<ClickableRowItemView>(R.id.hide_wifi).adjustLayout()
    }

    // ==================================================
    // Data
    // ==================================================

    private fun changeValue(callback: (FWNetworkLANWIFIData?) -> Unit) {
        // The flags are set even when phyNetwork is null. In that case the callback gets null and
        // nothing is stored, yet the caller's onChanged still runs.
        mNetwork?.edited = true
        mNetwork?.configChanged = true

        var network = mNetwork?.phyNetwork

        network?.let {
            // Created on the first edit, so a network that has no LAN Wi-Fi data can still take
            // the new values.
            if (it.lanWIFIData == null) {
                it.lanWIFIData = FWNetworkLANWIFIData()
            }
        }

        callback(network?.lanWIFIData)
    }
}
