/*
 * Event object holding the FWGroup for an iperf3 stop request.
 */
package com.zentelor.chancellor.common

import com.zentelor.chancellor.model.FWGroup

class StopIperf3Event(val group: FWGroup) {
}
