/*
 * Runs the same check as RulePidMatcher: a rule matches when its pid equals the captured rule's
 * pid.
 */
package com.zentelor.chancellor.model

import com.zentelor.chancellor.model.FWPolicyRules.FWPolicyRule

internal class RulePidMatcherSecond(private val rule: FWPolicyRule) : ((FWPolicyRule) -> Boolean) {
    override fun invoke(it: FWPolicyRule): Boolean {
        return it.pid == rule.pid
    }
}
