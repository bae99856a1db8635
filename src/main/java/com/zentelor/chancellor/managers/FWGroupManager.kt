/*
 * Keeps an in-memory map of groups keyed by gid. The map is filled from a server sync or from the
 * JSON cached in SP under "cached_groups", and removals are written back to that cache.
 * syncGroupsAsync fetches the groups, stamps "loaded_at" in seconds and passes the data to
 * parseInitGroups. parseInitGroups sets auth on two API singletons, parses user info, builds a
 * fresh map and then swaps it in. Listeners hear about removals through notifyDataUpdate, which
 * posts an EventBus event and calls the optional callback.
 */
package com.zentelor.chancellor.managers

import com.zentelor.chancellor.api.FWGroupApi
import com.zentelor.chancellor.api.FWWebLoginApi
import com.zentelor.chancellor.common.FWGroupsChangedEvent
import com.zentelor.chancellor.data.CheckChannel
import com.zentelor.chancellor.data.FWProxyBoxItem
import com.zentelor.chancellor.data.UserInfo
import com.zentelor.chancellor.enums.AppFeature
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.SP
import com.zentelor.chancellor.helpers.TextUtil
import com.zentelor.chancellor.model.FWGroup
import com.zentelor.chancellor.model.FWResult
import com.orhanobut.logger.Logger
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

class FWGroupManager private constructor() {
    companion object {
        /**
         * The JvmName keeps this property's getter from clashing with getInstance() on the JVM,
         * and both return the same object.
         */
        @get:JvmName("instanceValue")
        val instance = FWGroupManager()
        fun getInstance(): FWGroupManager {
            return instance
        }
    }

    var groupsChangedCallback: (() -> Unit) ?= null

    /**
     * The getter reloads from SP whenever the field is null. The setter persists only non-empty
     * values, so assigning null leaves the stored id in SP, and the next read returns it again.
     */
    var currentGid: String? = null
        get() {
            if (field == null) {
                field = SP.getInstance().getString("current_gid", null)
            }
            return field
        }
        @Synchronized  set(value) {
            field = value
            if (!value.isNullOrEmpty()) {
                SP.getInstance().saveString("current_gid", value)
            }
        }

    var fwGroups: MutableMap<String, FWGroup> = ConcurrentHashMap()

    var tokenType = ""
    var tokenValue = ""

    val currentGroup: FWGroup?
        get() {
        return findFwGroupById(currentGid)
    }

    fun notifyDataUpdate() {
        EventBus.getDefault().post(FWGroupsChangedEvent())
        groupsChangedCallback?.invoke()
    }


    /**
     * An unknown gid returns here with no cache rewrite and no notification. Otherwise the cached
     * JSON keeps every entry whose "_id" differs, along with its other fields such as the tokens
     * and "loaded_at". A cache parse failure is only logged, and the pause and notify below still
     * run.
     */
    fun remove(gid:String) {
        if(fwGroups.remove(gid) == null) return

        val oldCacheStr = SP.getInstance().getString("cached_groups", null)
        if (!oldCacheStr.isNullOrEmpty()) {
            try {
                val jsonObj = JSONObject(oldCacheStr)
                val oldGroups = jsonObj.getJSONArray("groups")

                val newGroups = JSONArray()

                val ggroupCount: Int = oldGroups.length()
                for (ggItr in 0 until ggroupCount) {
                    val ggroup = oldGroups.getJSONObject(ggItr)

                    if (ggroup.optString("_id") != gid) {
                        newGroups.put(ggroup)
                    }
                }

                jsonObj.put("groups", newGroups)

                saveToLocalCache(jsonObj)
            } catch (e: Exception) {
                Logger.e(e.toString())
            }
        }

        // getInstance() can return null here, in which case the pause is skipped.
        CheckChannel.getInstance()?.pauseCheck()

        notifyDataUpdate()
    }


    fun remove(group: FWGroup?) {
        if(group == null) return
        remove(group.gid)
    }

    /**
     * Returns the API result unchanged and stores data only when it is valid; the stamp is
     * fractional seconds.
     */
    suspend fun syncGroupsAsync(): FWResult {
        val ret = FWGroupApi.getInstance().getGroupsAsync()
        if(ret.isValid) {
            val groupsData = ret.asJSON()
            groupsData.put("loaded_at", (System.currentTimeMillis()/1000.0))
            val groupsDataStr = groupsData.toString()
            Logger.d(TextUtil.maskSensitiveInfoInJSON(groupsDataStr))
            parseInitGroups(groupsData)
        }

        return ret
    }

    fun findFwGroupById(groupId:String?) : FWGroup? {
        if(groupId == null) return null
        return fwGroups[groupId]
    }

    fun removeLocalCache() {
        try {
            SP.getInstance().saveString("cached_groups", null)
        } catch (e: Exception) {
            Logger.e(e.toString())
        }
    }

