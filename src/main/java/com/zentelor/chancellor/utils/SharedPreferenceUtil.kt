/*
 * Keeps one private SharedPreferences file behind a lazily created, process-wide instance and
 * exposes typed reads and writes, keyed by the strings in Keys. getInstance builds the instance
 * from MainApplication.appContext on its first call, so that context must be set before any
 * access. Reads go straight to SharedPreferences and return the caller's default when a key is
 * missing. Each write, remove or clear opens its own editor and commits it synchronously, so every
 * call is persisted on its own rather than batched.
 */
package com.zentelor.chancellor.utils

import android.content.Context
import android.content.SharedPreferences
import com.zentelor.chancellor.MainApplication

/**
 * The constructor is private, so instances come only from getInstance; taking applicationContext
 * means the held SharedPreferences does not keep an Activity alive.
 */
class SharedPreferenceUtil private constructor(context: Context) {
    /**
     * Name of the backing file; changing it makes previously saved values unreachable.
     */
    private val PREF_NAME = "com.zentelor.chanceller"
    val mPreferences: SharedPreferences = context.applicationContext.getSharedPreferences(
        PREF_NAME, Context.MODE_PRIVATE
    )

    /**
     * Holds the key strings that callers pass to the get and save methods; the string values are
     * what gets stored, so renaming a value orphans data saved under the old one.
     */
    object Keys {
        const val HOME_FAV_ITEMS = "home_fav_items"
        const val USE_DEV_CLOUD_API = "use_dev_cloud_api"
        const val USE_DEV_API_URL = "use_dev_api_url"
        const val USE_DEV_DEV_API_URL = "use_dev_dev_api_url"
        const val USE_DEV_APP_JSON = "use_dev_app_json"
        const val VPN_CLIENT_TIPS_PRESENTED = "vpn_client_tips_presented"
        const val APPS_LAST_UPDATED_TIME = "apps_last_updated_time"
        const val SHOW_BOX_UPGRADE_ALARM = "show_box_upgrade_alarm"
        const val CURRENT_HOST_MAC = "current_host_mac"
        const val CURRENT_GID = "current_gid"
        const val PRIVATE_KEY_PEM = "private_key_pem"
        const val PUBLIC_KEY_PEM = "public_key_pem"
        const val USER_DEBUG_MODE = "user_debug_mode_new"
        const val GROUP_LAST_DISMISS_RECENT_EVENT_KEY = "group_last_dismiss_recent_event_key"
        const val GROUP_LAST_DISMISS_QUARANTINE_TIME = "group_last_dismiss_quarantine_time"
        const val GROUP_DISMISS_SAME_LOCAL_SUBNET = "group_dismiss_same_local_subnet"
        const val GROUP_DISMISS_INVALID_LOCAL_SUBNET = "group_dismiss_invalid_local_subnet"
        const val SELECTED_FEATURE_NAME = "selected_feature_name"
        const val FIRST_OLD_ALARM_ID = "first_old_alarm_id"
        const val LATEST_ALARM_ID = "latest_alarm_id"
        const val APP_LATEST_VERSION = "app_latest_version"
        const val HOME_RECENT_ITEM = "home_recent_item"
        const val LAST_ACTIVE_TIME = "last_active_time"
        const val DEVELOPER_MODE_EXPIRE = "developer_mode_expire"
        const val BATCH_MAX = "batch_max"
        const val APP_UPGRADE_TIME = "APP_UPGRADE_TIME"
        const val TOUCH_ID_ENABLED = "touch_id_enabled"
        const val USER_EMAIL = "user_email"
        const val CACHED_GROUPS = "cached_groups"
        const val GROUP_LAST_UPDATED_TIME = "group_last_updated_time"
        const val LOCALE_IN_APP = "locale_in_app"
        const val APPEARANCE = "appearance"
        const val RULE_LAST_SELECTED_INDEX = "rule_last_selected_index"
        const val ACL_LAST_SELECTED_INDEX = "acl_last_selected_index"
        const val LIVE_STATS_FLOW_ITEM_SUBTEXT_MODE = "live_stats_flow_item_subtext_mode"
        const val BLOCK_FLOW_ITEM_SUBTEXT_MODE = "block_flow_item_subtext_mode"
        const val DEVICE_SORT_BY = "device_sort_by"
        const val UPLOAD_DOWNLOAD_FLOW_ITEM_SUBTEXT_MODE = "upload_download_flow_item_subtext_mode"
    }

    companion object {

        const val APPEARANCE_LIGHT = "light"
        const val APPEARANCE_DARK = "dark"
        const val APPEARANCE_SYSTEM = "system"

        /**
         * Cached single instance, created on the first getInstance call and kept for the life of
         * the process.
         */
        private var instance: SharedPreferenceUtil? = null

        fun getInstance(): SharedPreferenceUtil {
            if (instance == null) {
                // The cast fails if appContext is still null, so the first call must come after
                // the application has set it.
                instance = SharedPreferenceUtil(MainApplication.appContext as Context)
            }
            return instance!!
        }
    }

    /**
     * Returns defaultValue when the key is absent; SharedPreferences throws ClassCastException if
     * the key holds a value of another type, and the same holds for the other getters.
     */
    fun getString(key: String, defaultValue: String?): String? {
        return mPreferences.getString(key, defaultValue)
    }

    fun getInt(key: String, defaultValue: Int): Int {
        return mPreferences.getInt(key, defaultValue)
    }

    fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return mPreferences.getBoolean(key, defaultValue)
    }

    fun getLong(key: String, defaultValue: Long): Long {
        return mPreferences.getLong(key, defaultValue)
    }

    /**
     * Passing a null value removes the key, since SharedPreferences treats putString with null
     * that way; commit blocks until the value is written.
     */
    fun saveString(key: String, value: String?) {
        val editor = mPreferences.edit()
        editor.putString(key, value)
        editor.commit()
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

    fun remove(key: String) {
        val editor = mPreferences.edit()
        editor.remove(key)
        editor.commit()
    }

    // Remove all the keys saved.
    fun clear() {
        // Covers every key in this file, so afterwards all getters return their callers' defaults.
        val editor = mPreferences.edit()
        editor.clear()
        editor.commit()
    }
}
