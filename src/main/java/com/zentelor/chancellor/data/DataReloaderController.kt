/*
 * Keeps one shared registry of DataReloader lists keyed by group id, so that one reloader can ask
 * every other reloader in its group to reload. Adding uses the gid passed in, while removing looks
 * only under the gid that FWGroupManager reports as current.
 */
package com.zentelor.chancellor.data

import com.zentelor.chancellor.managers.FWGroupManager

class DataReloaderController private constructor() {
    private val dataReloaders: MutableMap<String?, MutableList<DataReloader>> = HashMap()

    fun addDataReloader(gid: String?, dataReloader: DataReloader) {
        if (dataReloaders.containsKey(gid)) {
            dataReloaders[gid]!!.add(dataReloader)
        } else {
            val list: MutableList<DataReloader> = ArrayList()
            list.add(dataReloader)
            dataReloaders[gid] = list
        }
    }

    fun removeDataReloader(dataReloader: DataReloader) {
        val gid = FWGroupManager.instance.currentGid
        if (dataReloaders.containsKey(gid)) {
            dataReloaders[gid]!!.remove(dataReloader)
        }
    }

    fun scheduleDataReload(gid: String?, source: DataReloader) {
        if (dataReloaders.containsKey(gid)) {
            for (dataReloader in dataReloaders[gid]!!) {
                // Compared by identity, so the reloader that triggered the request is skipped.
                if (dataReloader !== source) {
                    dataReloader.scheduleDataReload()
                }
            }
        }
    }

    companion object {
        val instance = DataReloaderController()
    }
}
