/*
 * Builds a CMD-type FWCommand aimed at 0.0.0.0. Its data is JSON asking for
 * createOrUpdateCustomizedCategory and carries the category's type and name, plus app when it is
 * non-empty.
 */
package com.zentelor.chancellor.data

import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWCommand
import org.json.JSONObject

class FWCustomCategoryMigrateItem(val data: FWCustomCategory, var newId: String? = null): IMigrateItem {
    override fun getMigrateCommand(box: FWBox): FWCommand {
        val cmd = JSONObject()
        val obj = JSONObject()
        obj.put("type", data.type)
        obj.put("name", data.name)
        if (data.app.isNotEmpty()) {
            obj.put("app", data.app)
        }

        val value = JSONObject()
        value.put("obj", obj)
        // The category key is sent only when newId is non-null and non-empty; otherwise value
        // holds just obj.
        if (!newId.isNullOrEmpty()) {
            value.put("category", newId)
        }

        cmd.put("item", "createOrUpdateCustomizedCategory")
        cmd.put("value", value)

        return FWCommand.Builder().createByType(FWCommand.Type.CMD).setTarget("0.0.0.0").setData(cmd.toString()).build()
    }
}
