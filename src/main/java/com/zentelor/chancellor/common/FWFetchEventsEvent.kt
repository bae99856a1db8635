/*
 * Carries a box and a tag; offset defaults to -1 and limit to 300, so callers may leave both out.
 */
package com.zentelor.chancellor.common

import com.zentelor.chancellor.enums.FetchEventsEventTag
import com.zentelor.chancellor.model.FWBox

class FWFetchEventsEvent(val box: FWBox, val offset: Int = -1, val limit: Int = 300, val tag: FetchEventsEventTag)
