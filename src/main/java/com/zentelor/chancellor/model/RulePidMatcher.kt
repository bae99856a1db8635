/*
 * Predicate that matches rules sharing the pid of the rule given at construction.
 */
package com.zentelor.chancellor.model

import com.zentelor.chancellor.model.FWPolicyRules.FWPolicyRule

internal class RulePidMatcher(private val rule: FWPolicyRule) : ((FWPolicyRule) -> Boolean) {
    override fun invoke(it: FWPolicyRule): Boolean {
        return it.pid == rule.pid
    }
}
