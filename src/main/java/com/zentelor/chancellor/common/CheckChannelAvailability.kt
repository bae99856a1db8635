/*
 * Asks the event's box, if one is registered, to check its LAN availability.
 */
package com.zentelor.chancellor.common

import com.zentelor.chancellor.managers.FWBoxManager

suspend fun AppStore.checkChannelAvailability(event: FWCheckChannelAvailabilityEvent) {
    FWBoxManager.instance.getFwBox(event.gid)?.also { box ->
        box.getLanAvailabilityAsync()
    }
}
