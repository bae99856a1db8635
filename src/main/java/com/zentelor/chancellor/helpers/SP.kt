/*
 * Keeps app settings in one private SharedPreferences file behind a single shared SP instance that
 * is created on first use. Per-gateway values use a key from Keys with the gid appended directly
 * after it. Structured values are stored as JSON strings, written with kotlinx.serialization or
 * org.json. When reading, a missing or empty value, or JSON that fails to parse, gives an empty
 * default, and any parse error is logged. Every write goes through an editor and commit(), so it
 * finishes on the calling thread before returning. Feature flags for each gid are packed as bits
 * into one Int.
 */
package com.zentelor.chancellor.helpers

import android.content.Context
import android.content.SharedPreferences

import com.zentelor.chancellor.MainApplication
import com.zentelor.chancellor.data.FWLANSpeedTestResult
import com.zentelor.chancellor.data.FWMSPProxyConfig
import com.zentelor.chancellor.data.FlowsExclude
import com.zentelor.chancellor.enums.AppFeature
import com.zentelor.chancellor.extensions.getStringList
import com.orhanobut.logger.Logger

import org.json.JSONArray
import org.json.JSONObject

import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class SP private constructor(context: Context) {
    private val PREF_NAME = "com.zentelor.chanceller"
    val mPreferences: SharedPreferences

    /**
     * Several of these are prefixes rather than whole keys: the methods below append a gid with no
     * separator, so "alarm_filters" plus gid "g1" is stored as "alarm_filtersg1".
     */
    object Keys {
        const val VPN_CLIENT_TIPS_PRESENTED = "vpn_client_tips_presented"
        const val HOME_FAV_ITEMS = "home_fav_items"
        const val BOX_PUBLIC_KEY = "box_public_key"
        const val PASSWORD = "password"
        const val TOUCH_ID_ENABLED = "touch_id_enabled"
        const val LAST_ACTIVE_TIME = "last_active_time"
        const val USER_EMAIL = "user_email"
        const val PRIVATE_KEY_PEM = "private_key_pem"
        const val PUBLIC_KEY_PEM = "public_key_pem"
        const val TARGET_LIST_ID = "target_list_id"
        const val USER_DEBUG_MODE = "user_debug_mode_new"
        /**
         * Several stored strings differ from their constant names. Changing a string would leave
         * values already saved under the old key unreadable.
         */
        const val RULE_PAUSE_FOR = "rule_last_selected_index"
        const val RULE_PAUSE_TYPE = "rule_pause_type"
        const val RULE_PAUSE_UNTIL = "rule_pause_until"
        const val ACL_PAUSE_FOR = "acl_last_selected_index"
        const val ACL_PAUSE_TYPE = "acl_pause_type"
        const val ACL_PAUSE_UNTIL = "acl_pause_until"

        const val LATEST_ALARM_ID = "latest_alarm_id"
        const val FIRST_OLD_ALARM_ID = "first_old_alarm_id"

        const val GROUP_LAST_DISMISS_RECENT_EVENT_KEY = "group_last_dismiss_recent_event_key"
        const val GROUP_LAST_DISMISS_QUARANTINE_TIME = "group_last_dismiss_quarantine_time"
        const val GROUP_DISMISS_NIC_SPEED_EVENT = "group_dismiss_nic_speed_event_key"
        const val GROUP_DISMISS_INVALID_LOCAL_SUBNET = "group_dismiss_invalid_local_subnet"
        const val GROUP_DISMISS_SAME_LOCAL_SUBNET = "group_dismiss_same_local_subnet"
        const val CACHED_GROUPS = "cached_groups"
        const val CURRENT_HOST_MAC = "current_host_mac"
        const val RANDOM_MAC_DISMISSED = "random_mac_dismissed"
        const val ALARM_FILTERS = "alarm_filters"
        const val FLOWS_EXCLUDE = "flows_exclude"
        const val DEVICE_SORT_BY = "device_sort_by"
        const val GROUP_LAST_UPDATED_TIME = "group_last_updated_time"
        const val APPS_LAST_UPDATED_TIME = "apps_last_updated_time"
        const val USE_DEV_CLOUD_API = "use_dev_cloud_api"
        const val USE_DEV_API_URL = "use_dev_api_url"
        const val USE_DEV_DEV_API_URL = "use_dev_dev_api_url"
        const val USE_DEV_APP_JSON = "use_dev_app_json"
        const val APP_FEATURE_STATUS = "app_feature_status"
        const val LIVE_STATS_FLOW_ITEM_SUBTEXT_MODE = "live_stats_flow_item_subtext_mode"
        const val ALL_FLOW_ITEM_SUBTEXT_MODE = "all_flow_item_subtext_mode"
        const val BLOCK_FLOW_ITEM_SUBTEXT_MODE = "block_flow_item_subtext_mode"
        const val APPEARANCE = "appearance"
        const val LAN_SPEED_TEST_RESULTS = "lan_speed_test_results"
        const val SELECTED_WIFI_TEST_TYPE = "selected_wifi_test_type"
        const val CURRENT_GID = "current_gid"
        const val DEVELOPER_MODE_EXPIRE = "developer_mode_expire"
        const val MSP_TOKEN = "msp_token"
        const val MSP_PROXY_CONFIG = "msp_proxy_config"
        const val SHOW_BOX_UPGRADE_ALARM = "show_box_upgrade_alarm"
        const val HOME_RECENT_ITEM = "home_recent_item"
        const val APP_UPGRADE_TIME = "APP_UPGRADE_TIME"
        const val SHORTCUT_UPDATE_TIME = "shortcut_update_time"
        const val APP_LATEST_VERSION = "app_latest_version"
        const val LOCALE_IN_APP = "locale_in_app"
    }

    companion object {
        const val APPEARANCE_DARK = "dark"
        const val APPEARANCE_LIGHT = "light"
        const val APPEARANCE_SYSTEM = "system"

        /**
         * instance and getInstance share this field, so whichever runs first picks the Context.
         * Later context arguments are ignored once it is set.
         */
        private var _instance: SP? = null
        val instance: SP
            get() {
                if (_instance == null) {
                    _instance = SP(MainApplication.appContext)
                }
                return _instance!!
            }

        fun getInstance(context: Context = MainApplication.appContext): SP {
            if (_instance == null) {
                _instance = SP(context)
            }
            return _instance!!
        }
    }

    init {
        // Uses the application context, so an Activity passed to getInstance is not kept alive by
        // the singleton.
        mPreferences = context.applicationContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
    }

    fun getString(key: String, defaultValue: String?): String? {
        return mPreferences.getString(key, defaultValue)
    }

    fun getInt(key: String, defaultValue: Int): Int {
        return mPreferences.getInt(key, defaultValue)
    }

    fun checkAppFeature(gid: String, feature: AppFeature): Boolean {
        // Named infix functions bind tighter than ==, so this reads as (status and value) ==
        // value. For example, with status 5 (0b101), a feature of value 4 gives 4 == 4, which is
        // true, and a feature of value 2 gives 0, which is false. A missing key reads as 0.
        return getInt(Keys.APP_FEATURE_STATUS + gid, 0) and feature.value == feature.value
    }

    fun setAppFeature(gid: String, feature: AppFeature, value: Boolean = true) {
        // The early return means the xor below only runs when the feature's bits are already set,
        // so there the xor clears them. For example, status 5 with feature 4 gives 5 xor 4 = 1.
        if (checkAppFeature(gid, feature) == value) return

        val status = getInt(Keys.APP_FEATURE_STATUS + gid, 0)
        if (value) {
            saveInt(Keys.APP_FEATURE_STATUS + gid, status or feature.value)
        }
        else {
            saveInt(Keys.APP_FEATURE_STATUS + gid, status xor feature.value)
        }
    }

    fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return mPreferences.getBoolean(key, defaultValue)
    }

    fun getLong(key: String, defaultValue: Long): Long {
        return mPreferences.getLong(key, defaultValue)
    }

    fun saveString(key: String, value: String?) {
        val editor = mPreferences.edit()
        editor.putString(key, value)
        // commit() writes synchronously; its boolean result is not checked.
        editor.commit()
    }

    fun getMSPToken(): String {
        // Folds a null from getString into "", so callers always get a non-null String.
        return getString(Keys.MSP_TOKEN, "") ?: ""
    }

    fun saveMSPToken(token: String) {
        saveString(Keys.MSP_TOKEN, token)
    }

    /**
     * A missing or empty value, or JSON that cannot be decoded, gives a freshly constructed config
     * instead of an exception.
     */
    fun getMSPProxyConfig(): FWMSPProxyConfig {
        val jsonStr = getString(Keys.MSP_PROXY_CONFIG, "") ?: ""
        if (jsonStr.isEmpty()) {
            return FWMSPProxyConfig()
        }
        return try {
            Json.decodeFromString<FWMSPProxyConfig>(jsonStr)
        }
        catch (e: Exception) {
            Logger.e(e.toString())
            FWMSPProxyConfig()
        }
    }

    fun saveMSPProxyConfig(data: FWMSPProxyConfig) {
        saveString(Keys.MSP_PROXY_CONFIG, Json.encodeToString(data))
    }

    /**
     * Read-modify-write: loads the whole config, drops every item whose gid matches, and saves it
     * again, even when nothing was removed.
     */
    fun removeMSPProxyItem(gid: String) {
        val data = getMSPProxyConfig()
        data.items.removeAll { it.gid == gid }
        saveMSPProxyConfig(data)
    }

    fun saveRandomMacDismissed(gid: String, macs: Set<String>) {
        // Stored as a JSON array string under RANDOM_MAC_DISMISSED + gid and read back by
        // getRandomMacDismissed.
        saveString(Keys.RANDOM_MAC_DISMISSED + gid, macs.toList().toJSONArray().toString())
    }

    fun getRandomMacDismissed(gid: String): Set<String> {
        val jsonStr = getString(Keys.RANDOM_MAC_DISMISSED + gid, "") ?: ""
        if (jsonStr.isEmpty()) return setOf()
        return try {
            // Turning the list into a set collapses any duplicate entries. A malformed array falls
            // to the catch and gives an empty set.
            JSONArray(jsonStr).getStringList().toSet()
        }
        catch (e: Exception) {
            Logger.e(e.toString())
            setOf()
        }
    }

    fun saveAlarmFilters(gid: String, filters: Set<String>) {
        saveString(Keys.ALARM_FILTERS + gid, filters.toList().toJSONArray().toString())
    }

    fun getAlarmFilters(gid: String): Set<String> {
        val jsonStr = getString(Keys.ALARM_FILTERS + gid, "") ?: ""
        if (jsonStr.isEmpty()) return setOf()
        return try {
            JSONArray(jsonStr).getStringList().toSet()
        }
        catch (e: Exception) {
            Logger.e(e.toString())
            setOf()
        }
    }

    fun saveFlowsExclude(gid: String, isBlockPage: Boolean, data: FlowsExclude) {
        // Block-page and normal exclusions are stored apart. For gid "g1", the key is
        // "flows_exclude_blockedg1" when isBlockPage is true and "flows_excludeg1" when it is
        // false; getFlowsExclude builds the same key.
        saveString(Keys.FLOWS_EXCLUDE + (if (isBlockPage) "_blocked" else "") + gid, data.toJSON().toString())
    }

    fun getFlowsExclude(gid: String, isBlockPage: Boolean): FlowsExclude {
        val jsonStr = getString(Keys.FLOWS_EXCLUDE + (if (isBlockPage) "_blocked" else "") + gid, "") ?: ""
        if (jsonStr.isEmpty()) return FlowsExclude()

        return try {
            val exclude = FlowsExclude()
            // fromJSON fills a fresh instance. If it throws, the partly filled object is discarded
            // and a new empty FlowsExclude is returned.
            exclude.fromJSON(JSONObject(jsonStr))
            exclude
        }
        catch (e: Exception) {
            Logger.e(e.toString())
            FlowsExclude()
        }
    }

    fun saveTargetListID(gid: String, id: String) {
        saveString(Keys.TARGET_LIST_ID + gid, id)
    }

    fun getTargetListID(gid: String): String {
        return getString(Keys.TARGET_LIST_ID + gid, "") ?: ""
    }

    /**
     * Uses the same TARGET_LIST_ID + gid key as saveTargetListID, so the two read and overwrite
     * one stored value.
     */
    fun saveSelectedRouteInterfaceID(gid: String, id: String) {
        saveString(Keys.TARGET_LIST_ID + gid, id)
    }

    fun getSelectedRouteInterfaceID(gid: String): String {
        return getString(Keys.TARGET_LIST_ID + gid, "") ?: ""
    }

    fun saveLANSpeedTestResults(gid: String, results: List<FWLANSpeedTestResult>) {
        val jsonArray = JSONArray()
        results.forEach {
            jsonArray.put(it.toJSON())
        }

        saveString(Keys.LAN_SPEED_TEST_RESULTS + gid, jsonArray.toString())
    }

    fun getLANSpeedTestResults(gid: String): List<FWLANSpeedTestResult> {
        val jsonStr = getString(Keys.LAN_SPEED_TEST_RESULTS + gid, "") ?: ""
        // A missing or empty value gives an empty list without trying to parse.
        if (jsonStr.isEmpty()) return ArrayList()

        val results = mutableListOf<FWLANSpeedTestResult>()
        // Parsing stops at the first failing element, but results already added are kept. For
        // example, an array of three whose third object is malformed returns the first two.
        try {
            val jsonArr = JSONArray(jsonStr)
            for (i in 0 until jsonArr.length()) {
                val result = FWLANSpeedTestResult()
                result.fromJSON(jsonArr.getJSONObject(i))
                results.add(result)
            }
        }
        catch (e: Exception) {
            Logger.e(e.toString())
        }

        return results
    }

    /**
     * Stored per gid as a plain string; removeBoxPublicKey deletes the key entirely, so a later
     * get returns "".
     */
    fun saveBoxPublicKey(gid: String, value: String) {
        saveString(Keys.BOX_PUBLIC_KEY + gid, value)
    }

    fun removeBoxPublicKey(gid: String) {
        remove(Keys.BOX_PUBLIC_KEY + gid)
    }

    fun getBoxPublicKey(gid: String): String {
        return getString(Keys.BOX_PUBLIC_KEY + gid, "") ?: ""
    }

    fun saveBoolean(key: String, value: Boolean) {
        val editor = mPreferences.edit()
        editor.putBoolean(key, value)
        editor.commit()
    }

    fun saveInt(key: String, value: Int) {
        val editor = mPreferences.edit()
        editor.putInt(key, value)
        editor.commit()
    }

    fun saveLong(key: String, value: Long) {
        val editor = mPreferences.edit()
        editor.putLong(key, value)
        editor.commit()
    }

    /**
     * Deletes one key. A later getter call then returns its default value.
     */
    fun remove(key: String) {
        val editor = mPreferences.edit()
        editor.remove(key)
        editor.commit()
    }

    /**
     * Removes every key in this preferences file, across all gids, including tokens, keys and
     * feature flags.
     */
    fun clear() {
        val editor = mPreferences.edit()
        editor.clear()
        editor.commit()
    }
}
