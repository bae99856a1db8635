/*
 * Builds a localized label from the constructor's JSON; the value passed to transform is ignored.
 */
package com.zentelor.chancellor.activities.delegate.alarm

import com.zentelor.chancellor.helpers.LocalizationUtil

import org.json.JSONObject
import com.zentelor.chancellor.dialogs.alarms.helpers.AlarmViewDelegate

class AlarmViewDelegateSetupDestInfo5(private val jsonData: JSONObject) :
    AlarmViewDelegate.Transform {
    override fun transform(originValue: String): String {
        // When p.security.primaryReason is absent, the lookup key becomes
        // category_intel_malicious.
        return LocalizationUtil.getString("category_intel_" + jsonData.optString("p.security.primaryReason", "malicious"))
    }
}
