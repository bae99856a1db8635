/*
 * Declares an empty class with no properties, methods or parameters.
 */
package com.zentelor.chancellor.common

class ResetRuleStatsEvent
