/*
 * Reads the scan result's clientInfo object and opens a single-login dialog with the token and
 * region, or shows an invalid-type error instead.
 */
package com.zentelor.chancellor

import com.zentelor.chancellor.dialogs.weblogin.SingleLoginDialog
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.model.FWWebLoginScanResult

import org.json.JSONObject

suspend fun loginWithWebToken(activity: BaseActivity, result: FWResult, token: String, json: JSONObject) {
    val loginInfo = FWWebLoginScanResult()
    result.asJSON().optJSONObject("clientInfo")?.also {
        loginInfo.parseFromJson(it)
    } ?: run {
        activity.showErrorMessage(activity.getString(R.string.web_scan_invalid_type))
        return
    }

    val region = json.optString("region")
    SingleLoginDialog(activity, loginInfo, token, region).show()
}
