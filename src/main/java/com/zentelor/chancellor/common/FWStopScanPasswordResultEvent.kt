/*
 * Pairs an FWBox with an FWResult in two read-only properties.
 */
package com.zentelor.chancellor.common

import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWResult

class FWStopScanPasswordResultEvent(val box: FWBox, val result: FWResult)
