/*
 * Holds a PolicyTarget plus an isLocalPortTargetList flag, and both are required at construction.
 */
package com.zentelor.chancellor.common

import com.zentelor.chancellor.data.PolicyTarget

class SetRuleTargetEvent (val target: PolicyTarget, val isLocalPortTargetList: Boolean)
