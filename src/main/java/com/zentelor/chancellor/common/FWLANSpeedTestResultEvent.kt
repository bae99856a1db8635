/*
 * Wraps one JSONObject as a read-only property, with no methods.
 */
package com.zentelor.chancellor.common

import org.json.JSONObject

class FWLANSpeedTestResultEvent(val json: JSONObject)
