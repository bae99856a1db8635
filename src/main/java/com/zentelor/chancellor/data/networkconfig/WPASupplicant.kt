/*
 * Converts one wpa_supplicant network entry between JSON and editable fields, and checks whether a
 * box is connected to a given SSID. fromJSON derives the security type from key_mgmt and takes the
 * secret from the key that type uses, and toJSON reverses that mapping. Keys named in preserveKeys
 * are captured into preserveValues on read and appended unchanged on write, so settings with no
 * field here survive a round trip. isSelected is never read from or written to JSON.
 */
package com.zentelor.chancellor.data.networkconfig

import com.zentelor.chancellor.data.WifiScanResultItem
import com.zentelor.chancellor.extensions.optString2
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.IJSONObject
import org.json.JSONObject

data class WPASupplicant(
    var securityType: FWWifiSecurityType,
    var ssid: String,
    var username: String,
    var password: String,
    var isSelected: Boolean,
    var scanSsid: Int,
    var freqList: String
) : IJSONObject {
    /**
     * Declared in the class body, so the data class copy() would give a copy an empty map;
     * duplicate copies the entries explicitly instead.
     */
    val preserveValues: MutableMap<String, String> = mutableMapOf()

    // Supplicant keys read in fromJSON and written back unchanged in toJSON
    private val preserveKeys = setOf(
        "proto",
        "group_cipher",
        "group_mgmt",
        "pairwise",
        "mode",
        "frequency",
        "bssid",
        "bgscan",
        "ap_max_inactivity"
    )

    constructor() : this(
        FWWifiSecurityType.WPAOrWPA2Personal, "", "", "", false, 0, ""
    )

    override fun fromJSON(jsonObject: JSONObject) {
        ssid = jsonObject.optString("ssid")
        scanSsid = jsonObject.optInt("scan_ssid")
        freqList = jsonObject.optString("freq_list")

        val keyMgmt = jsonObject.optString("key_mgmt")
        // A missing key_mgmt reads as an empty string and falls to the else branch, so an entry
        // with only psk is treated as personal. Outside the enterprise branch, username keeps its
        // previous value.
        when (keyMgmt) {
            "NONE" -> {
                password = jsonObject.optString("wep_key0")
                // A present key means WEP; for example, an empty or absent wep_key0 gives None.
                securityType = if (password.isNotEmpty()) FWWifiSecurityType.WEP else FWWifiSecurityType.None
            }

            "WPA-EAP" -> {
                securityType = FWWifiSecurityType.WPAOrWPA2Enterprise
                password = jsonObject.optString("password")
                username = jsonObject.optString("identity")
            }

            else -> {
                securityType = FWWifiSecurityType.WPAOrWPA2Personal
                password = jsonObject.optString("psk")
            }
        }

        // Cleared first so that a second fromJSON call does not keep keys that are absent from the
        // new JSON.
        preserveValues.clear()
        for (key in preserveKeys) {
            if (jsonObject.has(key)) {
                preserveValues[key] = jsonObject.optString2(key)
            }
        }
    }

    fun duplicate(): WPASupplicant {
        // The duplicate gets its own map, so changing its preserved values leaves the original's
        // unchanged.
        val supplicant = WPASupplicant(securityType, ssid, username, password, isSelected, scanSsid, freqList)
        for ((key, value) in preserveValues) {
            supplicant.preserveValues[key] = value
        }
        return supplicant
    }

    override fun toJSON(): JSONObject {
        val json = JSONObject()
        json.put("ssid", ssid)
        json.put("scan_ssid", scanSsid)
        if (freqList.isNotEmpty()) {
            json.put("freq_list", freqList)
        }

        when (securityType) {
            // No key_mgmt is written for personal networks, which matches fromJSON reading an
            // absent key_mgmt as personal.
            FWWifiSecurityType.WPAOrWPA2Personal -> json.put("psk", password)
            FWWifiSecurityType.None -> json.put("key_mgmt", "NONE")
            FWWifiSecurityType.WPAOrWPA2Enterprise -> {
                json.put("key_mgmt", "WPA-EAP")
                // Enterprise is always written as PEAP with MSCHAPv2. Other EAP settings from the
                // source JSON are dropped unless they are listed in preserveKeys.
                json.put("eap", "PEAP")
                json.put("phase2", "auth=MSCHAPV2")
                json.put("identity", username)
                json.put("password", password)
            }

            FWWifiSecurityType.WEP -> {
                json.put("key_mgmt", "NONE")
                json.put("wep_key0", password)
                // The transmit key index is fixed at 0 to match the single key stored in wep_key0.
                json.put("wep_tx_keyidx", 0)
            }

            else -> {}
        }

        for ((key, value) in preserveValues) {
            json.put(key, value)
        }
        return json
    }

    val wifiScanResultItem: WifiScanResultItem get() {
        return WifiScanResultItem().apply {
            ssid = this@WPASupplicant.ssid
            securityType = this@WPASupplicant.securityType
        }
    }

    companion object {
        // True when the SSID is configured (if a supplicant list exists) and the wlan0 WAN reports it with carrier
        fun isConnected(box: FWBox, ssid: String): Boolean {
            val wpaSupplicants = box.networkConfig?.wanWifiPhy?.wanWIFIData?.wpaSupplicants
            // A null list skips this check. Only a list that exists and lacks the SSID returns
            // false here.
            if (wpaSupplicants?.any { it.ssid == ssid } == false) {
                return false
            }

            // Live manager state takes priority, and the box's own snapshot is used only when that
            // state is null.
            val wanConnectivity = FWBoxManager.instance.wanState.wanConnectivity ?: box.wanConnectivity
            return wanConnectivity?.wans?.any { it.key == "wlan0" && it.essid.trim() == ssid.trim() && it.carrier } == true
        }
    }
}
