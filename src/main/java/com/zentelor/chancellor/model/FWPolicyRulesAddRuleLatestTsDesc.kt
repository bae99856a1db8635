package com.zentelor.chancellor.model

import com.zentelor.chancellor.model.FWPolicyRules.FWPolicyRule
import kotlin.comparisons.compareValues

// Orders rules by latest timestamp, newest first.
class FWPolicyRulesAddRuleLatestTsDesc<T> : Comparator<FWPolicyRule> {
    /**
     * Swapped arguments give descending latestTs. Equal values return 0, so a stable sort keeps
     * their order.
     */
    override fun compare(a: FWPolicyRule, b: FWPolicyRule): Int = compareValues(b.latestTs, (a.latestTs))
}
