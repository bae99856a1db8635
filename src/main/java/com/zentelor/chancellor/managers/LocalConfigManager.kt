/*
 * A process-wide singleton that keeps app settings and small per-gid caches. It holds the
 * developer-mode flag with an expiry, the chosen locale and the dark-mode choice. It also stores
 * favourite and recent FavItems and shortcut update times as JSON strings in SP. Developer mode
 * and locale are loaded from DataStore Preferences by the init methods and written back by the
 * suspend methods, which persist first and then update memory. Until an init method runs, the
 * fields keep their defaults: developer mode off, system locale and system appearance.
 */
package com.zentelor.chancellor.managers

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import androidx.appcompat.app.AppCompatDelegate
import androidx.datastore.preferences.core.Preferences
import com.zentelor.chancellor.DataStoreManager
import com.zentelor.chancellor.MainApplication
import com.zentelor.chancellor.PreferencesKeys
import com.zentelor.chancellor.core.FwDiskLogFormatStrategy
import com.zentelor.chancellor.helpers.SP
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FavItem
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.DiskLogAdapter
import com.orhanobut.logger.Logger
import java.util.Locale
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class LocalConfigManager private constructor(){
    companion object {
        /**
         * Without the rename, the property getter would compile to getInstance() and clash on the
         * JVM with the explicit getInstance() below.
         */
        @get:JvmName("instanceValue")
        val instance = LocalConfigManager()
        const val LANG_SYS = "sys"

        fun getInstance(): LocalConfigManager {
            return instance
        }
        /**
         * Reads the same SP key that enableUserDebugMode writes, and is false until that has been
         * saved.
         */
        val isUserDebugModeEnabled: Boolean
            get() = SP.getInstance().getBoolean("user_debug_mode_new", false)

    }

    /**
     * Memory only; what persists across launches is the expiry time passed through
     * DataStoreManager.
     */
    private var developerModeEnabled: Boolean = false;
    var darkMode : String = "system"
        private set
    var localeValue : String = LANG_SYS
        private set

    val isDeveloperModeEnabled: Boolean
        get() = developerModeEnabled
    fun enableUserDebugMode(enable: Boolean) {
        SP.getInstance().saveBoolean("user_debug_mode_new", enable)
    }

    /**
     * initDeveloperMode compares expire against epoch seconds, so a value in milliseconds would
     * stay valid far longer. The flag is set only after the store call returns.
     */
    suspend fun enableDeveloperMode(context: Context, expire: Long) {
        DataStoreManager.setDeveloperModeExpire(context, expire)

        developerModeEnabled = true
    }

    suspend fun disableDeveloperMode(context: Context) {
        DataStoreManager.disableDeveloperMode(context)
        developerModeEnabled = false
    }

    suspend fun initDeveloperMode(context: Context, preferences: Preferences) {
        // A missing key gives 0, which is always in the past, so developer mode is turned off and
        // its stored state cleared.
        val expire = preferences[PreferencesKeys.DEVELOPER_MODE_EXPIRE] ?: 0L
        initDeveloperMode(context, expire)
    }

    suspend fun initDeveloperMode(context: Context, expire: Long) {
        // With expire 1000 and now 900 the mode is on; with expire equal to now it is off.
        val curTime = System.currentTimeMillis() / 1000
        if (expire > curTime) {
            developerModeEnabled = true
        } else {
            developerModeEnabled = false
            DataStoreManager.disableDeveloperMode(context)
        }
    }


    fun getRecentFavItem(box: FWBox) : FavItem? {
        val s = SP.getInstance().getString("home_recent_item"+box.gid, "")
        // An empty value is what saveRecentFavItem(null) writes, so it means no recent item.
        if (s.isNullOrEmpty()) return null
        val json = JSONObject(s)
        val favItem = FavItem()
        // Parsed with an empty rule list, unlike getFavItems, and dropped when parsing leaves data
        // null.
        favItem.parse(box, ArrayList(), json)
        if (favItem.data == null) {
            return null
        }
        return favItem
    }


    fun getFavItems(box: FWBox): MutableList<FavItem> {
        val s = SP.getInstance().getString("home_fav_items"+box.gid, "[]")
        val jsonArray = JSONArray(s)
        if (jsonArray.length() == 0) {
            return mutableListOf()
        }
        val result = mutableListOf<FavItem>()
        // Computed once and shared by every item parsed in the loop.
        val policyRules = box.mPolicyRules.validNormalRules(box)

        // The first item per targetKey wins. Stored keys [a, b, a] give [a, b], and items with
        // null data or an empty key are skipped.
        val targetKeys = LinkedHashSet<String>()

        for (i in 0 until jsonArray.length()) {
            val favItem = FavItem()
            val json = jsonArray.getJSONObject(i)
            favItem.parse(box, policyRules, json)
            if (favItem.data != null && favItem.targetKey.isNotEmpty() && !targetKeys.contains(favItem.targetKey)) {
                result.add(favItem)
                targetKeys.add(favItem.targetKey)
            }
        }

        return result
    }


    /**
     * Replaces the whole stored list as given; duplicates are filtered only when getFavItems reads
     * it back.
     */
    fun saveFavItems(gid: String, items: MutableList<FavItem>) {
        val jsonArray = JSONArray()
        for (favItem in items) {
            jsonArray.put(favItem.toJSON())
        }

        SP.getInstance().saveString("home_fav_items"+gid, jsonArray.toString())
    }

    /**
     * The stored shape is {targetKey: {category: millis}}; an unknown targetKey gives an empty
     * map, and optLong turns non-numeric values into 0.
     */
    @Throws(JSONException::class)
    fun getShortcutUpdateTime(gid: String, targetKey:String): Map<String, Long> {
        val s = SP.getInstance().getString("shortcut_update_time"+gid, "{}")
        val json = JSONObject(s)
        val json1 = json.optJSONObject(targetKey)
        if (json1 == null) return emptyMap()
        val data = mutableMapOf<String, Long>()


        val keys = json1.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            data[key] = json1.optLong(key)
        }

        return data
    }

    /**
     * Read-modify-write of the whole JSON for this gid, keeping other targetKeys and categories.
     * The time is stored in milliseconds.
     */
    fun saveShortcutUpdateTime(gid: String, targetKey: String, category: String) {
        val s = SP.getInstance().getString("shortcut_update_time"+gid, "{}")
        val json = JSONObject(s)
        var categoryUpdateTimeJson = json.optJSONObject(targetKey)
        if (categoryUpdateTimeJson == null) categoryUpdateTimeJson = JSONObject()

        categoryUpdateTimeJson.put(category, System.currentTimeMillis())

        json.put(targetKey, categoryUpdateTimeJson)

        SP.getInstance().saveString("shortcut_update_time"+gid, json.toString())
    }

    fun saveRecentFavItem(gid: String, item: FavItem?) {
        if (item == null) {
            SP.getInstance().saveString("home_recent_item"+gid, "")
            return
        }
        val json = item.toJSON()

        SP.getInstance().saveString("home_recent_item"+gid, json.toString())
    }


    /**
     * For LANG_SYS this reflects the system locale at each call; otherwise localeValue is used as
     * a language code.
     */
    val locale: Locale
        get() {
        return if (localeValue == LANG_SYS) {
            Resources.getSystem().configuration.locale
        }else{
            Locale(localeValue)
        }
    }

    /**
     * The language is named in its own language, for example "français" for fr.
     */
    val localeDisplayInApp: String
        get() {
        return locale.getDisplayLanguage(locale)
    }

    fun initLocale(preferences: Preferences) {
        localeValue = preferences[PreferencesKeys.LOCALE] ?: LANG_SYS
    }

    /**
     * Changes memory only; updateLocale is the variant that also persists the value.
     */
    fun initLocale(locale: String) {
        localeValue = locale
    }

    suspend fun updateLocale(context: Context, locale: String) {
        DataStoreManager.setLocale(context, locale)
        localeValue = locale
    }

    fun initDarkMode(preferences: Preferences) {
        val appearance = preferences[PreferencesKeys.APPEARANCE]
        // An absent appearance key falls back to following the system.
        setDarkMode(appearance?: "system")
    }

    fun setLocaleInApp(context: Context) {
        // An explicit language is applied to both the application and the given context every
        // time.
        if (localeValue != "sys") {
            val configuration = Configuration()
            val locale = Locale(localeValue)
            configuration.setLocale(locale)
            MainApplication.appContext.resources.updateConfiguration(configuration, MainApplication.appContext.resources.displayMetrics)
            context.resources.updateConfiguration(configuration, context.resources.displayMetrics)
        }else{
            val locale = Resources.getSystem().configuration.locale
            val configuration = Configuration()
            configuration.setLocale(locale)
            // Only the language is compared, so a system change of country alone leaves the
            // resources as they are.
            if (MainApplication.appContext.resources.configuration.locale.language != locale.language) {
                MainApplication.appContext.resources.updateConfiguration(configuration, MainApplication.appContext.resources.displayMetrics)
            }
            if (context.resources.configuration.locale.language != locale.language) {
                context.resources.updateConfiguration(configuration, context.resources.displayMetrics)
            }
        }
    }

    /**
     * Matching ignores case, and any other value counts as system. That case is fixed to YES or NO
     * from MainApplication.isDarkMode instead of FOLLOW_SYSTEM.
     */
    fun setDarkMode(darkMode : String){
        this.darkMode = darkMode
        if ("dark".equals(this.darkMode, true)) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        }else if ("light".equals(this.darkMode, true)){
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        }else{
            if (MainApplication.isDarkMode) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            }else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            }
        }
    }

    /**
     * In system mode, swaps the fixed mode that setDarkMode chose for FOLLOW_SYSTEM, and does
     * nothing when it is already set.
     */
    fun checkDarkMode() {
        if ("system".equals(this.darkMode, true)) {
            if (AppCompatDelegate.getDefaultNightMode() != AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
            }
        }
    }

    val isDarkMode: Boolean
        get() {
        // Outside system mode, only the exact lowercase "dark" counts as dark here.
        return if (!"system".equals(this.darkMode, true)) {
            "dark" == this.darkMode
        }else {
            MainApplication.isDarkMode
        }
    }

    fun updateLogAdapters(context: Context) {
        // Clearing first keeps repeated calls from stacking duplicate adapters, so each message
        // goes once to logcat and once to disk.
        Logger.clearLogAdapters()
        Logger.addLogAdapter(AndroidLogAdapter())
        val diskLogAdapter = DiskLogAdapter(FwDiskLogFormatStrategy.getInstance(context))
        Logger.addLogAdapter(diskLogAdapter)
    }

}
