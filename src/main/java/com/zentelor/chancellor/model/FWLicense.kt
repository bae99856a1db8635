/*
 * Parses a license object into its nested DATA fields and a top-level SIGNATURE string.
 * getShortLisence returns a shortened signature for display.
 */
package com.zentelor.chancellor.model

import org.json.JSONObject

class FWLicense() : IFWData {
    var data: FWLicenseData? = null
    var signature: String? = null

    override fun parseFromJson(jsonObject: JSONObject?) {
        // data is always replaced with a new object. When jsonObject or its DATA entry is null,
        // that new object keeps every field null.
        data = FWLicenseData().apply {
            parseFromJson(jsonObject?.optJSONObject("DATA"))
        }

        if (jsonObject != null)
            // A null jsonObject leaves signature at its previous value. A missing key yields an
            // empty string.
            signature = jsonObject.optString("SIGNATURE")
    }

    fun getShortLisence(): String? {
        // A 12-character signature returns its first 8 characters. A shorter or null signature is
        // returned unchanged.
        if (signature != null && signature!!.length >= 8)
            return signature!!.substring(0, 8)
        return signature
    }

    class FWLicenseData : IFWData {
        var org: String? = null
        var location: String? = null
        var lversion: String? = null
        var bversion: String? = null
        var model: String? = null
        var appid: String? = null
        var appsecret: String? = null
        var ts: String? = null
        var uuid: String? = null
        var suuid: String? = null
        var serial: String? = null
        var license: String? = null
        var mac: String? = null

        override fun parseFromJson(jsonObject: JSONObject?) {
            if (jsonObject == null)
                return

            // Keys are upper case except "model". Any missing key becomes an empty string, not
            // null.
            org = jsonObject.optString("ORG")
            location = jsonObject.optString("LOCATION")
            lversion = jsonObject.optString("LVERSION")
            bversion = jsonObject.optString("BVERSION")
            model = jsonObject.optString("model")
            appid = jsonObject.optString("APPID")
            appsecret = jsonObject.optString("APPSECRET")
            ts = jsonObject.optString("TS")
            uuid = jsonObject.optString("UUID")
            suuid = jsonObject.optString("SUUID")
            serial = jsonObject.optString("SERIAL")
            license = jsonObject.optString("LICENSE")
            mac = jsonObject.optString("MAC")
        }
    }
}
