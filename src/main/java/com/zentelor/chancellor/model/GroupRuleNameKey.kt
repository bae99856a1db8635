/*
 * Sort-key selector with the shape compareBy expects, producing each entry's lower-cased apply
 * item name.
 */
package com.zentelor.chancellor.model

import com.zentelor.chancellor.delegate.ApplyItem
import com.zentelor.chancellor.helpers.getName
import com.zentelor.chancellor.model.FWPolicyRules.RuleApplyToCount

import java.util.Locale

internal object GroupRuleNameKey : ((RuleApplyToCount) -> Comparable<*>) {
    override fun invoke(it: RuleApplyToCount): Comparable<*> {
        // A null apply item or name yields an empty string, which sorts before any non-empty name.
        return (it.applyItem as ApplyItem?)?.getName()?.lowercase(Locale.getDefault()) ?: ""
    }
}
