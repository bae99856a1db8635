/*
 * Ping monitor config item; keeps every base-class default unchanged.
 */
package com.zentelor.chancellor.data.policy

class FWPolicyNetworkMonitorPing : FWPolicyNetworkMonitorConfigItem() {
}
