/*
 * Holds a gid, an ip and an FWResult together, with no behavior added.
 */
package com.zentelor.chancellor.common

import com.zentelor.chancellor.model.FWResult

class FWInternetQualityTempTestResultEvent(val gid: String, val ip: String, val result: FWResult)
