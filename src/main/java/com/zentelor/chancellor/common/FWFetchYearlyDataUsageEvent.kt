/*
 * Wraps one FWGroup in a read-only property, with no behavior added.
 */
package com.zentelor.chancellor.common

import com.zentelor.chancellor.model.FWGroup

class FWFetchYearlyDataUsageEvent(val group: FWGroup)
