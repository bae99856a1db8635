/*
 * Keeps remote configuration as a map from key to OnlineConfig. The map is first filled with
 * built-in defaults, then overwritten by a cached document, and then by a freshly fetched one in
 * forceReload. Typed views such as device types, categories, apps and the beta set are parsed
 * lazily from that map and kept in fields. forceReload clears those kept results whenever it
 * replaces configs, then rebuilds each of them. Icon paths are redirected to bundled asset URIs
 * whenever a file with the same name ships under the app's assets.
 */
package com.zentelor.chancellor.managers

import android.content.Context
import com.zentelor.chancellor.MainApplication
import com.zentelor.chancellor.api.FWGroupApi
import com.zentelor.chancellor.common.CacheHelper
import com.zentelor.chancellor.core.constants.Constants
import com.zentelor.chancellor.data.FWAppInfo
import com.zentelor.chancellor.data.FWAppTestTarget
import com.zentelor.chancellor.data.FWDeviceCategory
import com.zentelor.chancellor.data.FWDeviceType
import com.zentelor.chancellor.data.OnlineConfig
import com.zentelor.chancellor.enums.QosType
import com.zentelor.chancellor.extensions.getStringList
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.ResourceUtil
import com.zentelor.chancellor.helpers.SP
import com.zentelor.chancellor.helpers.getFilenameFromPath
import com.zentelor.chancellor.model.IJSONObject
import org.json.JSONArray
import org.json.JSONObject

class OnlineConfigManager private constructor()
{
    /**
     * After init, every key of OnlineConfig.defaultValues is present. Keys added from a fetched
     * document are never removed, because reset only overwrites the default keys.
     */
    private var configs: MutableMap<String, OnlineConfig> = mutableMapOf()

    /**
     * Keyed by each deviceId, so a type that lists several ids appears under each of them. Whether
     * this map is empty is also what decides if it needs to be parsed.
     */
    private val deviceTypesMap = mutableMapOf<String, FWDeviceType>()

    var deviceTypes: List<FWDeviceType> = emptyList()

    /**
     * Null means not yet parsed; an empty list means it was parsed and found nothing.
     */
    private var deviceCategories: MutableList<FWDeviceCategory>? = null

    private var appsMap: MutableMap<String, FWAppInfo> = mutableMapOf()

    private var beta: Set<String>? = null

    /**
     * Runs reset so that getConfig returns the built-in defaults before any load has happened.
     */
    init {
        reset()
    }

    companion object {
        @get:JvmName("instanceValue")
        val instance = OnlineConfigManager()

        fun getInstance(): OnlineConfigManager = instance
    }

    /**
     * Becomes true only after a successful network fetch, never after a cache-only load, so load
     * keeps retrying after a failure.
     */
    private var loaded = false

    fun getConfig(key: String): OnlineConfig? {
        return configs[key]
    }

    val mspDomains: List<String>
        get() {
        val value = getConfig("MSP_DOMAIN")?.value
        // Falls back to the single built-in suffix when the key is missing or its value is not a
        // JSON array.
        return if (value is JSONArray) value.getStringList() else arrayListOf(".msp.vendor.example")
    }

    fun getQosAdaptive(type: QosType): JSONObject {
        val key = if (type == QosType.CAKE) "QOS_ADAPTIVE_CAKE" else "QOS_ADAPTIVE"
        // Uses the built-in default of the same key when the configured value is absent or is not
        // a JSON object.
        return getConfig(key)?.value as? JSONObject ?: OnlineConfig.defaultValues[key] as JSONObject
    }

