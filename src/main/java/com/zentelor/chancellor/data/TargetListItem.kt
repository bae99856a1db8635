/*
 * Carries one target list entry, decoded by Gson through its serialized names, and writes it back
 * as a JSONObject for a given box. Each rule serializes itself, so toJSON hands every rule to
 * TargetListItemRule.toJSON. duplicate copies each rule, so editing a copy's rules leaves the
 * original's alone, while the models and actions lists are shared between both.
 */
package com.zentelor.chancellor.data

import com.zentelor.chancellor.delegate.ApplyItem
import com.zentelor.chancellor.helpers.ResourceUtil
import com.zentelor.chancellor.model.FWBox
import com.google.gson.annotations.SerializedName
import org.json.JSONArray
import org.json.JSONObject

data class TargetListItem(
    var id: String,
    val type: String,
    val name: String,
    val scope: String,
    val category: String,
    val beta: Boolean = false,
    val disabled: Boolean = false,
    val notes: String = "",
    var count: Int,
    @SerializedName("box_min_version")
    val boxMinVersion: Double,
    val models: List<String>,
    val actions: List<String>,
    @SerializedName("dnsmasq_only")
    val dnsmasqOnly: Boolean?,
    @SerializedName("last_updated")
    var lastUpdated: Long,
    val parent: String,
    val rules: MutableList<TargetListItemRule> = mutableListOf()
): ApplyItem {
    /**
     * Known category codes get a display label; any other code, such as "news", is shown
     * unchanged.
     */
    val categoryDisplay: String
        get() = when(category) {
            "social" -> "Social"
            "av" -> "Video"
            "ads" -> "Ads"
            "games" -> "Gaming"
            "malware" -> "Malware"
            else -> category
        }

    /**
     * Every "qos_" in the id is removed before the lookup, so id "qos_video" resolves the drawable
     * named "app_video".
     */
    val iconId: Int
        get() = ResourceUtil.getDrawableResourceId("app_${id.replace("qos_", "")}")

    fun duplicate() = TargetListItem(
        id = id,
        type = type,
        name = name,
        scope = scope,
        category = category,
        beta = beta,
        disabled = disabled,
        notes = notes,
        count = count,
        boxMinVersion = boxMinVersion,
        models = models,
        actions = actions,
        dnsmasqOnly = dnsmasqOnly,
        lastUpdated = lastUpdated,
        parent = parent,
        rules = rules.map { it.duplicate() }.toMutableList()
    )

    /**
     * Scope comes from box.eid, not the item's own scope field, and last_updated is the current
     * time in seconds rather than the stored value; dnsmasq_only is left out when null and parent
     * when empty.
     */
    fun toJSON(box: FWBox): JSONObject {
        return JSONObject().apply {
            put("id", id)
            put("beta", beta)
            put("disabled", disabled)
            put("scope", box.eid)
            put("type", type)
            put("last_updated", System.currentTimeMillis()/1000)
            put("name", name)
            put("notes", notes)
            dnsmasqOnly?.let { put("dnsmasq_only", it )}
            put("count", count)
            put("category", category)
            if (parent.isNotEmpty()) {
                put("parent", parent)
            }
            JSONArray().let { array ->
                rules.forEach { rule -> array.put(rule.toJSON()) }
                put("rules", array)
            }
        }
    }

    override val key: String get() {
        return id
    }
}
