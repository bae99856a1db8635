/*
 * Lists the favourite kinds with the string stored in JSON for each; fromValue maps a string back
 * and treats any unknown value as DEVICE_GROUP.
 */
package com.zentelor.chancellor.model

enum class FavItemType(val value : String) {
	DEVICE_GROUP("tags"),
	INTERFACE("intf"),
	HOST("host"),
	RULE("rule"),
	WG_PEER("wg_peer");

	companion object {
		fun fromValue(value : String) : FavItemType {
			return when(value) {
				DEVICE_GROUP.value -> DEVICE_GROUP
				INTERFACE.value -> INTERFACE
				HOST.value -> HOST
				RULE.value -> RULE
				WG_PEER.value -> WG_PEER
				else -> DEVICE_GROUP
			}
		}
	}
}
