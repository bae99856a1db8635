/*
 * Predicate object that matches a rule whose id equals the id given at construction.
 */
package com.zentelor.chancellor.model

import com.zentelor.chancellor.model.FWPolicyRules.FWPolicyRule

internal class RuleIdMatcher(private val id: String) : ((FWPolicyRule) -> Boolean) {
    override fun invoke(it: FWPolicyRule): Boolean {
        return it.id == id
    }
}
