/*
 * Builds a CMD-type FWCommand aimed at 0.0.0.0. Its data is JSON with item updateIncludedElements
 * and a value holding the category and its elements as an array.
 */
package com.zentelor.chancellor.data

import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWCommand
import org.json.JSONArray
import org.json.JSONObject
import java.util.ArrayList

class FWCustomCategoryElementsMigrateItem(val category: String, private val elements: ArrayList<String>): IMigrateItem {
    override fun getMigrateCommand(box: FWBox): FWCommand {
        val cmd = JSONObject()
        val value = JSONObject()
        value.put("category", category)
        val array = JSONArray()
        // Elements are copied in list order, and an empty list gives an empty elements array.
        elements.forEach {
            array.put(it)
        }
        value.put("elements", array)

        cmd.put("item", "updateIncludedElements")
        cmd.put("value", value)

        return FWCommand.Builder().createByType(FWCommand.Type.CMD).setTarget("0.0.0.0").setData(cmd.toString()).build()
    }
}
