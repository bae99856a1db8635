package com.zentelor.chancellor.helpers.wireguard

/** A WireGuard Curve25519 key (from/to base64), from the WireGuard tunnel library. */
typealias Key = com.wireguard.crypto.Key
