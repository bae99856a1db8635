/*
 * Wraps the sandbox and MSP proxy endpoints around one shared Networker, which belongs to a single
 * eagerly created instance. Each public call sets the authorization on that networker and then
 * sends its request, so the credential stays in place for the next call. Login, remove and revoke
 * use the group manager's token. Add, check and info calls use the stored MSP token as Bearer.
 * Proxy logout and box messages use the group's own MSP item token.
 */
package com.zentelor.chancellor.api

import com.zentelor.chancellor.core.constants.Constants
import com.zentelor.chancellor.data.FWInitializer
import com.zentelor.chancellor.helpers.PhoneDeviceName
import com.zentelor.chancellor.helpers.SP
import com.zentelor.chancellor.helpers.toJSONArray
import com.zentelor.chancellor.managers.FWGroupManager
import com.zentelor.chancellor.model.FWGroup
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.model.FwMessage
import org.json.JSONArray
import org.json.JSONObject

class FWMSPApi private constructor(): AuthApi() {

    companion object {
        /**
         * Renames the Java getter of this property so it does not clash with the getInstance()
         * function below, which would otherwise have the same JVM signature.
         */
        @get:JvmName("instanceValue")
        val instance = FWMSPApi()

        fun getInstance(): FWMSPApi = instance
    }

    fun setBaseUrl(url: String, region: String) {
        val base = url.trimEnd(*charArrayOf())
        // A non-empty region is appended as a path segment before Constants.serverUrl is applied,
        // e.g. base api with region eu becomes api/eu; an empty region leaves the base unchanged.
        apiNetworker.setBaseUrl(Constants.serverUrl(if (region.isNotEmpty()) "$base/$region" else base))
    }

    init {
        // Starts with an empty base URL that setBaseUrl later replaces; app info headers are
        // attached once here for all later requests.
        apiNetworker = Networker("")
        apiNetworker.setAppInfoToHeaders()
    }

    private fun getRelativeUrl(url: String): String {
        // Prefixes v1 sandbox paths, e.g. /add becomes /v1/sandbox/add; the v2 calls below write
        // their full path instead.
        return "/v1/sandbox$url"
    }

    private fun getMspProxyUrl(url: String): String {
        // Returns the path unchanged, so proxy calls go to /proxy/... without the sandbox prefix.
        return "${url}"
    }

    /**
     * Login to sandbox
     */
    suspend fun loginAsync(uuid: String): FWResult {
        setAuth(FWGroupManager.instance.tokenType, FWGroupManager.instance.tokenValue)

        val body = JSONObject()
        body.put("from", FWInitializer.instance.userEmail)
        return apiNetworker.authPostRelativeAsync(getRelativeUrl("/login/$uuid"), body.toString())
    }

    suspend fun proxyLoginAsync(uuid: String): FWResult {
        setAuth(FWGroupManager.instance.tokenType, FWGroupManager.instance.tokenValue)
        val body = JSONObject()
        body.put("registeredEmail", FWInitializer.instance.userEmail)
        body.put("deivceName", PhoneDeviceName.getDeviceName())
        return apiNetworker.authPostRelativeAsync(getMspProxyUrl("/proxy/login/$uuid"), body.toString())
    }



    /**
     * Set authorization with the stored MSP token to perform next call
     */
    private fun setAuthToken() {
        setAuth("Bearer", SP.instance.getMSPToken())
    }

    /**
     * Invite to sandbox
     * @param items sandbox items
     */
    suspend fun addAsync(items: JSONArray): FWResult {
        setAuthToken()
        return apiNetworker.authPostRelativeAsync(getRelativeUrl("/add"), items.toString())
    }


    suspend fun addAsync2(item: JSONObject): FWResult {
        setAuthToken()
        return apiNetworker.authPostRelativeAsync("/v2/sandbox/add", item.toString())
    }

    suspend fun checkAsync(gids: List<String>): FWResult {
        setAuthToken()
        val body = JSONObject()
        // The group ids are sent as a JSON array under boxes.
        body.put("boxes", gids.toJSONArray())
        return apiNetworker.authPostRelativeAsync("/v2/sandbox/check", body.toString())
    }

    /**
     * Get MSP info
     */
    suspend fun getMspInfoAsync(): FWResult {
        setAuthToken()
        return apiNetworker.authGetRelativeAsync(getRelativeUrl("/getMspInfo"))
    }

    /**
     * Remove from sandbox
     * @param items sandbox items
     */
    suspend fun removeAsync(items: JSONArray): FWResult {
        setAuth(FWGroupManager.instance.tokenType, FWGroupManager.instance.tokenValue)
        return apiNetworker.authPostRelativeAsync(getRelativeUrl("/remove"), items.toString())
    }
    /**
     * Revoke to sandbox
     * @param data sandbox data
     */
    suspend fun revokeAsync(data: JSONObject): FWResult {
        setAuth(FWGroupManager.instance.tokenType, FWGroupManager.instance.tokenValue)
        return apiNetworker.authPostRelativeAsync(getRelativeUrl("/revoke"), data.toString())
    }
    /**
     * Sets the MSP token; no request is made
     */
    suspend fun infoAsync(): FWResult {
        setAuthToken()
        return FWResult.DO_NOTHING
    }

    /**
     * Logout of a group
     */
    suspend fun proxyLogoutAsync(group: FWGroup): FWResult {
        // Uses the group's own MSP token, or an empty string when the group has no MSP item or
        // token.
        setAuth("Bearer", group.mspItem?.token?:"")

        val body = JSONObject()
        body.put("", group.gid)
        return apiNetworker.authPostRelativeAsync(getMspProxyUrl("/proxy/logout"), body.toString())
    }

    suspend fun sendToBoxAsync(group: FWGroup, message: FwMessage,url: String, timeout: Long = -1): FWResult {
        setAuth("Bearer", group.mspItem?.token?:"")

        // Waits for the deferred request result; the timeout is passed straight through to
        // authPost.
        val result = apiNetworker.authPost(url, message.toPostMSPProxyBody(group).toString(), timeout).await()
        if (result.isValid) {
            // A valid reply counts only if its body is a JSON object holding a result object, and
            // only that inner object is returned; otherwise the call gives FAILED_RESPONSE.
            val res = (result.result as? JSONObject)?.optJSONObject("result")?:return FWResult.FAILED_RESPONSE
            return FWResult(res)
        } else if(result.response?.code == 401) {
            return FWResult(
                result = null,
                error = Exception("Failed to access this box. Temporary Access has been turned off or expired."),
                response = result.response
            )
        }

        return result
    }

}
