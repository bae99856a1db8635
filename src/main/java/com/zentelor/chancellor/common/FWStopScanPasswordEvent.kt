/*
 * Wraps one FWBox in a read-only property, and nothing else is stored.
 */
package com.zentelor.chancellor.common

import com.zentelor.chancellor.model.FWBox

class FWStopScanPasswordEvent(val box: FWBox)
