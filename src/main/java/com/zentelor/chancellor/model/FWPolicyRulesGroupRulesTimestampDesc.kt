/*
 * Comparator that puts FWPolicyRule entries in descending timestamp order.
 */
package com.zentelor.chancellor.model

import com.zentelor.chancellor.model.FWPolicyRules.FWPolicyRule
import kotlin.comparisons.compareValues

// Orders rules by timestamp, newest first.
class FWPolicyRulesGroupRulesTimestampDesc<T> : Comparator<FWPolicyRule> {
    /**
     * The arguments are swapped, so timestamps 5 and 9 give compareValues(9, 5) > 0, and 9 sorts
     * first.
     */
    override fun compare(a: FWPolicyRule, b: FWPolicyRule): Int = compareValues(b.timestamp, (a.timestamp))
}
