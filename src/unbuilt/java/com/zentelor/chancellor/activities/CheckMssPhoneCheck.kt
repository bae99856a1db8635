package com.zentelor.chancellor.activities

import com.zentelor.chancellor.data.GuardianLoginApi
import com.zentelor.chancellor.model.FWOrgInfo

class CheckMssPhoneCheck {
    suspend operator fun invoke(isDev: Boolean) {

        val result = GuardianLoginApi.getInstance().checkPhoneAsync(isDev)
        // An invalid result changes nothing, so any previously selected org is kept.
        if (result.isValid()) {
            val rsp = result.asJSON()
            // The org is set only when isMSS is true and orgInfo is present; otherwise it is
            // cleared to null in the slot chosen by isDev.
            if (rsp.optBoolean("isMSS") && rsp.optJSONObject("orgInfo") != null) {
                val mssOrgInfo: FWOrgInfo = FWOrgInfo()
                mssOrgInfo.parseFromJson(rsp.getJSONObject("orgInfo"))
                if (isDev)
                    GuardianLoginApi.getInstance().setSelectedDevOrg(mssOrgInfo)
                else
                    GuardianLoginApi.getInstance().setSelectedOrg(mssOrgInfo)
            } else {
                if (isDev)
                    GuardianLoginApi.getInstance().setSelectedDevOrg(null)
                else
                    GuardianLoginApi.getInstance().setSelectedOrg(null)
            }
        }
    }

}
