/*
 * Wraps stats items under one timestamp as an expandable list group whose children are those
 * items, starting expanded.
 */
package com.zentelor.chancellor.dialogs.users

import com.drake.brv.item.ItemExpand

class VMStatsItemGroup(val ts: Long, val items: List<VMStatsItem>) : ItemExpand {
    override var itemExpand = true
    override var itemGroupPosition = 0
    override val itemSublist: List<Any>?
        get() = items
}
