/*
 * Handles a click on the essentials banner's dismiss control. It turns off the per-gid
 * ESSENTIAL_BANNER_SHOULD_SHOW feature, refreshes the banner, then shows a single-button dialog
 * explaining the dismissal.
 */
package com.zentelor.chancellor.helpers

import android.content.Context
import android.view.View
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.ConfirmDialogSingle
import com.zentelor.chancellor.enums.AppFeature
import com.zentelor.chancellor.model.FWBox

class BoxHomeUtilGetWarningBarItems41(
    private val box: FWBox, private val updateWarningBar: () -> Unit, private val context: Context
) : (View) -> Unit {
    override fun invoke(it: View) {
        // The feature is set to false before updateWarningBar runs, so a refresh that reads it
        // already sees the new value.
        SP.instance.setAppFeature(box.gid, AppFeature.ESSENTIAL_BANNER_SHOULD_SHOW, false)
        updateWarningBar.invoke()
        // The dialog's OK callback is empty, so closing it has no further effect.
        ConfirmDialogSingle(context,
            LocalizationUtil.getString(R.string.warning_init_wizard_dismiss_description), "",
            LocalizationUtil.getString(R.string.ok)
        ){
            // do nothing
        }.show()
    }
}
