/*
 * Opens a category feedback dialog for an alarm's destination, filled with the target, IP and
 * current category from the alarm's JSON.
 */
package com.zentelor.chancellor.dialogs.alarms.helpers

import android.view.View

import com.zentelor.chancellor.data.FeedbackData
import com.zentelor.chancellor.dialogs.alarms.feedback.FeedbackCategoryDialog

import org.json.JSONObject

internal class DestCategoryFeedbackAction(
    private val delegate: AlarmViewDelegate,
    private val jsonData: JSONObject
) : (View) -> Unit {
    override fun invoke(v: View) {
        // optString returns an empty string for absent keys, so missing destination fields reach
        // the dialog as empty values instead of throwing.
        FeedbackCategoryDialog(
            delegate.mContext,
            FeedbackData(
                target = jsonData.optString("p.dest.name"),
                ip = jsonData.optString("p.dest.ip"),
                value = jsonData.optString("p.dest.category"),
                type = FeedbackData.Type.CATEGORY
            )
        ).show()
    }
}
