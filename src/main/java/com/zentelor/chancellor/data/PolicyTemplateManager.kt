/*
 * Loads per-group lists of policy template bundles (TargetListItem, each holding
 * TargetListItemRule entries) from the cloud API, and keeps the raw JSON as a fallback.
 * fetchAppsAsync asks FwCloudApi for the list. On a valid reply it records the fetch time in SP,
 * stores the JSON through storeCache and parses it; on an invalid reply it parses whatever
 * loadCache returns. Cached JSON lives both in an in-memory map keyed by gid and in a per-gid
 * file, and fetchAppsFromCache reads it without any network call.
 */
package com.zentelor.chancellor.data

import com.zentelor.chancellor.MainApplication
import com.zentelor.chancellor.api.FwCloudApi
import com.zentelor.chancellor.enums.BlockDomainMode
import com.zentelor.chancellor.extensions.getStringList
import com.zentelor.chancellor.helpers.FileUtil
import com.zentelor.chancellor.helpers.SP
import com.zentelor.chancellor.model.FWBox
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import org.json.JSONObject

class PolicyTemplateManager {

    /**
     * Raw JSON text per gid, filled only by storeCache, so content read back from the file by
     * loadCache is not kept here.
     */
    private val map = HashMap<String, String>()


    /**
     * Checks memory first, then the gid's file; a read error is logged and yields null, which
     * callers treat the same as an empty cache.
     */
    private fun loadCache(gid: String): String? {
        if (map.containsKey(gid)) {
            return map[gid]
        }
        return try {
            FileUtil.readFile(MainApplication.appContext, getFilename(gid))
        } catch (ex: Exception) {
            Logger.e(ex.toString())
            null
        }
    }

    /**
     * The memory entry is set before the file write, so a failed write still leaves the content
     * available from this instance.
     */
    private fun storeCache(gid: String, content: String) {
        map[gid] = content
        try {
            FileUtil.writeFile(MainApplication.appContext, getFilename(gid), content)
        } catch (ex: Exception) {
            Logger.e(ex.toString())
        }
    }

    /**
     * Expects a top-level JSON array of items, not the object with a bundles array that
     * parseFromJSON handles.
     */
    private fun parseFromJSON2(json: String): List<TargetListItem> {
        val list = Gson().fromJson(json, Array<TargetListItem>::class.java)
        return list.toList()
    }

    /**
     * A missing bundles array yields an empty list; missing string fields become empty strings
     * through optString, and box_min_version defaults to 0.0.
     */
    private fun parseFromJSON(jsonObject: JSONObject): List<TargetListItem> {

        val bundles = jsonObject.optJSONArray("bundles")

        val list = mutableListOf<TargetListItem>()

        if (bundles != null) {
            for (i in 0 until bundles.length()) {
                val jb = bundles.getJSONObject(i)
                // dnsmasq_only stays null when the key is absent, so an absent flag can be told
                // apart from an explicit false.
                val item = TargetListItem(jb.optString("id"), jb.optString("type"), jb.optString("name"), jb.optString("scope"),
                    jb.optString("category"), jb.optBoolean("beta"),
                    jb.optBoolean("disabled"), jb.optString("notes"), jb.optInt("count"),
                    jb.optDouble("box_min_version", 0.0),
                    jb.getStringList("models"),
                    jb.getStringList("actions"),
                    if (jb.has("dnsmasq_only")) { jb.optBoolean("dnsmasq_only") } else { null },
                    jb.optLong("last_updated"),
                    jb.optString("parent")
                )
                val rules = jb.optJSONArray("rules")

                if (rules != null) {
                    for (j in 0 until rules.length()) {
                        val jr = rules.getJSONObject(j)
                        val target = jr.optJSONArray("target")
                        val tList = mutableListOf<String>()

                        if (target != null) {
                            for (k in 0 until target.length()) {
                                val targetItem = target.optString(k)
                                tList.add(targetItem)
                            }
                        }

                        // Targets are deduplicated in first-seen order, so ["a","b","a"] becomes
                        // ["a","b"].
                        item.rules.add(TargetListItemRule(jr.optString("type"),
                            tList.distinct(),
                            jr.optString("action"), jr.optString("remotePort"),
                            BlockDomainMode.getByValue(jr.optBoolean("dnsmasq_only")),
                            jr.optString("protocol")
                        ))
                    }

                    // A bundle with no count (optInt gives 0) takes the number of parsed rules, so
                    // three rules give count 3; without a rules array the count is left as read.
                    if (item.count == 0) {
                        item.count = item.rules.size
                    }
                }

                list.add(item)
            }
        }

        return list
    }

    /**
     * Makes no network call; an empty cache or unparsable JSON gives an empty list.
     */
    fun fetchAppsFromCache(gid: String): List<TargetListItem> {
        val result = loadCache(gid)
        if (!result.isNullOrEmpty()) {
            try {
                val jsonObject = JSONObject(result)
                return parseFromJSON(jsonObject)
            } catch (ex: Exception) {
                ex.printStackTrace()
                Logger.e(ex.toString())
            }
        }

        return mutableListOf()
    }

    /**
     * Any exception, including one from parsing the cached fallback, is logged and gives an empty
     * list.
     */
    suspend fun fetchAppsAsync(box: FWBox): List<TargetListItem> {
        try {
            val lastTime = box.group.getAppsLastUpdateTime()?.toLong() ?: 0

            val currentTime = System.currentTimeMillis() / 1000

            // The client is configured for this box before the request is made.
            FwCloudApi.instance.initConfig(box)
            val result = FwCloudApi.instance.getTargetListAsync(box)
            if (result.isValid) {
                // The timestamp is in seconds and is stored under a key suffixed with the gid, so
                // each group has its own.
                SP.instance.saveString("apps_last_updated_time" + box.gid, (System.currentTimeMillis() / 1000).toString())
                val json = result.asJSON()
                Logger.d("target list: $json")
                // The fresh reply replaces the cached copy, so a later invalid reply falls back to
                // this one.
                storeCache(box.gid, json.toString())
                return parseFromJSON(json)
            } else {
                val cacheStr = loadCache(box.gid)
                if (!cacheStr.isNullOrEmpty()) {
                    return parseFromJSON(JSONObject(cacheStr))
                }
            }
        } catch (ex: Exception) {
            Logger.e(ex.toString())
        }

        return mutableListOf()
    }

    /**
     * The file name depends only on gid, so each group has one file, and every store overwrites
     * it.
     */
    private fun getFilename(gid: String): String {
        return "rule_apps_v2_$gid.json"
    }

    /**
     * Shared instance; callers that go through it share one in-memory cache map.
     */
    companion object {
        val instance = PolicyTemplateManager()
    }
}
