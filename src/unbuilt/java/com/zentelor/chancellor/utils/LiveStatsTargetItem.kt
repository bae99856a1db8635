/*
 * Immutable value grouping a name, key and target with an optional ApplyItem.
 */
package com.zentelor.chancellor.utils

import com.zentelor.chancellor.activities.delegateimport.ApplyItem

data class LiveStatsTargetItem(
    val name: String,
    val key: String,
    val target: String,
    val item: ApplyItem? = null
) {
}
