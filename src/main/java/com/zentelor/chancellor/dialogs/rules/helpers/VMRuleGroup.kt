/*
 * Wraps one action's rules as an expandable BRV list group whose sublist is the rules and whose
 * title depends on the action.
 */
package com.zentelor.chancellor.dialogs.rules.helpers

import com.drake.brv.item.ItemExpand
import com.zentelor.chancellor.R
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.model.FWPolicyRules

class VMRuleGroup(val action: String, val items: List<FWPolicyRules.FWPolicyRule>) : ItemExpand {
    override var itemGroupPosition: Int = 0

    override val itemSublist: List<Any?>
        get() = items

    /**
     * Groups start expanded.
     */
    override var itemExpand: Boolean = true

    val title: String
        get() = when {
            action == "app_block" -> "Time Limit"
            action == "allow" -> LocalizationUtil.getString(R.string.policy_allow)
            else -> LocalizationUtil.getString(R.string.policy_block)
        }
}
