/*
 * Pairs an IP allocation type with a display title and a no-argument callback.
 */
package com.zentelor.chancellor.dialogs.network.helpers

import com.zentelor.chancellor.data.networkconfig.FWNetworkIPAllocation

data class ConnectionTypeItem(
    val connectionType: FWNetworkIPAllocation,
    val title: String,
    val callback: () -> Unit
)
