/*
 * Asks the login API about the given token and stores the returned org as the selected org, or
 * clears it when the reply lacks isMSS or orgInfo. The literal token "dev" routes the result to
 * selectedDevOrg instead of selectedOrg.
 */
package com.zentelor.chancellor

import com.zentelor.chancellor.api.FWWebLoginApi
import com.zentelor.chancellor.model.FWOrgInfo
import com.zentelor.chancellor.model.FWResult
import org.json.JSONObject

internal suspend fun checkMssSelectedOrg(mspApiToken: String) {
    val dataResult: FWResult = FWWebLoginApi.instance.checkPhoneAsync(mspApiToken)
    // An invalid reply leaves both selections unchanged; only a valid reply sets or clears them.
    if (dataResult.isValid) {
        val resultJson: JSONObject = dataResult.asJSON()
        if (resultJson.optBoolean("isMSS") && resultJson.optJSONObject("orgInfo") != null) {
            val newOrg = FWOrgInfo()
            newOrg.parseFromJson(resultJson.getJSONObject("orgInfo"))
            if (mspApiToken == "dev") {
                FWWebLoginApi.instance.selectedDevOrg = newOrg
            } else {
                FWWebLoginApi.instance.selectedOrg = newOrg
            }
        } else {
            if (mspApiToken == "dev") {
                FWWebLoginApi.instance.selectedDevOrg = null
            } else {
                FWWebLoginApi.instance.selectedOrg = null
            }
        }
    }
}
