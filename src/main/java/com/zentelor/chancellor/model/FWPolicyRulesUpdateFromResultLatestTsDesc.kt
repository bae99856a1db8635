package com.zentelor.chancellor.model

import com.zentelor.chancellor.model.FWPolicyRules.FWPolicyRule
import kotlin.comparisons.compareValues

// Orders rules by latest timestamp, newest first.
class FWPolicyRulesUpdateFromResultLatestTsDesc<T> : Comparator<FWPolicyRule> {
    /**
     * Descending by latestTs: newest first, and equal values compare as 0.
     */
    override fun compare(a: FWPolicyRule, b: FWPolicyRule): Int = compareValues(b.latestTs, (a.latestTs))
}
