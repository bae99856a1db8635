/*
 * Holds an alarm profile read from JSON: a default level name, the available list and subtype
 * names, and a default large-upload minimum.
 */
package com.zentelor.chancellor.data

import com.zentelor.chancellor.extensions.getStringList
import com.zentelor.chancellor.model.IJSONObject
import org.json.JSONObject

data class FWAlarmProfile(
    var default: String = "moderate",
    var list: List<String> = ArrayList(),
    var subTypes: List<String> = ArrayList(),
    var defaultLargeUpload2TxMin: Long = 0
): IJSONObject {
    override fun fromJSON(jsonObject: JSONObject) {
        // optString gives an empty string when the key is missing, which replaces the "moderate"
        // default.
        default = jsonObject.optString("default")
        list = jsonObject.getStringList("list")
        subTypes = jsonObject.getStringList("subTypes")
        // A missing key sets the value to 0.
        defaultLargeUpload2TxMin = jsonObject.optLong("defaultLargeUpload2TxMin", 0)
    }

    override fun toJSON(): JSONObject {
        TODO("Not yet implemented")
    }
}