    fun getDeviceTypesMap(context: Context): Map<String, FWDeviceType> {
        // An empty result is never treated as cached, so a config without device types is parsed
        // again on every call.
        if (deviceTypesMap.isNotEmpty()) return deviceTypesMap

        val deviceTypeJSONArray = getConfig("device_type")?.value as? JSONArray
        val types = mutableListOf<FWDeviceType>()
        deviceTypeJSONArray?.let { jsonArray ->
            for (i in 0 until jsonArray.length()) {
                types.add(FWDeviceType().apply {
                    fromJSON(jsonArray.getJSONObject(i))
                })
            }
        }
        deviceTypes = types
        //first load icons from asset
        val iconNames = context.assets.list("icons")
        deviceTypes.forEach { type ->
            val assetName = type.icon.getFilenameFromPath()
            if (iconNames?.contains(assetName) == true) {
                type.icon = "file:///android_asset/icons/${assetName}"
            }
            // The drawable name is built from feedback by turning "&" and spaces into underscores:
            // "TV & Audio" becomes "TV _ Audio" and then "dt_TV___Audio".
            type.fallbackIcon = ResourceUtil.getDrawableResourceId("dt_" + type.feedback.replace("&", "_").replace(" ", "_"))
            type.deviceId.forEach { deviceId ->
                deviceTypesMap[deviceId] = type
            }
        }
        return deviceTypesMap
    }

    fun getDeviceCategories(): List<FWDeviceCategory> {
        if (deviceCategories != null) return deviceCategories!!

        // Assigned before parsing, so a missing or non-array config leaves an empty list that is
        // kept and not read again.
        deviceCategories = mutableListOf()
        val deviceCategoryJSONArray = getConfig("device_category")?.value as? JSONArray
        deviceCategoryJSONArray?.let { jsonArray ->
            for (i in 0 until jsonArray.length()) {
                deviceCategories!!.add(FWDeviceCategory().apply {
                    fromJSON(jsonArray.getJSONObject(i))
                })
            }
        }
        return deviceCategories!!
    }

    fun getBeta(): Set<String> {
        if (beta != null) return beta!!
        val betaJSONArray = getConfig("beta")?.value as? JSONArray
        beta = betaJSONArray?.getStringList()?.toSet() ?: setOf()
        return beta!!
    }

    fun getAppsMap(context: Context): Map<String, FWAppInfo> {
        // As with device types, an empty map is not treated as cached and is rebuilt on every
        // call.
        if (appsMap.isNotEmpty()) return appsMap

        val appJSONArray = getConfig("app")?.value as? JSONArray
        val apps = mutableListOf<FWAppInfo>()
        appJSONArray?.let { jsonArray ->
            for (i in 0 until jsonArray.length()) {
                apps.add(FWAppInfo().apply {
                    fromJSON(jsonArray.getJSONObject(i))
                })
            }
        }
        //first load icons from asset
        val iconNames = context.assets.list("apps")
        apps.forEach { app ->
            val assetName = app.icon.getFilenameFromPath()
            if (iconNames?.contains(assetName) == true) {
                app.icon = "file:///android_asset/apps/${assetName}"
            }
            val assetMonoName = app.iconMono.getFilenameFromPath()
            if (iconNames?.contains(assetMonoName) == true) {
                app.iconMono = "file:///android_asset/apps/${assetMonoName}"
            }
            app.fallbackIcon = ResourceUtil.getDrawableResourceId("app_${app.app}")
            // Keyed by the app field, so a later entry with the same key replaces an earlier one.
            appsMap[app.app] = app
        }

        return appsMap
    }

    val timeUsageApps: List<FWAppInfo>
        get() {
        // May trigger the first parse of the apps, using the application context.
        return getAppsMap(MainApplication.appContext).filter { it.value.supportTimeUsage }.map { it.value }
    }

    private inline fun <reified T: IJSONObject> getObjectList(key: String): MutableList<T> {
        val value = getConfig(key)?.value as? JSONArray
        value?.let { jsonArray ->
            val list = mutableListOf<T>()
            for (i in 0 until jsonArray.length())
                // T is created through its no-argument constructor found by reflection, so every
                // type used here must declare one.
                list.add((T::class.java.getDeclaredConstructor().newInstance() as T).apply { fromJSON(jsonArray.getJSONObject(i)) })
            return list
        }
        return mutableListOf()
    }

