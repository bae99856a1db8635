/*
 * Key/value list row whose click and bind callbacks default to no-ops and whose more flag defaults
 * to false.
 */
package com.zentelor.chancellor.model

import com.zentelor.chancellor.view.ClickableRowItemView

data class VMListItem(
    val key: String,
    val value: String,
    val more: Boolean = false,
    val click: () -> Unit = {},
    val bind: (itemView: ClickableRowItemView) -> Unit = {}
): IListItem
