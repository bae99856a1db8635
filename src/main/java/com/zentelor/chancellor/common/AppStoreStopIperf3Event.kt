/*
 * Asks the API to stop iperf3 for the group carried by the event.
 */
package com.zentelor.chancellor.common

import com.zentelor.chancellor.api.FWBoxApi

internal suspend fun stopIperf3Event(event: StopIperf3Event) {
    FWBoxApi.stopIperf3Async(event.group)
}
