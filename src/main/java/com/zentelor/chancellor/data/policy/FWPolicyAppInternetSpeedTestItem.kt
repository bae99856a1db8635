/*
 * Holds one speed-test setup as a list of servers and a set of "use" strings, serialised under
 * "servers" and "use". It is open so per-WAN holders can extend it. Both collections are vals
 * refilled in place, so anyone holding a reference sees the new contents.
 */
package com.zentelor.chancellor.data.policy

import com.zentelor.chancellor.data.FWSpeedTestServer
import com.zentelor.chancellor.extensions.getObjectList
import com.zentelor.chancellor.extensions.getStringList
import com.zentelor.chancellor.helpers.toJSONArray
import com.zentelor.chancellor.helpers.toJSONObjectArray
import com.zentelor.chancellor.model.IJSONObject

import org.json.JSONObject

open class FWPolicyAppInternetSpeedTestItem : IJSONObject {

    val servers = mutableListOf<FWSpeedTestServer>()
    /**
     * A set, so duplicate strings in the JSON array collapse to one.
     */
    val use = mutableSetOf<String>()

    override fun fromJSON(jsonObject: JSONObject) {
        // Cleared before refilling so repeated fromJSON calls do not accumulate old servers.
        servers.clear()
        servers.addAll(
            jsonObject.getObjectList("servers") { FWSpeedTestServer() }
        )
        use.clear()
        use.addAll(jsonObject.getStringList("use"))
    }

    override fun toJSON(): JSONObject {
        return JSONObject().apply {
            put("servers", servers.toJSONObjectArray())
            put("use", use.toJSONArray())
        }
    }

}
