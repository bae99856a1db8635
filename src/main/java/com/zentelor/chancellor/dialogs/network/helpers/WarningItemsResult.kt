/*
 * Holds warning bar items and a flag saying whether any issue exists.
 */
package com.zentelor.chancellor.dialogs.network.helpers

import com.zentelor.chancellor.view.WarningBarItem

data class WarningItemsResult(
    val items: List<WarningBarItem>,
    val hasIssue: Boolean
)
