/*
 * Fills an object's state from a nullable JSON object; may throw JSONException.
 */
package com.zentelor.chancellor.model

import org.json.JSONException
import org.json.JSONObject

interface IFWData {
    @Throws(JSONException::class)
    fun parseFromJson(jsonObject: JSONObject?)
}
