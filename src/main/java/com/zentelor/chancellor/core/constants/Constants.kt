package com.zentelor.chancellor.core.constants

/**
 * Application-wide constants
 * Centralizes magic numbers and configuration values
 */
object Constants {
    // Authority for file provider
    const val AUTHORITY = "com.zentelor.chancellor.fileprovider"

    // Domain configuration
    const val DEFAULT_DOMAIN_NAME_SUFFIX = "lan"

    // Device group data type
    const val DATA_TYPE_DEVICE_GROUP = "tag"

    // Limits and quotas
    const val MAX_ADDITIONAL_IP_COUNT = 5
    const val MAX_NAME_LENGTH = 32
    const val MAX_NOTES_LENGTH = 256
    const val DEFAULT_APP_BLOCK_QUOTA = 60
    const val LIMIT_COUNT_PER_PAGE = 50

    // UI Display limits
    const val MAX_MAIN_SCREEN_ITEMS = 3

    // Time units
    const val ONE_MINUTE = 60L
    /**
     * Time units are seconds: HALF_HOUR is 30 × 60 = 1800 and ONE_DAY is 24 × 3600 = 86400.
     */
    const val HALF_HOUR = 1800L
    const val ONE_HOUR = 3600L
    const val ONE_DAY = 86400L

    // Rate and data units
    val RATE_UNITS = arrayOf("Kbps", "Mbps")
    val DATA_USAGE_UNITS = arrayOf("GB", "TB")

    // Network configuration
    const val DEFAULT_LAN_MIN_SUBNET_SIZE = 19
    const val GOLD_LAN_MIN_SUBNET_SIZE = 18
    const val RED_LAN_MIN_SUBNET_SIZE = 24
    const val WAN_MIN_SUBNET_SIZE = 8

    // MAC address prefixes
    const val PSE_MAC_PREFIX = "20:6D:31:D"
    const val GOLD_PLUS_MAC_PREFIX = "20:6D:31:3"
    /**
     * Both prefixes above begin with this one, so any MAC matching either also matches it.
     */
    const val VALID_WIFI_PREFIX = "20:6D:31"

    // Email and external links
    const val EMAIL_ZENTELOR_HELP = "help@vendor.example"

    // External URLs
    const val MAIN_PAGE_URL = "https://www.vendor.example"
    const val GITHUB_URL = "https://github.com"
    const val ZENTELOR_CLOUD_URL = "https://cloud.vendor.example"
    /**
     * The trailing slash makes relative paths resolve under v2/ instead of replacing its last
     * segment.
     */
    const val ENCIPHER_BASE_URL = "${ZENTELOR_CLOUD_URL}/app/api/v2/"

    /**
     * With the system property "chancellor.server" set (e.g. "http://127.0.0.1:8833"), the scheme and host of a server
     * URL named in the code are replaced by it and the path is kept; unset, the URL is returned as it is.
     */
    fun serverUrl(url: String): String =
        System.getProperty("chancellor.server")?.let { url.replaceFirst(Regex("^[a-z]+://[^/]*"), it.trimEnd('/')) } ?: url

    // Monitor modes
    const val MONITOR_MODE_DHCP = "dhcp"
    const val MONITOR_MODE_SPOOF = "spoof"
    const val MONITOR_MODE_ROUTER = "router"
    const val MONITOR_MODE_NONE = "none"

    // Default ping targets
    val DEFAULT_PING_IP_TARGETS = arrayOf("1.1.1.1", "8.8.8.8", "9.9.9.9")
    /**
     * Matches the three entries in DEFAULT_PING_IP_TARGETS.
     */
    const val PING_TEST_TARGET_SUPPORT_NUM = 3

    // VPN Client limits
    const val LIMITS_MAX_VPN_CLIENT_PROFILE = 9
    const val LIMITS_MAX_MULTI_VPN_CLIENT_PROFILE = 5

    // Flow data
    const val FLOWS_UPLOAD_DOWNLOAD_TOP_N = 50

    // Data types
    const val DATA_TYPE_HOST = "host"
    const val DATA_TYPE_INTERFACE = "intf"
    const val DATA_TYPE_WG_PEER = "wg_peer"

    // Events
    const val EVENTS_LIMIT_COUNT_PER_PAGE = 300
}
