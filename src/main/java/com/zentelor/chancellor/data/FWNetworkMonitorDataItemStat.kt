/*
 * Holds summary statistics for a monitor sample, read from the nested "stat" object of a JSON
 * record; if that object is absent, the fields keep their current values.
 */
package com.zentelor.chancellor.data

import com.zentelor.chancellor.model.IJSONObject

import org.json.JSONObject

data class FWNetworkMonitorDataItemStat(
	var median: Double = 0.0,
	var min: Double = 0.0,
	var max: Double = 0.0,
	var mean: Double = 0.0,
	var lossRate: Double = 0.0
): IJSONObject {
	override fun fromJSON(jsonObject: JSONObject) {
		jsonObject.optJSONObject("stat")?.let {
			median = it.optDouble("median", 0.0)
			min = it.optDouble("min", 0.0)
			max = it.optDouble("max", 0.0)
			mean = it.optDouble("mean", 0.0)
			// A missing key gives -1.0 here, not 0.0 as for the other fields.
			lossRate = it.optDouble("lossrate", -1.0)
		}
	}

	override fun toJSON(): JSONObject {
		return JSONObject().apply {

		}
	}


}
