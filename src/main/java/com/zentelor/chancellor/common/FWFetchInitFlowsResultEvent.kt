/*
 * Holds a gid, the flowType and target strings, and an FWResult.
 */
package com.zentelor.chancellor.common

import com.zentelor.chancellor.model.FWResult

class FWFetchInitFlowsResultEvent(val gid: String, val flowType: String, val target: String, val result: FWResult)
