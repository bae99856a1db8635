/*
 * Callable that removes the trimmed value from the source subnets; an absent value changes
 * nothing.
 */
package com.zentelor.chancellor.dialogs

import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig

class RemoveSrcSubnet(val config: FWNetworkConfig, val value: String): () -> Unit {
    override fun invoke() {
        config.srcSubnets.remove(value.trim())
    }
}