    /**
     * When ignoreExpiredData is true, stale data is skipped. With 2 hours configured the limit is
     * 7200 seconds, so loaded_at 1000 at time 8300 gives 8200 < 8300, and the cache is skipped. A
     * missing "loaded_at" yields NaN, which fails the > 0 test, so that data is loaded.
     */
    fun loadFromCache(ignoreExpiredData : Boolean = false) {
        try {
            val cachedGroupsStr = SP.getInstance().getString("cached_groups", null)
            if (!cachedGroupsStr.isNullOrEmpty()) {
                val data = JSONObject(cachedGroupsStr)

                if(ignoreExpiredData) {
                    val loaded_at = data.optDouble("loaded_at")
                    val cacheExpirationConfig = OnlineConfigManager.getInstance().getConfig("APP_CACHE_EXPIRATION")
                    // A missing config or a non-Int value throws, the catch below logs it, and
                    // nothing is loaded.
                    val cacheExpirationInHour = cacheExpirationConfig!!.value as Int

                    val cacheExpirationSeconds = 3600 * cacheExpirationInHour

                    if (loaded_at > 0 && loaded_at + cacheExpirationSeconds < System.currentTimeMillis()/1000.0) {
                        Logger.d("cached groups expired")
                        return
                    }
                }

                // save is false so the cache is not rewritten with its own contents.
                parseInitGroups(data, false)
            }
        } catch (e: Exception) {
            Logger.e(e.toString())
        }
    }

    /**
     * optLong truncates the fractional seconds and gives 0 when the key is absent. The result is
     * null only when there is no cache or it fails to parse.
     */
    val lastUpdateTs: Long?
        get() {
        try {
            val cachedGroupsStr = SP.getInstance().getString("cached_groups", null)
            if (!cachedGroupsStr.isNullOrEmpty()) {
                val data = JSONObject(cachedGroupsStr)
                return data.optLong("loaded_at")
            }
        } catch (e: Exception) {
            Logger.e(e.toString())
        }

        return null
        }

    private fun saveToLocalCache(data:JSONObject) {
        try {
            SP.getInstance().saveString("cached_groups", data.toString())
        } catch (e: Exception) {
            Logger.e(e.toString())
        }
    }

    /**
     * The sort key is the lowercased name with createdAt appended, so the name decides the order
     * first. The list also includes the MSP boxes added by addMSPBox.
     */
    val devices: List<FWGroup>
        get() {
        val list = instance.fwGroups.values.toMutableList()
        if (list.size > 1) {
            list.sortBy { it.getXname().lowercase() + it.createdAt }
        }

        return list
    }

    fun parseInitGroups(groupsData: JSONObject, save:Boolean = true) {

        try {
            // A failure here is only logged, and user info and groups are still parsed.
            tokenType = groupsData.getString("token_type")
            tokenValue = groupsData.getString("access_token")
            FWGroupApi.getInstance().setAuth(tokenType, tokenValue)

            FWWebLoginApi.getInstance().setAuth(tokenType, tokenValue)
        } catch (e: Exception) {
            Logger.e("FwInitializer setAuth exception: $e")
        }

        UserInfo.instance.parse(groupsData)

        // Groups are collected in a temporary map so that a rejected batch leaves the current
        // fwGroups untouched.
        val gTmp = mutableMapOf<String, FWGroup>()
        var invalidSign = false

        val groupsjs = try {
            groupsData.getJSONArray("groups")
        } catch (e: Exception) {
            Logger.e(e.toString())
            null
        }

        // When "groups" is absent, only the tokens and user info change.
        if(groupsjs != null) {
            for (i in 0 until groupsjs.length()) {
                try {
                    val groupjs = groupsjs.getJSONObject(i)

                    val gid = groupjs.getString("_id")
                    val name = groupjs.getString("name")
                    val group = FWGroup(gid, name)
                    group.parseFromJson(groupjs)

                    gTmp[group.gid] = group

                    // migrate the legacy per-group tips flag to an app feature
                    if (SP.getInstance().getString("vpn_client_tips_presented" + gid, "false") == "true") {
                        SP.getInstance().remove("vpn_client_tips_presented" + gid)
                        SP.getInstance().setAppFeature(gid, AppFeature.VPN_CLIENT_TIPS_SHOWN)
                    }

                    // currentGroup still reads the old map at this point, so the replacement
                    // object inherits the cached addresses of the group it replaces.
                    if (group.gid == currentGid) {
                        currentGroup?.let {
                            group.cachedIp = it.cachedIp
                            group.cachedDdns = it.cachedDdns
                            group.cachedSecondaryIp = it.cachedSecondaryIp
                        }
                    }

                    // Groups that threw above are silently dropped, but a single invalid sign
                    // rejects the whole batch.
                    if(!group.isValidSign()) {
                        invalidSign = true
                    }
                } catch (e: Exception) {
                    Logger.e("parseInitGroups exception $e")
                }

            }

            // On rejection the method shows the error and returns without swapping the map or
            // saving the cache.
            if (invalidSign) {
                DialogUtil.showErrorMessage("Invalid sign")
                return
            }

            fwGroups = gTmp

            if (save) {
                try {
                    saveToLocalCache(groupsData)
                } catch (e: Exception) {
                    Logger.e(e.toString())
                }
            }

            // MSP boxes go into the map only after the swap, so they never enter the saved JSON,
            // and each parse adds them again.
            for(item in SP.getInstance().getMSPProxyConfig().items) {
                addMSPBox(item)
            }
        }
    }

    /**
     * Any existing entry with the same gid is overwritten.
     */
    fun addMSPBox(box: FWProxyBoxItem) {
        val group = FWGroup(box.gid, box.name)
        group.mspItem = box
        group.model = box.model
        group.createdAt = box.createdAt
        fwGroups[group.gid] = group
    }
}
