/*
 * Handles a scanned login payload: it sends the token to authScanAsync, using the dev region only
 * when region is exactly "dev", and ends the waiting state. It then shows an error, or picks a
 * login dialog on the main thread.
 */
package com.zentelor.chancellor.activities

import com.zentelor.chancellor.data.GuardianLoginApi
import com.zentelor.chancellor.dialogs.weblogin.MssLoginDialog
import com.zentelor.chancellor.dialogs.weblogin.MultipleLoginDialog
import com.zentelor.chancellor.helpers.CoroutinesUtil
import org.json.JSONObject
import com.zentelor.chancellor.MainActivity

class GuardianLoginScan(val json: JSONObject, val activity: MainActivity) {
    suspend operator fun invoke() {
        val authToken = json.optString("token")
        val isDev = json.optString("region") == "dev"
        val authScanResult = GuardianLoginApi.instance.authScanAsync(authToken, isDev)
        // This runs before the result is checked, so the waiting state ends on failure as well as
        // success.
        activity.waitingForResponseDone()
        if (authScanResult.isValid) {
            CoroutinesUtil.coroutineMain {
                // A non-null org info for this region opens the MSS login dialog; null opens the
                // multiple-login dialog.
                val mssOrgInfo = GuardianLoginApi.instance.getOrgInfo(isDev)
                if (mssOrgInfo != null) {
                    MssLoginDialog(activity, authToken, isDev).showFromRight()
                } else {
                    MultipleLoginDialog(activity, authToken, isDev).showForData()
                }
            }
        } else {
            activity.showErrorMessage(authScanResult)
        }
    }
}
