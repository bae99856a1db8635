/*
 * Reads an organization's id, name and description from JSON. A null object leaves the previous
 * values in place.
 */
package com.zentelor.chancellor.model

import org.json.JSONObject

class FWOrgInfo : IFWData {
    var id: String = ""
    var name: String = ""
    var description: String = ""
    override fun parseFromJson(jsonObject: JSONObject?) {
        if (jsonObject == null)
            return

        id = jsonObject.optString("id")
        name = jsonObject.optString("name")
        description = jsonObject.optString("description")
    }
}
