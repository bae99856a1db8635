/*
 * Builds the intel label from the alarm's primary security reason, ignoring the row value it is
 * given.
 */
package com.zentelor.chancellor.dialogs.alarms.helpers

import com.zentelor.chancellor.helpers.LocalizationUtil

import org.json.JSONObject

internal class DestIntelTransform(private val jsonData: JSONObject) : AlarmViewDelegate.Transform {
    override fun transform(originValue: String): String {
        return LocalizationUtil.getString("category_intel_${jsonData.optString("p.security.primaryReason", "malicious")}")
    }
}
