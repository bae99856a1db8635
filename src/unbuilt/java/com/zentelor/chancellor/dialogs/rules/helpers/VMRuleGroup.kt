package com.zentelor.chancellor.dialogs.rules.helpers

import com.drake.brv.item.ItemExpand
import com.zentelor.chancellor.R
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.model.FWPolicyRules

/**
 * Expandable header whose items are its child rows.
 */
class VMRuleGroup(val action: String, val items: List<FWPolicyRules.FWPolicyRule>) : ItemExpand {
    private var _itemGroupPosition: Int = 0
    override fun getItemGroupPosition(): Int {
        return _itemGroupPosition
    }

    override fun setItemGroupPosition(itemGroupPosition: Int) {
        this._itemGroupPosition = itemGroupPosition
    }

    override fun getItemSublist() = items

    /**
     * Groups start expanded, so their rules show without a tap.
     */
    private var _itemExpand = true
    override fun getItemExpand(): Boolean {
        return _itemExpand
    }

    override fun setItemExpand(itemExpand: Boolean) {
        this._itemExpand = itemExpand
    }

    val title: String
        get() = when {
            action == "app_block" -> "Time Limit"
            action == "allow" -> LocalizationUtil.getString(R.string.policy_allow)
            else -> LocalizationUtil.getString(R.string.policy_block)
        }
}
