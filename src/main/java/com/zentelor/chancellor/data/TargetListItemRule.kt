/*
 * Describes one rule of a target list item and writes it back to JSON; the block domain mode is
 * read from the "dnsmasq_only" field by a custom deserializer.
 */
package com.zentelor.chancellor.data

import com.zentelor.chancellor.enums.BlockDomainMode
import com.zentelor.chancellor.json.BlockDomainModeDeserializer
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import org.json.JSONArray
import org.json.JSONObject

data class TargetListItemRule(
    val type: String,
    var target: List<String>,
    val action: String,
    val remotePort: String,
    @JsonAdapter(BlockDomainModeDeserializer::class)
    @SerializedName("dnsmasq_only")
    val blockDomainMode: BlockDomainMode,
    val protocol: String


) {
    fun toJSON(): JSONObject {
        return JSONObject().apply {
            put("type", type)
            put("action", action)
            put("remotePort", remotePort)
            put("protocol", protocol)
            // The mode writes its own entry into this object, with the rule's action passed in.
            blockDomainMode.setValue(action, this)
            JSONArray().let { array ->
                target.forEach { array.put(it) }
                put("target", array)
            }
        }
    }

    /**
     * target is copied so the duplicate gets its own list.
     */
    fun duplicate() = TargetListItemRule(type, target.toList(), action, remotePort, blockDomainMode, protocol)
}
