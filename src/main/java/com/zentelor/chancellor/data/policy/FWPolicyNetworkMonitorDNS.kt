/*
 * DNS monitor config item: keeps the shared sampling and alarm settings and adds a lookup name
 * that round-trips through JSON.
 */
package com.zentelor.chancellor.data.policy

import org.json.JSONObject

class FWPolicyNetworkMonitorDNS : FWPolicyNetworkMonitorConfigItem() {
    var lookupName = "check.zentelor.com"
    override var sampleCount: Int = 5
    override var sampleInterval: Int = 180
    override var alarmDelayRTT = 360
    override var alarmDelayLossrate = 30

    override fun fromJSON(jsonObject: JSONObject) {
        super.fromJSON(jsonObject)
        // optString gives an empty string when the key is absent, replacing the default above.
        lookupName = jsonObject.optString("lookupName")
    }

    override fun toJSON(): JSONObject {
        val json = super.toJSON()
        json.put("lookupName", lookupName)
        return json
    }


}
