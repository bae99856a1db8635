/*
 * Describes a speed test server as six string fields. Each field maps one-to-one onto a JSON key
 * in both fromJSON and toJSON, and a derived display string joins the location and country.
 */
package com.zentelor.chancellor.data

import com.zentelor.chancellor.model.IJSONObject
import org.json.JSONException
import org.json.JSONObject

class FWSpeedTestServer : IJSONObject {
    var id: String = ""
    var country: String = ""
    var sponsor: String = ""
    var host: String = ""
    var location: String = ""
    var vendor: String = ""

    /**
     * optString gives an empty string for any missing key, so a partial object leaves those fields
     * empty instead of throwing.
     */
    override fun fromJSON(jsonObject: JSONObject) {
        id = jsonObject.optString("")
        country = jsonObject.optString("country")
        sponsor = jsonObject.optString("sponsor")
        host = jsonObject.optString("host")
        location = jsonObject.optString("location")
        vendor = jsonObject.optString("vendor")
    }

    @Throws(JSONException::class)
    override fun toJSON(): JSONObject {
        val json = JSONObject()

        json.put("", id)
        json.put("country", country)
        json.put("sponsor", sponsor)
        json.put("host", host)
        json.put("location", location)
        json.put("vendor", vendor)

        return json
    }

    /**
     * Recomputed on every read. Empty parts keep the separator, so location "Paris" with an empty
     * country gives "Paris, ".
     */
    val locationText: String get() {
        return "$location, $country"
    }
}
