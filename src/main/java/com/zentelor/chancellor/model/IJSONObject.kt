/*
 * Two-way JSON conversion: toJSON may return null, and both directions can throw JSONException.
 */
package com.zentelor.chancellor.model

import org.json.JSONException
import org.json.JSONObject

interface IJSONObject {
    @Throws(JSONException::class)
    fun toJSON(): JSONObject?
    @Throws(JSONException::class)
    fun fromJSON(json: JSONObject)
}
