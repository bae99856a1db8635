/*
 * Holds a gid, an FWResult, a hasNextPage flag and a FetchEventsEventTag.
 */
package com.zentelor.chancellor.common

import com.zentelor.chancellor.enums.FetchEventsEventTag
import com.zentelor.chancellor.model.FWResult

class FWFetchEventsResultEvent(val gid: String, val result: FWResult, val hasNextPage: Boolean, val tag: FetchEventsEventTag)
