/*
 * Describes a WireGuard interface: its key pair, IPv4 settings and listen port, which is held as a
 * string.
 */
package com.zentelor.chancellor.model

import com.zentelor.chancellor.data.networkconfig.FWIPV4Pack
import com.zentelor.chancellor.helpers.wireguard.KeyPair

interface IWireguard {

    var keyPair: KeyPair

    val ipv4Pack: FWIPV4Pack

    var listenPort: String
}
