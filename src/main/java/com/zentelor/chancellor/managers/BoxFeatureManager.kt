/*
 * Holds a fixed table of named box capabilities and answers whether a box of a given model and
 * firmware version supports one. The table is built once, in the initializer of the single shared
 * instance. Each entry carries a minimum version, an optional list of allowed models and an
 * optional extra predicate. The full hasFeature check applies the model list, then the predicate,
 * then a qos exception for navy boxes, then the version floor. The narrower overloads test only
 * the version or only the model, and the one-argument form reads the current box's version and
 * model from FWBoxManager.
 */
package com.zentelor.chancellor.managers

import com.zentelor.chancellor.data.BoxFeature

class BoxFeatureManager private constructor() {
    companion object {
        /**
         * The property getter would compile to getInstance() and clash with the function below on
         * the JVM, so it is renamed for Java callers.
         */
        @get:JvmName("instanceValue")
        val instance: BoxFeatureManager = BoxFeatureManager()

        fun getInstance(): BoxFeatureManager = instance
    }

    /**
     * Keyed by feature name and filled only by createBoxFeature, which is private and called only
     * from init, so the table does not change after construction.
     */
    private val features = mutableMapOf<String, BoxFeature>()

    init {
        // Lookups are by name, so the order of registration has no effect on results.
        createBoxFeature("country_ip_range_rule", 0.0,
            arrayListOf("blue", "navy", "gse", "goldpro", "gold", "purple", "pse"))
        createBoxFeature("internet_rule_unidirectional",0.0, arrayListOf("gse", "goldpro", "gold", "purple", "pse"))
        createBoxFeature("multiple_network_interfaces",0.0, arrayListOf("gse", "goldpro", "gold", "purple", "pse"))
        // Entries without a model list apply to every model and are gated only by version.
        createBoxFeature("routes",1.973 )
        createBoxFeature("serial_console", 0.0, arrayListOf( "goldpro", "gold"))
        createBoxFeature("qos", 1.973 )
        createBoxFeature("route_vpn_profile", 1.973 )
        createBoxFeature("event", 1.973 )
        createBoxFeature("wireguard", 1.973 )
        createBoxFeature("blocking_stats", 1.973)
        createBoxFeature("target_list",1.972, arrayListOf( "gse", "goldpro", "gold", "navy", "blue", "purple", "pse"))
        createBoxFeature("bluetooth", 0.0, arrayListOf( "gse", "goldpro", "gold", "purple", "pse"))
        createBoxFeature("bridge_mode", 1.972, arrayListOf( "gse", "goldpro", "gold", "purple", "pse"))
        createBoxFeature("triple_play",0.0, arrayListOf( "gse", "goldpro", "gold", "purple", "pse"))
        // Gold boxes also need version 1.974 for wifi, so a gold box at 1.973 passes the model
        // list but is refused by this predicate.
        createBoxFeature("wifi",0.0, arrayListOf( "gse", "goldpro", "gold", "purple", "pse")) { model, d -> if(model == "gold"){ d >= 1.974 } else { true } }
        createBoxFeature("active_protect_mode", 1.973 )
        createBoxFeature("change_vpn_subnet", 1.972, arrayListOf("navy"))
        createBoxFeature("live_stats_per_item", 1.973 )
        createBoxFeature("create_host", 1.973 )
        createBoxFeature("WIREGUARD_VPN_CLIENT", 1.973 )
        createBoxFeature("MULTIPLE_VPN_CLIENT", 1.973 )
        createBoxFeature("SHUTDOWN", 0.0, arrayListOf("gse", "goldpro", "gold") )
        createBoxFeature("LINK_BOND", 1.973, arrayListOf("gse", "goldpro", "gold"))
        createBoxFeature("RULE_DOMAIN_ONLY_BY_DEFAULT", 1.973 )
        createBoxFeature("WIREGUARD_FLOWS", 1.973 )
        createBoxFeature("VPN_DEVICE", 1.973, arrayListOf("gse", "goldpro", "gold", "purple", "pse"))
        createBoxFeature("MUTE_NEW_DEVICE_NETWORK", 1.973, arrayListOf("gse", "goldpro", "gold", "purple", "pse"))
        createBoxFeature("CONTROL_FAN", 1.973, arrayListOf("purple", "pse"))
        createBoxFeature("BLUETOOTH_ADVERTISING_GID", 1.9731, arrayListOf("gse", "goldpro", "gold", "purple", "pse"))
        createBoxFeature("FLOW_ITEM_MAX_COUNT_TO_2000", 1.973 )
        createBoxFeature("ACL_TIMER", 1.973 )
        createBoxFeature("VPN_DEVICE_FLOW_SUMMARY", 1.9731 )
        createBoxFeature("PORT_SPEED", 0.0, arrayListOf("gse", "goldpro", "gold", "purple", "pse"))
        createBoxFeature("BOND_VLAN", 1.9731, arrayListOf("gse", "goldpro", "gold"))
        createBoxFeature("PASSWORD_TS", 1.974 )
        createBoxFeature("NEW_KEY", 1.974 )
        createBoxFeature("NETWORK_PERFORMANCE", 1.9732 )
        createBoxFeature("MSP", 1.9732 )
        createBoxFeature("DDNS_SELECT_INTERFACE", 1.976, arrayListOf("gse", "goldpro", "gold", "purple", "pse"))
        createBoxFeature("RULE_STATS", 1.9742 )
        createBoxFeature("ANY_CONNECT", 1.974 )
        createBoxFeature("INTER_ALARM_SENSITIVITY", 1.9742 )
        createBoxFeature("UNBOUND", 1.974 )
        createBoxFeature("RESET_NETWORK", 1.974, arrayListOf("navy"))
        // The predicate always returns false, so this feature is absent through the full check
        // whatever the box, though the version-only and model-only overloads skip the predicate.
        createBoxFeature("UPNP_ALRM_BLOCK_GROUP", 1.996){ _, _ -> false }
        createBoxFeature("DATA_USAGE_FULL_DATA", 1.974 )
        createBoxFeature("SYSTEM_REBOOT_EVENT", 1.978 )
        createBoxFeature("INTEL_CATEGORY_REPORT", 1.974 )
        createBoxFeature("simple_interface", 1.974 )
        createBoxFeature("DISABLE_DDNS", 1.974 )
        createBoxFeature("MUTE_PORT_SCAN_ALARM", 1.974 )
        createBoxFeature("VIP_PROFILE", 1.974 )
        createBoxFeature("WIFI_CHANNEL", 1.974 )
        // Developer mode is read from LocalConfigManager at each check, so the answer can change
        // while the app runs even for the same box.
        createBoxFeature("PCAP_SURICATA", 1.975 ){ _, d -> d >= 1.975 && LocalConfigManager.instance.isDeveloperModeEnabled }
        createBoxFeature("MSP_SUPPORT", 1.9742 )
        createBoxFeature("RESET_GROUP_DELETED_ON_BOX", 0.0, arrayListOf("gse", "goldpro", "gold", "purple", "pse"))
        createBoxFeature("FAMILY_MODE_CUSTOM_DNS", 1.9742 )
        createBoxFeature("VIRTUAL_WAN_GROUP", 1.9742, arrayListOf("gse", "goldpro", "gold", "purple", "pse"))
        createBoxFeature("FEED_BACK", 1.9742 )
        createBoxFeature("SCHEDULE_MUTE", 1.9742 )
        createBoxFeature("VPN_CLIENT_SESSION_LOG", 1.9742 )
        createBoxFeature("VPN_DEVICE_GROUP", 1.975 )
        createBoxFeature("SPEED_TEST_BAND", 1.975 )
        createBoxFeature("REMOTE_PORT_RANGE", 1.975 )
        createBoxFeature("ADDRESS_RULE", 1.975 )
        createBoxFeature("LIVE_STATS_DIRECTION", 1.975 )
        createBoxFeature("VPN_PORT_FORWARDING", 1.975 )
        createBoxFeature("QDISC_CAKE", 1.975, arrayListOf("gse", "goldpro", "gold", "purple", "pse"))
        createBoxFeature("NIC_SPEED_EVENT", 1.975 )
        createBoxFeature("UNBOUND_DNS_OVER_VPN", 1.975 )
        createBoxFeature("ADD_PEERS", 1.975 )
        createBoxFeature("DDNS_UPDATE", 1.975 )
        createBoxFeature("ESSENTIAL", 1.974)
        createBoxFeature("WAKE_ON_LAN", 1.973)
        createBoxFeature("NATIVE_FAMILY", 1.973)
        createBoxFeature("LARGE_UPLOAD", 1.975 )
        createBoxFeature("FLOWS_FILTER_CATEGORY", 1.976 )
        createBoxFeature("LIVE_STATS_ALL_DEVICES", 1.975 )
        createBoxFeature("RULE_DNS_BLOCKING", 1.975 )
        createBoxFeature("MUTE_TARGET_LIST", 1.974 )
        createBoxFeature("DDNS_IP_ADDRESS_TYPE", 1.976 )
        createBoxFeature("QOS_TIMER", 1.976 )
        createBoxFeature("DIRECTIONAL_QOS", 1.976 )
        createBoxFeature("SHOW_OLD_DEVICES", 1.976 )
        createBoxFeature("VPN_MESH", 1.976 )
        createBoxFeature("RENEW_DHCPv4_LEASE", 1.976 )
        createBoxFeature("DEVICE_TYPE", 1.977 )
        createBoxFeature("WIFI_TEST", 1.977 )
        createBoxFeature("FLOWS_EXCLUDE", 1.977 )
        createBoxFeature("USERS", 1.978 )
        createBoxFeature("APP_BLOCK", 1.978 )
        createBoxFeature("SSDP_RELAY", 1.978 )
        createBoxFeature("MULTI_WAN_PERF", 1.978, arrayListOf("gse", "goldpro", "gold", "purple", "pse"))
        createBoxFeature("RENEW_DHCPv6_LEASE", 1.978 )
        createBoxFeature("IP6_PREFIX", 1.978 )
        createBoxFeature("IP6_PREFIX", 1.978 )
        createBoxFeature("NTP", 1.978 )
        createBoxFeature("NEW_RESET", 1.978 )
        createBoxFeature("OPEN_PORTS_SCAN", 1.978 )
        createBoxFeature("REST_ALL_RULES_HITS", 1.978 )

        // With a 0.0 floor, only the model list decides this entry: red and blue boxes at any
        // non-negative version.
        createBoxFeature("END_OF_LIFE", 0.0, arrayListOf("red", "blue"))
    }

