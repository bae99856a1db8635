/*
 * Takes the policy status's current status holder and passes it, with the box and category, to
 * FWPolicyRules.getRelatedPolicyRule. It returns that call's match, or null.
 */
package com.zentelor.chancellor.helpers

import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWPolicyRules
import com.zentelor.chancellor.model.FWPolicyStatus

// Member of helpers/RuleQuickControlUtil (object), set aside with model/FWPolicyStatus: nothing calls it.
object RuleQuickControlUtilGetRelatedPolicyRule {
    fun getRelatedPolicyRule(
        box: FWBox,
        policyStatus: FWPolicyStatus,
        policyRules: FWPolicyRules,
        category: String
    ): FWPolicyRules.FWPolicyRule? {
        val targetHolder = policyStatus.currentStatusHolder
        return policyRules.getRelatedPolicyRule(box, targetHolder, category)
    }
}
