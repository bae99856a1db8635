/*
 * Opens an intel-category feedback dialog for an alarm's destination, using the alarm's JSON for
 * the target, IP and reason.
 */
package com.zentelor.chancellor.dialogs.alarms.helpers

import android.view.View

import com.zentelor.chancellor.data.FeedbackData
import com.zentelor.chancellor.dialogs.alarms.feedback.FeedbackCategoryDialog

import org.json.JSONObject

internal class DestIntelFeedbackAction(
    private val delegate: AlarmViewDelegate,
    private val jsonData: JSONObject
) : (View) -> Unit {
    override fun invoke(v: View) {
        // When p.security.primaryReason is missing, the reported value defaults to malicious, the
        // same default DestIntelTransform uses for its label.
        FeedbackCategoryDialog(
            delegate.mContext,
            FeedbackData(
                target = jsonData.optString("p.dest.name"),
                ip = jsonData.optString("p.dest.ip"),
                value = jsonData.optString("p.security.primaryReason", "malicious"),
                type = FeedbackData.Type.INTEL_CATEGORY
            )
        ).show()
    }
}
