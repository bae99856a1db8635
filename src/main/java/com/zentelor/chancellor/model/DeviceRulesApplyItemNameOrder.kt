/*
 * Comparator that builds a case-insensitive name key from each entry's apply item and compares the
 * two keys.
 */
package com.zentelor.chancellor.model

import com.zentelor.chancellor.delegate.ApplyItem
import com.zentelor.chancellor.helpers.getName
import com.zentelor.chancellor.model.FWPolicyRules.RuleApplyToCount

import java.util.Locale

// Orders by lower-cased apply item name; missing names sort as empty.
class DeviceRulesApplyItemNameOrder<T> : Comparator<RuleApplyToCount> {
    override fun compare(a: RuleApplyToCount, b: RuleApplyToCount): Int {
        // Lowercasing uses the default locale, so "Alpha" and "alpha" compare equal, and the
        // ordering can differ between device locales.
        return compareValues((a.applyItem as ApplyItem?)?.getName()?.lowercase(Locale.getDefault()) ?: "",
            (b.applyItem as ApplyItem?)?.getName()?.lowercase(Locale.getDefault()) ?: "")
    }
}
