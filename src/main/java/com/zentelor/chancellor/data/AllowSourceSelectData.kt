/*
 * Carries an allow-source choice together with the rule lists before and after it, plus type and
 * protocol strings.
 */
package com.zentelor.chancellor.data

import com.zentelor.chancellor.model.FWPolicyRules

data class AllowSourceSelectData(
    val sourceType: AllowSourceType,
    val oldRules: List<FWPolicyRules.FWPolicyRule>,
    val rules: List<FWPolicyRules.FWPolicyRule>,
    val type: String,
    val protocol: String
)
