/*
 * Holds an FWResult and a flag named final, which defaults to false.
 */
package com.zentelor.chancellor.common

import com.zentelor.chancellor.model.FWResult

class FWFetchGroupsResultEvent(val result: FWResult, val final: Boolean = false)
