/*
 * Holds a scan's start and end times, both reassignable, together with its JSON data.
 */
package com.zentelor.chancellor.data

import org.json.JSONObject

class CachedScanResult(var startTms: Long, var endTms: Long, val data: JSONObject) {


}
