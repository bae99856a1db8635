/*
 * Shows, on the main coroutine context, a vertical confirmation dialog telling the user that
 * turning DNS caching off involves another feature. That feature is named "DNS Service" when the
 * box has that UI, and otherwise comes from a localized title. The caller's callback runs only
 * from the action lambda handed to the dialog.
 */
package com.zentelor.chancellor.helpers

import android.content.Context
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.model.FWBox

public fun showDnsBoosterOffConfirmDialog(
    context: Context,
    box: FWBox,
    category: String,
    callback: () -> Unit
) {
    CoroutinesUtil.coroutineMain {
        ConfirmDialogVertical(
            context,
            LocalizationUtil.getString(R.string.dnsCaching_control_jump2feature_title),
            LocalizationUtil.getStringMustache(
                R.string.dnsCaching_control_jump2feature_message, arrayOf(
                    "feature",
                    if (box.hasDNSServiceUI()) {
                        "DNS Service"
                    } else {
                        // The key is built at runtime, so category "doh" reads
                        // "feature_title_doh", and a category with no matching key is not caught
                        // when compiling.
                        LocalizationUtil.getString("feature_title_$category")
                    }
                )
            ),
            LocalizationUtil.getString(R.string.dnsCaching_control_jump2feature_ok),
            LocalizationUtil.getString(R.string.dnsCaching_control_jump2feature_cancel),
            {
                callback()
            }
        ).show()
    }
}
