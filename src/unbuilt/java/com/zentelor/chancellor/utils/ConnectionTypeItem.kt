/*
 * Pairs an IP allocation type with a display title and callback.
 */
package com.zentelor.chancellor.utils

import com.zentelor.chancellor.data.networkconfig.FWNetworkIPAllocation

data class ConnectionTypeItem(
    val connectionType: FWNetworkIPAllocation,
    val title: String,
    val callback: () -> Unit
) {
}
