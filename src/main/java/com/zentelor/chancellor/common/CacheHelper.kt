/*
 * Keeps string content for each gid and cache key in a process-wide map, mirrored to files.
 * loadCache checks the map first and otherwise reads the file, returning null on error without
 * putting the file's content into the map. storeCache updates the map before writing the file, so
 * a failed write is only logged and memory still serves the content.
 */
package com.zentelor.chancellor.common

import com.zentelor.chancellor.MainApplication
import com.zentelor.chancellor.helpers.FileUtil
import com.orhanobut.logger.Logger

object CacheHelper {
    private val cacheMap = hashMapOf<String, String>()

    fun loadCache(gid: String, cacheKey: String): String? {
        if (cacheMap.containsKey("$gid:$cacheKey"))
            return cacheMap["$gid:$cacheKey"]
        return try {
            FileUtil.readFile(MainApplication.appContext, getFilename(gid, cacheKey))
        } catch (err: Exception) {
            Logger.e(err.toString())
            null
        }
    }

    fun storeCache(gid: String, cacheKey: String, content: String) {
        cacheMap["$gid:$cacheKey"] = content
        try {
            FileUtil.writeFile(MainApplication.appContext, getFilename(gid, cacheKey), content)
        } catch (err: Exception) {
            Logger.e(err.toString())
        }
    }

    private fun getFilename(gid: String, cacheKey: String): String {
        // For example, key app_list_x with gid g gives app_list_x_g.json, and key k with gid g
        // gives fwcache_k_g.json.
        return if (cacheKey.startsWith("app_list_"))
            "${cacheKey}_$gid.json"
        else
            "fwcache_${cacheKey}_$gid.json"
    }

}
