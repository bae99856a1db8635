/*
 * Builds a wlan0 settings object from the supplicant and the testOnly flag, sends it through the
 * device with the box's licenseKey, and reduces the reply to an empty success or a fixed error.
 */
package com.zentelor.chancellor.dialogs.network.helpers

import com.zentelor.chancellor.data.networkconfig.WPASupplicant
import com.zentelor.chancellor.helpers.bluetooth.FWBTDevice
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWResult
import org.json.JSONObject

internal suspend fun switchWifi(
    btDevice: FWBTDevice,
    supplicant: WPASupplicant,
    testOnly: Boolean,
    box: FWBox
): FWResult {
    val setting = JSONObject()
    setting.put("ssid", supplicant.ssid)
    setting.put("intf", "wlan0")
    setting.put("params", supplicant.toJSON())
    setting.put("testOnly", testOnly)
    val publicKey = box.licenseKey
    val rsp = btDevice.switchWifiAsync(publicKey, setting)
    // The reply's content is dropped, and only its validity decides the result.
    return if (rsp.isValid) FWResult(JSONObject(), null) else FWResult.createError("cannot switch wifi")
}
