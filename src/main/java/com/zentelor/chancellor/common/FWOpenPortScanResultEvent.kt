/*
 * Holds a gid, an FWResult and two flags; only justResult defaults (false), shouldCoolDown must be
 * given.
 */
package com.zentelor.chancellor.common

import com.zentelor.chancellor.model.FWResult

class FWOpenPortScanResultEvent(
    val gid: String,
    val result: FWResult,
    val shouldCoolDown: Boolean,
    val justResult: Boolean = false
)
