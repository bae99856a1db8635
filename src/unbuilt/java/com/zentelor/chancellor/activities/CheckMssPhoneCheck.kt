/*
 * Asks GuardianLoginApi whether the phone belongs to an MSS organization, for the dev or regular
 * region. On a yes it parses the orgInfo and stores it as that region's selected org; on a no it
 * clears the selection. An invalid reply leaves the selection unchanged.
 */
package com.zentelor.chancellor.activities

import com.zentelor.chancellor.data.GuardianLoginApi
import com.zentelor.chancellor.model.FWOrgInfo

class CheckMssPhoneCheck {
    suspend operator fun invoke(isDev: Boolean) {

        val result = GuardianLoginApi.instance.checkPhoneAsync(isDev)
        if (result.isValid) {
            val rsp = result.asJSON()
            // Both a true isMSS and an orgInfo object are needed; if either is missing, the
            // selection is cleared.
            if (rsp.optBoolean("isMSS") && rsp.optJSONObject("orgInfo") != null) {
                val mssOrgInfo: FWOrgInfo = FWOrgInfo()
                mssOrgInfo.parseFromJson(rsp.getJSONObject("orgInfo"))
                if (isDev)
                    GuardianLoginApi.instance.setSelectedDevOrg(mssOrgInfo)
                else
                    GuardianLoginApi.instance.setSelectedOrg(mssOrgInfo)
            } else {
                if (isDev)
                    GuardianLoginApi.instance.setSelectedDevOrg(null)
                else
                    GuardianLoginApi.instance.setSelectedOrg(null)
            }
        }
    }

}
