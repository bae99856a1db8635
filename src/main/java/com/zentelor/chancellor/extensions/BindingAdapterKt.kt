/*
 * Reads a holder's parent group size, 0 if the parent is not expandable, and the holder's offset
 * below that parent.
 */
package com.zentelor.chancellor.extensions

import com.drake.brv.BindingAdapter
import com.drake.brv.item.ItemExpand

fun BindingAdapter.BindingViewHolder.getFWTotal() =
    ((this.adapter.models?.getOrNull(this.findParentPosition())) as? ItemExpand)?.itemSublist?.size ?: 0

fun BindingAdapter.BindingViewHolder.getFWPosition() =
    this.layoutPosition - this.findParentPosition() - this.adapter.headerCount - 1
