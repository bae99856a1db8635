/*
 * Builds one clickable row per device exception rule. The head icon comes from the rule's device,
 * and the key text names what the rule applies to. Timed mutes get an expiry line, and each row is
 * registered with the owning dialog for deletion.
 */
package com.zentelor.chancellor.dialogs.alarms

import androidx.core.content.ContextCompat

import com.zentelor.chancellor.R
import com.zentelor.chancellor.delegate.ApplyItem
import com.zentelor.chancellor.helpers.FormatUtil
import com.zentelor.chancellor.helpers.getIconResourceId
import com.zentelor.chancellor.model.FWExceptionRules
import com.zentelor.chancellor.view.BaseClickableRowItemView
import com.zentelor.chancellor.view.ClickableRowItemView
import com.zentelor.chancellor.view.adapter.ClickableRowItemListViewAdapter

class MuteDeviceRowAdapter(
        private val rules: List<FWExceptionRules.FWExceptionRule>, private val dialog: AlarmSettingCategoryMuteDialog
) : ClickableRowItemListViewAdapter {

    override fun getCount(): Int {
        return rules.size
    }

    override fun getItemView(index: Int): BaseClickableRowItemView {
        val currentRule = rules[index]

        val device = currentRule.getExceptionPolicyHolder(dialog.fwBox)

        val cp = ClickableRowItemView(dialog.mContext)
        // When the rule resolves to no device, the ?. chain yields null and the generic
        // other-device icon is used instead.
        val iconResource = (device as ApplyItem?)?.getIconResourceId(dialog.fwBox) ?: R.drawable.ic_device_other
        cp.setHeadIcon(iconResource, ContextCompat.getColor(dialog.mContext, R.color.normal_icon))
        cp.keyTextFont = R.font.sf_ui_text_semibold
        cp.keyText = currentRule.getExceptionRuleApplyTo(dialog.fwBox)

        // set left margin
        cp.setBottomLineMarginStart(dialog.mContext.resources.getDimension(R.dimen.row_item_left_indent).toInt())
        // Only a positive expire adds the Muted until line, formatted as a time. A zero or
        // negative value leaves the row with no message.
        if (currentRule.expire > 0) {
            cp.setMessage("Muted until ${FormatUtil.formatTimeText(currentRule.expire.toDouble())}")
            cp.setMessageColor(R.color.text_primary)
        }

        cp.bodyHeight = dialog.mContext.resources.getDimension(R.dimen.row_item_height)

        dialog.registerDeleteAction(cp as BaseClickableRowItemView, currentRule)

        return cp
    }
}
