/*
 * Lists the static and prefix-delegation IPv6 interface modes, each with a localized label.
 * localizedKeyString returns one shared label for every value.
 */
package com.zentelor.chancellor.data.networkconfig

import com.zentelor.chancellor.R
import com.zentelor.chancellor.helpers.LocalizationUtil

enum class IPV6InterfaceType {
    static, prefixDelegation;
    val localizedString: String
        get() = when (this) {
            static -> LocalizationUtil.getString(R.string.nm_ipv6_interface_static)
            prefixDelegation -> LocalizationUtil.getString(R.string.nm_ipv6_interface_delegation)
        }

    val localizedKeyString: String
        get() = LocalizationUtil.getString(R.string.nm_ipv6_interface_type)
}
