/*
 * Tests whether a target IPv4 address lies in the same subnet as any of the device's addresses,
 * using one mask for all of them.
 */
package com.zentelor.chancellor.data.networkconfig

import com.zentelor.chancellor.helpers.NetworkUtil
import com.orhanobut.logger.Logger

internal class IsInSameSubnetWithDeviceAnyNetwork(private val ip4s: Set<String>, private val mask: String):
    (String) -> Boolean {
    override fun invoke(targetIp: String): Boolean {
        // An empty target never matches.
        if (targetIp.isEmpty()) return false
        try {
            ip4s.forEach { ip4 ->
                if (NetworkUtil.isInSameSubnet(mask, ip4, targetIp)) {
                    return true
                }
            }
        } catch (e: Exception) {
            // An exception ends the scan, so the result is false even if a later address would
            // have matched.
            Logger.e("$e")
        }
        return false
    }
}
