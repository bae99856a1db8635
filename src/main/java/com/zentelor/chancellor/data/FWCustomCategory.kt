/*
 * Holds a custom category read from JSON, including its list of element strings.
 */
package com.zentelor.chancellor.data

import org.json.JSONObject

class FWCustomCategory {
    var type = ""
    var name = ""
    var app = ""
    var category = ""
    var exists = false
    var id = ""
    var elements = arrayListOf<String>()

    fun fromJSON(json: JSONObject) {
        type = json.optString("type")
        name = json.optString("name")
        app = json.optString("app")
        category = json.optString("category")
        exists = json.optBoolean("exists")
        // Elements are appended without clearing, so calling fromJSON twice keeps both sets.
        json.optJSONArray("elements")?.let { array ->
            for (i in 0 until array.length()) {
                elements.add(array.optString(i))
            }
        }
    }
}
