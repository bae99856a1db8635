package com.zentelor.chancellor.model

import com.zentelor.chancellor.enums.VPNProtocol

interface IVPNDevice : IDevice {

    /**
     * Byte counters are Long so large totals fit.
     */
    var endpoint: String
    var rxBytes: Long
    var txBytes: Long

    val vpnProtocol: VPNProtocol
}
