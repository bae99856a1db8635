/*
 * Pairs a gid with an FWResult and holds no other payload.
 */
package com.zentelor.chancellor.common

import com.zentelor.chancellor.model.FWResult

class FWFetchNetworkMonitorDataResultEvent(val gid: String, val result: FWResult)
