/*
 * Lists the two ways IPv6 connectivity is set up, each with a localized label. localizedKeyString
 * returns the same shared label for both values.
 */
package com.zentelor.chancellor.data.networkconfig

import com.zentelor.chancellor.R
import com.zentelor.chancellor.helpers.LocalizationUtil

enum class IPV6ConnectionType {
    dhcp, static;
    val localizedString: String
        get() = when (this) {
            static -> LocalizationUtil.getString(R.string.nm_ipv6_connect_static)
            dhcp -> LocalizationUtil.getString(R.string.nm_ipv6_connect_dhcp)
        }

    val localizedKeyString: String
        get() = LocalizationUtil.getString(R.string.nm_ipv6_connect_type)
}
