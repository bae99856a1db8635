/*
 * Stores flow-exclusion settings as three flags plus a list of typed items, reads and writes them
 * as JSON, and turns them into filter entries. fromJSON overwrites every field, and toJSON writes
 * the same keys back. toExcludeJSON emits one single-key object per active rule. isNotEmpty
 * reports whether any rule would apply for a given box and policy holder.
 */
package com.zentelor.chancellor.data

import com.zentelor.chancellor.extensions.getObjectList
import com.zentelor.chancellor.helpers.toJSONArray
import com.zentelor.chancellor.helpers.toJSONObjectArray
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.IDevice
import com.zentelor.chancellor.model.IFWPolicyHolder
import com.zentelor.chancellor.model.IJSONObject
import org.json.JSONArray
import org.json.JSONObject

class FlowsExclude : IJSONObject {
    var inbound: Boolean = false
    var blocked: Boolean = false
    var noise: Boolean = false
    val items = mutableListOf<FlowsExcludeItem>()

    override fun fromJSON(jsonObject: JSONObject) {
        inbound = jsonObject.optBoolean("inbound")
        blocked = jsonObject.optBoolean("blocked")
        noise = jsonObject.optBoolean("noise")
        // Cleared first so that calling fromJSON again replaces the list rather than appending to
        // it.
        items.clear()
        items.addAll(jsonObject.getObjectList("items") { FlowsExcludeItem() })
    }

    override fun toJSON(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("inbound", inbound)
        jsonObject.put("blocked", blocked)
        jsonObject.put("noise", noise)
        jsonObject.put("items", items.toJSONObjectArray())
        return jsonObject
    }

    /**
     * With isDevice true, device items are skipped. HOST items add no entry here, and the blocked
     * flag is not read.
     */
    fun toExcludeJSON(isDevice: Boolean): JSONArray {
        val jsonArray = JSONArray()

        if (inbound) {
            // exclude out direction
            val jsonObject = JSONObject()
            jsonObject.put("fd", "out")
            jsonArray.put(jsonObject)
        }
        if (noise) {
            val jsonObject = JSONObject()
            jsonObject.put("flowTags", listOf("noise").toJSONArray())
            jsonArray.put(jsonObject)
        }
        if (!isDevice) {
            val devices = items.filter { it.type == FlowsExcludeItemType.DEVICE }.map { it.value }
            if (devices.isNotEmpty()) {
                val jsonObject = JSONObject()
                jsonObject.put("device", devices.toJSONArray())
                jsonArray.put(jsonObject)
            }
        }
        val ips = items.filter { it.type == FlowsExcludeItemType.IP }.map { it.value }
        if (ips.isNotEmpty()) {
            val jsonObject = JSONObject()
            jsonObject.put("ip", ips.toJSONArray())
            jsonArray.put(jsonObject)
        }
        // Every "*." is stripped and one is prefixed, so "example.com" and "*.example.com" both
        // become "*.example.com". The same list is emitted under both "domain" and "host".
        val domains = items.filter { it.type == FlowsExcludeItemType.DOMAIN }.map { "*.${it.value.replace("*.", "")}" }
        if (domains.isNotEmpty()) {
            val jsonObject = JSONObject()
            jsonObject.put("domain", domains.toJSONArray())
            jsonArray.put(jsonObject)
            val jsonObject2 = JSONObject()
            jsonObject2.put("host", domains.toJSONArray())
            jsonArray.put(jsonObject2)
        }

        return jsonArray
    }


    /**
     * Inbound, noise, or any non-device item gives true. Otherwise the result is blocked, but it
     * is forced to false when isBlock is set.
     */
    fun isNotEmpty(box: FWBox, isBlock: Boolean, item: IFWPolicyHolder?): Boolean {
        if (inbound || noise) {
            return true
        }
        if (items.isNotEmpty()) {
            val nonDevice = items.filter { it.type != FlowsExcludeItemType.DEVICE }
            if (nonDevice.isNotEmpty()) {
                return true
            }
            val devices = items.filter { it.type == FlowsExcludeItemType.DEVICE }.map { it.value }
            // Device items count only when item is not an IDevice and one of box.getDevices(true)
            // has a matching targetKey, which mirrors the isDevice skip in toExcludeJSON.
            if (devices.isNotEmpty() && item !is IDevice && box.getDevices(true).any { d ->
                    devices.contains(d.targetKey)
                }) {
                return true
            }
        }
        if (isBlock) {
            return false
        }

        return blocked
    }


}
