/*
 * Pairs a gid with a NetworkConfigMode value; no methods are defined.
 */
package com.zentelor.chancellor.common

import com.zentelor.chancellor.enums.NetworkConfigMode

class FWNChangeNetworkConfigModeEvent(val gid: String, val mode: NetworkConfigMode)
