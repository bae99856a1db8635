/*
 * Holds one static route (destination, gateway, device and address family) and maps it to and from
 * JSON. Only dest, gw, dev and af pass through JSON, while notes and timestamp stay local.
 */
package com.zentelor.chancellor.data.networkconfig

import org.json.JSONObject

class FWStaticRoute(var dest: String = "",
                    var gw: String = "",
                    var dev: String = "",
                    var notes: String = "",
                    var af: Int = 4,
                    override var timestamp: Double = 0.0): IRouteRule {

    fun parseFromJson(jsonObject: JSONObject) {
        dest = jsonObject.optString("dest")
        gw = jsonObject.optString("gw")
        dev = jsonObject.optString("dev")
        // A missing af reads as 0 from optInt, not the constructor default of 4.
        af = jsonObject.optInt("af")
    }

    fun toJSON(): JSONObject {
        return JSONObject().also {
            it.put("dest", dest)
            it.put("gw", gw)
            it.put("dev", dev)
            it.put("af", af)
        }
    }


}
