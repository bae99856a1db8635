/*
 * Holds a gid, an FWResult and a nullable FWMonthlyDataUsage, so readers must handle the case
 * where it is null.
 */
package com.zentelor.chancellor.common

import com.zentelor.chancellor.data.FWMonthlyDataUsage
import com.zentelor.chancellor.model.FWResult

class FWFetchMonthlyDataUsageResultEvent(val gid: String, val result: FWResult, val monthlyDataUsage: FWMonthlyDataUsage?)
