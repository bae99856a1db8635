/*
 * Holds one FWBox as a read-only property; there is no further logic in this class.
 */
package com.zentelor.chancellor.common

import com.zentelor.chancellor.model.FWBox

class FWFetchTargetListEvent(val box: FWBox)
