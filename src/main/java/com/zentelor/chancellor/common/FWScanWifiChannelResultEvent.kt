/*
 * Pairs a gid string with an FWResult, and neither property has a default value.
 */
package com.zentelor.chancellor.common

import com.zentelor.chancellor.model.FWResult

class FWScanWifiChannelResultEvent(val gid: String, val result: FWResult)
