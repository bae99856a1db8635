/*
 * Holds a fixed mac with a changeable local port and protocol, and toString joins all three with
 * commas.
 */
package com.zentelor.chancellor.model

data class TargetDevicePortData(val mac: String, override var localPort: String, override var protocol: String) :
    ILocalPort {
    override fun toString(): String {
        return "$mac, $localPort, $protocol"
    }
}
