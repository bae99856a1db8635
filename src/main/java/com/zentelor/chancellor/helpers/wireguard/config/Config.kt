package com.zentelor.chancellor.helpers.wireguard.config

/** A parsed wg-quick configuration ([Interface] and [Peer] sections). */
typealias Config = com.wireguard.config.Config
