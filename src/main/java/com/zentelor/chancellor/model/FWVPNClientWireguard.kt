/*
 * Holds a WireGuard client setup: its key pair, addresses, DNS servers, an optional listen port
 * and MTU, and a list of peers. fromJSON fills the object and toJSON writes it back, with each
 * peer handled by FWVPNClientWireguardPeer's own fromJSON and toJSON. toConfigString renders the
 * same state as text with an [Interface] section and then one [Peer] section per peer. Because key
 * is lateinit, toJSON and toConfigString need fromJSON or a direct assignment to run first.
 */
package com.zentelor.chancellor.model

import com.zentelor.chancellor.extensions.getObjectList
import com.zentelor.chancellor.extensions.getStringList
import com.zentelor.chancellor.extensions.optNullableInt
import com.zentelor.chancellor.helpers.toJSONArray
import com.zentelor.chancellor.helpers.toJSONObjectArray
import com.zentelor.chancellor.helpers.wireguard.Key
import com.zentelor.chancellor.helpers.wireguard.KeyPair
import com.orhanobut.logger.Logger
import org.json.JSONObject

class FWVPNClientWireguard : IJSONObject {
	lateinit var key : KeyPair
	var addresses : MutableList<String> = mutableListOf()
	var dns : MutableList<String> = mutableListOf()
	var listenPort : Int? = null
	var mtu : Int? = null
	var peers : MutableList<FWVPNClientWireguardPeer> = mutableListOf()

	override fun fromJSON(jsonObject : JSONObject) {
		// If the private key cannot be decoded, the no-argument KeyPair() is used instead and the
		// error is logged, so parsing carries on.
		try {
			key = KeyPair(Key.fromBase64(jsonObject.optString("privateKey")))
		} catch(e : Exception) {
			key = KeyPair()
			Logger.e(e.toString())
		}
		// Each list is cleared before it is filled, so a repeated fromJSON replaces earlier
		// entries instead of adding to them.
		this.addresses.clear()
		this.addresses.addAll(jsonObject.getStringList("addresses"))
		this.listenPort = jsonObject.optNullableInt("listenPort")
		this.mtu = jsonObject.optNullableInt("mtu")
		this.dns.clear()
		this.dns.addAll(jsonObject.getStringList("dns"))
		this.peers.clear()
		this.peers.addAll(jsonObject.getObjectList("peers") { FWVPNClientWireguardPeer() })
	}

	override fun toJSON() : JSONObject {
		return JSONObject().apply {
			put("privateKey", key.privateKey.toBase64())
			put("addresses", addresses.toJSONArray())
			listenPort?.let { put("listenPort", it) }
			mtu?.let { put("mtu", it) }
			put("dns", dns.toJSONArray())
			put("peers", peers.toJSONObjectArray())
		}
	}

	fun toConfigString() : String {
		// A null mtu leaves an empty line in the Interface section.
		val mtuText = if(mtu == null) ""
		else "MTU = ${mtu}"
		var str = "[Interface]\nPrivateKey = ${key.privateKey.toBase64()}\nAddress = ${addresses.joinToString(",")}\nDNS = ${dns.joinToString(",")}\n${mtuText}\n"
		for(peer in peers) {
			str += "\n[Peer]\nPublicKey = ${peer.publicKey}\nEndpoint = ${peer.endpoint}\nAllowedIPs = ${peer.allowedIPs.joinToString(",")}\n"
		}
		return str
	}
}
