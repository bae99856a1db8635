/*
 * Holds one WireGuard peer and converts it to and from JSON; FWVPNClientWireguard reads and writes
 * its peers list through these two methods.
 */
package com.zentelor.chancellor.model

import com.zentelor.chancellor.extensions.getStringList
import com.zentelor.chancellor.extensions.optNullableInt
import com.zentelor.chancellor.helpers.toJSONArray
import org.json.JSONObject

class FWVPNClientWireguardPeer : IJSONObject {
	var publicKey = ""
	var presharedKey = ""
	var persistentKeepAlive : Int? = null
	var endpoint = ""
	val allowedIPs : MutableList<String> = mutableListOf()

	override fun fromJSON(jsonObject : JSONObject) {
		// The JSON key is spelled persistentKeepalive, and missing string fields become empty
		// strings through optString.
		persistentKeepAlive = jsonObject.optNullableInt("persistentKeepalive")
		publicKey = jsonObject.optString("publicKey")
		endpoint = jsonObject.optString("endpoint")
		presharedKey = jsonObject.optString("presharedKey")
		allowedIPs.clear()
		allowedIPs.addAll(jsonObject.getStringList("allowedIPs"))
	}

	override fun toJSON() : JSONObject {
		return JSONObject().apply {
			persistentKeepAlive?.let { put("persistentKeepalive", it) }
			put("publicKey", publicKey)
			// An empty preshared key is left out of the JSON rather than written as an empty
			// string.
			if(presharedKey.isNotEmpty())
				put("presharedKey", presharedKey)
			put("endpoint", endpoint)
			put("allowedIPs", allowedIPs.toJSONArray())
		}
	}
}
