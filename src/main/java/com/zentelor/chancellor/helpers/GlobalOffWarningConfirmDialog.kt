/*
 * Builds and shows a vertical confirm dialog with OK and Cancel buttons whose texts depend on the
 * category; confirming runs the given callback. For "vpn_client" the texts change with whether the
 * current box already has a VPN client profile. Other categories get generic texts with the
 * feature name put into their "actionName" placeholder.
 */
package com.zentelor.chancellor.helpers

import android.content.Context
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.managers.FWBoxManager

internal fun launchGlobalOffWarningConfirmDialog(category: String, context: Context, confirmCallback : () -> Unit) {
    // The feature name is only used in the non-VPN branch below.
    val featureName = RuleQuickControlUtil.getFeatureName(category)
    val title : String
    val message : String
    val okText: String
    if ("vpn_client" == category) {
        // A current box must be selected, because `!!` throws a NullPointerException when none is.
        val currentBox = FWBoxManager.getInstance().currentBox
        // No VPN client profile configured yet
        if (currentBox!!.mPolicy.vpnClient.profile == null) {
            title = LocalizationUtil.getString(R.string.device_control_vpnClient_jump2feature_title)
            message = LocalizationUtil.getString(R.string.device_control_vpnClient_jump2feature_message)
            okText = LocalizationUtil.getString(R.string.device_control_vpnClient_jump2feature_ok)
        } else {
            title = LocalizationUtil.getString(R.string.device_control_vpnClient_jump2feature_not_connected_title)
            message = LocalizationUtil.getString(R.string.device_control_vpnClient_jump2feature_not_connected_message)
            okText = LocalizationUtil.getString(R.string.device_control_vpnClient_jump2feature_not_connected_ok)
        }
    } else {
        // The title and OK label both get featureName in place of "actionName", while the message
        // is the same for every category.
        title = LocalizationUtil.getStringMustache(R.string.device_control_jump2feature_title, "actionName", featureName)
        message = LocalizationUtil.getString(R.string.device_control_jump2feature_message)
        okText = LocalizationUtil.getStringMustache(R.string.device_control_jump2feature_ok, "actionName", featureName)
    }
    val confirmDialog = ConfirmDialogVertical(context,
        title,
        message,
        okText,
        LocalizationUtil.getString(R.string.cancel),
        { confirmCallback() })
    confirmDialog.show()
}
