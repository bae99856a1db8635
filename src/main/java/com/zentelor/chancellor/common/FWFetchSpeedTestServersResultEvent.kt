/*
 * Pairs a gid string with an FWResult in two read-only properties and nothing else.
 */
package com.zentelor.chancellor.common

import com.zentelor.chancellor.model.FWResult

class FWFetchSpeedTestServersResultEvent(val gid: String, val result: FWResult)
