/*
 * Opens a category feedback dialog for the flow dialog's current item, prefilled with its
 * destination name, IP and category.
 */
package com.zentelor.chancellor.dialogs.flows

import android.view.View

import com.zentelor.chancellor.data.FeedbackData
import com.zentelor.chancellor.dialogs.alarms.feedback.FeedbackCategoryDialog

class CategoryFeedbackListener(private val dialog: FlowDetailDialog) : (View)->Unit {
    override fun invoke(it: View) {
        val data = FeedbackData(dialog.mItem.destName, dialog.mItem.ip, dialog.mItem.category, FeedbackData.Type.CATEGORY)
        // The new local shadows the constructor's dialog, but its initializer still reads the
        // FlowDetailDialog because the local is not in scope until after it.
        val dialog = FeedbackCategoryDialog(dialog.mContext, data)
        dialog.show()
    }
}
