/*
 * Models a rule's action as a string-backed enum, giving its drawable icon and localized label,
 * parsing stored strings, and listing the actions a given box supports.
 */
package com.zentelor.chancellor.enums

import com.zentelor.chancellor.R
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.model.FWBox

enum class RuleAction(val value: String) {
    ALLOW("allow"),
    BLOCK("block"),
    APP_BLOCK("app_block");

    /**
     * BLOCK reaches the final else and shares the deny icon.
     */
    val iconId: Int get() {
        return if (this == APP_BLOCK) {
            R.drawable.ic_time_limit
        } else if (this == ALLOW) {
            R.drawable.ic_allow
        } else R.drawable.ic_deny
    }

    /**
     * Looks up a key built from the value, so APP_BLOCK reads "action_app_block".
     */
    val text: String
        get() = LocalizationUtil.getString("action_$value")

    companion object {
        fun parse(value: String): RuleAction {
            // Unknown strings fall back to BLOCK instead of failing.
            return values().firstOrNull { it.value == value } ?: BLOCK
        }

        fun getSupportedActions(box: FWBox): List<RuleAction> {
            // APP_BLOCK is offered only when the box reports the "APP_BLOCK" feature, and the
            // order stays ALLOW, BLOCK, APP_BLOCK.
            return if (box.hasFeature("APP_BLOCK")) listOf(ALLOW, BLOCK, APP_BLOCK) else listOf(
                ALLOW, BLOCK)

        }
    }
}
