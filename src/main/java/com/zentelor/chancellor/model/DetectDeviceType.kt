/*
 * Maps a detected device's type, name, OS and optional feedback type to and from JSON. A missing
 * or empty type becomes "other".
 */
package com.zentelor.chancellor.model

import org.json.JSONObject

class DetectDeviceType: IJSONObject {

    var type = "other"
    var name = ""
    var os = ""
    var feedbackType: String? = null

    override fun fromJSON(jsonObject: JSONObject) {
        type = jsonObject.optString("type").let {
            if(it.isEmpty()) "other" else it
        }
        name = jsonObject.optString("name")
        os = jsonObject.optString("os")
        // A missing "feedback" object or an empty "type" inside it both leave feedbackType null,
        // so toJSON writes no "feedback" key.
        feedbackType = jsonObject.optJSONObject("feedback")?.optString("type").let {
            if(it.isNullOrEmpty()) null else it
        }
    }

    override fun toJSON(): JSONObject {
        return JSONObject().apply {
            put("type", type)
            put("name", name)
            put("os", os)
            feedbackType?.let {
                put("feedback", JSONObject().apply {
                    put("type", it)
                })
            }
        }
    }
}
