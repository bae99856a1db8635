/*
 * Holds one FWBox in a read-only property, with no other members.
 */
package com.zentelor.chancellor.common

import com.zentelor.chancellor.model.FWBox

class FWOpenPortScanEvent(val box: FWBox)
