/*
 * Stores a favourite as a type and a key and saves only those two to JSON. parse rebuilds the
 * linked object in data, and a targetKey, from the current box and rule list.
 */
package com.zentelor.chancellor.model

import com.zentelor.chancellor.data.networkconfig.FWWanNetwork
import org.json.JSONObject

class FavItem {
	var type : FavItemType = FavItemType.DEVICE_GROUP
	var key : String = ""
	var data : Any? = null
	var targetKey : String = ""

	fun toJSON() : JSONObject {
		return JSONObject().apply {
			put("type", type.value)
			put("key", key)
		}
	}

	fun parse(box : FWBox, rules : List<FWPolicyRules.FWPolicyRule>, json : JSONObject) {
		type = FavItemType.fromValue(json.getString("type"))
		key = json.getString("key")
		when(type) {
			FavItemType.DEVICE_GROUP -> {
				// Prefers the tag's user, then the tag itself, then a user tag; targetKey stays
				// empty unless data is an FWTag.
				data = box.tags[key]?.getUser(box) ?: box.tags[key] ?: box.userTags[key]
				targetKey = (data as? FWTag)?.targetKey ?: ""
			}
			FavItemType.INTERFACE -> {
				data = box.networkConfig?.networks?.find { it.key == key }
				targetKey = "${FavItemType.INTERFACE.value}:$key"
				// In router mode a WAN network is dropped, which leaves data null.
				if(box.isRouterMode && data is FWWanNetwork)
					data = null
			}
			FavItemType.HOST -> {
				// For hosts the key is looked up as a MAC address and also serves as the
				// targetKey.
				data = box.mHosts.searchByMac(key)
				targetKey = key
			}
			FavItemType.WG_PEER -> {
				data = box.getVPNDevices().find { (it as FWPolicyWireguardPeer).key == key }
				targetKey = "${FavItemType.WG_PEER.value}:$key"
			}
			FavItemType.RULE -> {
				data = rules.find { it.idOrAppId == key }
				targetKey = "${FavItemType.RULE.value}:$key"
			}
		}
	}
}
