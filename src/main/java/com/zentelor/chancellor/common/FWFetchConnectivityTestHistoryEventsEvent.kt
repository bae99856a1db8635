/*
 * Carries a box, an offset and two required Long values, tms and endTms.
 */
package com.zentelor.chancellor.common

import com.zentelor.chancellor.model.FWBox

class FWFetchConnectivityTestHistoryEventsEvent(val box: FWBox, val offset: Int, val tms: Long, val endTms: Long)
