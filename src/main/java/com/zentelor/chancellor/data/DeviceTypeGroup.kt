/*
 * Builds the expandable device-type sections for a list: one group per category from the online
 * config, each holding the device types whose category matches that category's id, then a final
 * catch-all group holding a single default type built in place. Groups are created expanded, and
 * each group's sublist is simply its items list.
 */
package com.zentelor.chancellor.data

import android.content.Context
import com.drake.brv.item.ItemExpand
import com.zentelor.chancellor.R
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.managers.OnlineConfigManager

class DeviceTypeGroup(
    val name: String,
    val items: List<FWDeviceType>
): ItemExpand {
    override var itemGroupPosition: Int = 0
    /**
     * Every group starts expanded.
     */
    override var itemExpand: Boolean = true 
    override val itemSublist: List<Any>
        get() = items

    companion object {
        fun getGroups(context: Context): List<DeviceTypeGroup> {
            val deviceCategories = OnlineConfigManager.instance.getDeviceCategories()
            // The return value is ignored; the call is made before deviceTypes is read.
            OnlineConfigManager.instance.getDeviceTypesMap(context)
            val deviceTypes = OnlineConfigManager.instance.deviceTypes
            val groups = mutableListOf<DeviceTypeGroup>()

            for (category in deviceCategories) {
                val name = category.name
                // A type whose category matches no categoryId lands in no group; the trailing
                // catch-all group does not collect it.
                val items = deviceTypes.filter { it.category == category.categoryId }
                groups.add(DeviceTypeGroup(name, items))
            }

            val otherCategoryName = LocalizationUtil.getString(R.string.device_category_other)
            val defaultType = FWDeviceType().apply {
                category = "other"
                name = LocalizationUtil.getString(R.string._default)
                icon = ""
                deviceId = arrayListOf("other")
                feedback = "other"
            }
            // The catch-all group always comes last and holds only this one default type.
            groups.add(DeviceTypeGroup(otherCategoryName, arrayListOf(defaultType)))
            return groups
        }
    }
}
