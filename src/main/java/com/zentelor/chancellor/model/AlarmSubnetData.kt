/*
 * Reads the subnet length of a subnet alarm from JSON, kept as a string.
 */
package com.zentelor.chancellor.model

import org.json.JSONObject

class AlarmSubnetData : IFWData {
    var subnetLength: String = ""

    override fun parseFromJson(jsonObject: JSONObject?) {
        subnetLength = jsonObject!!.optString("p.subnet.length")
    }
}
