/*
 * App feature flags, each a distinct bit so several can be packed into one Int mask.
 */
package com.zentelor.chancellor.enums

/**
 * Flags combine with bitwise or, so INTERNET_SPEED_USED and WIFI_SPEED_USED together give 1 or 4,
 * which is 5.
 */
enum class AppFeature(val value: Int) {
    INTERNET_SPEED_USED(1 shl 0),
    INTERNET_QUALITY_USED(1 shl 1),
    WIFI_SPEED_USED(1 shl 2),
    VPN_CLIENT_TIPS_SHOWN(1 shl 3),
    WAN_DOWN_AND_NEED_WIFI_BANNED_DISMISSED(1 shl 4),
    ESSENTIAL_BANNER_SHOULD_SHOW(1 shl 5),
    SHOW_OLD_DEVICES(1 shl 6),
    GROUP_BY_DEVICE_TYPE(1 shl 7),
}
