/*
 * Pairs a rule target type with a value of any type, which may be null.
 */
package com.zentelor.chancellor.data

data class PolicyTarget(var target: RuleTargetType, var value: Any?)
