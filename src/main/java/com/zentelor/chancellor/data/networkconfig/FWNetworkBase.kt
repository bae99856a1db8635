/*
 * Holds a network's metadata as string pairs; the uuid lives under the "uuid" key and gets a
 * random value at construction.
 */
package com.zentelor.chancellor.data.networkconfig

import org.json.JSONObject
import java.util.UUID

abstract class FWNetworkBase {

    val meta: HashMap<String, String> = hashMapOf()
    fun copyMetaFrom(network: FWNetwork) {
        this.meta.clear()
        for (entry in network.meta) {
            this.meta[entry.key] = entry.value
        }
    }

    fun addMeta(key: String, value: String) {
        this.meta[key] = value
    }

    fun getMeta(key: String): String? = this.meta[key]

    /**
     * Merges without clearing, so JSON meta keys, a uuid included, overwrite existing values while
     * other entries stay.
     */
    fun parseMetaFromJSON(json: JSONObject) {
        json.optJSONObject("meta")?.let {
            for (metaKey in it.keys()) {
                this.addMeta(metaKey, it.optString(metaKey))
            }
        }
    }

    /**
     * Reads "" when no uuid entry exists.
     */
    var uuid: String
        get() = this.getMeta("uuid") ?: ""
        set(value) = this.addMeta("uuid", value)

    init {
        this.uuid = UUID.randomUUID().toString()
    }

    val metaType: String?
        get() = this.getMeta("type")
}
