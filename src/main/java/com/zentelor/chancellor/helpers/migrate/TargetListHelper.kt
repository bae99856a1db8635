/*
 * Copies target lists between boxes, doing nothing unless both boxes have the target_list feature.
 */
package com.zentelor.chancellor.helpers.migrate

import com.zentelor.chancellor.api.FwCloudApi
import com.zentelor.chancellor.data.PolicyTemplateManager
import com.zentelor.chancellor.model.FWBox
import org.json.JSONArray

object TargetListHelper {

    suspend fun migrateAsync(boxFrom: FWBox, boxTarget: FWBox) {
        if (!boxTarget.hasFeature("target_list") || !boxFrom.hasFeature("target_list"))
            return

        // This keeps cached entries of type "list" that are not scoped "zentelor" and have no
        // parent, converting each one for the target box.
        val lists = PolicyTemplateManager.instance.fetchAppsFromCache(boxFrom.gid)
            .filter { item -> item.type == "list" && item.scope != "zentelor" && item.parent.isEmpty() }
        val jsonArray = JSONArray()
        lists.forEach { item ->
            jsonArray.put(item.toJSON(boxTarget))
        }
        // Config is initialised for the target box before all lists are sent in one "create"
        // request, even when the array is empty.
        FwCloudApi.getInstance().initConfig(boxTarget)
        FwCloudApi.getInstance().postTargetListAsync(boxTarget, "create", jsonArray)

    }
}
