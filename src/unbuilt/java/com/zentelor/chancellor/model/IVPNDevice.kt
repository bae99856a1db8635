package com.zentelor.chancellor.model

import com.zentelor.chancellor.enums.VPNProtocol

interface IVPNDevice : IDevice {

    /**
     * Endpoint may be null; byte counters are Long so large totals fit.
     */
    var endpoint: String?
    var rxBytes: Long
    var txBytes: Long

    val vpnProtocol: VPNProtocol
}
