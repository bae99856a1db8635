/*
 * Builds and shows a vertical confirm dialog. Its title, message and confirm label depend on
 * whether the global switch is on, on the category and, for vpn_client, on whether a profile
 * exists. Most texts come from LocalizationUtil with categoryName filled into the actionName
 * placeholder. The passed confirmCallback becomes the dialog's confirm action, and the cancel
 * label is always the shared cancel string.
 */
package com.zentelor.chancellor.view

import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.model.FWPolicy2
import com.zentelor.chancellor.utils.LocalizationUtil
import kotlinx.coroutines.CoroutineScope

class ShowGlobalWarningConfirmDialog(private val globalOn: Boolean, private val category: String, private val categoryName:String, private val view:DeviceControlShortcutView, private val confirmCallback:() -> Unit) :
    suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val title: String
        val message: String
        val ok: String
        // The three vals are each assigned exactly once on every branch, so each of the five paths
        // must set title, message and ok before the dialog is built.
        if (globalOn) {
            // Rule-related categories get the jump2globalon2 texts, with the generic unblock label
            // as the confirm button in place of a category-specific one.
            if (FWPolicy2.ruleRelatedCategory(category)) {
                title = LocalizationUtil.getStringMustache(R.string.device_control_category_jump2globalon2_title, "actionName", categoryName)
                message = LocalizationUtil.getStringMustache(R.string.device_control_category_jump2globalon2_message, "actionName", categoryName)
                ok = LocalizationUtil.getString(R.string.policy_unblock)
            } else {
                title = LocalizationUtil.getStringMustache(R.string.device_control_jump2globalon_title, "actionName", categoryName)
                message = LocalizationUtil.getStringMustache(R.string.device_control_jump2globalon_message, "actionName", categoryName)
                ok = LocalizationUtil.getStringMustache(R.string.device_control_jump2globalon_ok, "actionName", categoryName)
            }
        } else {
            // With the global switch off, vpn_client is handled apart because its texts depend on
            // the current box's VPN client profile and never use categoryName.
            if ("vpn_client" == category) {
                val fwBox = FWBoxManager.getInstance().currentBox
                // Both currentBox and its mPolicy are asserted non-null, so this throws a
                // NullPointerException if either is missing.
                val hasProfile = fwBox!!.mPolicy!!.vpnClient.profile != null
                if (!hasProfile) {
                    title = LocalizationUtil.getString(R.string.device_control_vpnClient_jump2feature_title)
                    message = LocalizationUtil.getString(R.string.device_control_vpnClient_jump2feature_message)
                    ok = LocalizationUtil.getString(R.string.device_control_vpnClient_jump2feature_ok)
                } else {
                    title = LocalizationUtil.getString(R.string.device_control_vpnClient_jump2feature_not_connected_title)
                    message = LocalizationUtil.getString(R.string.device_control_vpnClient_jump2feature_not_connected_message)
                    ok = LocalizationUtil.getString(R.string.device_control_vpnClient_jump2feature_not_connected_ok)
                }
            } else {
                title = LocalizationUtil.getStringMustache(R.string.device_control_jump2feature_title, "actionName", categoryName)
                // Only the message is plain here; the title and confirm label include the category
                // name.
                message = LocalizationUtil.getString(R.string.device_control_jump2feature_message)
                ok = LocalizationUtil.getStringMustache(R.string.device_control_jump2feature_ok, "actionName", categoryName)
            }
        }
        val cancel = LocalizationUtil.getString(R.string.cancel)
        ConfirmDialogVertical(view.context, title, message, ok, cancel, confirmCallback).show()
    }
}
