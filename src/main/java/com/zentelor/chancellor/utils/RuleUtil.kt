/*
 * Splits a target string, whether an IP, an IP CIDR or a domain with an optional port, into the
 * target and remotePort fields of a new FWTargetWithPort. Input that fails every InputValidator
 * check in getTargetWithPort is returned with neither field set here.
 */
package com.zentelor.chancellor.utils

import com.zentelor.chancellor.data.FWTargetWithPort
import com.zentelor.chancellor.helpers.InputValidator

object RuleUtil {
    val topDomains = arrayOf("", "", "", "", "")

    fun getTargetWithPort(input: String): FWTargetWithPort {
        val targetWithPort = FWTargetWithPort()

        if ((InputValidator.isIPWithPort(input) || InputValidator.isIPCIDRWithPort(input))) {
            if (input.contains(":")) {
                // An IPv6 address or IPv6 CIDR contains colons of its own, so the whole input
                // stays the target and no port is split off.
                if (InputValidator.isIPv6(input) || InputValidator.isIPv6CIDR(input)) {
                    targetWithPort.target = input
                } else {
                    // For example, "[fe80::1]:8080" splits on "]:" into "[fe80::1" and "8080",
                    // giving target "fe80::1" and port "8080".
                    if (input.contains("]") && input.startsWith("[")) {
                        //remove left [
                        val t = input.split("]:")
                        targetWithPort.target = t[0].trimStart('[')
                        targetWithPort.remotePort = t[1]
                    } else {
                        val t = input.split(":")
                        targetWithPort.target = t[0]
                        targetWithPort.remotePort = t[1]
                    }
                }
            } else {
                targetWithPort.target = input
            }
        } else if (InputValidator.isDomainWithPort(input)) {
            // remove left '['
            val left = input.trimStart('[')
            if (left.contains(":")) {
                //check if it contains port
                val t = left.split(":")
                targetWithPort.target = t[0]
                targetWithPort.remotePort = t[1]
            } else {
                targetWithPort.target = left
            }
        }
        return targetWithPort
    }
}
