/*
 * Predicate that matches rules for which isSameRule returns true against the rule captured at
 * construction.
 */
package com.zentelor.chancellor.model

import com.zentelor.chancellor.model.FWPolicyRules.FWPolicyRule

internal class SameRuleMatcher(private val otherRule: FWPolicyRule) : ((FWPolicyRule) -> Boolean) {
    override fun invoke(it: FWPolicyRule): Boolean {
        return it.isSameRule(otherRule)
    }
}
