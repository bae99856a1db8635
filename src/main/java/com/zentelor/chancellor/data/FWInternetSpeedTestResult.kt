/*
 * Parses a JSON record of one internet speed test into mutable fields, with nested Result and
 * Client types and an FWSpeedTestServer for the server entry. fromJSON reads the top-level values
 * first, then hands each nested object that is present to that object's own fromJSON.
 */
package com.zentelor.chancellor.data

import com.zentelor.chancellor.extensions.optString2
import com.zentelor.chancellor.helpers.FormatUtil
import com.zentelor.chancellor.model.IJSONObject

import org.json.JSONObject

class FWInternetSpeedTestResult : IJSONObject {
    /**
     * Keeps the exact object last given to fromJSON, so keys not mapped to fields can still be
     * read.
     */
    var raw: JSONObject? = null
    var timestamp = 0.0
    var date = ""
    var manual = false
    var success = true
    var result = Result()
    var client: Client? = null
    var err = ""
    var server: FWSpeedTestServer? = null
    var vendor = ""
    var uuid = ""

    override fun toJSON(): JSONObject {
        return JSONObject()
    }

    override fun fromJSON(jsonObject: JSONObject) {
        raw = jsonObject
        // optDouble gives NaN for a missing or non-numeric key, and Kotlin's toLong turns NaN into
        // 0, so getDate then receives 0.
        timestamp = jsonObject.optDouble("timestamp")
        date = FormatUtil.getDate(timestamp.toLong())
        manual = jsonObject.optBoolean("manual")
        success = jsonObject.optBoolean("success", true)
        err = jsonObject.optString("err")
        uuid = jsonObject.optString("uuid")
        if (jsonObject.has("result")) {
            // Result is refilled in place rather than replaced, so when the key is absent the
            // values from an earlier call remain.
            jsonObject.optJSONObject("result")?.let {
                result.fromJSON(it)
            }
        }
        if (jsonObject.has("client")) {
            // The Client is created before the optJSONObject check, so a non-object value still
            // yields a Client with empty strings.
            client = Client().also {
                jsonObject.optJSONObject("client")?.let { client -> it.fromJSON(client) }
            }
        }
        // vendor has to be read before the server block, which copies it into the parsed server.
        vendor = jsonObject.optString("vendor")
        if (jsonObject.has("server")) {
            server = FWSpeedTestServer().also {
                jsonObject.optJSONObject("server")?.let { server ->
                    it.fromJSON(server)
                    it.vendor = vendor
                }
            }
        }
    }

    data class Result(
            var upload: Double = 0.0,
            var download: Double = 0.0,
            var latency: Double = 0.0,
            var jitter: Double = 0.0,
            var dlMbytes: Double = 0.0,
            var ulMbytes: Double = 0.0) : IJSONObject {

        override fun toJSON(): JSONObject {
            return JSONObject()
        }

        override fun fromJSON(jsonObject: JSONObject) {
            // An absent or non-numeric metric becomes 0.0; for example, {"download": 93.5} gives
            // download 93.5 and 0.0 for every other field.
            upload = jsonObject.optDouble("upload", 0.0)
            download = jsonObject.optDouble("download", 0.0)
            latency = jsonObject.optDouble("latency", 0.0)
            jitter = jsonObject.optDouble("jitter", 0.0)
            dlMbytes = jsonObject.optDouble("dlMbytes", 0.0)
            ulMbytes = jsonObject.optDouble("ulMbytes", 0.0)
        }
    }

    data class Client(
            var publicIp: String = "",
            var isp: String = "") : IJSONObject {

        override fun toJSON(): JSONObject {
            return JSONObject()
        }

        override fun fromJSON(jsonObject: JSONObject) {
            publicIp = jsonObject.optString2("publicIp")
            isp = jsonObject.optString2("isp")
        }
    }
}
