/*
 * Holds the connectivity-check settings: forced state, ping targets, ping count, required success
 * rate, and a DNS test domain. parseFromJson overwrites the fields in place from a JSONObject, and
 * toJSON writes them back out. When toJSON writes the enabled flags, it derives them from
 * forceState and dnsTestDomain rather than from the stored flags. isSame and duplicate compare and
 * copy the settings field by field.
 */
package com.zentelor.chancellor.data.networkconfig

import com.zentelor.chancellor.helpers.toJSONArray
import org.json.JSONObject
import java.text.DecimalFormat

class FWExtra(
    var forceState: Boolean = false,
    val pingTestIP: MutableList<String> = mutableListOf("1.1.1.1", "8.8.8.8", "9.9.9.9"),
    var pingTestCount: Int = 8,
    var pingSuccessRate: Double = 0.5,
    var pingTestEnabled: Boolean = true,
    var dnsTestDomain: String = "github.com",
    var dnsTestEnabled: Boolean = true
) {

    /**
     * Every field is overwritten and missing keys fall back to fixed defaults, except that a
     * missing dnsTestDomain becomes empty rather than the constructor default.
     */
    fun parseFromJson(jsonObject: JSONObject) {
        forceState = jsonObject.optBoolean("forceState", false)
        pingTestCount = jsonObject.optInt("pingTestCount", 8)
        pingSuccessRate = jsonObject.optDouble("pingSuccessRate", 0.5)
        dnsTestDomain = jsonObject.optString("dnsTestDomain", "")
        dnsTestEnabled = jsonObject.optBoolean("dnsTestEnabled", true)
        pingTestEnabled = jsonObject.optBoolean("pingTestEnabled", true)

        val pingIPs = jsonObject.optJSONArray("pingTestIP")
        // The list is cleared first, so a missing or empty pingTestIP key leaves no addresses at
        // all rather than the three defaults.
        pingTestIP.clear()
        if (pingIPs != null) {
            for (i in 0 until pingIPs.length()) {
                pingTestIP.add(pingIPs.optString(i))
            }
        } else {
            // A single address may be stored as a plain string
            val pingIP = jsonObject.optString("pingTestIP")
            if (pingIP.isNotEmpty())
                pingTestIP.add(pingIP)
        }
    }

    /**
     * Formats the success rate as a whole percentage, for example 0.5 gives "50%"; the "#0"
     * pattern drops any fraction.
     */
    val rateStr: String
        get() = DecimalFormat("#0").format(pingSuccessRate * 100) + "%"

    fun isSame(extra: FWExtra): Boolean {
        return this.forceState == extra.forceState &&
                pingTestIP.sorted().joinToString(",") == extra.pingTestIP.sorted().joinToString(",") &&
                this.pingTestCount == extra.pingTestCount &&
                this.pingSuccessRate == extra.pingSuccessRate &&
                this.dnsTestDomain == extra.dnsTestDomain &&
                this.dnsTestEnabled == extra.dnsTestEnabled &&
                this.pingTestEnabled == extra.pingTestEnabled
    }

    fun duplicate(): FWExtra {
        // The IP list is copied so edits to the duplicate do not reach this instance.
        return FWExtra(
            forceState, pingTestIP.toMutableList(), pingTestCount, pingSuccessRate,
            pingTestEnabled, dnsTestDomain, dnsTestEnabled
        )
    }

    fun toJSON(): JSONObject {
        val obj = JSONObject()
        // The pingTestIP key is omitted when the list is empty, which parseFromJson reads back as
        // an empty list.
        if (pingTestIP.isNotEmpty()) {
            obj.put("pingTestIP", pingTestIP.toJSONArray())
        }
        obj.put("pingTestCount", pingTestCount)
        obj.put("pingSuccessRate", pingSuccessRate)
        // The forceState key is written only when true, and both test flags become its inverse.
        if (forceState) {
            obj.put("forceState", forceState)
            obj.put("pingTestEnabled", false)
            obj.put("dnsTestEnabled", false)
        } else {
            obj.put("pingTestEnabled", true)
            obj.put("dnsTestEnabled", true)
        }
        // This check must follow the forceState branch, because an empty domain overwrites the
        // dnsTestEnabled written there with false.
        if (dnsTestDomain.isNotEmpty()) {
            obj.put("dnsTestDomain", dnsTestDomain)
        } else {
            obj.put("dnsTestEnabled", false)
        }
        return obj
    }
}
