/*
 * Makes sure a box has a customized category for each QoS app name, and builds commands that fill
 * a category with rule targets. Lookups use box.customizedCategories, so apps already present need
 * no request. The async variant sends every missing creation in one batch and caches the results
 * on the box. The builder variant only returns the creation commands for a caller to send.
 */
package com.zentelor.chancellor.api

import com.zentelor.chancellor.data.FWCustomCategory
import com.zentelor.chancellor.data.TargetListItem
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWCommand
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject

object FWQosApi {

    suspend fun ensureQosAppCategoriesAsync(
        box: FWBox,
        appNames: Set<String>
    ): Map<String, String> {
        val commands = mutableListOf<FWCommand>()
        val result = mutableMapOf<String, String>()
        appNames.forEach { targetApp ->
            val target = box.customizedCategories.find { it.app == targetApp }
            // Each missing app gets a create command named after the app plus a random UUID, so
            // repeated creations never share a name.
            if (target == null) {
                val data = JSONObject()
                val obj = JSONObject()
                obj.put("type", "net")
                obj.put("name", "${targetApp}_${UUID.randomUUID()}")
                obj.put("app", targetApp)
                data.put("obj", obj)
                commands.add(FWBoxApi.buildDoCmdCommand("createOrUpdateCustomizedCategory", data))
            } else
                result[targetApp] = target.id
        }
        // When every app already has a category, no batch is sent and the map holds only the
        // existing ids.
        if (commands.isEmpty())
            return result

        val res = FWBoxApi.batchCmdAsync(box.group, commands)
        // If the batch as a whole is invalid, the map keeps only the pre-existing categories, so
        // callers may get fewer keys than appNames.
        if (res.isBatchValid())
            res.forEachBatchResult { _, r ->
                if (r != null) {
                    val category = FWCustomCategory()
                    // The id comes from the category field of each result. The new category is
                    // cached on the box so later lookups find it, and its map key is the app read
                    // back from the reply.
                    category.id = r.optString("category")
                    category.fromJSON(r)
                    box.customizedCategories.add(category)
                    result[category.app] = category.id
                }

            }
        return result
    }

    // Builder-only: build create commands for missing QoS app categories
    fun ensureQosAppCategoriesCommands(
        box: FWBox,
        appNames: Set<String>
    ): List<FWCommand> {
        val commands = mutableListOf<FWCommand>()
        appNames.forEach { targetApp ->
            val target = box.customizedCategories.find { it.app == targetApp }
            if (target == null) {
                val data = JSONObject()
                val obj = JSONObject()
                obj.put("type", "net")
                obj.put("name", "${targetApp}_${UUID.randomUUID()}")
                obj.put("app", targetApp)
                data.put("obj", obj)
                commands.add(FWBoxApi.buildDoCmdCommand("createOrUpdateCustomizedCategory", data))
            }
        }
        return commands
    }

    fun buildUpdateIncludedElementsCommand(app: TargetListItem, categoryId: String): FWCommand {
        val data = JSONObject().apply {
            put("category", categoryId)
            val elements = JSONArray()
            // Flattens every rule's targets into one array in rule order and keeps duplicates,
            // e.g. rules with [a, b] and [c] give [a, b, c].
            app.rules.forEach { rule -> rule.target.forEach { elements.put(it) } }
            put("elements", elements)
        }
        return FWBoxApi.buildDoCmdCommand("updateIncludedElements", data)
    }



}
