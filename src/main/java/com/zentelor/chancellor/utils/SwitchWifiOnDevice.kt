/*
 * Builds a Wi-Fi switch request for interface wlan0 from the supplicant settings and sends it to
 * the Bluetooth device with the box license key.
 */
package com.zentelor.chancellor.utils

import com.zentelor.chancellor.data.networkconfig.WPASupplicant
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.helpers.bluetooth.FWBTDevice

import org.json.JSONObject

private suspend fun FWBTDevice.switchWifiOnDevice(wpaSupplicant: WPASupplicant, testOnly: Boolean,
                                                  box: FWBox): FWResult {
    val json = JSONObject().apply {
        put("ssid", wpaSupplicant.ssid)
        put("intf", "wlan0")
        put("params", wpaSupplicant.toJSON())
        put("testOnly", testOnly)
    }
    val result = switchWifiAsync(box.licenseKey, json)
    // Only the reply's validity is checked, and success carries an empty JSON object.
    return if (result.isValid) {
        FWResult(JSONObject(), null)
    } else {
        FWResult.createError("cannot switch wifi")
    }
}
