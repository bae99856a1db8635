/*
 * Pairs a policy holder with whether it is currently being monitored.
 */
package com.zentelor.chancellor.model

class MonitorStatus(val holder: IFWPolicyHolder, val isMonitoring: Boolean) {

}
