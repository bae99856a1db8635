/*
 * Reports whether the wlan0 WAN is connected to the given SSID with carrier up; a null
 * connectivity or WAN list gives false.
 */
package com.zentelor.chancellor.data.networkconfig

import com.zentelor.chancellor.data.WanConnectivity

internal class WlanConnectionCheck(private val wanConnectivity: WanConnectivity?) : (String) -> Boolean {
    override fun invoke(ssid: String): Boolean {
        return this.wanConnectivity?.wans?.any { it.key == "wlan0" && it.essid == ssid && it.carrier } ?: return false
    }
}
