/*
 * Pairs a gid string with an FWResult; the class has no methods.
 */
package com.zentelor.chancellor.common

import com.zentelor.chancellor.model.FWResult

class FWFetchYearlyDataUsageResultEvent(val gid: String, val result: FWResult)
