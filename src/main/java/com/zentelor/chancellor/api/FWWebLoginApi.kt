/*
 * Calls the login portal's auth and binding endpoints for the scan, start-login, phone-check and
 * authorize steps, using one shared instance whose networker is pointed at the portal URL in init.
 * Every path goes through getRelativeUrl, so it carries the region and version prefix. Callers
 * store the chosen org per region in the two fields and read it back through getOrgInfo.
 */
package com.zentelor.chancellor.api

import com.zentelor.chancellor.core.constants.Constants
import com.zentelor.chancellor.helpers.DeviceUtil
import com.zentelor.chancellor.managers.LocalConfigManager
import com.zentelor.chancellor.model.FWOrgInfo
import com.zentelor.chancellor.model.FWResult
import org.json.JSONArray
import org.json.JSONObject

class FWWebLoginApi private constructor() : AuthApi() {
    var selectedDevOrg: FWOrgInfo? = null
    var selectedOrg: FWOrgInfo? = null

    init {
        apiNetworker = Networker(Constants.serverUrl(MY_ZENTELOR_URL))
    }

    fun getOrgInfo(region: String): FWOrgInfo? {
        // Only the exact region "dev" returns selectedDevOrg; every other region returns
        // selectedOrg.
        return if (region == "dev") selectedDevOrg else selectedOrg
    }

    suspend fun authScanAsync(token: String?, region: String): FWResult {
        val post = JSONObject()
        // The scan body carries only the device name under "from", whereas startLogin posts an
        // empty JSON object.
        post.put("from", DeviceUtil.getDeviceName())
        return apiNetworker.authPostRelativeAsync(
            getRelativeUrl("/auth/scan/$token", region), post.toString()
        )
    }

    suspend fun startLoginAsync(token: String?, region: String): FWResult {
        return apiNetworker.authPostRelativeAsync(
            getRelativeUrl("/auth/startLogin/$token", region), JSONObject().toString()
        )
    }

    suspend fun checkPhoneAsync(region: String): FWResult {
        return apiNetworker.authGetRelativeAsync(getRelativeUrl("/binding/checkPhone", region))
    }

    suspend fun authorizeAsync(token: String?, data: JSONArray, region: String): FWResult {
        val url = getRelativeUrl("/auth/authorize/$token", region)
        // In developer mode the same authorize path is used with days=30 added as a query
        // parameter; otherwise the plain url is posted.
        return apiNetworker.authPostRelativeAsync(
            if (LocalConfigManager.getInstance().isDeveloperModeEnabled) getRelativeUrl(
                "/auth/authorize/$token?days=30", region
            ) else url, data.toString()
        )
    }

    private fun getRelativeUrl(url: String, region: String): String {
        // Example: region "eu" and "/binding/checkPhone" give "/eu/v1/binding/checkPhone", while
        // an empty region gives "/v1/binding/checkPhone".
        return if (region.isNotEmpty()) "/$region/v1$url" else "/v1$url"
    }

    companion object {
        const val MY_ZENTELOR_URL = "https://portal.vendor.example"

        @get:JvmName("instanceValue")

        val instance = FWWebLoginApi()

        fun getInstance(): FWWebLoginApi = instance
    }
}
