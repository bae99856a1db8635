/*
 * Holds a remote port and a protocol as fixed strings, and toString joins them with a comma.
 */
package com.zentelor.chancellor.model

data class TargetRemotePortData(val remotePort: String, val protocol: String) {
    override fun toString(): String {
        return "$remotePort, $protocol"
    }
}
