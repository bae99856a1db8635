/*
 * Starts live stats for a box by calling initLiveStats with false as its second argument.
 */
package com.zentelor.chancellor

import com.zentelor.chancellor.model.FWBox

private suspend fun FWBoxHomeActivity.initLiveStatsOnce(fwBox: FWBox) {
    initLiveStats(fwBox, false)
}
