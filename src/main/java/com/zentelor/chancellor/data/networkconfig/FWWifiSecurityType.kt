/*
 * Lists Wi-Fi security types, with display text looked up by ordinal, plus a subset without the
 * two WPA3 entries.
 */
package com.zentelor.chancellor.data.networkconfig

import com.zentelor.chancellor.helpers.LocalizationUtil

enum class FWWifiSecurityType {
    None,
    WEP,
    WPAOrWPA2Personal,
    WPA2OrWPA3Personal,
    WPAOrWPA2Enterprise,
    WPA3SAE;

    /**
     * Reordering entries changes which string each one maps to.
     */
    val text: String get() = LocalizationUtil.getString("nm_wifi_type_" + ordinal)

    companion object {
        val purpleSupportedList: List<FWWifiSecurityType> get() {
            return values().toMutableList().filter {
                it != WPA2OrWPA3Personal && it != WPA3SAE
            }
        }
    }
}
