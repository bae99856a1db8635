// Stand-in for com.drake.brv (BRV RecyclerView library): a model whose sub-items follow it in the list while expanded.
package com.drake.brv.item

interface ItemExpand {
    /** Index of this group among the models it was set with; written by the adapter. */
    var itemGroupPosition: Int
    var itemExpand: Boolean
    val itemSublist: List<Any?>?
}
