/*
 * Caches group JSON text by gid in a memory map and in app files named gid plus .dat. load checks
 * memory and then the file, store writes both and can record the save time, clear removes both,
 * and clearAll empties only memory. listFiles scans the files directory without using the map.
 */
package com.zentelor.chancellor.data

import com.zentelor.chancellor.MainApplication
import com.zentelor.chancellor.helpers.FileUtil
import com.zentelor.chancellor.helpers.SP
import com.zentelor.chancellor.helpers.TextUtil
import com.orhanobut.logger.Logger
import java.util.HashMap
import java.util.LinkedHashMap

object FWGroupDataCache {
    private val map = HashMap<String, String?>()

    /**
     * A file hit is not put into the map, so each later miss reads the file again; a read
     * exception yields null.
     */
    fun load(gid: String): String? {
        if (map.containsKey(gid)) {
            return map[gid]
        }
        else {
            return try {
                FileUtil.readFile(MainApplication.appContext, getFilename(gid))
            } catch (e: Exception) {
                Logger.e(e.toString())
                null
            }
        }
    }

    fun clearAll() {
        map.clear()
    }

    fun clear(gid: String) {
        try {
            map.remove(gid)
            FileUtil.deleteFile(MainApplication.appContext, getFilename(gid))
        } catch (e: Exception) {
            Logger.e(e.toString())
        }
    }
    /**
     * The map is set before the write, so content stays cached even if the write fails; the
     * timestamp in seconds is saved only after the write succeeds.
     */
    fun store(gid: String, content: String, updateTs: Boolean = true) {
        map[gid] = content
        try {
            FileUtil.writeFile(MainApplication.appContext, getFilename(gid), content)
            if (updateTs) {
                SP.getInstance().saveString("group_last_updated_time" + gid, (System.currentTimeMillis() / 1000).toString())
            }
        } catch (e: Exception) {
            Logger.e(e.toString())
        }
    }

    fun listFiles(): Map<String, BoxJSONContent> {
        val boxList = MainApplication.appContext.filesDir.listFiles()
            ?.filter { it.name.endsWith(".dat") && TextUtil.isUUID(it.name.replace(".dat", "")) } ?: listOf()

        val files = LinkedHashMap<String, BoxJSONContent>()
        for (item in boxList) {
            val name = item.name.replace(".dat", "")
            val ts = item.lastModified()
            val content = FileUtil.readFile(item)
            files[name] = BoxJSONContent(ts, content ?: "")
        }

        // determine whether box json file exists and we haven't got one
        val extraFiles = MainApplication.appContext.filesDir.listFiles()?.filter { TextUtil.isUUID(it.name) } ?: listOf()
        // Adds UUID-named files that have no .dat suffix, skipping any id already found as a .dat
        // file.
        for (item in extraFiles) {
            if (!files.containsKey(item.name)) {
                val name = item.name
                val ts = item.lastModified()
                val content = FileUtil.readFile(item)
                files[name] = BoxJSONContent(ts, content ?: "")
            }
        }

        return files
    }

    private fun getFilename(gid: String) = "$gid.dat"
}
