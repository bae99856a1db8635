/*
 * Collects app-wide fixed values: data type keys, page sizes, time spans in seconds, monitor mode
 * names, subnet size limits, profile limits, and service addresses and identifiers.
 */
package com.zentelor.chancellor.constants

object Constants {
    const val MAIN_PAGE_URL = "https://www.vendor.example"

    const val DATA_TYPE_HOST = "host"
    const val DATA_TYPE_INTERFACE = "intf"
    const val DATA_TYPE_WG_PEER = "wg_peer"
    const val DATA_TYPE_DEVICE_GROUP = "tag"
    const val LIMIT_COUNT_PER_PAGE = 50
    const val EVENTS_LIMIT_COUNT_PER_PAGE = 300
    const val MAX_MAIN_SCREEN_ITEMS = 3
    /**
     * Time spans in seconds: 3600 for one hour and 86400 for one day.
     */
    const val ONE_HOUR = 3600
    const val ONE_DAY = 86400

    const val MONITOR_MODE_SPOOF = "spoof"
    const val MONITOR_MODE_NONE = "none"
    const val MONITOR_MODE_DHCP = "dhcp"
    const val MONITOR_MODE_ROUTER = "router"

    const val RED_LAN_MIN_SUBNET_SIZE = 24
    const val GOLD_LAN_MIN_SUBNET_SIZE = 18
    const val DEFAULT_LAN_MIN_SUBNET_SIZE = 19
    const val WAN_MIN_SUBNET_SIZE = 8
    const val LIMITS_MAX_VPN_CLIENT_PROFILE = 9
    const val LIMITS_MAX_MULTI_VPN_CLIENT_PROFILE = 5
    const val DEFAULT_DOMAIN_NAME_SUFFIX = "lan"

    const val MAX_ADDITIONAL_IP_COUNT = 5
    const val PING_TEST_TARGET_SUPPORT_NUM = 3
    const val GITHUB_URL = "https://github.com"

    const val EMAIL_ZENTELOR_HELP = "help@vendor.example"
    const val ENCIPHER_BASE_URL = "https://cloud.vendor.example/app/api/v2/"
    const val AUTHORITY = "com.zentelor.chancellor.fileprovider"

    const val QUARANTINE_GROUP = "Quarantine"

    /**
     * An array, so its elements can still be reassigned even though the reference is a val.
     */
    val RATE_UNITS = arrayOf("Kbps", "Mbps")
}
