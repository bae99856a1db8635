/*
 * Pairs a gid string with an FWResult in two read-only properties.
 */
package com.zentelor.chancellor.common

import com.zentelor.chancellor.model.FWResult

class FetchNetworkStateResultEvent(val gid: String, val result: FWResult)
