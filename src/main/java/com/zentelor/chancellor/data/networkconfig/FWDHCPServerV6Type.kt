/*
 * Lists the DHCPv6 server modes, of which only stateless exists, and maps each one to a localized
 * label.
 */
package com.zentelor.chancellor.data.networkconfig

import com.zentelor.chancellor.R
import com.zentelor.chancellor.helpers.LocalizationUtil

enum class FWDHCPServerV6Type {
    stateless
    ;
    fun getLocalizedString(): String {
        return when (this) {
            stateless -> LocalizationUtil.getString(R.string.nm_dhcpv6_type_stateless)
        }
    }
}
