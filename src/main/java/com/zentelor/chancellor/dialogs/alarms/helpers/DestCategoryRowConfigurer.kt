/*
 * Makes the destination-category row clickable for feedback, but only when the box supports
 * category reporting.
 */
package com.zentelor.chancellor.dialogs.alarms.helpers

import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.view.ClickableRowItemView

import org.json.JSONObject

internal class DestCategoryRowConfigurer(
    private val box: FWBox,
    private val delegate: AlarmViewDelegate,
    private val jsonData: JSONObject
) : (ClickableRowItemView) -> Unit {
    override fun invoke(row: ClickableRowItemView) {
        // Without INTEL_CATEGORY_REPORT the row is left as it is, with no more indicator and no
        // click action.
        if (box.hasFeature("INTEL_CATEGORY_REPORT")) {
            row.setShowMore(true)
            row.setClickListener(DestCategoryFeedbackAction(delegate, jsonData))
        }
    }
}
