/*
 * Singleton predicate over networks that accepts only FWLanNetwork instances whose intf is not an
 * FWNetworkVPN.
 */
package com.zentelor.chancellor.dialogs.features

import com.zentelor.chancellor.data.networkconfig.FWLanNetwork
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.data.networkconfig.FWNetworkVPN

private object ConvertToBridgeFilter : (FWNetwork) -> Boolean {
    override fun invoke(it: FWNetwork): Boolean {
        return (it is FWLanNetwork) && it.intf !is FWNetworkVPN
    }
}
