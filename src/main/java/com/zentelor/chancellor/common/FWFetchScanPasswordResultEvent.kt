/*
 * Holds a single FWBox value as a read-only property and adds no behavior of its own.
 */
package com.zentelor.chancellor.common

import com.zentelor.chancellor.model.FWBox

class FWFetchScanPasswordResultEvent(val box: FWBox)
