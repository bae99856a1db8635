/*
 * Read-only view of a WAN interface's key, description, IP and network.
 */
package com.zentelor.chancellor.helpers

import com.zentelor.chancellor.data.networkconfig.FWWanNetwork

interface IWanInterfaceItem {
    val description: String
    val key: String
    val ip: String
    val network: FWWanNetwork
}
