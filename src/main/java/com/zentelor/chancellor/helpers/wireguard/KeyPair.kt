package com.zentelor.chancellor.helpers.wireguard

/** A WireGuard private key and its public key; KeyPair() makes a new random one. */
typealias KeyPair = com.wireguard.crypto.KeyPair
