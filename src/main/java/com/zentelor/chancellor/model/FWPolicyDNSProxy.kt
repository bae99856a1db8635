/*
 * Holds DNS proxy entries for one protection mode, stored in JSON as a single key named by the
 * mode's value whose array holds the entries. parseFromJson picks the mode from whichever key is
 * present and then parseItemsJSON reads that same key, so mode must be set before it runs.
 * setItems replaces the entries from a list of named groups.
 */
package com.zentelor.chancellor.model

import org.json.JSONArray
import org.json.JSONObject

class FWPolicyDNSProxy : IFWData {
    var mode: ActiveProtectMode = ActiveProtectMode.DEFAULT
    val items: MutableList<FWPolicyDNSProxyItem> = mutableListOf()

    override fun parseFromJson(jsonObject: JSONObject?) {
        if (jsonObject == null) return

        this.items.clear()
        // DEFAULT is checked before STRICT. If neither key exists, mode keeps its old value and
        // items stay empty.
        if (jsonObject.has(ActiveProtectMode.DEFAULT.value)) {
            this.mode = ActiveProtectMode.DEFAULT;
            this.parseItemsJSON(jsonObject)
        } else if (jsonObject.has(ActiveProtectMode.STRICT.value)) {
            this.mode = ActiveProtectMode.STRICT;
            this.parseItemsJSON(jsonObject)
        }
    }

    private fun parseItemsJSON(jsonObject: JSONObject) {
        val array = jsonObject.optJSONArray(mode.value)
        if (array != null) {
            for (i in 0 until array.length()) {
                val item = FWPolicyDNSProxyItem()
                // getJSONObject throws if an array element is not an object.
                val itemJson = array.getJSONObject(i)
                item.fromJSON(itemJson)
                this.items.add(item)
            }
        }
    }

    fun toJSON(): JSONObject {
        return JSONObject().apply {
            val array = JSONArray()
            for (item in this@FWPolicyDNSProxy.items) {
                array.put(item.toJSON())
            }
            put(mode.value, array)
        }
    }

    fun setItems(listItems: List<FWPolicyDNSProxyListItem>) {
        // Only the group whose id equals the current mode's value is used; with no match, items
        // are left as they were. addAll adds the group's own item objects rather than copies.
        val item = listItems.find { it.id == mode.value }
        if (item != null) {
            items.clear()
            items.addAll(item.items)
        }
    }
}
