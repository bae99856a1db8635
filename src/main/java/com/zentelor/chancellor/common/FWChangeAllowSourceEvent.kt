/*
 * Pairs an AllowSourceType with a list of policy rules, and its class body is empty.
 */
package com.zentelor.chancellor.common

import com.zentelor.chancellor.data.AllowSourceType
import com.zentelor.chancellor.model.FWPolicyRules

class FWChangeAllowSourceEvent(val type: AllowSourceType, val rules: List<FWPolicyRules.FWPolicyRule>) {

}
