/*
 * Wraps a shared networker to talk to group endpoints: joining, detaching, login, notification
 * tokens, cloud and LAN messages, and server-sent events. Message sends go through
 * handleExpireKey, which on an HTTP 412 response posts an event asking for fresh groups over
 * EventBus. It then polls FWGroupManager for a newer update timestamp and retries once with the
 * refreshed group. The single instance picks its base URL from preferences once, at construction.
 */
package com.zentelor.chancellor.api

import com.zentelor.chancellor.common.FWFetchGroupsEvent
import com.zentelor.chancellor.core.constants.Constants
import com.zentelor.chancellor.data.FWInitializer
import com.zentelor.chancellor.helpers.CoroutineResult
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.SP
import com.zentelor.chancellor.helpers.SecureUtil
import com.zentelor.chancellor.helpers.TextUtil
import com.zentelor.chancellor.managers.FWGroupManager
import com.zentelor.chancellor.model.FWGroup
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.model.FWResultException
import com.zentelor.chancellor.model.FwMessage
import com.orhanobut.logger.Logger
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import kotlinx.coroutines.delay
import okhttp3.internal.sse.RealEventSource
import okhttp3.sse.EventSourceListener
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * The private constructor plus the companion instance make this one shared object, reached through
 * instance or getInstance().
 */
class FWGroupApi private constructor() : AuthApi() {

    init {
        // serverInstance is read only here, so changing the API preferences after the instance
        // exists does not change this networker's base URL.
        apiNetworker = Networker(Constants.serverUrl("https://api.example/app/api/$serverInstance/"))
    }

    companion object {

        /**
         * Renaming the Java getter to instanceValue avoids a JVM signature clash with the explicit
         * getInstance() below.
         */
        @get:JvmName("instanceValue")

        val instance = FWGroupApi()

        fun getInstance(): FWGroupApi { return instance }
    }

    suspend fun joinGroupAsync(preAllocatedCode: String, license: String): FWResult {
        return CoroutinesUtil.await {
            apiNetworker.getRendezvousCode(preAllocatedCode, license)
        }
    }

    suspend fun detachGroupAsync(gid: String): FWResult {
        return CoroutinesUtil.await {
            apiNetworker.deleteGroup(gid)
        }
    }

    suspend fun getGroupsAsync(): FWResult {
        return FWInitializer.instance.loginAsync()
    }

    private fun logLANMessage(message: FwMessage, url: String, timeout: Long) {
        var logMessage = "[LAN] POST $url, timeout $timeout"

        // If masking fails, the exception is swallowed and the line is still logged without the
        // plain data, so logging never stops the send.
        try {
            logMessage += ", plain data: " + TextUtil.maskSensitiveInfoInJSON(message.debugMessage() ?: "")
        } catch (e: Exception) {
            e.printStackTrace()
        }

        Logger.d(logMessage)
    }

    private fun logCloudMessage(message: FwMessage) {
        try {
            Logger.d("[CLOUD] Send message: ${TextUtil.maskSensitiveInfoInJSON(message.debugMessage())}")
        } catch (e: Exception) {
            Logger.e("$e")
        }
    }

    suspend fun sendAsync(
        group: FWGroup,
        message: FwMessage,
        url: String,
        timeout: Long = -1,
        shouldLog: Boolean = true
    ): FWResult {
        if (shouldLog) {
            logLANMessage(message, url, timeout)
        }
        
        // The lambda uses the group it is handed, not the outer one, so a retry rebuilds the body
        // with the refreshed group's key.
        return handleExpireKey(group) {
            apiNetworker.post(url, message.toPostLocalBody(it).toString(), timeout).await()
        }
    }

    /**
     * Runs the request once and returns its result unless it failed with a 412 on a non-temporary
     * group, in which case it may run it a second time.
     */
    private suspend fun handleExpireKey(group: FWGroup, requestResult: suspend (FWGroup) -> FWResult): FWResult {
        val result = requestResult(group)

        if (result.isValid) {
            return result
        }

        (result.error as? FWResultException)?.apply {
            if (responseCode != 412) {
                return result
            }
        } ?: return result
                
        // Temporary-access groups are never refreshed, so their 412 is returned as is.
        if (group.isTempAccess) {
            return result
        }

        // A missing timestamp counts as 0, so any stored update after the fetch event is treated
        // as newer.
        val oldTimestamp = FWGroupManager.getInstance().lastUpdateTs ?: 0L

        EventBus.getDefault().post(FWFetchGroupsEvent())

        Logger.d("Request new key")

        // Ten polls 500 ms apart give the refresh about 5 seconds; if the timestamp never advances
        // or the group is gone, the original 412 result is returned.
        for (i in 1..10) {
            if ((FWGroupManager.getInstance().lastUpdateTs ?: 0L) <= oldTimestamp) {
                delay(500L)
                continue
            }

            val newGroup = FWGroupManager.getInstance().findFwGroupById(group.gid)
            if (newGroup == null) {
                delay(500L)
                continue
            }

            Logger.d("Send request with new key ${newGroup.rkey?.optLong("ts")}")

            // Only one retry is made, and its result is returned even if it fails again.
            return requestResult(newGroup)
        }

        return result
    }

