/*
 * Pairs an allow-source classification with the policy rules it was derived from.
 */
package com.zentelor.chancellor.dialogs.ports.helpers

import com.zentelor.chancellor.data.AllowSourceType
import com.zentelor.chancellor.model.FWPolicyRules

data class AllowSourceData
(val sourceType: AllowSourceType, val rules: List<FWPolicyRules.FWPolicyRule>)
