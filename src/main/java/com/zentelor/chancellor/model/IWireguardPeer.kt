/*
 * Describes a WireGuard peer with an optional key pair, a public key, optional allowed IPs, and
 * config generation.
 */
package com.zentelor.chancellor.model

import com.zentelor.chancellor.helpers.wireguard.KeyPair

interface IWireguardPeer {

    var keyPair: KeyPair?

    var name: String

    var publicKey: String

    val allowedIPs: List<String>?

    fun generateConfig(box : FWBox, wireguard: IWireguard): String
}
