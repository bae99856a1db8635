/*
 * HTTP monitor config item that only overrides the default sampling and alarm values.
 */
package com.zentelor.chancellor.data.policy

class FWPolicyNetworkMonitorHttp : FWPolicyNetworkMonitorConfigItem() {
    override var sampleCount: Int = 5
    override var sampleInterval: Int = 180
    override var alarmDelayRTT = 360
    override var alarmDelayLossrate = 30
}
