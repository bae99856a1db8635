/*
 * Parses one IP allocation entry from JSON: type falls back to "dynamic" and ipv4 falls back to an
 * empty string, and a null object leaves both fields untouched.
 */
package com.zentelor.chancellor.model

import org.json.JSONObject

// {
//     "dynamic": {
//         "type": "dynamic",
//         "ipv4": ""
//     },
//     "static": {
//         "type": "static",
//         "ipv4": "192.168.54.189"
//     },
//     "secondaryIpv4": "10.0.1.8/24"
// }
class IPAllocationItem : IFWData {
    var type: String = "dynamic"
    var ipv4: String? = null

    override fun parseFromJson(jsonObject: JSONObject?) {
        if (jsonObject == null) return

        type = jsonObject.optString("type", "dynamic")
        ipv4 = jsonObject.optString("ipv4", "")
    }

}
