package com.zentelor.chancellor.helpers

import com.zentelor.chancellor.api.FWPolicyApi
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWPolicyRules
import com.zentelor.chancellor.model.FWResult

object PolicyUtil {
    /** Deletes the rules from the box in one batch; the box's rule list is refreshed on success. */
    suspend fun delete(box: FWBox, rules: List<FWPolicyRules.FWPolicyRule>): FWResult {
        return CoroutinesUtil.withContextIO { FWPolicyApi.deletePolicyRulesAsync(box, rules) }
    }
}
