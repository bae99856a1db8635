/*
 * Opens the same feedback dialog with type COUNTRY, prefilled from the current item's IP and
 * country.
 */
package com.zentelor.chancellor.dialogs.flows

import android.view.View

import com.zentelor.chancellor.data.FeedbackData
import com.zentelor.chancellor.dialogs.alarms.feedback.FeedbackCategoryDialog

class CountryFeedbackListener(private val dialog: FlowDetailDialog) : (View)->Unit {
    override fun invoke(it: View) {
        // The IP fills both of the first two FeedbackData fields, where category feedback puts the
        // destination name first.
        val data = FeedbackData(dialog.mItem.ip, dialog.mItem.ip, dialog.mItem.country, FeedbackData.Type.COUNTRY)
        val dialog = FeedbackCategoryDialog(dialog.mContext, data)
        dialog.show()
    }
}
