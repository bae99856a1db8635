package com.zentelor.chancellor.data.networkconfig

enum class FWNetworkIPAllocation {
    /**
     * For this constant, name() yields "static_" rather than "static".
     */
    dhcp, pppoe, static_,none
}
