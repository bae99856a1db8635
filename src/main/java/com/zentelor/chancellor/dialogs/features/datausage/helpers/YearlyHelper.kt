/*
 * Reads a box's stored yearly usage records and wraps each one as a GroupedMonthItem dated in
 * milliseconds.
 */
package com.zentelor.chancellor.dialogs.features.datausage.helpers

import com.zentelor.chancellor.MainApplication
import com.zentelor.chancellor.data.FWMonthlyDataUsage
import com.zentelor.chancellor.model.FWBox
import java.util.Calendar

object YearlyHelper {

    fun getCurrentMonthItem(box: FWBox): GroupedMonthItem {
        val groupedItems = getGroupedItems(box)
        // The last grouped item counts as the current month; with no stored items, the box's own
        // monthly usage is used instead.
        return groupedItems.lastOrNull() ?: box.monthlyDataUsage!!.toGroupedItem()
    }

    fun getGroupedItems(box: FWBox): List<GroupedMonthItem> {
        val appContext = MainApplication.getAppContext()
        val store = appContext.store
        // A null result from the store gives an empty list, which sends getCurrentMonthItem to its
        // fallback.
        val monthlyItems = store.getYearlyDataUsageItems(box.gid)
            ?: return mutableListOf()

        return parseItems(monthlyItems)
    }

    private fun parseItems(items: List<FWMonthlyDataUsage>): List<GroupedMonthItem> {
        val list = mutableListOf<GroupedMonthItem>()
        for (item in items) {
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = item.monthlyBeginTs * 1000
            calendar[Calendar.HOUR_OF_DAY] = 0
            calendar[Calendar.MINUTE] = 0
            calendar[Calendar.SECOND] = 0
            // Set the date to the beginning of the month
            calendar[Calendar.DAY_OF_MONTH] = 1
            // monthlyBeginTs is multiplied by 1000, so the date is stored in milliseconds.
            list.add(GroupedMonthItem(item.monthlyBeginTs * 1000L, item))
        }
        return list
    }
}
