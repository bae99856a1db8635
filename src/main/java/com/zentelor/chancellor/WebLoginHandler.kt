/*
 * Completes a web login from a JSON payload. Sends its token and region to the web login API,
 * closes the waiting dialog, then either starts WebLoginTask on the main thread or shows the
 * error.
 */
package com.zentelor.chancellor

import com.zentelor.chancellor.api.FWWebLoginApi
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil

import org.json.JSONObject

class WebLoginHandler(
    private val json: JSONObject,
    private val activity: MainActivity
)
{
    suspend fun run() {
        val token = json.optString("token")
        val region = json.optString("region")
        val result = FWWebLoginApi.getInstance().authScanAsync(token, region)
        // Runs before the branch, so the dialog closes on both success and failure.
        DialogUtil.waitingForResponseDone()
        if (result.isValid) {
            CoroutinesUtil.coroutineMain {
                WebLoginTask(region, activity, token).run()
            }
        } else {
            activity.showErrorMessage(result)
        }
    }
}
