/*
 * Describes a box feature by its name, the lowest version that supports it, an optional list of
 * models and an optional extra check on a branch and a tag. The companion object holds the feature
 * name strings. A constant's string value can differ in case from its name.
 */
package com.zentelor.chancellor.data

/**
 * minSupportVersion is held as a Double. models and extraCheck default to null, so a feature built
 * with only a name and version carries neither a model list nor an extra check.
 */
class BoxFeature(val name: String, val minSupportVersion: Double,
                 val models: List<String>? = null,
                 val extraCheck: ((branch: String?, tag: Double) -> Boolean)? = null) {

    /**
     * These are const vals, so each value is inlined where it is used, and editing a value changes
     * every comparison built on that constant.
     */
    companion object {
        const val LINK_BOND = "LINK_BOND"
        const val BOND_VLAN = "BOND_VLAN"
        const val REMOTE_PORT_RANGE = "REMOTE_PORT_RANGE"
        /**
         * The value is lower case even though the constant name is upper case, and the string is
         * compared as it is written.
         */
        const val TARGET_LIST = "target_list"
        const val USERS = "USERS"
        const val VIP_PROFILE = "VIP_PROFILE"
        const val VPN_MESH = "VPN_MESH"
        /**
         * This is another lower-case value behind an upper-case name.
         */
        const val CHANGE_VPN_SUBNET = "change_vpn_subnet"
        const val QOS_TIMER = "QOS_TIMER"
        const val ACL_TIMER = "ACL_TIMER"
        const val RULE_STATS = "RULE_STATS"
        const val REST_ALL_RULES_HITS = "REST_ALL_RULES_HITS"
        const val MUTE_TARGET_LIST = "MUTE_TARGET_LIST"
        const val ROUTES = "routes"
        const val QOS = "qos"
        const val WIFI = "wifi"
        const val EVENT = "event"
        const val SCHEDULE_MUTE = "SCHEDULE_MUTE"
        const val DATA_USAGE_FULL_DATA = "DATA_USAGE_FULL_DATA"
        const val IP6_PREFIX = "IP6_PREFIX"
        const val VPN_DEVICE_GROUP = "VPN_DEVICE_GROUP"
        const val VPN_DEVICE = "VPN_DEVICE"
        const val VPN_DEVICE_FLOW_SUMMARY = "VPN_DEVICE_FLOW_SUMMARY"
        const val VPN_PORT_FORWARDING = "VPN_PORT_FORWARDING"
        const val VIRTUAL_WAN_GROUP = "VIRTUAL_WAN_GROUP"
        const val RULE_DNS_BLOCKING = "RULE_DNS_BLOCKING"
        const val MULTIPLE_VPN_CLIENT = "MULTIPLE_VPN_CLIENT"
        const val MULTIPLE_NETWORK_INTERFACES = "multiple_network_interfaces"
        /**
         * The value keeps the mixed case "v6" exactly as written, and the next constant differs
         * only by "v4".
         */
        const val RENEW_DHCPv6_LEASE = "RENEW_DHCPv6_LEASE"
        const val RENEW_DHCPv4_LEASE = "RENEW_DHCPv4_LEASE"
        const val FLOWS_FILTER_CATEGORY = "FLOWS_FILTER_CATEGORY"
        const val WAKE_ON_LAN = "WAKE_ON_LAN"
        const val MUTE_NEW_DEVICE_NETWORK = "MUTE_NEW_DEVICE_NETWORK"
        const val RESET_GROUP_DELETED_ON_BOX = "RESET_GROUP_DELETED_ON_BOX"
        const val WIFI_CHANNEL = "WIFI_CHANNEL"
        const val NETWORK_PERFORMANCE = "NETWORK_PERFORMANCE"
        const val RULE_DOMAIN_ONLY_BY_DEFAULT = "RULE_DOMAIN_ONLY_BY_DEFAULT"
        const val FAMILY_MODE_CUSTOM_DNS = "FAMILY_MODE_CUSTOM_DNS"
        const val VPN_CLIENT_SESSION_LOG = "VPN_CLIENT_SESSION_LOG"
        const val ANY_CONNECT = "ANY_CONNECT"
        /**
         * WIREGUARD is lower case, while WIREGUARD_VPN_CLIENT and WIREGUARD_FLOWS below are upper
         * case, so the three are distinct strings.
         */
        const val WIREGUARD = "wireguard"
        const val WIREGUARD_VPN_CLIENT = "WIREGUARD_VPN_CLIENT"
        const val WIREGUARD_FLOWS = "WIREGUARD_FLOWS"
        const val DEVICE_TYPE = "DEVICE_TYPE"
        const val FEED_BACK = "FEED_BACK"
        const val INTER_ALARM_SENSITIVITY = "INTER_ALARM_SENSITIVITY"
        const val LARGE_UPLOAD = "LARGE_UPLOAD"
        const val APP_BLOCK = "APP_BLOCK"
        const val CREATE_HOST = "create_host"
        const val OPEN_PORTS_SCAN = "OPEN_PORTS_SCAN"
        const val MUTE_PORT_SCAN_ALARM = "MUTE_PORT_SCAN_ALARM"
        const val QDISC_CAKE = "QDISC_CAKE"
        const val DISABLE_DDNS = "DISABLE_DDNS"
        const val DDNS_SELECT_INTERFACE = "DDNS_SELECT_INTERFACE"
        const val DDNS_IP_ADDRESS_TYPE = "DDNS_IP_ADDRESS_TYPE"
        const val INTERNET_RULE_UNIDIRECTIONAL = "internet_rule_unidirectional"
        const val NIC_SPEED_EVENT = "NIC_SPEED_EVENT"
        const val SSDP_RELAY = "SSDP_RELAY"
        const val PASSWORD_TS = "PASSWORD_TS"
        const val UNBOUND = "UNBOUND"
        /**
         * This lower-case value is separate from BLUETOOTH_ADVERTISING_GID further down.
         */
        const val BLUETOOTH = "bluetooth"
        const val ADD_PEERS = "ADD_PEERS"
        const val ROUTE_VPN_PROFILE = "route_vpn_profile"
        const val SERIAL_CONSOLE = "serial_console"
        /**
         * MSP_SUPPORT and MSP are two different strings, so neither matches the other.
         */
        const val MSP_SUPPORT = "MSP_SUPPORT"
        const val MSP = "MSP"
        const val BLUETOOTH_ADVERTISING_GID = "BLUETOOTH_ADVERTISING_GID"
        const val DDNS_UPDATE = "DDNS_UPDATE"
        const val END_OF_LIFE = "END_OF_LIFE"
        const val RESET_NETWORK = "RESET_NETWORK"
        const val NEW_RESET = "NEW_RESET"
        const val SHUTDOWN = "SHUTDOWN"
        const val SYSTEM_REBOOT_EVENT = "SYSTEM_REBOOT_EVENT"
        const val BLOCKING_STATS = "blocking_stats"
        const val NEW_KEY = "NEW_KEY"
        const val CONTROL_FAN = "CONTROL_FAN"
        const val PORT_SPEED = "PORT_SPEED"
        const val FLOWS_EXCLUDE = "FLOWS_EXCLUDE"
        const val WIFI_TEST = "WIFI_TEST"
        const val SHOW_OLD_DEVICES = "SHOW_OLD_DEVICES"
        /**
         * This lower-case value sits among upper-case ones, with no space after the equals sign.
         */
        const val TRIPLE_PLAY ="triple_play"
        const val ESSENTIAL = "ESSENTIAL"
        const val SPEED_TEST_BAND = "SPEED_TEST_BAND"
        const val DIRECTIONAL_QOS = "DIRECTIONAL_QOS"
        const val MULTI_WAN_PERF = "MULTI_WAN_PERF"
        const val LIVE_STATS_PER_ITEM= "live_stats_per_item"
        const val LIVE_STATS_ALL_DEVICES = "LIVE_STATS_ALL_DEVICES"
        const val LIVE_STATS_DIRECTION= "LIVE_STATS_DIRECTION"
        const val INTEL_CATEGORY_REPORT= "INTEL_CATEGORY_REPORT"
        const val UPNP_ALRM_BLOCK_GROUP= "UPNP_ALRM_BLOCK_GROUP"
        /**
         * From here on, values alternate between lower case and upper case, so each must be read
         * from its own line.
         */
        const val BRIDGE_MODE= "bridge_mode"
        const val UNBOUND_DNS_OVER_VPN= "UNBOUND_DNS_OVER_VPN"
        const val PCAP_SURICATA= "PCAP_SURICATA"
        const val COUNTRY_IP_RANGE_RULE= "country_ip_range_rule"
        const val NTP= "NTP"
        /**
         * The value repeats the constant name exactly, including the digits.
         */
        const val FLOW_ITEM_MAX_COUNT_TO_2000= "FLOW_ITEM_MAX_COUNT_TO_2000"
        const val ADDRESS_RULE= "ADDRESS_RULE"
        const val SIMPLE_INTERFACE= "simple_interface"
        const val NATIVE_FAMILY= "NATIVE_FAMILY"
        /**
         * This is the last key, and its value is lower case like BRIDGE_MODE and SIMPLE_INTERFACE.
         */
        const val ACTIVE_PROTECT_MODE = "active_protect_mode"
    }
}
