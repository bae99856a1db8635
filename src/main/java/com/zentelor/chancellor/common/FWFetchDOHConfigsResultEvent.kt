/*
 * Pairs a gid with an FWResult and carries nothing else.
 */
package com.zentelor.chancellor.common

import com.zentelor.chancellor.model.FWResult

class FWFetchDOHConfigsResultEvent(val gid: String, val result: FWResult)
