package com.zentelor.chancellor.data

import java.util.Calendar

import org.json.JSONObject

data class FWNetworkMonitorDataItem (
	var ts: Long,
	var data: List<Double>,
	var stat: FWNetworkMonitorDataItemStat,
	var raw: JSONObject,
) {
	val aggTs: Long
		// timestamp in seconds, truncated to the start of its hour
		get() = Calendar.getInstance().let {
			it.timeInMillis = ts * 1000
			it.set(Calendar.MINUTE, 0)
			it.set(Calendar.SECOND, 0)

			// Milliseconds are never cleared, but dividing by 1000 drops them.
			return@let it.timeInMillis / 1000
		}
}
