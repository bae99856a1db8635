/*
 * Shows a valid FWResult's String value in a clickable row via runOnUiThread, so the callback may
 * be invoked from any thread; invalid results are ignored.
 */
package com.zentelor.chancellor.activities

import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.view.ClickableRowItemView
import com.zentelor.chancellor.BaseActivity

internal class BaseActivityEditValueRowCallback(
    private val activity: BaseActivity,
    private val row: ClickableRowItemView
) : (FWResult) -> Unit {
    override fun invoke(r: FWResult) {
        if (r.isValid) {
            activity.runOnUiThread {
                row.setValueText(r.result as String)
            }
        }
    }
}
