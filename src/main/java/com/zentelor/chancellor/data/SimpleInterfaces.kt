/*
 * Pairs the raw interfaces JSON with its parsed SimpleInterface entries keyed by string.
 */
package com.zentelor.chancellor.data

import org.json.JSONObject

data class SimpleInterfaces(val raw: JSONObject, val map: Map<String, SimpleInterface>)
