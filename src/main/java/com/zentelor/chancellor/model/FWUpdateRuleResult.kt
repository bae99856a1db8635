package com.zentelor.chancellor.model

import com.zentelor.chancellor.model.FWPolicyRules.FWPolicyRule

/**
 * The rules one batch result created, updated and deleted, as FWPolicyRules.updateFromResult
 * applies them.
 */
class FWUpdateRuleResult {
    val createdRules = mutableListOf<FWPolicyRule>()
    val updatedRules = mutableListOf<FWPolicyRule>()
    val deletedRules = mutableListOf<FWPolicyRule>()
}
