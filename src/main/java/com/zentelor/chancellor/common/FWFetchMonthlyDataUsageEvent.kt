/*
 * Wraps a single FWBox that is passed in at construction.
 */
package com.zentelor.chancellor.common

import com.zentelor.chancellor.model.FWBox

class FWFetchMonthlyDataUsageEvent(val box: FWBox)
