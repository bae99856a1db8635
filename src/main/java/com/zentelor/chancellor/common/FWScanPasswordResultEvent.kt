/*
 * Holds an FWBox, its FWResult and a justResult flag; all three are required and read-only.
 */
package com.zentelor.chancellor.common

import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWResult

class FWScanPasswordResultEvent(val box: FWBox, val result: FWResult, val justResult: Boolean)
