/*
 * Holds a titled section of items of any type for an expandable list, expanded by default, with
 * the items list as its sublist.
 */
package com.zentelor.chancellor.data

import com.drake.brv.item.ItemExpand

class DevicesGroup(
    val title: String,
    val items: List<Any>
): ItemExpand {
    override var itemGroupPosition: Int = 0
    override var itemExpand: Boolean = true
    override val itemSublist: List<Any>
        get() = items
}
