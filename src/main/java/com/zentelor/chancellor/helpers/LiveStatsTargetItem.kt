/*
 * Pairs a display name with the interface key and target id that stats entries are matched
 * against, plus an optional ApplyItem.
 */
package com.zentelor.chancellor.helpers

import com.zentelor.chancellor.delegate.ApplyItem

data class LiveStatsTargetItem(val name: String, val key: String, val target: String, val item: ApplyItem? = null)
