/*
 * Handles the confirm action of a global-setting warning on the main coroutine and picks an action
 * from the category and whether the global setting is on. Rule-related categories that are
 * globally on show a waiting indicator and ask the current box's policy rules to remove the rule
 * for the box group. For doh, adblock, family_protect and safe_search, the off case opens that
 * feature's dialog from the right, which refreshes the shortcut view when it finishes. The on case
 * shows an apply-to-device dialog that gets callback.
 */
package com.zentelor.chancellor.view

import com.zentelor.chancellor.dialogs.ApplyToDeviceDialog
import com.zentelor.chancellor.dialogs.features.AdBlockDialog
import com.zentelor.chancellor.dialogs.features.DOHDialog
import com.zentelor.chancellor.dialogs.features.FamilyDialog
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.model.FWPolicy2
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.utils.CoroutinesUtil
import com.zentelor.chancellor.utils.DialogUtil
import com.zentelor.chancellor.utils.VPNClientUtil

    internal class GlobalWarningConfirmCallback(
        private val category: String,
        private val globalOn: Boolean,
        private val callback: (FWResult) -> Unit,
        private val shortcutView: DeviceControlShortcutView
    ) : () -> Unit {
    override fun invoke() {
        CoroutinesUtil.coroutineMain {
            when {
                // The when runs only the first branch that matches, so a category accepted by
                // ruleRelatedCategory never reaches the named checks below, and nothing happens
                // for it when globalOn is false.
                FWPolicy2.ruleRelatedCategory(category) -> {
                    if (globalOn) {
                        DialogUtil.waitingForResponseStart()
                        // currentBox is asserted non-null, and the removal reports its outcome
                        // through callback rather than returning it here.
                        val box = FWBoxManager.getInstance().currentBox!!
                        box.mPolicyRules.removeRule(box.group, category, callback)
                    }
                }
                "doh" == category -> {
                    if (!globalOn) {
                        DOHDialog(shortcutView.context) { shortcutView.updateView() }.showFromRight()
                    }
                    else ApplyToDeviceDialog.createByCategory(shortcutView.context, category, callback)!!.show()
                }
                "adblock" == category -> {
                    if (!globalOn) AdBlockDialog(shortcutView.context) { shortcutView.updateView() }.showFromRight()
                    else ApplyToDeviceDialog.createByCategory(shortcutView.context, category, callback)!!.show()
                }
                arrayListOf("family_protect", "safe_search").contains(category) -> {
                    if (!globalOn) {
                        FamilyDialog(shortcutView.context) { shortcutView.updateView() }.showFromRight()
                    }
                    else {
                        ApplyToDeviceDialog.createByCategory(shortcutView.context, category, callback)!!.show()
                    }
                }
                "vpn_client" == category -> {
                    // Only the off case acts for vpn_client; when globalOn is true this branch
                    // does nothing, as does any category that matches no branch.
                    if (!globalOn) {
                        val currentBox = FWBoxManager.getInstance().currentBox!!
                        VPNClientUtil.showVPNClientDialog(shortcutView.context, currentBox, object: (()-> Unit) {
                            override fun invoke() {
                                shortcutView.updateView()
                            }
                        })
                    }
                }
            }
        }
    }
}
