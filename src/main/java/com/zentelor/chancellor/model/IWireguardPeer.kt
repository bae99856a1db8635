package com.zentelor.chancellor.model

import com.zentelor.chancellor.helpers.wireguard.KeyPair

interface IWireguardPeer {

    val key: KeyPair

    var name: String

    var publicKey: String?

    val allowedIPs: List<String>?

    fun setKey(key: KeyPair)
    /**
     * The config text depends on both the box and the given IWireguard.
     */
    fun generateConfig(box : FWBox, wireguard: IWireguard): String
}
