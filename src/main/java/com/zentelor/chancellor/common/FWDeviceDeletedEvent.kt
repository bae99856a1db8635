/*
 * Wraps one FWHosts.FWHost as the only property this event delivers.
 */
package com.zentelor.chancellor.common

import com.zentelor.chancellor.model.FWHosts

class FWDeviceDeletedEvent(val host: FWHosts.FWHost)
