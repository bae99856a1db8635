/*
 * Holds a gid, an FWResult and a FetchBoxEventTag that can be reassigned after construction.
 */
package com.zentelor.chancellor.common

import com.zentelor.chancellor.enums.FetchBoxEventTag
import com.zentelor.chancellor.model.FWResult

class FWFetchBoxResultEvent(val gid: String, val result: FWResult, var tag: FetchBoxEventTag)
