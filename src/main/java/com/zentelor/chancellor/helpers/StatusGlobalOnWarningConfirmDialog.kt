/*
 * Shows a vertical confirm dialog asking to turn a feature on globally. The feature name fills the
 * "actionName" placeholder in the title, the message and the OK label, and the Cancel label is a
 * fixed string. Confirming runs the given callback.
 */
package com.zentelor.chancellor.helpers

import android.content.Context
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical

internal fun launchStatusGlobalOnWarningConfirmDialog(category: String, context: Context, confirmCallback: () -> Unit) {
    val featureName = RuleQuickControlUtil.getFeatureName(category)
    val title = LocalizationUtil.getStringMustache(R.string.device_control_jump2globalon_title,
        "actionName", featureName)
    val message = LocalizationUtil.getStringMustache(R.string.device_control_jump2globalon_message, "actionName", featureName)
    val confirmDialog = ConfirmDialogVertical(context,
        title,
        message,
        LocalizationUtil.getStringMustache(R.string.device_control_jump2globalon_ok, "actionName", featureName),
        LocalizationUtil.getString(R.string.cancel),
        { confirmCallback() })
    confirmDialog.show()
}
