/*
 * Pairs a gid with one FWBoxEvents value, which is named data.
 */
package com.zentelor.chancellor.common

import com.zentelor.chancellor.model.FWBoxEvents

class FWFetchConnectivityTestHistoryEventsResultEvent(val gid: String, val data: FWBoxEvents)
