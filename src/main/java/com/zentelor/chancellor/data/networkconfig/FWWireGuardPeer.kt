/*
 * Holds one WireGuard peer's settings and converts them between two JSON shapes and a client
 * config text. fromJSON and toJSON carry the public key and allowed IPs. fromExtraJSON and
 * toExtraJSON carry the name and private key. Once a key pair is set, it supplies the public key
 * whenever publicKey is empty.
 */
package com.zentelor.chancellor.data.networkconfig

import com.zentelor.chancellor.extensions.getStringList
import com.zentelor.chancellor.helpers.wireguard.Key
import com.zentelor.chancellor.helpers.wireguard.KeyPair
import com.zentelor.chancellor.helpers.toJSONArray
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.IWireguard
import com.zentelor.chancellor.model.IWireguardPeer
import com.orhanobut.logger.Logger
import org.json.JSONObject

data class FWWireGuardPeer (
    override val allowedIPs: MutableList<String> = mutableListOf(),
    override var name: String = "",
    override var keyPair: KeyPair? = null,
    override var publicKey: String = ""
) : IWireguardPeer {
    /**
     * Stays null when the parsed JSON has no asDefaultRoute entry, so a missing entry is kept
     * distinct from false.
     */
    var asDefaultRoute: Boolean? = null

    fun fromJSON(json: JSONObject) {
        // Appends to allowedIPs without clearing it, so parsing into a peer that already has
        // entries keeps them.
        allowedIPs.addAll(json.getStringList("allowedIPs"))
        publicKey = json.optString("publicKey")
        if (json.has("asDefaultRoute")) {
            asDefaultRoute = json.optBoolean("asDefaultRoute")
        }
    }

    fun fromExtraJSON(json: JSONObject) {
        try {
            publicKey = json.optString("publicKey")
            // A non-empty private key replaces the key pair, and the public key read just above is
            // overwritten by the one derived from it.
            if (json.has("privateKey")) {
                val kstr = json.optString("privateKey")
                if (kstr.isNotEmpty()) {
                    val key = Key.fromBase64(kstr)
                    this.keyPair = KeyPair(key)
                    this.publicKey = this.keyPair!!.publicKey.toBase64()
                }
            }
        } catch (e: Exception) {
            Logger.e(e.toString())
        }
        // This runs outside the try, so the name is still set when key parsing throws.
        name = json.optString("name")
    }

    fun toJSON(): JSONObject {
        return JSONObject().apply {
            // An empty publicKey falls back to the key pair's public key. If both are missing, the
            // value is null, which org.json's put treats as removing the mapping.
            put("publicKey", publicKey.takeIf { it.isNotEmpty() } ?: keyPair?.publicKey?.toBase64())
            put("allowedIPs", allowedIPs.toJSONArray())
        }
    }

    fun toExtraJSON(): JSONObject {
        return JSONObject().apply {
            put("name", name)
            put("publicKey", publicKey.takeIf { it.isNotEmpty() } ?: keyPair?.publicKey?.toBase64())
            // Without a key pair, privateKey is written as an empty string, which fromExtraJSON
            // skips when reading back.
            put("privateKey", keyPair?.privateKey?.toBase64() ?: "")
        }
    }

    /**
     * Copies the name and replaces allowedIPs with the source's entries. The key pair reference is
     * shared rather than duplicated.
     */
    fun copyFrom(peer: FWWireGuardPeer) {
        name = peer.name
        keyPair = peer.keyPair
        allowedIPs.clear()
        allowedIPs.addAll(peer.allowedIPs)
    }

    /**
     * Builds a client config in which this peer's private key and first allowed IP form the
     * interface and the box's WireGuard server is the peer. allowedIPs must be non-empty, or
     * indexing throws. With no DNS servers listed, the line falls back to ipv4Pack.ipv4.
     */
    override fun generateConfig(box: FWBox, wireguard: IWireguard): String {
        val dnsString = wireguard.ipv4Pack.dnsServers.joinToString(",")
        return "[Interface]\n" +
                "PrivateKey = ${keyPair?.privateKey?.toBase64()}\n" +
                "Address = ${allowedIPs[0]}\n" +
                "MTU = 1412\n" +
                "DNS = ${dnsString.ifEmpty { wireguard.ipv4Pack.ipv4 }}\n" +
                "\n" +
                "[Peer]\n" +
                "PublicKey = ${wireguard.keyPair.publicKey.toBase64()}\n" +
                "Endpoint = ${box.getDDNSOrPublicIP()}:${wireguard.listenPort}\n" +
                "AllowedIPs = 0.0.0.0/0\n"
    }
}
