/*
 * Holds the filter criteria for rule lists; only searchText is mutable, so the query can change
 * while the other fields stay fixed.
 */
package com.zentelor.chancellor.dialogs.rules.helpers

import com.zentelor.chancellor.enums.RuleFilterBy
import com.zentelor.chancellor.model.IFWPolicyHolder

data class RuleFilter(
    val filterBy: RuleFilterBy,
    val filterItem: IFWPolicyHolder? = null,
    var searchText: String = "",
    val extraScopes: List<IFWPolicyHolder>? = null,
    val category: String = ""
)
