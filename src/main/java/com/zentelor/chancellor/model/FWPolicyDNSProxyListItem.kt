/*
 * A named group of DNS proxy entries identified by id; FWPolicyDNSProxy.setItems picks the group
 * whose id matches its mode and takes this group's entries.
 */
package com.zentelor.chancellor.model

import com.zentelor.chancellor.extensions.getObjectList
import com.zentelor.chancellor.helpers.toJSONObjectArray

import org.json.JSONObject

class FWPolicyDNSProxyListItem : IJSONObject {
    var id: String = ""
    var name: String = ""
    val items: MutableList<FWPolicyDNSProxyItem> = mutableListOf()

    override fun fromJSON(jsonObject: JSONObject) {
        this.id = jsonObject.optString("id")
        this.name = jsonObject.optString("name")
        // Clearing first makes repeated fromJSON calls replace the entries instead of adding to
        // them; the lambda supplies a fresh item for each element.
        this.items.clear()
        this.items.addAll(jsonObject.getObjectList<FWPolicyDNSProxyItem>("items") {
            FWPolicyDNSProxyItem()
        })
    }

    override fun toJSON(): JSONObject {
        return JSONObject().apply {
            put("id", id)
            put("name", name)
            put("items", items.toJSONObjectArray())
        }
    }
}
