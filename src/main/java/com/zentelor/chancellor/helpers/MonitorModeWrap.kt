/*
 * Pairs a monitor mode with bridge and spoof flags to derive its display name.
 */
package com.zentelor.chancellor.helpers

import com.zentelor.chancellor.model.MonitorMode

data class MonitorModeWrap(val monitorMode: MonitorMode, val isBridge: Boolean, val enhancedSpoof: Boolean) {
    fun getDisplayName() : String {
        return monitorMode.getDisplayName(isBridge, enhancedSpoof)
    }

    /**
     * Only dhcp mode splits on isBridge; other modes are neither.
     */
    fun isDHCPMode() : Boolean {
        return monitorMode == MonitorMode.dhcp && !isBridge
    }

    fun isBridgeMode() : Boolean {
        return monitorMode == MonitorMode.dhcp && isBridge
    }
}
