/*
 * Holds the settings of one LAN Wi-Fi access point and converts them to and from JSON, with the
 * radio parameters kept under a nested params object that uses snake_case keys. fromJSON fills the
 * properties from a device reply, toJSON builds the object that is sent back, and duplicate gives
 * an independent copy for editing. The property defaults apply only until fromJSON runs. After
 * that, keys read without a default come back as empty strings or 0. maxCompatible is a yes/no
 * check on the channel settings, and its rule depends on whether the box reports the WIFI_CHANNEL
 * feature.
 */
package com.zentelor.chancellor.data.networkconfig

import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.IJSONObject

import org.json.JSONObject

class FWNetworkLANWIFIData : IJSONObject {
    var bridge: String = ""
    var ssid: String = ""
    var driver: String = ""
    var authAlgs: Int = 1
    var wpa: Int = 2
    var wpaPassphrase: String = ""
    var wpaKeyMgmt: String = "WPA-PSK"
    var rsnPairwise: String = "CCMP"
    var beaconInt: Int = 500
    var hwMode: String = "a" // 'a' = 802.11a/ac/n   'b' = 802.11b    'g' = 802.11g
    var chanlist: String = ""
    /**
     * Null until a channel key is read; toJSON writes it only when it is above zero.
     */
    var channel: Int? = null
    var maxNumSta: Int = 10
    var ieee80211d: Int = 1 // 1 = enable
    var countryCode: String = ""
    var ieee80211n: Int = 1 // 1 = enable
    var wpaPairwise: String = "TKIP"
    var htCapab = "" // Example: [SHORT-GI-20][SHORT-GI-40][HT40+]
    var ignoreBroadcastSsid: Int = 0 // 0 = enable
    var ieee80211ac: Int = 1 // 1 = enable VHT/802.11ac
    var wmmEnabled: Int = 1 // 1 = enable WMM for 802.11e

    /**
     * With the WIFI_CHANNEL feature only the exact chanlist string "1-11" counts; otherwise only
     * channel 1 does, so a null channel gives false. Example: chanlist "1-13" on a box with the
     * feature gives false even if channel is 1.
     */
    fun maxCompatible(box: FWBox): Boolean {
        if (box.hasFeature("WIFI_CHANNEL")) {
            return chanlist == "1-11"
        }

        return channel == 1
    }

    fun duplicate(): FWNetworkLANWIFIData {
        // Built through the no-argument constructor of the runtime class, after which each of the
        // 21 properties is copied across.
        val cloned = this.javaClass.newInstance()
        cloned.bridge = this.bridge
        cloned.driver = this.driver
        cloned.ssid = this.ssid
        cloned.hwMode = this.hwMode
        cloned.channel = this.channel
        cloned.chanlist = this.chanlist
        cloned.ieee80211d = this.ieee80211d
        cloned.countryCode = this.countryCode
        cloned.ieee80211ac = this.ieee80211ac
        cloned.wmmEnabled = this.wmmEnabled
        cloned.authAlgs = this.authAlgs
        cloned.ignoreBroadcastSsid = this.ignoreBroadcastSsid
        cloned.wpa = this.wpa
        cloned.wpaPassphrase = this.wpaPassphrase
        cloned.wpaKeyMgmt = this.wpaKeyMgmt
        cloned.rsnPairwise = this.rsnPairwise
        cloned.beaconInt = this.beaconInt
        cloned.maxNumSta = this.maxNumSta
        cloned.ieee80211n = this.ieee80211n
        cloned.htCapab = this.htCapab
        cloned.wpaPairwise = this.wpaPairwise
        return cloned
    }

    override fun fromJSON(jsonObject: JSONObject) {
        bridge = jsonObject.optString("bridge")
        // Without a params object only bridge changes, and every other property keeps its current
        // value.
        val params = jsonObject.optJSONObject("params")
        if (params != null) {
            ssid = params.optString("ssid")
            driver = params.optString("driver")
            // optString and optInt without a default give "" and 0 for a missing key, so a reply
            // lacking wpa_pairwise, rsn_pairwise or ignore_broadcast_ssid sets them to "", "" and
            // 0 rather than the property defaults.
            wpaPairwise = params.optString("wpa_pairwise")
            authAlgs = params.optInt("auth_algs", 1)
            wpa = params.optInt("wpa", 2)
            wpaPassphrase = params.optString("wpa_passphrase")
            wpaKeyMgmt = params.optString("wpa_key_mgmt", "WPA-PSK")
            rsnPairwise = params.optString("rsn_pairwise")
            beaconInt = params.optInt("beacon_int", 500)
            ignoreBroadcastSsid = params.optInt("ignore_broadcast_ssid")
            hwMode = params.optString("hw_mode", "a")
            // Checked with has so that an absent key leaves the previous channel, including null,
            // instead of setting it to 0.
            if (params.has("channel")) {
                channel = params.optInt("channel")
            }
            chanlist = params.optString("chanlist")
            maxNumSta = params.optInt("max_num_sta", 10)
            ieee80211d = params.optInt("ieee80211d", 1)
            countryCode = params.optString("country_code")
            ieee80211n = params.optInt("ieee80211n", 1)
            htCapab = params.optString("ht_capab")
            ieee80211ac = params.optInt("ieee80211ac", 1)
            wmmEnabled = params.optInt("wmm_enabled", 1)
        }
    }

    private fun putNotEmptyValue(json: JSONObject, key: String, value: String) {
        if (value.isNotEmpty()) {
            json.put(key, value)
        }
    }

    /**
     * Only the keys put below are written, all inside one params wrapper; bridge and the
     * radio-mode settings such as hw_mode, beacon_int and max_num_sta are not part of the result.
     */
    override fun toJSON(): JSONObject {
        val params = JSONObject()
        putNotEmptyValue(params, "driver", driver)
        // ssid and wpa_passphrase are written even when empty, unlike the keys that go through
        // putNotEmptyValue.
        params.put("ssid", ssid)
        if (channel != null && channel!! > 0) {
            params.put("channel", channel!!)
        }
        if (chanlist.isNotEmpty()) {
            params.put("chanlist", chanlist)
        }
        putNotEmptyValue(params, "country_code", countryCode)
        params.put("auth_algs", authAlgs)
        params.put("ignore_broadcast_ssid", ignoreBroadcastSsid)
        params.put("wpa", wpa)
        params.put("wpa_passphrase", wpaPassphrase)
        params.put("wpa_key_mgmt", wpaKeyMgmt)
        params.put("wpa_pairwise", wpaPairwise)
        putNotEmptyValue(params, "rsn_pairwise", rsnPairwise)
        putNotEmptyValue(params, "ht_capab", htCapab)
        return JSONObject().apply {
            put("params", params)
        }
    }
}
