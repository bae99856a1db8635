/*
 * Comparator for RuleApplyToCount entries that compares their apply item names after lowercasing
 * each one.
 */
package com.zentelor.chancellor.model

import com.zentelor.chancellor.delegate.ApplyItem
import com.zentelor.chancellor.helpers.getName
import com.zentelor.chancellor.model.FWPolicyRules.RuleApplyToCount

import java.util.Locale

// Orders by lower-cased apply item name; missing names sort as empty.
class OtherRulesApplyItemNameOrder<T> : Comparator<RuleApplyToCount> {
    override fun compare(a: RuleApplyToCount, b: RuleApplyToCount): Int {
        // A null item or name becomes "", so such entries sort ahead of named ones, and "Lan" ties
        // with "lan".
        return compareValues((a.applyItem as ApplyItem?)?.getName()?.lowercase(Locale.getDefault()) ?: "",
            (b.applyItem as ApplyItem?)?.getName()?.lowercase(Locale.getDefault()) ?: "")
    }
}
