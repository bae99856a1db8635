/*
 * Gives the destination-intel row a more indicator and intel feedback click, only when the box has
 * INTEL_CATEGORY_REPORT, the same gate DestCategoryRowConfigurer uses.
 */
package com.zentelor.chancellor.dialogs.alarms.helpers

import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.view.ClickableRowItemView

import org.json.JSONObject

internal class DestIntelRowConfigurer(
    private val box: FWBox,
    private val delegate: AlarmViewDelegate,
    private val jsonData: JSONObject
) : (ClickableRowItemView) -> Unit {
    override fun invoke(row: ClickableRowItemView) {
        if (box.hasFeature("INTEL_CATEGORY_REPORT")) {
            row.setShowMore(true)
            row.setClickListener(DestIntelFeedbackAction(delegate, jsonData))
        }
    }
}
