/*
 * Holds a gid, a MutableList of WifiScanResultItem and an FWResult; the list reference is fixed,
 * but its contents can still be changed.
 */
package com.zentelor.chancellor.common

import com.zentelor.chancellor.data.WifiScanResultItem
import com.zentelor.chancellor.model.FWResult

class FWScanWifiResultEvent(val gid: String, val items: MutableList<WifiScanResultItem>, val result: FWResult)
