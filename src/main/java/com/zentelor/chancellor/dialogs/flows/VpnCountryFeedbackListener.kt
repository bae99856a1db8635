/*
 * Sends country feedback for the item's real endpoint, using realIP in both leading fields and
 * rlCountry as the country, through the same category feedback dialog.
 */
package com.zentelor.chancellor.dialogs.flows

import android.view.View

import com.zentelor.chancellor.data.FeedbackData
import com.zentelor.chancellor.dialogs.alarms.feedback.FeedbackCategoryDialog

class VpnCountryFeedbackListener(private val dialog: FlowDetailDialog) : (View)->Unit {
    override fun invoke(it: View) {
        val data = FeedbackData(dialog.mItem.realIP, dialog.mItem.realIP, dialog.mItem.rlCountry, FeedbackData.Type.COUNTRY)
        val dialog = FeedbackCategoryDialog(dialog.mContext, data)
        dialog.show()
    }
}
