/*
 * Builds names and /32 addresses for new WireGuard peers and adds a peer to a box, choosing
 * between two storage paths by whether the box has the multiple_network_interfaces feature. Boxes
 * without it keep peers in box.wgPeers and send the whole list to the box; the others add the peer
 * to the WireGuard LAN interface and save the network config. Both paths append the peer locally
 * first and remove the last peer again if the result is not valid.
 */
package com.zentelor.chancellor.utils

import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.data.networkconfig.FWIPV4Pack
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.data.networkconfig.FWNetworkWireGuard
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWPolicyWireguardPeer
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.model.IWireguardPeer
import com.zentelor.chancellor.utils.wireguard.KeyPair

object WireguardUtil {
    fun generatePeerLocalAddress(ipv4Pack: FWIPV4Pack, allowedIPs: List<String>): String {
        // host part of the generated /32 addresses starts at 2
        var counter = 2

        fun generateIP() : String {
            return ipv4Pack.ipv4.substring(0, ipv4Pack.ipv4.lastIndexOf(".")) + "." + counter++ + "/32"
        }

        var ip = generateIP()
        while (allowedIPs.contains(ip)) {
            ip = generateIP()
        }
        return ip
    }

    private fun generatePeerName(peers: List<IWireguardPeer>) : String {
        // Only names of the form "Client N" yield a number; for "Client 3", "Client 7" and "Foo",
        // max is 7, so the first try is "Client 8".
        val numbers = peers.mapNotNull{it.name.replace("Client ","").toIntOrNull()}
        var count = numbers.maxOrNull() ?: 0
        var name = "Client ${++count}"
        while (peers.any{ it.name == name }) {
            name = "Client ${++count}"
        }
        return name
    }

    fun generatePeerName(box: FWBox) : String {
        return if (box.hasFeature("multiple_network_interfaces")) {
            generatePeerName((box.networkConfig?.wireGuardLan!!.intf as FWNetworkWireGuard).getPeers())
        } else {
            generatePeerName(box.wgPeers)
        }
    }

    suspend fun createAndAddPeerAsync(box: FWBox, networkConfig: FWNetworkConfig?, name: String) : FWResult {
        return if (!box.hasFeature("multiple_network_interfaces")) {
            FWPolicyWireguardPeer().let { peer ->
                peer.name = name
                box.mPolicy.wireguard!!.apply {
                    // A peer with no allowed IPs contributes an empty string, which never equals a
                    // generated address.
                    peer.allowedIPs.add(WireguardUtil.generatePeerLocalAddress(ipv4Pack, box.wgPeers.map { it.allowedIPs.getOrElse(0) { "" } }))
                    peer.key = KeyPair()
                    peer.publicKey = peer.key?.publicKey?.toBase64() ?: ""
                    box.wgPeers.add(peer)
                }
                return FWBoxApi.setWireGuardPeersAsync(box, box.wgPeers).also {
                    if (!it.isValid()) {
                        // Drops the peer just appended so the local list matches the box after a
                        // failed save.
                        box.wgPeers.removeLast()
                    }
                }
            }
        } else {
            networkConfig!!.wireGuardLan!!.let { wgLan ->
                (wgLan.intf as FWNetworkWireGuard).also {
                    it.createAndAddPeer(name)
                    return NetworkConfigUtil.saveNetworkConfigSimpleAsync(box, networkConfig).also { result ->
                        if (!result.isValid()) {
                            it.getPeers().removeLast()
                        }
                    }
                }
            }
        }
    }
}
