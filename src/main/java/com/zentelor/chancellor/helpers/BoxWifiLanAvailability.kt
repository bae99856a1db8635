/*
 * Suspends until the box reports LAN availability, returning its result, possibly null, unchanged.
 */
package com.zentelor.chancellor.helpers

import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWGroup

internal suspend fun fetchLanAvailability(box: FWBox): FWGroup.Availibility? {
    return box.getLanAvailabilityAsync()
}
