/*
 * Pairs a PolicyRuleScopeType with a mutable list of scope strings that starts empty unless one is
 * passed in.
 */
package com.zentelor.chancellor.model

import com.zentelor.chancellor.enums.PolicyRuleScopeType

data class ScopeData(val type: PolicyRuleScopeType, val scopes: MutableList<String> = mutableListOf())
