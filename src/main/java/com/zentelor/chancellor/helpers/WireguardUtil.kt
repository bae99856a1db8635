/*
 * Manages WireGuard peers on a box in two ways. Boxes with the "multiple_network_interfaces"
 * feature keep peers in the network config's WireGuard interface and save the whole config. Other
 * boxes keep peers in box.wgPeers and push that list through FWBoxApi. Each change is made to the
 * local list first and then sent. If the result is invalid, the local change is undone. Peer
 * addresses and names are chosen by counting upward until there is no collision.
 */
package com.zentelor.chancellor.helpers

import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.api.FWPolicyApi
import com.zentelor.chancellor.data.networkconfig.FWIPV4Pack
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.data.networkconfig.FWNetworkWireGuard
import com.zentelor.chancellor.dialogs.network.helpers.NetworkConfigUtil
import com.zentelor.chancellor.helpers.wireguard.KeyPair
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWCommand
import com.zentelor.chancellor.model.FWPolicyWireguard
import com.zentelor.chancellor.model.FWPolicyWireguardPeer
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.model.IWireguardPeer

object WireguardUtil {
    fun generatePeerLocalAddress(ipv4Pack: FWIPV4Pack, allowedIPs: List<String>): String {
        fun generateIP(i: Int) =
            ipv4Pack.ipv4.substring(0, ipv4Pack.ipv4.lastIndexOf(".")) + ".$i/32"
        var i = 2
        var ip = generateIP(i)
        while (allowedIPs.contains(ip)) {
            ip = generateIP(++i)
        }
        return ip
    }

    private fun generatePeerName(peers: List<IWireguardPeer>): String {
        // Numbering starts after the highest N among names of the form "Client N". For example,
        // "Client 1" and "Client 4" give "Client 5". Names without a number are ignored, and an
        // empty list gives "Client 1".
        val ret = peers.mapNotNull { it.name.replace("Client ", "").toIntOrNull() }.maxOrNull() ?: 0
        fun generateName(i: Int) = "Client $i"
        var i = ret + 1
        var name: String = generateName(i)
        while (peers.any { it.name == name }) {
            name = generateName(++i)
        }
        return name
    }

    /**
     * On boxes with the feature, this throws unless networkConfig.wireGuardLan is set.
     */
    fun generatePeerName(box: FWBox): String =
        if (box.hasFeature("multiple_network_interfaces")) {
            generatePeerName(
                (box.networkConfig?.wireGuardLan!!.intf as FWNetworkWireGuard).peers
            )
        } else {
            generatePeerName(box.wgPeers)
        }

    suspend fun createAndAddPeerAsync(
        box: FWBox,
        networkConfig: FWNetworkConfig?,
        name: String,
        allowedIPs: Set<String> = emptySet()
    ): FWResult {
        if (!box.hasFeature("multiple_network_interfaces")) {
            return createAndAddPeerPolicyAsync(box, name, allowedIPs)
        }
        // A missing config and a missing WireGuard LAN give the same error and leave everything
        // unchanged.
        val config = networkConfig
            ?: return FWResult.createError("WireGuard is not enabled on remote box")
        val wgLan = config.wireGuardLan
            ?: return FWResult.createError("WireGuard is not enabled on remote box")
        val intf = (wgLan.intf as FWNetworkWireGuard)
        intf.createAndAddPeer(name, allowedIPs)
        // createAndAddPeer has already appended the peer, so on failure the last peer is removed
        // to restore the local list.
        return NetworkConfigUtil.saveNetworkConfigSimpleAsync(box, config).apply {
            if (!isValid) {
                intf.peers.removeLast()
            }
        }
    }

    suspend fun createAndAddPeerPolicyAsync(
        box: FWBox,
        name: String,
        allowedIPs: Set<String> = emptySet()
    ): FWResult {
        val newPeer = FWPolicyWireguardPeer()
            .apply {
                val wg = box.mPolicy.wireguard!!
                this.name = name
                // The first allowed IP is the peer's tunnel address. It avoids every existing
                // peer's first allowed IP, and the caller's extra IPs follow it.
                this.allowedIPs.add(
                    generatePeerLocalAddress(wg.ipv4Pack, box.wgPeers.map { it.allowedIPs.getOrNull(0) ?: "" })
                )
                this.allowedIPs.addAll(allowedIPs)
                keyPair = KeyPair()
                // The public key is stored as Base64 text, or as an empty string if no key is
                // available.
                this.publicKey = keyPair?.publicKey?.toBase64()?.toString() ?: ""
            }
        box.wgPeers.add(newPeer)
        return FWBoxApi.setWireGuardPeersAsync(box, box.wgPeers).apply {
            if (!isValid) {
                box.wgPeers.removeLast()
            }
        }
    }

    suspend fun resetPolicyAsync(box: FWBox): FWResult {
        // Replaces the server key pair and IPv4 pack before committing. The old key is kept so it
        // can be put back if the commit fails.
        if (box.mPolicy.wireguard == null) box.mPolicy.wireguard = FWPolicyWireguard.buildDefault(box)
        val lastKey = box.mPolicy.wireguard!!.keyPair
        box.mPolicy.wireguard!!.keyPair = KeyPair()
        box.mPolicy.wireguard!!.generateRandomIPv4Pack(box)
        return FWBoxApi.commitBoxPolicyWithKeyAsync(box, "wireguard").apply {
            if (isValid) {
                val allowedIPs = box.wgPeers
                    .map { it.allowedIPs.getOrNull(0) ?: "" }
                    .toMutableList()
                box.wgPeers.forEach { peer ->
                    peer.keyPair = KeyPair()
                    peer.publicKey = peer.keyPair?.publicKey?.toBase64()?.toString() ?: ""
                    val newAllowedIP = generatePeerLocalAddress(box.mPolicy.wireguard!!.ipv4Pack, allowedIPs)
                    allowedIPs.add(newAllowedIP)
                    peer.allowedIPs.clear()
                    peer.allowedIPs.add(newAllowedIP)
                }
                // The caller receives the commit result, not the result of this peer push.
                FWBoxApi.setWireGuardPeersAsync(box, box.wgPeers)
            } else {
                box.mPolicy.wireguard!!.keyPair = lastKey
            }
        }
    }

    suspend fun deletePeerPolicyAsync(box: FWBox, peer: IWireguardPeer): FWResult {
        val cmds = arrayListOf<FWCommand>()
        val index = box.wgPeers.indexOfFirst { it.publicKey == peer.publicKey }
        // If no peer has a matching key, index is -1 and removeAt throws.
        box.wgPeers.removeAt(index)
        cmds.add(FWBoxApi.buildSetWireGuardPeersCommand(box.wgPeers))
        // One batch sends the shortened peer list and deletes every policy rule scoped to the
        // peer's public key.
        for (rule in box.mPolicyRules.getRulesByScope(box, peer.publicKey)) {
            cmds.addAll(FWPolicyApi.buildDeletePolicyCommands(rule))
        }
        return FWBoxApi.batchCmdAsync(cmds)
            .apply {
                if (!isBatchValid()) {
                    // On failure the peer is put back at its original position.
                    box.wgPeers.add(index, peer as FWPolicyWireguardPeer)
                }
            }
    }
}