    suspend fun forceReload(context: Context) {
        // Applying the cached document first means configs hold the last known values even if the
        // fetch below fails. It is laid over the current configs without a reset.
        var cache = CacheHelper.loadCache("", "fapp") ?: ""
        if (cache.isNotEmpty()) {
            var jo = JSONObject(cache)
            for (k in jo.keys()) {
                configs[k] = OnlineConfig(k, jo.opt(k))
            }
            deviceCategories = null
            deviceTypes = mutableListOf()
            deviceTypesMap.clear()
            appsMap.clear()
            beta = null
        }
        val result = CoroutinesUtil.await {
            // The dev document fappd.json is chosen only when the stored preference is exactly the
            // string "true"; otherwise fapp.json is used.
            val deviceAppUrl = Constants.serverUrl("https://config.vendor.example/app/") + if (SP.getInstance().getString("use_dev_app_json", "false") == "true") "fappd.json" else "fapp.json"
            FWGroupApi.getInstance().internetGet(deviceAppUrl)
        }

        if (result.isValid) {
            val jo = result.asJSON()
            // The reset puts every default key back to its default first, so a default key that is
            // missing from the fetched document does not keep a stale value.
            reset()
            for (k in jo.keys()) {
                configs[k] = OnlineConfig(k, jo.opt(k))
            }
            deviceCategories = null
            deviceTypes = mutableListOf()
            deviceTypesMap.clear()
            appsMap.clear()
            beta = null
            // Stored so that the cache step of the next forceReload starts from this document.
            CacheHelper.storeCache("", "fapp", jo.toString())
            loaded = true
        }
        // Rebuilt whether or not the fetch succeeded, from whatever configs now hold.
        getDeviceCategories()
        getDeviceTypesMap(context)
        getAppsMap(context)
        getBeta()
    }

    suspend fun load(context: Context) {
        if (loaded) return
        forceReload(context)
    }

    val securityLookupDefaultValues: JSONArray
        get() {
        // Builds a new array on every access. Each entry holds an id, a label, a URL template with
        // %s, and optionally a scope of "domain" or "ip".
        return JSONArray("""
[
    ["talos", "Cisco Talos", "https://talosintelligence.com/reputation_center/lookup?search=%s"],
    ["gsb", "Google Safe Browsing", "https://transparencyreport.google.com/safe-browsing/search?url=%s"],
    ["virustotal_dns", "VirusTotal", "https://www.virustotal.com/gui/domain/%s", "domain"],
    ["virustotal_ip", "VirusTotal", "https://www.virustotal.com/gui/ip-address/%s", "ip"],
    ["shodan", "Shodan", "https://www.shodan.io/search?query=%s"],
    ["abuseipdb", "AbuseIPDB", "https://www.abuseipdb.com/check/%s"],
    ["ipinfo", "IP Info", "https://ipinfo.io/%s", "ip"],
    ["whois", "Whois", "https://www.whois.com/whois/%s"],
    ["hurricane_dns", "Hurricane", "https://bgp.he.net/dns/%s", "domain"],
    ["hurricane_ip", "Hurricane", "https://bgp.he.net/ip/%s", "ip"],
    ["greynoise", "GreyNoise", "https://www.greynoise.io/viz/ip/%s", "ip"]
  ]
""")
    }

    /**
     * Does not clear the kept typed results, which is why forceReload resets them separately.
     */
    fun reset() {
        OnlineConfig.defaultValues.keys.forEach { key ->
            configs[key] = OnlineConfig(key) //set default value
        }
    }

    val testTargets: List<FWAppTestTarget>
        get() {
        val result: MutableList<FWAppTestTarget> = mutableListOf()
        // Parsed again on every access, because the result is not kept.
        val objects = getConfig("APP_TEST_TARGETS")?.value as? JSONArray
        objects?.let {
            for (i in 0 until objects.length()) {
                result.add(FWAppTestTarget().apply {
                    fromJSON(objects.getJSONObject(i))
                })
            }
        }
        return result
    }
}
