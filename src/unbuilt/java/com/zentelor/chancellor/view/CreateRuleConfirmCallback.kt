/*
 * Confirms creating a quick-control rule for one category from a shortcut view. It shows a waiting
 * indicator, then builds the rule on an IO coroutine from the current box and the view's item. It
 * then switches to a main coroutine that clears the indicator and either refreshes the view and
 * shows a success message or shows the error.
 */
package com.zentelor.chancellor.view

import android.view.HapticFeedbackConstants
import android.view.View

import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.utils.CoroutinesUtil
import com.zentelor.chancellor.utils.DialogUtil
import com.zentelor.chancellor.utils.LocalizationUtil
import com.zentelor.chancellor.utils.RuleQuickControlUtil

internal class CreateRuleConfirmCallback(
    private val shortcutView: DeviceControlShortcutView,
    private val category: String,
    private val anchorView: View
) : () -> Unit {

    override fun invoke() {
        DialogUtil.waitingForResponseStart()
        CoroutinesUtil.coroutineIO {
            // The !! throws NullPointerException when no box is current.
            val box = FWBoxManager.getInstance().currentBox!!
            val status = shortcutView.mItem.getPolicyStatus(box, category)
            val result = RuleQuickControlUtil.createRuleAsync(box, shortcutView.mItem, category, status)
            // The item is added to recent favourites before the result is checked, so this happens
            // on failure too.
            shortcutView.addToRecentFavItem(box)
            CoroutinesUtil.coroutineMain {
                DialogUtil.waitingForResponseDone()
                if (result.isBatchValid()) {
                    anchorView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
                    FWBoxManager.getInstance().currentBox!!.mPolicyRules.updateFromResult(result)
                    shortcutView.updateView()
                    shortcutView.callback?.invoke()
                    val resourceKey = shortcutView.getHostPolicyResourceKey(category)
                    // Only the "porn" category gets the plain pause message through DialogUtil;
                    // every other category gets the one-hour pause key through the view's own
                    // helper.
                    if ("porn" == category) {
                        DialogUtil.showMessage(LocalizationUtil.getString("device_control_${resourceKey}_pause_success"))
                    } else {
                        shortcutView.showMessageByResourceId("device_control_${resourceKey}_pause_1hour_success")
                    }
                } else {
                    DialogUtil.showErrorMessage(result)
                }
            }
        }
    }
}
