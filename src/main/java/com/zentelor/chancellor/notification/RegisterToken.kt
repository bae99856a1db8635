/*
 * Fetches the Firebase Cloud Messaging token and sends it to the server through FWGroupApi,
 * retrying after delays when the server rejects it. register() starts the fetch and keeps the
 * token from the completion listener. It then launches doRegisterAsync on an IO coroutine, which
 * calls itself after each invalid result until one is valid or retryCounter reports its maximum.
 * The isRegistering flag and the stored token together decide whether a later register() call does
 * anything.
 */
package com.zentelor.chancellor.notification

import com.zentelor.chancellor.api.FWGroupApi
import com.zentelor.chancellor.core.Counter
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.messaging.FirebaseMessaging
import com.orhanobut.logger.Logger
import kotlinx.coroutines.delay

class RegisterToken private constructor() {
    companion object {
        val instance = RegisterToken()
    }
    val retryCounter = Counter(10)
    var isRegistering = false
        private set
    private var token = ""
    fun register() {
        Logger.d("RegisterToken.register")
        // Returns early while a fetch or upload is in progress, or once any token has been stored.
        // A failed fetch clears the flag, so only that case lets a later call try again.
        if (isRegistering || token.isNotEmpty()) return
        isRegistering = true
        FirebaseMessaging.getInstance().token.addOnCompleteListener(
            OnCompleteListener { task ->
                if (!task.isSuccessful) {
                    Logger.e("Fetching FCM registration token failed", task.exception)
                    isRegistering = false
                    return@OnCompleteListener
                }
                token = task.result
                Logger.d("[register]Firebase Token: $token")
                CoroutinesUtil.coroutineIO(
                    runner = {
                        doRegisterAsync()
                    }
                )
            }
        )
    }

    suspend fun doRegisterAsync() {
        var result = FWGroupApi.instance.registerNotificationTokenAsync(token)
        if (result.isValid) { // success
            isRegistering = false
            return
        }
        if (retryCounter.hasReachMax()) {
            return
        }
        retryCounter.count()
        delay(retryCounter.retryAfterTimeInMills())
        doRegisterAsync()
    }
}
