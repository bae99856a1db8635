package com.zentelor.chancellor.common

import com.zentelor.chancellor.model.FWGroup

/**
 * Posted when a LAN ping changes the group's LAN availability; carries the previous and the new value.
 */
class FWLANAvailabilityChangedEvent(val oldAvailability: FWGroup.Availibility, val newAvailability: FWGroup.Availibility)
