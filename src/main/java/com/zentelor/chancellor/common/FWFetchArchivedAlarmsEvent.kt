/*
 * Carries a box and a query q; offset defaults to 0 and limit to 50.
 */
package com.zentelor.chancellor.common

import com.zentelor.chancellor.model.FWBox

class FWFetchArchivedAlarmsEvent(val box: FWBox, val q: String, val offset: Int = 0, val limit: Int = 50)
