/*
 * Models a WireGuard VPN network, with its local key pair, listen port, bind interface, peers and
 * read-only flags, and converts it to and from the JSON config shape. Peers live in JSON as two
 * arrays, a basic "peers" array and an "extra.peers" array. toJSON writes both in the same order,
 * and fromJSON rebuilds the list by joining them on public key. copyFrom takes the settings of
 * another WireGuard network and rebuilds peers as fresh copies, while sharing its key pair object.
 * keyPair is lateinit, so toJSON needs fromJSON, copyFrom or a direct assignment to run first.
 */
package com.zentelor.chancellor.data.networkconfig

import com.zentelor.chancellor.helpers.WireguardUtil
import com.zentelor.chancellor.helpers.wireguard.Key
import com.zentelor.chancellor.helpers.wireguard.KeyPair
import com.zentelor.chancellor.model.IWireguard
import com.orhanobut.logger.Logger
import org.json.JSONArray
import org.json.JSONObject

open class FWNetworkWireGuard: FWNetworkVPN(), IWireguard {
    override var keyName: String = "wg0"
    override lateinit var keyPair: KeyPair
    override var listenPort: String = "51820"
    val peers = mutableListOf<FWWireGuardPeer>()
    var bindIntf = ""


    var mspId = ""
    var autonomous: Boolean? = null
    var meshId = ""
    var assetsController: Boolean? = null

    val isReadOnly: Boolean
        get() {
            // A flag that is null counts as false, so the network is read-only only when either
            // flag was explicitly set to true.
            return assetsController == true || autonomous == true
        }

    fun createAndAddPeer(name: String, allowedIPs: Set<String>): FWWireGuardPeer {
        return FWWireGuardPeer().apply {
            this.name = name
            // The first allowed IP comes from ipv4Pack and the first allowed IP of each existing
            // peer, with an empty string for a peer that has none; the caller's IPs follow it.
            this.allowedIPs.add(WireguardUtil.generatePeerLocalAddress(ipv4Pack, peers.map { it.allowedIPs.getOrNull(0) ?: "" }))
            this.allowedIPs.addAll(allowedIPs)
            this.keyPair = KeyPair()
            // The base64 public key of the newly created pair becomes publicKey, which fromJSON
            // later uses to match this peer with its extra entry.
            this.publicKey = this.keyPair!!.publicKey.toBase64()
            // Creating a peer also attaches it to this network.
            peers.add(this)
        }
    }

    init {
        this.intf = FWNetworkNone()
    }

    override fun toJSON(config: FWNetworkConfig): JSONObject {
        val json = super.toJSON(config)
        // listenPort is held as a string, so a non-numeric value such as "abc" becomes null, and
        // org.json then drops the key instead of writing it.
        json.put("listenPort", listenPort.toIntOrNull())
        json.put("privateKey", keyPair.privateKey.toBase64())
        val _peers = JSONArray()
        val _peersExtra = JSONArray()
        peers.forEach {
            _peers.put(it.toJSON())
            _peersExtra.put(it.toExtraJSON())
        }
        json.put("peers", _peers)
        val _extra = JSONObject().apply {
            put("peers", _peersExtra)
        }
        json.put("extra", _extra)
        // nameservers written by the parent's toJSON is removed for WireGuard networks.
        json.remove("nameservers")
        if (bindIntf.isNotEmpty())
            json.put("bindIntf", bindIntf)
        return json
    }

    override fun copyFrom(network: FWNetwork) {
        super.copyFrom(network)
        if (network is FWNetworkWireGuard) {
            listenPort = network.listenPort
            keyPair = network.keyPair
            keyName = network.keyName
            bindIntf = network.bindIntf
            mspId = network.mspId
            meshId = network.meshId
            peers.clear()
            network.peers.forEach {
                peers.add(FWWireGuardPeer().also { peer ->
                    peer.copyFrom(it)
                })
            }
        }
    }

    override fun fromJSON(config: JSONObject, json: JSONObject) {
        super.fromJSON(config, json)
        // A missing listenPort falls back to "51820".
        listenPort = json.optString("listenPort", "51820")
        bindIntf = json.optString("bindIntf")
        mspId = json.optString("mspId") ?: ""
        meshId = json.optString("meshId") ?: ""
        // The flags are only assigned when their key is present; otherwise they keep their current
        // value, which starts as null.
        if (json.has("autonomous"))
            autonomous = json.optBoolean("autonomous")
        if (json.has("assetsController"))
            assetsController = json.optBoolean("assetsController")
        try {
            // If privateKey is missing or cannot be parsed, the error is logged and a new
            // KeyPair() is used instead.
            keyPair = KeyPair(Key.fromBase64(json.optString("privateKey")))
        } catch (e: Exception) {
            keyPair = KeyPair()
            Logger.e(e.toString())
        }
        val _peers = json.optJSONArray("peers")
        val _extra = json.optJSONObject("extra")
        val _peersExtra = _extra?.optJSONArray("peers")

        peers.clear()
        val peersBasic = mutableListOf<FWWireGuardPeer>()
        if (_peers != null) {
            for (i in 0 until _peers.length()) {
                val peer = FWWireGuardPeer()
                peer.fromJSON(_peers.getJSONObject(i))
                peersBasic.add(peer)
            }
        }
        val peersExtra = mutableListOf<FWWireGuardPeer>()
        if (_peersExtra != null) {
            for (i in 0 until _peersExtra.length()) {
                val peer = FWWireGuardPeer()
                peer.fromExtraJSON(_peersExtra.getJSONObject(i))
                peersExtra.add(peer)
            }
        }

        // only peers that have matching extra info are kept
        peersBasic.forEach { peer ->
            val peerEx = peersExtra.firstOrNull { it.publicKey == peer.publicKey }
            // The first extra entry with the same publicKey supplies the peer's key pair and name.
            // For example, basic peers A and B with extra info only for B give peers [B].
            if (peerEx != null) {
                peer.keyPair = peerEx.keyPair
                peer.name = peerEx.name
                peers.add(peer)
            }
        }
    }
}
