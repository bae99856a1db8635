/*
 * Pairs an optional policy holder with a rule action, defaulting to block.
 */
package com.zentelor.chancellor.dialogs.rules

import com.zentelor.chancellor.enums.RuleAction
import com.zentelor.chancellor.model.IFWPolicyHolder

data class ApplyItemOption(val applyItem: IFWPolicyHolder?, val action: RuleAction = RuleAction.BLOCK)