    /**
     * Uses the current box's version and model from FWBoxManager, so every rule, including the
     * predicate and the qos exception, applies.
     */
    fun hasFeature(name: String): Boolean {
        FWBoxManager.instance.let {
            return hasFeature(it.boxVersion, it.boxModel, name)
        }
    }

    fun hasFeature(boxVersion: Double, boxModel: String, name: String): Boolean {
        // An unregistered name, such as a misspelled key, yields false rather than an error.
        val feature = features[name] ?: return false

        // If models is null, device supports it by default, otherwise need to check with list
        feature.models?.let {
            if(!it.contains(boxModel)) {
                return false
            }
        }

        feature.extraCheck?.let {
            // The model is passed first and the version second, matching the lambda parameters
            // used in init.
            if(!it(boxModel, boxVersion)) {
                return false
            }
        }

        // qos is a special case, available earlier on navy boxes
        if(name == "qos" && boxModel == "navy" && boxVersion >= 1.97) {
            // A navy box at 1.97 gets qos here even though its floor is 1.973; the earlier checks
            // passed because qos has no model list or predicate.
            return true
        }

        // Versions are compared as doubles, so 1.9731 counts as newer than 1.973 and older than
        // 1.974.
        return boxVersion >= feature.minSupportVersion
    }

    /**
     * Checks only the version floor, ignoring models, the predicate and the qos exception; for
     * example, a serial_console floor of 0.0 yields true for any non-negative version on any
     * model.
     */
    fun hasFeature(name: String, boxVersion: Double): Boolean {
        val feature = features[name] ?: return false

        return boxVersion >= feature.minSupportVersion
    }

    /**
     * Checks only the model list, where a missing list means every model qualifies; version and
     * predicate are ignored.
     */
    fun hasFeature(name: String, boxModel: String): Boolean {
        val feature = features[name] ?: return false

        return feature.models?.contains(boxModel) ?: true
    }

    /**
     * The predicate receives the model (nullable here) and the version, and it runs after the
     * model-list check in the full hasFeature.
     */
    private fun createBoxFeature(name: String, minSupportVersion: Double, models: List<String>? = null,
                                 extraCheck: ((String?, Double) -> Boolean)? = null) {
        // Registering a name a second time replaces the earlier entry in the map.
        features[name] = BoxFeature(name, minSupportVersion, models, extraCheck)
    }
}