    @Throws(UnsupportedEncodingException::class)
    fun sendSSE(
        group: FWGroup,
        message: FwMessage,
        eventSourceListener: EventSourceListener,
        url: String,
        timeout: Long = -1,
        shouldLog: Boolean = true
    ): RealEventSource {
        if (shouldLog) {
            logLANMessage(message, url, timeout)
        }

        val encodedData = encryptForGroup(message.wrapMessage(), group)

        // Each newline becomes two backslashes and an n before URL encoding, so the encrypted text
        // stays on one query value.
        val newUrl = "$url?message=" + URLEncoder.encode(encodedData.replace("\n", "\\\\n"), "utf-8")

        val timestamp = group.rkey?.optLong("ts") ?: 0

        // rkeyts is added only for a positive timestamp; a missing rkey or ts gives 0 and leaves
        // it out.
        val newUrl2 = if (timestamp > 0) {
            "$newUrl&rkeyts=${timestamp}"
        } else newUrl

        return apiNetworker.sse(eventSourceListener, newUrl2, timeout)
    }

    suspend fun sendMessageToGroup(
        group: FWGroup,
        message: FwMessage,
        timeout: Long,
        shouldLog: Boolean = true
    ): FWResult {
        if (shouldLog) {
            logCloudMessage(message)
        }

        return handleExpireKey(group) {
            apiNetworker.sendMessageToGroup(it.aid, it.gid, message.toPostCloudBody(it).toString(), timeout)
        }
    }

    fun receiveMsgFromGroup(group: FWGroup, since: Long, timeout: Long): CoroutineResult<FWResult> {
        return apiNetworker.receiveMessageFromGroup(since, group.aid, group.gid, group.eid, timeout)
    }

    suspend fun loginAsync(postBody: String): FWResult {
        Logger.d("[CLOUD] Login")
        return apiNetworker.loginAsync(postBody)
    }

    private fun encryptForGroup(plain: String, group: FWGroup): String {
        return SecureUtil.aesEncrypt(plain, group.EDKey)
    }

    suspend fun registerNotificationTokenAsync(token: String): FWResult {
        // An empty token is rejected before any network call.
        if (token.isEmpty()) {
            return FWResult.INVALID_INPUT
        }

        return apiNetworker.registerNotificationTokenAsync(token)
    }

    suspend fun isGroupDeleted(gid: String): Boolean {
        // Ten attempts with a 5-second wait after each, including the last, so a group that never
        // reads as deleted returns false after about 50 seconds.
        for (i in 0..9) {
            val result = apiNetworker.authGetRelativeAsync("group/com.rottiesoft.pi/$gid")

            if (result.isValid) {
                if (result.toString() == "{}") {//empty
                    return true
                }
            } else if (result.response?.code == 404) {
                return true
            }

            delay(5000L)
        }

        return false
    }

    fun internetGet(url: String, timeout: Long): CoroutineResult<FWResult> {
        return apiNetworker.get(url, timeout)
    }

    fun internetPost(url: String, jsonObject: JSONObject, timeout: Long): CoroutineResult<FWResult> {
        return apiNetworker.post(url, jsonObject.toString(), timeout)
    }

    fun internetGet(url: String): CoroutineResult<FWResult> {
        // Uses a 45 timeout when none is given.
        return apiNetworker.get(url, 45L)
    }

    private val serverInstance: String
        get() = when {
            // The first flag is checked first, so it wins when both preferences are "true".
            SP.getInstance().getString("use_dev_dev_api_url", "false") == "true" -> "dv0"
            SP.getInstance().getString("use_dev_api_url", "false") == "true" -> "dv2"
            else -> "v2"
        }
}
