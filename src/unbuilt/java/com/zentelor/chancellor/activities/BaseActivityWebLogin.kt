/*
 * Sends a JSON payload's token to GuardianLoginApi.authScanAsync, then opens a SingleLoginDialog
 * with the returned clientInfo or shows an error.
 */
package com.zentelor.chancellor.activities

import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.GuardianLoginApi
import com.zentelor.chancellor.dialogs.weblogin.SingleLoginDialog
import com.zentelor.chancellor.model.FWWebLoginScanResult
import com.zentelor.chancellor.helpers.CoroutinesUtil
import org.json.JSONObject
import com.zentelor.chancellor.BaseActivity

internal suspend fun BaseActivity.webLogin(json: JSONObject) {
    val token = json.optString("token")
    // Only the exact region string "dev" selects dev mode; a missing region yields an empty
    // string, so non-dev.
    val isDev = json.optString("region") == "dev"
    val result = GuardianLoginApi.instance.authScanAsync(token, isDev)
    // The waiting indicator is closed before checking the result, so it closes on success and
    // failure alike.
    this.waitingForResponseDone()
    if (result.isValid) {
        CoroutinesUtil.coroutineMain {
            val clientInfo = result.asJSON().optJSONObject("clientInfo")
            if (clientInfo != null) {
                val data = FWWebLoginScanResult()
                data.parseFromJson(clientInfo)
                SingleLoginDialog(this@webLogin, data, token, isDev).show()
            } else {
                this@webLogin.showErrorMessage(this@webLogin.getString(R.string.web_scan_invalid_type))
            }
        }
    } else {
        this@webLogin.showErrorMessage(result)
    }
}
