/*
 * A suspend action that returns the box's asynchronous LAN-availability result.
 */
package com.zentelor.chancellor.utils

import com.zentelor.chancellor.model.FWBox

class BoxWifiOfflineLanAvailability(val box: FWBox) {
    suspend operator fun invoke() = box.getLanAvailabilityAsync()
}
