/*
 * Wraps the portal's auth endpoints in one shared instance whose networker points at GUARDIAN_URL,
 * and each call builds a relative path before posting or getting through it. The isDev flag picks
 * the path prefix. selectedOrg and selectedDevOrg hold the chosen organisation for each side and
 * are read back through getOrgInfo.
 */
package com.zentelor.chancellor.data

import com.zentelor.chancellor.api.AuthApi
import com.zentelor.chancellor.api.Networker
import com.zentelor.chancellor.managers.LocalConfigManager
import com.zentelor.chancellor.model.FWOrgInfo
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.helpers.DeviceUtil

import org.json.JSONArray
import org.json.JSONObject

class GuardianLoginApi private constructor() : AuthApi() {
    var selectedOrg: FWOrgInfo? = null
    var selectedDevOrg: FWOrgInfo? = null

    fun getOrgInfo(isDev: Boolean): FWOrgInfo? {
        return if (isDev) selectedDevOrg else selectedOrg
    }

    init {
        val apiNetworker = Networker(GUARDIAN_URL)
        // Set in init so every suspend call below goes through the portal networker.
        this.apiNetworker = apiNetworker
    }

    suspend fun authScanAsync(token: String?, isDev: Boolean): FWResult? {
        val jmcData = JSONObject()
        jmcData.put("from", DeviceUtil.getDeviceName())
        return apiNetworker.authPostRelativeAsync(
            getRelativeUrl("/auth/scan/$token", isDev),
            jmcData.toString()
        )
    }

    suspend fun startLoginAsync(token: String?, isDev: Boolean): FWResult? {
        return apiNetworker.authPostRelativeAsync(
            getRelativeUrl("/auth/startLogin/$token", isDev),
            JSONObject().toString()
        )
    }

    suspend fun checkPhoneAsync(isDev: Boolean): FWResult? {
        return apiNetworker.authGetRelativeAsync(
            getRelativeUrl(
                "/binding/checkPhone",
                isDev
            )
        )
    }

    suspend fun authorizeAsync(
        token: String?,
        data: JSONArray?,
        isDev: Boolean
    ): FWResult? {
        var url = getRelativeUrl("/auth/authorize/$token", isDev)
        if (LocalConfigManager.instance.isDeveloperModeEnabled) {
            // With developer mode on, a days=30 query is added to the same path.
            url = getRelativeUrl("/auth/authorize/$token?days=30", isDev)
        }

        // A null data array is sent as the text null, because toString on a nullable receiver
        // returns that.
        return apiNetworker.authPostRelativeAsync(url, data.toString())
    }

    private fun getRelativeUrl(url: String?, isDev: Boolean): String {
        // For example, /auth/scan/abc becomes /dev/v1/auth/scan/abc when isDev is true, else
        // /v1/auth/scan/abc.
        return if (isDev) "/dev/v1$url" else "/v1$url"
    }

    companion object {
        const val GUARDIAN_URL = "https://portal.example"

        val instance = GuardianLoginApi()
    }
}
