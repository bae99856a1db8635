/*
 * Ways a network can get its IP address: DHCP, PPPoE, static, or none.
 */
package com.zentelor.chancellor.data.networkconfig

enum class FWNetworkIPAllocation {
    dhcp, pppoe, static,none
}
