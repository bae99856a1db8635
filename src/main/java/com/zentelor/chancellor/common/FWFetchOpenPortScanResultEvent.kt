/*
 * Wraps one FWBox and holds no FWResult field.
 */
package com.zentelor.chancellor.common

import com.zentelor.chancellor.model.FWBox

class FWFetchOpenPortScanResultEvent(val box: FWBox)
