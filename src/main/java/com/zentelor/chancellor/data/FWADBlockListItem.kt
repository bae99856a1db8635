/*
 * Maps an adblock list entry to and from JSON: the id string selects an AdblockMode by its value,
 * and the name is copied as is.
 */
package com.zentelor.chancellor.data

import com.zentelor.chancellor.model.AdblockMode
import com.zentelor.chancellor.model.IJSONObject
import org.json.JSONObject

class FWADBlockListItem: IJSONObject {
    var id: AdblockMode = AdblockMode.DEFAULT
    var name: String = ""

    override fun fromJSON(jsonObject: JSONObject) {
        // A missing or unknown id falls back to DEFAULT, so toJSON then writes DEFAULT's value
        // rather than the original id.
        id = AdblockMode.values().find { it.value == jsonObject.optString("id") } ?: AdblockMode.DEFAULT
        name = jsonObject.optString("name")
    }

    override fun toJSON(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("id", id.value)
        jsonObject.put("name", name)
        return jsonObject
    }
}
