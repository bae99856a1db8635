/*
 * Holds a scan's start and end times, its state and its items, all read-only.
 */
package com.zentelor.chancellor.data

import com.zentelor.chancellor.model.ExternalScanItem

class CachedScanItemsResult(val startTms: Long, val endTms: Long, val state: String,val items: List<ExternalScanItem>) {

}
