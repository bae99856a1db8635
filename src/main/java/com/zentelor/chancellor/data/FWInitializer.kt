/*
 * Logs in with the stored user email. On success it stamps the response with a load time, passes
 * it to FWGroupManager, posts a result event and registers a token one second later. On failure it
 * posts the result, waits the counter's delay and calls itself again until the counter reports its
 * limit, then posts a final event flagged true.
 */
package com.zentelor.chancellor.data

import com.zentelor.chancellor.common.FWFetchGroupsResultEvent
import com.zentelor.chancellor.core.Counter
import com.zentelor.chancellor.helpers.SP
import com.zentelor.chancellor.helpers.TextUtil
import com.zentelor.chancellor.managers.FWGroupManager
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.notification.RegisterToken
import com.orhanobut.logger.Logger

import kotlinx.coroutines.delay

import org.greenrobot.eventbus.EventBus

class FWInitializer {

    var isInitialized: Boolean = false
    var shouldAuth: Boolean = false
    /**
     * Kept per instance and never reset here, so failures in one initAsync run count toward later
     * runs.
     */
    private val retryCounter = Counter(3)

    companion object {

        /**
         * The shared instance. Swapping it carries nothing over from the previous one.
         */
        var instance: FWInitializer = FWInitializer()
    }

    suspend fun initAsync() {
        val result = loginAsync()
        if (result.isValid) {
            val respJson = result.asJSON()
            // time in seconds
            respJson.put("loaded_at", System.currentTimeMillis() / 1000.0)
            Logger.d(TextUtil.maskSensitiveInfoInJSON(respJson.toString()))
            FWGroupManager.getInstance().parseInitGroups(respJson)
            FWGroupManager.getInstance().notifyDataUpdate()
            EventBus.getDefault().post(FWFetchGroupsResultEvent(result))
            delay(1000)
            RegisterToken.instance.register()
            return
        } else {
            // The limit is checked before counting, so a failure at the limit stops with no
            // further delay.
            if (retryCounter.hasReachMax()) {
                EventBus.getDefault().post(FWFetchGroupsResultEvent(result, true))
                return
            }
            retryCounter.count()
            EventBus.getDefault().post(FWFetchGroupsResultEvent(result))
            delay(retryCounter.retryAfterTimeInMills())
            initAsync()
        }
    }

    suspend fun loginAsync() : FWResult {
        return FWLogin.loginAsync(userEmail)
    }

    /**
     * Filled from SP on first read; the setter updates both this and SP so they agree.
     */
    private var _userEmail: String? = null
    var userEmail: String
        get() {
            if (_userEmail == null) {
                _userEmail = SP.getInstance().getString("user_email", "")
            }
            return _userEmail ?: ""
        }
        set(email) {
            SP.getInstance().saveString("user_email", email)
            _userEmail = email
        }
}
