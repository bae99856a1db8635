/*
 * Wraps a networker for the vendor cloud API as one shared instance and forwards target-list and
 * hash-set requests to it. Because the base URL and bearer token are shared state, initConfig has
 * to run for a box before that box's requests. fetchWithCache does this itself, then stores each
 * successful JSON response per box gid. When a fetch fails within two days of the last success, it
 * returns the stored JSON instead.
 */
package com.zentelor.chancellor.api

import com.zentelor.chancellor.common.CacheHelper
import com.zentelor.chancellor.core.constants.Constants
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.SP
import com.zentelor.chancellor.managers.LocalConfigManager
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.model.ReleaseType
import com.orhanobut.logger.Logger
import org.json.JSONArray
import org.json.JSONObject

class FwCloudApi private constructor() : AuthApi() {

    init {
        apiNetworker = Networker(Constants.serverUrl("https://cloud.vendor.example/bone/api/v3/"))
    }

    companion object {
        @get:JvmName("instanceValue")
        val instance = FwCloudApi()

        fun getInstance(): FwCloudApi = instance
    }

    suspend fun getTargetListAsync(box: FWBox): FWResult {
        return apiNetworker.getTargetListAsync(box)
    }

    suspend fun postTargetListAsync(box: FWBox, action: String, list: JSONArray): FWResult {
        return apiNetworker.postTargetListAsync(box, action, list)
    }

    suspend fun getHashSetAsync(key: String): FWResult {
        val result = apiNetworker.getHashSetAsync(key)
        if (result.isValid) {
            Logger.d("getHashSetAsync: " + result.asJSON())
        }
        return result
    }

    fun initConfig(box: FWBox) {
        // Prod and beta releases use v3, and any other release type uses v0.
        val apiVersion = if (box.releaseType == ReleaseType.getByName("prod")
            || box.releaseType == ReleaseType.getByName("beta")) "v3" else "v0"
        val apiSuffix = if (LocalConfigManager.getInstance().isDeveloperModeEnabled) {
            // Developer mode switches to dv5 only when the stored use_dev_cloud_api string is
            // exactly "true".
            if (SP.getInstance().getString("use_dev_cloud_api", "") == "true") "dv5" else apiVersion
        } else {
            apiVersion
        }
        if (box.deviceVersion >= 1.974) {
            apiNetworker.setBaseUrl(Constants.serverUrl(box.cloudUrl.trimEnd('/') + "/"))
        } else {
            apiNetworker.setBaseUrl(Constants.serverUrl("https://cloud.vendor.example/bone/api/$apiSuffix/"))
        }
        setAuth("Bearer", box.jwt)
    }

    suspend fun fetchWithCache(
        box: FWBox,
        cacheKey: String,
        apiFetchAsync: suspend () -> FWResult
    ): FWResult {
        return try {
            val refreshTimeKey = cacheKey + "_last_updated_time"
            // The timestamp is stored per cache key plus gid, in seconds. A missing or non-numeric
            // value counts as 0, which leaves the fallback window closed.
            val lastUpdateTime = SP.getInstance().getString(refreshTimeKey + box.gid, null)?.toLongOrNull() ?: 0L
            // Both values are in seconds, so the window is 172800. For example, a success at 1000
            // allows the fallback up to 172999.
            val now = System.currentTimeMillis() / 1000
            // Cached data is only used as a fallback within two days of the last successful fetch
            val onlyUseCacheIfFailed = now - lastUpdateTime < 24 * 3600 * 2
            initConfig(box)
            val result = apiFetchAsync.invoke()
            if (result.isValid) {
                SP.getInstance().saveString(
                    refreshTimeKey + box.gid,
                    (System.currentTimeMillis() / 1000).toString()
                )
                val json = result.asJSON()
                Logger.d("store cache: $json")
                CacheHelper.storeCache(box.gid, cacheKey, json.toString())
            } else if (onlyUseCacheIfFailed) {
                val jsonString = CacheHelper.loadCache(box.gid, cacheKey)
                // A missing or empty cache lets the failed result through unchanged.
                if (!jsonString.isNullOrEmpty()) return FWResult(JSONObject(jsonString), null)
            }
            result
        } catch (e: Exception) {
            // Failures, including a bad cached JSON string, come back as an FWResult holding the
            // exception instead of being thrown.
            FWResult(null, e)
        }
    }

    suspend fun cloudApiReachableAsync(): Boolean {
        val result = CoroutinesUtil.await {
            // A new networker with no base URL probes the host, and the call is awaited through
            // CoroutinesUtil.
            Networker(null).testConnection("https://cloud.vendor.example")
        }

        return result.isValid
    }
}
