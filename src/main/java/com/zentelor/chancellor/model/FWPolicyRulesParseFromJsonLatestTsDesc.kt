package com.zentelor.chancellor.model

import com.zentelor.chancellor.model.FWPolicyRules.FWPolicyRule
import kotlin.comparisons.compareValues

// Orders rules by latest timestamp, newest first.
class FWPolicyRulesParseFromJsonLatestTsDesc<T> : Comparator<FWPolicyRule> {
    /**
     * Swapped arguments put the largest latestTs first; ties compare as equal.
     */
    override fun compare(a: FWPolicyRule, b: FWPolicyRule): Int = compareValues(b.latestTs, (a.latestTs))
}
