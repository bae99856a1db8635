/*
 * Holds the VPN server settings read from the nested vpn object of a JSON reply and writes them
 * back as a flat JSON object; getIPV4Pack wraps the network and netmask for callers.
 */
package com.zentelor.chancellor.model

import com.zentelor.chancellor.data.networkconfig.FWIPV4Pack
import com.zentelor.chancellor.helpers.NetworkUtil
import org.json.JSONObject

class FWVpn : IFWData {
	var state : Boolean = false
	var serverNetwork : String = ""
	var serverNetmask : String = ""
	var portMapped : Boolean = false
	var externalPort : String = ""
	var localPort : String = ""
	var protocol: String = "udp"

	fun getIPV4Pack(): FWIPV4Pack {
		return FWIPV4Pack(serverNetwork, serverNetmask)
	}

	override fun parseFromJson(jsonObject : JSONObject?) {
		// Without a vpn object the method returns early, and every field keeps its previous value.
		var config = jsonObject?.optJSONObject("vpn") ?: return
		serverNetwork = config.optString("serverNetwork")
		serverNetmask = config.optString("netmask")
		// An absent or empty netmask falls back to 255.255.255.0.
		if (serverNetmask.isEmpty()) {
			serverNetmask = "255.255.255.0"
		}
		state = config.optBoolean("state")
		portMapped = config.optBoolean("portmapped")
		externalPort = config.optString("externalPort")
		localPort = config.optString("localPort")
		protocol = config.optString("protocol", "udp")
	}

	fun toJSON() : JSONObject {
		return JSONObject().apply {
			put("state", state)
			// Only state and protocol are always written; serverNetwork is rebuilt from
			// NetworkUtil.getIPv4Prefix with .0 appended.
			if(serverNetwork.isNotEmpty())
				put("serverNetwork", "${NetworkUtil.getIPv4Prefix(serverNetwork)}.0")
			if(serverNetmask.isNotEmpty())
				put("netmask", serverNetmask)
			if(externalPort.isNotEmpty())
				put("externalPort", externalPort)
			if(localPort.isNotEmpty())
				put("localPort", localPort)
			put("protocol", protocol)
		}
	}
}
