/*
 * Comparator that sorts FWPolicyRule entries so the newest timestamp comes first.
 */
package com.zentelor.chancellor.model

import com.zentelor.chancellor.model.FWPolicyRules.FWPolicyRule
import kotlin.comparisons.compareValues

// Orders rules by timestamp, newest first.
class FWPolicyRulesValidQosTimestampDesc<T> : Comparator<FWPolicyRule> {
    /**
     * Passing b before a reverses the natural order: compare(a=3, b=7) is positive, so 7 leads.
     */
    override fun compare(a: FWPolicyRule, b: FWPolicyRule): Int = compareValues(b.timestamp, (a.timestamp))
}
