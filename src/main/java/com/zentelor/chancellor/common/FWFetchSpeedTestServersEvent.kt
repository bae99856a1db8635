/*
 * Wraps one FWGroup in a read-only property; the class declares no methods at all.
 */
package com.zentelor.chancellor.common

import com.zentelor.chancellor.model.FWGroup

class FWFetchSpeedTestServersEvent(val group: FWGroup)
