/*
 * Pairs a month's start time with its raw usage record, and expands that record into daily items.
 */
package com.zentelor.chancellor.dialogs.features.datausage.helpers

import com.zentelor.chancellor.data.FWMonthlyDataUsage

data class GroupedMonthItem(
    val date: Long,
    val item: FWMonthlyDataUsage? = null
) {
    val items: List<DailyItem>
        get() {
            val list = mutableListOf<DailyItem>()
            if (item != null) {
                val uploads = item.upload
                if (uploads != null) {
                    for ((index, upload) in uploads.withIndex()) {
                        // Rows are matched by index, with the timestamp taken from the upload
                        // row's first element and each count from its row's last element; e.g.
                        // upload [t, 5] and download [t, 7] give total 12.
                        list.add(DailyItem(upload[0], upload.last(), item.download[index].last()))
                    }
                }
            }
            return list
        }
}
