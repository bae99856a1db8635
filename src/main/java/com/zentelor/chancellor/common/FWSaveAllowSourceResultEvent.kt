/*
 * Pairs a gid string with an FWResult in two required read-only properties.
 */
package com.zentelor.chancellor.common

import com.zentelor.chancellor.model.FWResult

class FWSaveAllowSourceResultEvent (val gid: String, val result: FWResult)
