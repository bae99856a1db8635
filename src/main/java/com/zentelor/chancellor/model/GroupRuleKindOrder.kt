package com.zentelor.chancellor.model

import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.model.FWPolicyRules.RuleApplyToCount

// Networks sort before every other kind of apply item.
internal object GroupRuleKindOrder : ((RuleApplyToCount) -> Comparable<*>) {
    /**
     * Returns only 0 or 1, so every non-network item ties here and needs another key to order
     * them.
     */
    override fun invoke(it: RuleApplyToCount): Comparable<*> {
        return if (it.applyItem is FWNetwork) 0 else 1
    }
}
