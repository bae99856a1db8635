/*
 * Feature identifiers, each paired with the lowercase string value used for it.
 */
package com.zentelor.chancellor.enums

/**
 * Names and values differ in places, as with NETWORK_CONFIG to "network" and AD_BLOCK to
 * "adblock".
 */
enum class FeatureType(val value: String) {
    NONE("none"),
    DEVICES("devices"),
    ALARMS("alarms"),
    RULES("rules"),
    VPN("vpn"),
    AD_BLOCK("adblock"),
    FAMILY("family"),
    DDNS("ddns"),
    MONITORING("monitoring"),
    ZENTELOR_WEB("zentelor_web"),
    MORE("more"),
    NETWORK_CONFIG("network"),
    QOS("qos"),
    DATA_USAGE("data_usage"),
    ROUTES("routes"),
    WIFI_TEST("wifi_test"),
    USERS("users"),
    SCAN("scan"),
}
