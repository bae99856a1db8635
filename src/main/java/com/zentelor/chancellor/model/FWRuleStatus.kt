/*
 * Pairs one policy rule with its PolicyStatusType as a value.
 */
package com.zentelor.chancellor.model

import com.zentelor.chancellor.enums.PolicyStatusType

data class FWRuleStatus(val type: PolicyStatusType, val rule: FWPolicyRules.FWPolicyRule)
