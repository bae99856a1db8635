/*
 * Holds a reassignable map from string keys to JSONObject values, empty by default.
 */
package com.zentelor.chancellor.common

import org.json.JSONObject

class FWFetchWANConnectivityResultEvent(
    var extra: Map<String, JSONObject> = mapOf()
)
