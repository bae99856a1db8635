/*
 * Opens a country feedback dialog for an alarm's destination, built from the alarm's JSON payload.
 */
package com.zentelor.chancellor.dialogs.alarms.helpers

import android.view.View

import com.zentelor.chancellor.data.FeedbackData
import com.zentelor.chancellor.dialogs.alarms.feedback.FeedbackCategoryDialog

import org.json.JSONObject

internal class DestCountryFeedbackAction(
    private val delegate: AlarmViewDelegate,
    private val jsonData: JSONObject
) : (View) -> Unit {
    override fun invoke(v: View) {
        // The country value uses p.dest.country and falls back to e.dest.ip.country only when that
        // key is absent. If p.dest.country is present but empty, it is still used.
        FeedbackCategoryDialog(
            delegate.mContext,
            FeedbackData(
                target = jsonData.optString("p.dest.name"),
                ip = jsonData.optString("p.dest.ip"),
                value = jsonData.optString(if (jsonData.has("p.dest.country")) "p.dest.country" else "e.dest.ip.country"),
                type = FeedbackData.Type.COUNTRY
            )
        ).show()
    }
}
