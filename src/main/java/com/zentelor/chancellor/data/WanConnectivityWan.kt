/*
 * Holds the outcome of a WAN connectivity check and fills it from one of three JSON layouts:
 * compact single-letter keys, verbose named booleans, or a nested state object with an optional
 * test result. fromJSON picks the layout by the first key it finds, and only that branch writes
 * fields, so values from an earlier call survive. requireLogin reads the status code that any
 * layout may set.
 */
package com.zentelor.chancellor.data

import com.zentelor.chancellor.data.networkconfig.NetworkStatus
import com.zentelor.chancellor.model.IJSONObject

import org.json.JSONObject

class WanConnectivityWan: IJSONObject {
    var active: Boolean = false
    var carrier: Boolean = false
    var ping: Boolean = false
    var dns: Boolean = false
    var ts: Long = 0
    var httpStatusCode: Int = 0
    var httpCaptiveURL: String = ""
    /**
     * Stays null unless a layout supplies a non-empty connection state; its carrier mirrors the
     * carrier field as parsed before it.
     */
    var wanConnState: NetworkStatus? = null
    var essid: String = ""
    var freq: String = ""
    var stateData: WanStateData? = null
    var key: String = ""
    var uuid: String = ""

    /**
     * Matches on the decimal text, so 302 gives "302", which starts with "30" and returns true,
     * while 200 or the default 0 return false.
     */
    fun requireLogin(): Boolean {
        if (httpStatusCode.toString().startsWith("30"))
            return true
        return false
    }

    override fun toJSON(): JSONObject {
        return JSONObject()
    }

    override fun fromJSON(jsonObject: JSONObject) {
        // Compact layout: flags count as true only when equal to 1, so 2 or a missing key reads as
        // false.
        if (jsonObject.has("a")) {
            active = jsonObject.optInt("a") == 1
            carrier = jsonObject.optInt("c") == 1
            ping = jsonObject.optInt("p") == 1
            dns = jsonObject.optInt("d") == 1
            httpStatusCode = jsonObject.optInt("h")
            // Without "r" the connection state is left as it was; carrier comes from the value
            // parsed above, so these lines must stay after it.
            if (jsonObject.has("r")) {
                wanConnState = NetworkStatus(
                    active = jsonObject.optInt("t") == 1,
                    ready = jsonObject.optInt("r") == 1,
                    carrier = carrier,
                    pendingTest = jsonObject.optInt("z") == 1,
                )
            }
            //System.currentTimeMillis() is in milliseconds, ts is kept in seconds
            ts = System.currentTimeMillis() / 1000 - jsonObject.optInt("g")
        } else if (jsonObject.has("active")) {
            active = jsonObject.optBoolean("active")
            carrier = jsonObject.optBoolean("carrier")
            ping = jsonObject.optBoolean("ping")
            dns = jsonObject.optBoolean("dns")
            ts = jsonObject.optLong("ts")
            essid = jsonObject.optString("essid")
            freq = jsonObject.optString("freq")

            val httpJSON = jsonObject.optJSONObject("http")
            if (httpJSON != null) {
                httpStatusCode = httpJSON.optInt("statusCode")
                httpCaptiveURL = httpJSON.optString("redirectURL")
            }

            val wanConnStateJSON = jsonObject.optJSONObject("wanConnState")
            if (wanConnStateJSON != null) {
                // An empty wanConnState object is ignored; otherwise ready is forced false when
                // the top-level active flag is false, so active false with ready true still yields
                // ready false.
                if (wanConnStateJSON.keys().asSequence().any()) {
                    wanConnState = NetworkStatus(
                        active = wanConnStateJSON.optBoolean("active"),
                        ready = if (active) wanConnStateJSON.optBoolean("ready") else false,
                        carrier = carrier,
                        pendingTest = wanConnStateJSON.optBoolean("pendingTest"),
                    )
                }
            }
        } else {
            val stateJSON = jsonObject.optJSONObject("state")
            if (stateJSON != null) {
                val configJSON = jsonObject.optJSONObject("config")
                // Falls back to an empty uuid when config or its meta object is missing.
                uuid = configJSON?.optJSONObject("meta")?.optString("uuid") ?: ""
                stateData = WanStateData()
                stateData?.fromJSON(stateJSON)
                // An empty test result counts as missing, so it neither overwrites the flags nor
                // counts as a test.
                val wanTestResult = stateJSON.optJSONObject("wanTestResult")
                    ?.takeIf { it.keys().hasNext() }
                val hasWanTest = wanTestResult != null
                if (wanTestResult != null) {
                    active = wanTestResult.optBoolean("active")
                    carrier = wanTestResult.optBoolean("carrier")
                    ping = wanTestResult.optBoolean("ping")
                    dns = wanTestResult.optBoolean("dns")
                    // The timestamp comes from the top-level object, not from the test result.
                    ts = jsonObject.optLong("ts")
                    val httpJSON = wanTestResult.optJSONObject("http")
                    if (httpJSON != null) {
                        httpStatusCode = httpJSON.optInt("statusCode")
                        httpCaptiveURL = httpJSON.optString("redirectURL")
                    }
                }
                // A connection state inside the test result wins over the one directly under
                // state.
                val wanConnStateJSON = wanTestResult?.optJSONObject("wanConnState")
                    ?: stateJSON.optJSONObject("wanConnState")
                if (wanConnStateJSON != null) {
                    if (wanConnStateJSON.keys().asSequence().any()) {
                        wanConnState = NetworkStatus(
                            active = wanConnStateJSON.optBoolean("active"),
                            ready = wanConnStateJSON.optBoolean("ready"),
                            carrier = carrier,
                            pendingTest = wanConnStateJSON.optBoolean("pendingTest")
                        )
                        wanConnState?.let {
                            // With a pending test, no carrier and no test result, a ready state
                            // counts as carrier: pendingTest true, carrier false and ready true
                            // set carrier true on this object and on the state.
                            if (it.pendingTest && !carrier && !hasWanTest) {
                                if (it.ready) {
                                    carrier = true
                                    it.carrier = true
                                }
                            }
                        }
                    }
                }

                this.essid = stateJSON.optString("essid") ?: ""
                this.freq = stateJSON.optString("freq") ?: ""
            }
        }
    }
}
