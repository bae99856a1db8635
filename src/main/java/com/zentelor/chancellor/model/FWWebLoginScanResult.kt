/*
 * Reads a web login scan reply into flat fields for the operating system, browser, location and
 * time.
 */
package com.zentelor.chancellor.model

import org.json.JSONObject

class FWWebLoginScanResult : IFWData {
	var osName: String? = null
	var osVersion: String? = null
	var browserName: String? = null
	var browserVersion: String? = null
	var country: String? = null
	var region: String? = null
	var city: String? = null
	var ipv4: String? = null
	var time: String? = null

	override fun parseFromJson(jsonObject: JSONObject?) {
		// The !! operator makes a null argument throw NullPointerException, and a missing os or
		// browser object leaves that field null.
		this.osName = jsonObject!!.optJSONObject("os")?.optString("name")
		this.osVersion = jsonObject!!.optJSONObject("os")?.optString("version")
		this.browserName = jsonObject!!.optJSONObject("browser")?.optString("name")
		this.browserVersion = jsonObject!!.optJSONObject("browser")?.optString("version")

		val ipInfo = jsonObject!!.optJSONObject("ipInfo")
		// Without ipInfo, the location fields keep their previous values.
		if (ipInfo != null) {
			this.city = ipInfo.optString("city")
			this.country = ipInfo.optString("country")
			this.ipv4 = ipInfo.optString("ip")
			this.region = ipInfo.optString("region")
		}

		this.time = jsonObject!!.optString("time")
	}
}
