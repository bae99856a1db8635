package com.zentelor.chancellor.model

import com.zentelor.chancellor.data.networkconfig.FWIPV4Pack
import com.zentelor.chancellor.helpers.wireguard.KeyPair

interface IWireguard {

    /**
     * Read-only here; replace the key only through setKey.
     */
    val key: KeyPair

    val ipv4Pack: FWIPV4Pack?

    var listenPort: String?

    fun setKey(key: KeyPair)
}
