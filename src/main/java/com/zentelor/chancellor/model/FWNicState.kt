/*
 * Parses a network interface's link state, using -1 to mark an unknown speed or channel, and
 * formats the speed in Mbps for display.
 */
package com.zentelor.chancellor.model

import org.json.JSONObject

class FWNicState : IFWData {
    var address: String = ""
    var speed: Int = -1
    var carrier: String = ""
    var channel: Int = -1

    override fun parseFromJson(jsonObject: JSONObject?) {
        // A null object throws here.
        address = jsonObject!!.optString("address")
        speed = jsonObject.optInt("speed", -1)
        carrier = jsonObject.optString("carrier")
        channel = jsonObject.optInt("channel", -1)
    }

    fun getSpeedText(): String {
        return Companion.getSpeedText(speed)
    }

    companion object {
        fun getSpeedText(speed: Int): String {
            // -1 gives "-", 2500 gives "2.5 Gbps", 1000 gives "1.0" and then "1 Gbps", and 100
            // gives "100 Mbps".
            return when {
                speed == -1 -> "-"
                speed >= 1000 -> "${(speed / 1000.0)}".replace(".0", "") + " Gbps"
                else -> "$speed Mbps"
            }
        }
    }
}
