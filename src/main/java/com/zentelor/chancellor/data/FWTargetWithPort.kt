/*
 * Parses user input into a target, protocol and remote port, and formats them back into one
 * string. parse tries IP-with-port, then CIDR-with-port, then domain-with-port, and returns the
 * first non-null match or an empty instance. getValue brackets IPv6 targets and appends the
 * protocol and port when needed.
 */
package com.zentelor.chancellor.data

import com.zentelor.chancellor.helpers.InputValidator
import com.zentelor.chancellor.helpers.NetworkUtil

class FWTargetWithPort(
    var target: String = "",
    var protocol: String = "",
    var remotePort: String = ""
) {
    companion object {
        val topDomains = arrayOf("", "", "", "", "")

        fun parse(input: String): FWTargetWithPort {
            val ipWithPort = InputValidator.getIPWithPort(input)
            if (ipWithPort != null)
                return ipWithPort

            val cidrWithPort = InputValidator.getIPCIDRWithPort(input)
            if (cidrWithPort != null)
                return cidrWithPort

            val domain = input.trimStart(*charArrayOf()).trimEnd(*charArrayOf())
            val domainWithPort = InputValidator.getDomainWithPort(domain)
            if (domainWithPort != null)
                return domainWithPort

            return FWTargetWithPort()
        }
    }

    override fun toString(): String {
        return "$target, $protocol, $remotePort"
    }

    fun getValue(hasLocalPort: Boolean): String {
        var value = target.trimStart(*charArrayOf())

        // A bare IPv6 address with no protocol and no port is returned as is, without brackets.
        if (NetworkUtil.isIPV6Valid(value) && protocol.isEmpty() && remotePort.isEmpty()) {
            return value
        }

        // The protocol is left out when hasLocalPort is true or when it is empty; otherwise it
        // follows the target after a comma.
        if (hasLocalPort || protocol.isEmpty()) {
            if (NetworkUtil.isIPV6Valid(value)) {
                value = "[$value]"
            }
        } else {
            if (NetworkUtil.isIPV6Valid(value)) {
                value = "[$value],$protocol"
            } else {
                value = "$value,$protocol"
            }
        }

        // Example: target ::1, protocol tcp and port 443 give [::1],tcp:443 without a local port,
        // and [::1]:443 with one.
        if (remotePort.isNotEmpty()) {
            value = "$value:$remotePort"
        }

        return value
    }
}
