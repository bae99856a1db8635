/*
 * Pairs an Ethernet port wrapper with the network conflict check result found for it.
 */
package com.zentelor.chancellor.data

import com.zentelor.chancellor.data.networkconfig.FWEthernetPortWrap
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig

data class PortConflictResult(val port: FWEthernetPortWrap, val cn: FWNetworkConfig.CheckConflictNetwork)
