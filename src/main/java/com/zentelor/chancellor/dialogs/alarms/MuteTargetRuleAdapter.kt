/*
 * Turns mute-target exception rules into clickable list rows for the mute dialog, taking the
 * context, the firewall box and the delete handling from that dialog.
 */
package com.zentelor.chancellor.dialogs.alarms

import androidx.core.content.ContextCompat

import com.zentelor.chancellor.R
import com.zentelor.chancellor.model.FWExceptionRules
import com.zentelor.chancellor.view.BaseClickableRowItemView
import com.zentelor.chancellor.view.IconTwoRowItemView
import com.zentelor.chancellor.view.adapter.ClickableRowItemListViewAdapter

internal class MuteTargetRuleAdapter(val rules: List<FWExceptionRules.FWExceptionRule>,
                                          val dialog: AlarmSettingCategoryMuteDialog) :
    ClickableRowItemListViewAdapter {
    override fun getCount(): Int = rules.size

    /**
     * Builds a new row on every call and reuses no views; idx must be within 0 until getCount(),
     * or the list lookup throws.
     */
    override fun getItemView(idx: Int): BaseClickableRowItemView {
        val rule = this.rules[idx]
        val ruleItem = IconTwoRowItemView(dialog.mContext, null)
        ruleItem.setIcon(R.drawable.ic_list_alt)
        ruleItem.setIconColor(ContextCompat.getColor(dialog.mContext, R.color.normal_icon))
        ruleItem.setTitle(rule.getTitle(dialog.fwBox))
        ruleItem.setMessage(rule.getApplyTo(dialog.fwBox))
        // Each row gets its own delete hookup for the rule it shows.
        dialog.registerDeleteAction(ruleItem, rule)

        return ruleItem
    }
}
