/*
 * Holds rule lists, an optional firewall rule and grouped rules as one result.
 */
package com.zentelor.chancellor.dialogs.rules.helpers

import com.zentelor.chancellor.model.FWPolicyRules

data class RulesResult(
    val allRules: List<FWPolicyRules.FWPolicyRule>,
    val autoRules: List<FWPolicyRules.FWPolicyRule>,
    val firewall: FWPolicyRules.FWPolicyRule?,
    val groups: List<VMRuleGroup>
) {
    /**
     * Ignores allRules and firewall.
     */
    fun isEmpty() = groups.isEmpty() && autoRules.isEmpty()
}
