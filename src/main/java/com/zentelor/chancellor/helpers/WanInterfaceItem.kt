/*
 * Pairs a WAN network with a description and IP; its key is the network key with the IP appended.
 */
package com.zentelor.chancellor.helpers

import com.zentelor.chancellor.data.networkconfig.FWWanNetwork

data class WanInterfaceItem (
    override val network: FWWanNetwork,
    override val description: String,
    override val ip: String
) : IWanInterfaceItem{
    override val key: String
        get() {
            return "${network.key}${ip}"
        }
}
