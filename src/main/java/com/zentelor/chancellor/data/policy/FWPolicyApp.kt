/*
 * Holds app-level policy: three boolean flags plus four optional nested sections (speed test,
 * family, QoS, bandwidth), each converted by its own toJSON/fromJSON. The two methods mirror each
 * other key for key. A section that is null is left out of the output, and a section missing from
 * the input leaves the current value untouched.
 */
package com.zentelor.chancellor.data.policy

import com.zentelor.chancellor.model.IJSONObject
import org.json.JSONObject

class FWPolicyApp: IJSONObject {
    var openVPN = false
    var wireGuard = false
    var usbWiFiNotified = false
    var internetSpeedTest: FWPolicyAppInternetSpeedTest? = null
    var family: FWPolicyAppFamily? = null
    var qos: FWPolicyAppQos? = null
    var bandwidth: FWPolicyAppBandwidth? = null

    override fun toJSON(): JSONObject {
        val json = JSONObject()
        json.put("openVPN", openVPN)
        json.put("wireGuard", wireGuard)
        json.put("usbWiFiNotified", usbWiFiNotified)

        // Each nullable property is copied to a local so the null check smart-casts it; the same
        // pattern repeats for the other sections below.
        val internetSpeedTest = internetSpeedTest
        if (internetSpeedTest != null) {
            json.put("internetSpeedTest", internetSpeedTest.toJSON())
        }
        val family = family
        if (family != null) {
            json.put("family", family.toJSON())
        }
        val qos = this.qos
        if (qos != null) {
            json.put("qos", qos.toJSON())
        }
        val bandwidth = this.bandwidth
        if (bandwidth != null) {
            json.put("bandwidth", bandwidth.toJSON())
        }

        return json
    }

    override fun fromJSON(jsonObject: JSONObject) {
        // optBoolean turns a missing key into false.
        openVPN = jsonObject.optBoolean("openVPN")
        wireGuard = jsonObject.optBoolean("wireGuard")
        usbWiFiNotified = jsonObject.optBoolean("usbWiFiNotified")

        // Only sections present as objects replace the current value; an absent one keeps the
        // previous object instead of being set to null.
        jsonObject.optJSONObject("internetSpeedTest")?.let {
            internetSpeedTest = FWPolicyAppInternetSpeedTest().apply {
                fromJSON(it)
            }
        }
        jsonObject.optJSONObject("family")?.let {
            family = FWPolicyAppFamily().apply {
                fromJSON(it)
            }
        }
        jsonObject.optJSONObject("qos")?.let {
            qos = FWPolicyAppQos().apply {
                fromJSON(it)
            }
        }
        jsonObject.optJSONObject("bandwidth")?.let {
            bandwidth = FWPolicyAppBandwidth().apply {
                fromJSON(it)
            }
        }
    }
}
