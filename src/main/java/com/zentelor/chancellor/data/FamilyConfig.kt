/*
 * Holds a list of server strings that round-trips through JSON: fromJSON replaces the whole list
 * from the "servers" array, and toJSON writes it back under the same key.
 */
package com.zentelor.chancellor.data

import com.zentelor.chancellor.extensions.getStringList
import com.zentelor.chancellor.helpers.toJSONArray
import com.zentelor.chancellor.model.IJSONObject
import org.json.JSONObject

class FamilyConfig : IJSONObject {
    var servers: MutableList<String> = mutableListOf()

    override fun fromJSON(jsonObject: JSONObject) {
        servers = jsonObject.getStringList("servers").toMutableList()
    }

    override fun toJSON(): JSONObject {
        return JSONObject().apply {
            put("servers", servers.toJSONArray())
        }
    }
}
