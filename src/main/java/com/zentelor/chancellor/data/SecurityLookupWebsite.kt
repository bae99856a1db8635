/*
 * Holds one website entry read positionally from a JSON array, with its id serving as the
 * ApplyItem key.
 */
package com.zentelor.chancellor.data

import com.zentelor.chancellor.delegate.ApplyItem
import org.json.JSONArray

data class SecurityLookupWebsite(
    var id: String = "",
    var name: String = "",
    var url: String = "",
    var type: String = ""
): ApplyItem {

    fun fromJSON(jsonArray: JSONArray) {
        // Slots are positional: 0 id, 1 name, 2 url, 3 type; a missing slot reads as an empty
        // string.
        id = jsonArray.optString(0)
        name = jsonArray.optString(1)
        url = jsonArray.optString(2)
        type = jsonArray.optString(3)
    }

    fun toJSON() = JSONArray().apply {
        put(id)
        put(name)
        put(url)
    }

    override val key: String
        get() = id
}
