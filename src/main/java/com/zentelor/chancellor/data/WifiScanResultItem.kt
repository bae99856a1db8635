/*
 * Turns Wi-Fi scan entries into WifiScanResultItem objects, where each entry is either a
 * positional JSON array or a keyed JSON object, and then filters, deduplicates and sorts them by
 * SSID. parseListFromJSON is the entry point: it creates each item and calls fromJSON on it. Each
 * item then maps its signal to a strength icon, builds a WPASupplicant from its SSID, its security
 * type and trimmed credentials, and checks whether an FWNetwork already holds a supplicant with
 * the same SSID.
 */
package com.zentelor.chancellor.data

import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.data.networkconfig.FWWifiSecurityType
import com.zentelor.chancellor.data.networkconfig.WPASupplicant
import com.zentelor.chancellor.extensions.getIntList
import org.json.JSONArray
import org.json.JSONObject

class WifiScanResultItem {
    var isOther = false
    var signal: Int = 0
    var ssid = ""
    var securityType: FWWifiSecurityType = FWWifiSecurityType.None

    /**
     * Takes Any because the "data" array can hold either shape. An array entry gives the SSID at
     * index 0, the signal at index 1 and an int flag array at index 2. Any other type leaves the
     * defaults unchanged.
     */
    fun fromJSON(jsonObject: Any) {
        if (jsonObject is JSONArray) {
            ssid = jsonObject.optString(0)
            signal = jsonObject.optInt(1)
            val flagsJson = jsonObject.optJSONArray(2)
            val wpaProtocolFlags = flagsJson?.getIntList() ?: mutableListOf()
            securityType = getWPAType(wpaProtocolFlags)
        }
        else if (jsonObject is JSONObject) {
            signal = jsonObject.optInt("signal")
            ssid = jsonObject.optString("ssid")
            // An object entry can only raise the type to personal; otherwise securityType keeps
            // its current value, which is None on a new item.
            if (jsonObject.has("rsn") || jsonObject.has("psk")) {
                securityType = FWWifiSecurityType.WPAOrWPA2Personal
            }
        }
    }

    /**
     * Returns None only for an empty list. For each flag, bit 0x02 or 0x04 must be set, then 0x08
     * or 0x40 gives personal and 0x10 or 0x80 gives enterprise, and the first match wins. A
     * non-empty list with no match falls back to personal, so [0x02] returns WPAOrWPA2Personal.
     */
    fun getWPAType(flags: List<Int>): FWWifiSecurityType {
        if (flags.isEmpty()) {
            return FWWifiSecurityType.None
        }
        else {
            for (flag in flags) {
                if (flag and 0x02 == 0x02 || flag and 0x04 == 0x04) {
                    if (flag and 0x08 == 0x08 || flag and 0x40 == 0x40) {
                        return FWWifiSecurityType.WPAOrWPA2Personal
                    }
                    else if (flag and 0x10 == 0x10 || flag and 0x80 == 0x80) {
                        return FWWifiSecurityType.WPAOrWPA2Enterprise
                    }
                }
            }
            return FWWifiSecurityType.WPAOrWPA2Personal
        }
    }

    /**
     * The thresholds are inclusive and are checked from strongest down. So -55 gives strength3,
     * -58 gives strength2, -70 gives strength1 and -71 gives strength0. The default signal of 0
     * gives strength3.
     */
    val signalIconId: Int get() {
        return if (signal >= -55) {
            R.drawable.ic_wifi_signal_strength3
        }
        else if (signal >= -60){
            R.drawable.ic_wifi_signal_strength2
        }
        else if (signal >= -70){
            R.drawable.ic_wifi_signal_strength1
        }
        else {
            R.drawable.ic_wifi_signal_strength0
        }
    }

    fun getSupplicant(username: String, password: String): WPASupplicant {
        val supplicant = WPASupplicant()
        supplicant.ssid = ssid
        supplicant.securityType = securityType
        supplicant.password = password.trim()
        supplicant.username = username.trim()
        return supplicant
    }

    fun isMyNetwork(network: FWNetwork): Boolean {
        // Returns false when any link in the chain is null or when no supplicant's SSID matches
        // exactly.
        return network.phyNetwork?.wanWIFIData?.wpaSupplicants?.any { it.ssid == ssid } ?: false
    }

    companion object {
        fun parseListFromJSON(json: JSONObject):List<WifiScanResultItem> {
            val list = mutableListOf<WifiScanResultItem>()
            // A missing or non-array "data" value gives an empty list.
            json.optJSONArray("data")?.also {
                for (i in 0 until it.length()) {
                    WifiScanResultItem().apply{
                        this.fromJSON(it.opt(i))
                    }.also {item->
                        list.add(item)
                    }
                }
            }

            // drop empty SSIDs and those reported as escaped null bytes
            return list.filter {
                it.ssid.isNotEmpty() && !it.ssid.startsWith("\\x00")
            }.distinctBy { it.ssid }.toMutableList().also { list ->
                if (list.size > 1) {
                    // distinctBy above keeps only the first entry seen for each SSID, even if a
                    // later duplicate has a stronger signal. The sort lowercases names so that
                    // order ignores case.
                    list.sortBy {
                        it.ssid.lowercase()
                    }
                }
            }
        }
    }
}
