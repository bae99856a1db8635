/*
 * Sends the scanned web-login token and region to the API, then continues the login on the main
 * coroutine or shows the result's error.
 */
package com.zentelor.chancellor

import com.zentelor.chancellor.api.FWWebLoginApi
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil

import org.json.JSONObject

suspend fun webLogin(activity: BaseActivity, json: JSONObject) {
    val token = json.optString("token")
    val region = json.optString("region")
    val result = FWWebLoginApi.instance.authScanAsync(token, region)
    // Runs before the branch, so the indicator closes on both success and failure.
    DialogUtil.waitingForResponseDone()

    if (result.isValid) {
        CoroutinesUtil.coroutineMain {
            loginWithWebToken(activity, result, token, json)
        }
    } else {
        activity.showErrorMessage(result)
    }
}
