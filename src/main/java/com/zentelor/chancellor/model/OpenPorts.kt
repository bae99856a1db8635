/*
 * Holds TCP and UDP port lists parsed from JSON, along with a private last-active timestamp. Each
 * parse clears both lists first, and a null object leaves everything unchanged.
 */
package com.zentelor.chancellor.model

import org.json.JSONObject

class OpenPorts: IFWData {

    val tcp = mutableListOf<Int>()
    val udp = mutableListOf<Int>()
    private var lastActiveTimestamp: Double? = null

    override fun parseFromJson(jsonObject: JSONObject?) {
        if (jsonObject == null) return

        tcp.clear()
        udp.clear()
        // A missing key makes optDouble return NaN, so after a parse this is never null.
        lastActiveTimestamp = jsonObject.optDouble("lastActiveTimestamp")

        var array = jsonObject.optJSONArray("tcp")
        if (array != null) {
            for (i in 0 until array.length()) {
                tcp.add(array.optInt(i))
            }
        }
        array = jsonObject.optJSONArray("udp")
        if (array != null) {
            for (i in 0 until array.length()) {
                udp.add(array.optInt(i))
            }
        }
    }
}
