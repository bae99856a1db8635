/*
 * Rebuilds boxes from every cached group except one, turning cache timestamps into seconds,
 * keeping the newest box per license key and sorting by name.
 */
package com.zentelor.chancellor.helpers

import com.zentelor.chancellor.data.FWGroupDataCache
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.model.FWBox
import java.util.Locale

object BoxCacheHelper {
    fun getBoxListAsync(excludedGid: String): MutableList<FWBox> {
        val list = mutableListOf<FWBox>()

        FWGroupDataCache.listFiles().forEach { record ->
            if (record.key != excludedGid) {
                /**
                 * Cache entries that getFromCache cannot turn into a box are skipped.
                 */
                FWBoxManager.getInstance().getFromCache(record.key, record.value.content)?.let {
                    // The cache timestamp is divided by 1000, so 5000 becomes 5.
                    it.ts = record.value.ts / 1000
                    list.add(it)
                }
            }
        }

        // keep only the newest box for each license key
        val result = mutableListOf<FWBox>()
        val licenseMap = mutableMapOf<String, MutableList<FWBox>>()
        list.forEach {
            val key = it.licenseKey
            if (!licenseMap.containsKey(key)) {
                licenseMap[key] = mutableListOf()
            }

            licenseMap[key]!!.add(it)
        }

        licenseMap.forEach { boxList ->
            val box = boxList.value.sortedByDescending { it.ts }[0]
            result.add(box)
        }

        if (result.size > 1) {
            // Sorting ignores letter case using the default locale.
            result.sortBy { it.boxName.lowercase(Locale.getDefault()) }
        }

        return result
    }
}
