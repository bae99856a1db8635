/*
 * Fetches LAN availability for the current box, or returns null when no box is set.
 */
package com.zentelor.chancellor

import com.zentelor.chancellor.model.FWGroup

private suspend fun FWBoxHomeActivity.loadLanAvailability(): FWGroup.Availibility? {
    return mFwBox?.getLanAvailabilityAsync()
}
