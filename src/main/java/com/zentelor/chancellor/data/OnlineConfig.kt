/*
 * Holds one remote-configuration entry, made of a key and an optional value, and resolves the
 * value by falling back to a built-in default table when the value is null. The companion object
 * supplies the key strings and that default table. The table mixes strings, booleans, one integer
 * and org.json arrays and objects, so the caller must cast the result of value to the type that
 * each key's default uses. Data enters only through the constructor and leaves only through value.
 * The only shared state is the companion's default map, which is built once when the companion is
 * first used.
 */
package com.zentelor.chancellor.data

import org.json.JSONArray
import org.json.JSONObject

class OnlineConfig @JvmOverloads constructor(private val key: String, value: Any? = null) {

    companion object {
        /**
         * Lookups in defaultValues are exact, case-sensitive string matches. Some keys are
         * lowercase and others uppercase, so a key must be passed exactly as written here.
         */
        const val KEY_PRIVACY_URL = "eula_privacy_url"
        const val KEY_REGULATORY_URL = "regulatory_url"
        const val KEY_TERM_URL = "eula_term_url"
        const val KEY_SUPPORT_URL = "support"
        const val KEY_DHCP_GUIDE_URL = "dhcp_mode"
        const val KEY_ADBLOCK_GUIDE_URL = "APP_GUIDE_AD_BLOCK"
        const val KEY_FAMILY_GUIDE_URL = "APP_GUIDE_FAMILY_MODE"
        const val KEY_DDNS_GUIDE_URL = "APP_GUIDE_DDNS"
        const val KEY_VPN_GUIDE_URL = "APP_GUIDE_VPN"
        const val KEY_OPEN_PORTS_GUIDE_URL = "APP_GUIDE_OPEN_PORTS"
        const val KEY_MONITORING_MODE_GUIDE = "APP_GUIDE_MONITORING_MODE"
        const val KEY_DEVICES_GUIDE = "APP_GUIDE_DEVICES"
        const val KEY_ALARMS_GUIDE = "APP_GUIDE_ALARMS"
        const val KEY_BLOCKED_SITES_GUIDE = "APP_GUIDE_BLOCKED_SITES"
        const val KEY_SETTINGS_GUIDE = "APP_GUIDE_SETTINGS"
        const val KEY_EXTERNAL_SCAN = "APP_GUIDE_EXTERNAL_SCAN"
        const val KEY_RELEASE_NOTE = "latest_release"
        /**
         * Neither prefix key has an entry in defaultValues. Any key built from them, and the
         * prefix string itself, resolves to null unless the caller supplies a value.
         */
        const val KEY_RELEASE_PREVIEW_PREFIX = "RELEASE_PREVIEW_"
        const val KEY_RELEASE_LINK_PREFIX = "RELEASE_LINK_"
        const val KEY_BETA = "beta"
        const val KEY_APPS = "app"
        const val KEY_APP_TEST_TARGETS = "APP_TEST_TARGETS"
        const val KEY_DEVICE_TYPE = "device_type"
        const val KEY_DEVICE_CATEGORY = "device_category"
        /**
         * Like the release prefixes above, these two iOS prefixes have no default entry, so keys
         * derived from them give null when no value is supplied.
         */
        const val KEY_IOS_APP_RELEASE_PREVIEW_PREFIX = "IOS_APP_RELEASE_PREVIEW_"
        const val KEY_IOS_APP_RELEASE_LINK_PREFIX = "IOS_APP_RELEASE_LINK_"
        const val KEY_CONSOLE_GUIDE_URL = "CONSOLE_GUIDE_URL"
        const val KEY_BLOCKED_FLOWS_URL = "BLOCKED_FLOWS_URL"
        const val KEY_SHOW_BOX_STATUS = "SHOW_BOX_STATUS"
        const val KEY_APP_GOLD_WARN_ALPHA_TO_STABLE = "APP_GOLD_WARN_ALPHA_TO_STABLE"
        const val KEY_APP_EOL_DESCRIPTION_RED_BLUE = "APP_EOL_DESCRIPTION_RED_BLUE"
        const val KEY_APP_EOL_LINK = "APP_EOL_LINK"
        const val KEY_APP_CACHE_EXPIRATION = "APP_CACHE_EXPIRATION"
        const val KEY_USE_VPN_CLIENT_IN_SIMPLE_MODE_GUIDE = "USE_VPN_CLIENT_IN_SIMPLE_MODE"
        const val KEY_VPN_CLIENT_BETA = "APP_GUIDE_VPN_CLIENT"
        const val KEY_DNS_OVER_HTTPS = "APP_GUIDE_DOH"
        const val KEY_UNBOUND = "APP_GUIDE_UNBOUND"
        const val KEY_SAFE_SEARCH = "APP_GUIDE_SAFE_SEARCH"
        const val KEY_SOCIAL_HOUR = "APP_GUIDE_SOCIAL_HOUR"
        const val KEY_WIZARD_DISABLE_DHCP = "APP_GUIDE_WIZARD_DISABLE_DHCP"
        const val KEY_APP_GUIDE_VPN_SERVER_INSTALL_APPS = "APP_GUIDE_VPN_SERVER_INSTALL_APPS"
        const val KEY_APP_GUIDE_TROUBLESHOOTING = "APP_GUIDE_TROUBLESHOOTING"
        const val KEY_APP_GUIDE_INSTALL_TROUBLESHOOTING = "APP_GUIDE_INSTALL_TROUBLESHOOTING"
        const val KEY_APP_GUIDE_FAQ = "APP_GUIDE_FAQ"
        const val KEY_APP_GUIDE_CHANGE_MAC = "APP_GUIDE_CHANGE_MAC"
        const val KEY_APP_GUIDE_LATEST_RELEASE = "APP_GUIDE_LATEST_RELEASE"
        const val KEY_APP_GUIDE_OPEN_VPN = "APP_GUIDE_OPEN_VPN"
        const val KEY_APP_GUIDE_WIREGUARD = "APP_GUIDE_WIREGUARD"
        const val KEY_APP_GUIDE_VPN_PORT_FORWARDING = "APP_GUIDE_VPN_PORT_FORWARDING"
        const val KEY_APP_GUILD_WIREGUARD_INSTALL_APPS = "APP_GUILD_WIREGUARD_INSTALL_APPS"
        const val KEY_ACTIVE_PROTECT = "APP_GUIDE_ACTIVE_PROTECT"
        const val KEY_APP_GUIDE_INVALID_LOCAL_SUBNET = "APP_GUIDE_INVALID_LOCAL_SUBNET"
        const val KEY_APP_GUIDE_QOS = "APP_GUIDE_QOS"
        const val KEY_APP_GUIDE_NETWORK_QUALITY = "APP_GUIDE_NETWORK_QUALITY"
        const val KEY_QOS_ADAPTIVE = "QOS_ADAPTIVE"
        const val KEY_QOS_ADAPTIVE_CAKE = "QOS_ADAPTIVE_CAKE"
        const val KEY_APP_GUIDE_CHANGE_MAC_ENABLED = "APP_GUIDE_CHANGE_MAC_ENABLED"
        const val KEY_APP_VPN_CLIENT_IPV6_WARNING = "APP_VPN_CLIENT_IPV6_WARNING"
        /**
         * This key has no entry in defaultValues, so
         * OnlineConfig(KEY_APP_SECURITY_LOOKUP_WEBSITES).value is null. Callers must handle that
         * case.
         */
        const val KEY_APP_SECURITY_LOOKUP_WEBSITES = "APP_SECURITY_LOOKUP_WEBSITES"
        const val KEY_APP_HARDWARE_TROUBLESHOOTING_ENABLED = "APP_HARDWARE_TROUBLESHOOTING_ENABLED"
        const val KEY_APP_GUIDE_MIGRATION = "APP_GUIDE_MIGRATION"
        const val KEY_APP_GUIDE_USERS = "APP_GUIDE_USERS"
        const val KEY_APP_GUIDE_DNS_RULE = "APP_GUIDE_DNS_RULE"
        const val KEY_OVERLAY_NETWORK_SAME_SUBNET_URL = "OVERLAY_NETWORK_SAME_SUBNET_URL"
        const val KEY_SWITCH_TO_BRIDGE_MODE_WARNING_URL = "SWITCH_TO_BRIDGE_MODE_WARNING_URL"
        const val KEY_VIEW_TRIPLE_PLAY_GUIDE_URL = "VIEW_TRIPLE_PLAY_GUIDE_URL"
        const val KEY_SSH_GUIDE_URL = "SSH_GUIDE_URL"
        const val KEY_APP_GUIDE_JOIN_LOCAL_NETWORK = "APP_GUIDE_JOIN_LOCAL_NETWORK"
        const val KEY_MSP_DOMAIN = "MSP_DOMAIN"
        /**
         * The map is filled eagerly when the companion is initialized, and every JSON literal
         * below is parsed at that moment. A malformed literal would therefore throw a
         * JSONException during class initialization, not at lookup time. The declared type Map
         * only exposes reads to Kotlin callers. The values are non-null, so a null from value
         * always means the key has no entry.
         */
        val defaultValues: Map<String, Any> = HashMap<String, Any>().apply {
            put(KEY_SUPPORT_URL, "https://help.vendor.example")
            put(KEY_REGULATORY_URL, "https://vendor.example/regulatory")
            put(KEY_TERM_URL, "https://vendor.example/pages/term-of-use")
            put(KEY_PRIVACY_URL, "https://vendor.example/pages/privacy-policy")
            put(KEY_DHCP_GUIDE_URL, "https://help.vendor.example/hc/en-us/articles/115004304114-Monitoring-DHCP-Mode")
            put(KEY_ADBLOCK_GUIDE_URL, "https://help.vendor.example/hc/en-us/articles/115004274673-Ad-Block")
            put(KEY_FAMILY_GUIDE_URL, "https://help.vendor.example/hc/en-us/articles/115004304094-Family-Mode")
            put(KEY_DDNS_GUIDE_URL, "https://help.vendor.example/hc/en-us/articles/115004274653-DDNS")
            put(KEY_VPN_GUIDE_URL, "https://help.vendor.example/hc/en-us/articles/115004274633-VPN")
            put(KEY_OPEN_PORTS_GUIDE_URL, "https://help.vendor.example/hc/en-us/articles/115004274513-Open-Ports")
            put(KEY_MONITORING_MODE_GUIDE, "https://help.vendor.example/hc/en-us/articles/115004274593-Monitoring")
            put(KEY_DEVICES_GUIDE, "https://help.vendor.example/hc/en-us/articles/115004304054-Devices")
            put(KEY_ALARMS_GUIDE, "https://help.vendor.example/hc/en-us/articles/115004303994-Alarms")
            put(KEY_BLOCKED_SITES_GUIDE, "https://help.vendor.example/hc/en-us/articles/115004304034-Blocked-Sites")
            put(KEY_SETTINGS_GUIDE, "https://help.vendor.example/hc/en-us/articles/115004304014-Settings")
            put(KEY_EXTERNAL_SCAN, "https://vendor.example/guide/external-scan")
            put(KEY_RELEASE_NOTE, "https://help.vendor.example/hc/en-us/sections/360001462674")
            put(KEY_USE_VPN_CLIENT_IN_SIMPLE_MODE_GUIDE,
                "https://help.vendor.example/hc/en-us/articles/360023714754")
            put(KEY_VPN_CLIENT_BETA, "https://help.vendor.example/hc/en-us/articles/360023379953-VPN-Client-Beta-")
            // This default is the same string as the KEY_SUPPORT_URL default. Until a value is
            // supplied, both keys resolve to equal text.
            put(KEY_DNS_OVER_HTTPS, "https://help.vendor.example")
            put(KEY_UNBOUND, "https://help.vendor.example/hc/en-us/articles/4556423309587")
            put(KEY_SAFE_SEARCH, "https://help.vendor.example/hc/en-us/articles/360022653793-Safe-Search")
            put(KEY_SOCIAL_HOUR, "https://help.vendor.example/hc/en-us/articles/360026359973")
            put(KEY_WIZARD_DISABLE_DHCP,
                "https://help.vendor.example/hc/en-us/articles/360009259414")
            put(KEY_APP_GUIDE_VPN_SERVER_INSTALL_APPS, "https://help.vendor.example/hc/en-us/articles/115004274633#h_23c9e401-89eb-4fe3-ad9e-10919cc87ede")
            put(KEY_BLOCKED_FLOWS_URL, "https://help.vendor.example/hc/en-us/articles/1500007220942-Vendor-Blocked-Flows")
            put(KEY_ACTIVE_PROTECT, "https://vendor.example/pages/active-protect")
            put(KEY_CONSOLE_GUIDE_URL, "https://help.vendor.example/hc/en-us/articles/360045034153")
            put(KEY_APP_GUIDE_INVALID_LOCAL_SUBNET, "https://help.vendor.example/hc/en-us/articles/360058092853")
            // Flags are stored as Boolean objects, so callers should cast with as? Boolean. A
            // string cast would fail.
            put(KEY_SHOW_BOX_STATUS, false)
            put(KEY_APP_GOLD_WARN_ALPHA_TO_STABLE, false)
            // This is stored as a Kotlin Int, which boxes to java.lang.Integer. A cast to Long
            // throws ClassCastException, so read it as an Int or through Number.
            put(KEY_APP_CACHE_EXPIRATION, 360)
            put(KEY_APP_GUIDE_TROUBLESHOOTING, "https://vendor.example/help/troubleshoot_running")
            put(KEY_APP_GUIDE_INSTALL_TROUBLESHOOTING, "https://help.vendor.example/hc/en-us/articles/115004774934-Installation-Troubleshooting-")
            put(KEY_APP_GUIDE_FAQ, "https://vendor.example/help/contact")
            put(KEY_APP_GUIDE_CHANGE_MAC, "https://help.vendor.example/hc/en-us/articles/360060033813")
            // This uses the same URL as the KEY_RELEASE_NOTE default, although the two are
            // separate keys and can be overridden independently.
            put(KEY_APP_GUIDE_LATEST_RELEASE, "https://help.vendor.example/hc/en-us/sections/360001462674")
            put(KEY_APP_GUILD_WIREGUARD_INSTALL_APPS, "https://help.vendor.example/hc/en-us/articles/1500004087521")
            put(KEY_APP_GUIDE_CHANGE_MAC_ENABLED, true)
            put(KEY_APP_VPN_CLIENT_IPV6_WARNING, true)
            put(KEY_APP_HARDWARE_TROUBLESHOOTING_ENABLED, false)
            put(KEY_OVERLAY_NETWORK_SAME_SUBNET_URL, "https://help.vendor.example/hc/en-us/articles/1500012427121")
            put(KEY_SWITCH_TO_BRIDGE_MODE_WARNING_URL, "https://help.vendor.example/hc/en-us/articles/1500012304202")
            put(KEY_VIEW_TRIPLE_PLAY_GUIDE_URL, "https://help.vendor.example/hc/en-us/articles/4405807840275")
            put(KEY_SSH_GUIDE_URL,"https://help.vendor.example/hc/en-us/articles/115004397274")
            put(KEY_APP_GUIDE_QOS, "https://vendor.example/features/smartqueue")
            put(KEY_APP_GUIDE_NETWORK_QUALITY, "https://vendor.example/features/qualitytest")
            put(KEY_APP_GUIDE_MIGRATION, "https://help.vendor.example/hc/en-us/articles/360015356093")
            put(KEY_APP_GUIDE_USERS, "https://help.vendor.example/hc/en-us/articles/23857921094675-Vendor-Feature-Users")
            put(KEY_APP_GUIDE_JOIN_LOCAL_NETWORK, "https://help.vendor.example/hc/en-us/articles/360060597434")
            put(KEY_APP_GUIDE_DNS_RULE, "https://help.vendor.example/hc/en-us/articles/360056024294-Guide-How-to-customize-Vendor-DNS-service")
            // The default is a JSONArray of three objects, each with a name string and an ip
            // string. Because this is a single instance shared by all callers, removing an element
            // through one result also removes it for every later lookup.
            put(KEY_APP_TEST_TARGETS, JSONArray("[{\"name\":\"CloudFlare\",\"ip\":\"1.1.1.1\"},{\"name\":\"Google\",\"ip\":\"8.8.8.8\"},{\"name\":\"Quad9\",\"ip\":\"9.9.9.9\"}]"))
            // The default nests three levels: a top-level tier name, then a connection key such as
            // pppoe or dhcp_static, then integer u and d fields. Not every branch is complete. For
            // example, purple has only pppoe, and that holds only d, so getJSONObject or getInt on
            // a missing name throws JSONException. Readers need the opt methods or a try block.
            put(KEY_QOS_ADAPTIVE, JSONObject("{\"gold_plus\":{\"pppoe\":{\"u\":13,\"d\":13}},\"purple\":{\"pppoe\":{\"d\":7}},\"pse\":{\"pppoe\":{\"u\":3,\"d\":2},\"dhcp_static\":{\"d\":4}},\"gold\":{\"pppoe\":{\"u\":7,\"d\":5}},\"gse\":{\"pppoe\":{\"u\":9,\"d\":5},\"dhcp_static\":{\"u\":4,\"d\":14}}}"))
            // This has the same three-level shape as KEY_QOS_ADAPTIVE, but here all five tier
            // entries carry both pppoe and dhcp_static, each with both u and d set to 1. Code
            // written only against this default would never meet a missing field that the other
            // map has.
            put(KEY_QOS_ADAPTIVE_CAKE, JSONObject("{\"gold_plus\":{\"pppoe\":{\"u\":1,\"d\":1},\"dhcp_static\":{\"u\":1,\"d\":1}},\"purple\":{\"pppoe\":{\"u\":1,\"d\":1},\"dhcp_static\":{\"u\":1,\"d\":1}},\"pse\":{\"pppoe\":{\"u\":1,\"d\":1},\"dhcp_static\":{\"u\":1,\"d\":1}},\"gold\":{\"pppoe\":{\"u\":1,\"d\":1},\"dhcp_static\":{\"u\":1,\"d\":1}},\"gse\":{\"pppoe\":{\"u\":1,\"d\":1},\"dhcp_static\":{\"u\":1,\"d\":1}}}"))
            // Each device type object has category, icon, name, a device_id array and a feedback
            // string. Every category value here also appears as a category_id in the
            // KEY_DEVICE_CATEGORY default, which is how the two lists join. One type can list
            // several ids: Home Automation & Sensor maps sensor, automation and sensor&automation
            // to one entry. The feedback value is not always among the combined ids; for TV &
            // Projector it is tv, not tv&project.
            put(KEY_DEVICE_TYPE, JSONArray("[{\"category\":\"personal\",\"icon\":\"https://assets.vendor.example/icons/Desktop.png\",\"name\":\"Computer\",\"device_id\":[\"desktop\"],\"feedback\":\"desktop\"},{\"category\":\"personal\",\"icon\":\"https://assets.vendor.example/icons/Phone.png\",\"name\":\"Phone\",\"device_id\":[\"phone\"],\"feedback\":\"phone\"},{\"category\":\"personal\",\"icon\":\"https://assets.vendor.example/icons/Tablet.png\",\"name\":\"Tablet\",\"device_id\":[\"tablet\"],\"feedback\":\"tablet\"},{\"category\":\"personal\",\"icon\":\"https://assets.vendor.example/icons/Wearable.png\",\"name\":\"Wearable\",\"device_id\":[\"wearable\"],\"feedback\":\"wearable\"},{\"category\":\"personal\",\"icon\":\"https://assets.vendor.example/icons/Other_PersonalDevice.png\",\"name\":\"Other Personal Device\",\"device_id\":[\"personal_default\"],\"feedback\":\"personal_default\"},{\"category\":\"iot\",\"icon\":\"https://assets.vendor.example/icons/Camera.png\",\"name\":\"Camera\",\"device_id\":[\"camera\"],\"feedback\":\"camera\"},{\"category\":\"iot\",\"icon\":\"https://assets.vendor.example/icons/Printer.png\",\"name\":\"Printer\",\"device_id\":[\"printer\"],\"feedback\":\"printer\"},{\"category\":\"iot\",\"icon\":\"https://assets.vendor.example/icons/SafetySensors.png\",\"name\":\"Safety & Security\",\"device_id\":[\"security\"],\"feedback\":\"security\"},{\"category\":\"iot\",\"icon\":\"https://assets.vendor.example/icons/HomeAutomation&Sensors.png\",\"name\":\"Home Automation & Sensor\",\"device_id\":[\"sensor\",\"automation\",\"sensor&automation\"],\"feedback\":\"sensor&automation\"},{\"category\":\"iot\",\"icon\":\"https://assets.vendor.example/icons/AppliancesAutomobile.png\",\"name\":\"Appliance & Automobile\",\"device_id\":[\"car browser\",\"appliance\",\"appliance&car\"],\"feedback\":\"appliance&car\"},{\"category\":\"iot\",\"icon\":\"https://assets.vendor.example/icons/BusinessEquipment.png\",\"name\":\"Business Equipment\",\"device_id\":[\"business\"],\"feedback\":\"business\"},{\"category\":\"iot\",\"icon\":\"https://assets.vendor.example/icons/Medical.png\",\"name\":\"Medical\",\"device_id\":[\"medical\"],\"feedback\":\"medical\"},{\"category\":\"iot\",\"icon\":\"https://assets.vendor.example/icons/OtherIoTDevice.png\",\"name\":\"Other IoT Device\",\"device_id\":[\"iot_default\",\"door\"],\"feedback\":\"iot_default\"},{\"category\":\"entertainment\",\"icon\":\"https://assets.vendor.example/icons/GameConsole.png\",\"name\":\"Game Console\",\"device_id\":[\"console\"],\"feedback\":\"console\"},{\"category\":\"entertainment\",\"icon\":\"https://assets.vendor.example/icons/SmartSpeaker.png\",\"name\":\"Smart Speaker\",\"device_id\":[\"smart speaker\"],\"feedback\":\"smart speaker\"},{\"category\":\"entertainment\",\"icon\":\"https://assets.vendor.example/icons/TV.png\",\"name\":\"TV & Projector\",\"device_id\":[\"tv\",\"project\",\"tv&project\"],\"feedback\":\"tv\"},{\"category\":\"entertainment\",\"icon\":\"https://assets.vendor.example/icons/Other_MediaEntertainment.png\",\"name\":\"Other Media & Entertainment\",\"device_id\":[\"entertainment_default\",\"portable media player\",\"smart display\"],\"feedback\":\"entertainment_default\"},{\"category\":\"network\",\"icon\":\"https://assets.vendor.example/icons/Router.png\",\"name\":\"Router\",\"device_id\":[\"router\"],\"feedback\":\"router\"},{\"category\":\"network\",\"icon\":\"https://assets.vendor.example/icons/AccessPoint.png\",\"name\":\"Access Point\",\"device_id\":[\"ap\"],\"feedback\":\"ap\"},{\"category\":\"network\",\"icon\":\"https://assets.vendor.example/icons/NetworkSwitch.png\",\"name\":\"Switch\",\"device_id\":[\"switch\"],\"feedback\":\"switch\"},{\"category\":\"network\",\"icon\":\"https://assets.vendor.example/icons/NASCustomServer.png\",\"name\":\"NAS & Custom Server\",\"device_id\":[\"nas\",\"server\",\"nas&server\"],\"feedback\":\"nas&server\"},{\"category\":\"network\",\"icon\":\"https://assets.vendor.example/icons/Other_NetworkDevice.png\",\"name\":\"Other Network Device\",\"device_id\":[\"network_default\",\"peripheral\"],\"feedback\":\"network_default\"}]"))
            // Four categories, keyed by category_id. A device type whose category matches none of
            // these would have no group to fall under, so the two defaults must stay in step.
            put(KEY_DEVICE_CATEGORY, JSONArray("[{\"category_id\":\"personal\",\"name\":\"Personal\"},{\"category_id\":\"iot\",\"name\":\"Home & IoT\"},{\"category_id\":\"entertainment\",\"name\":\"Media & Entertainment\"},{\"category_id\":\"network\",\"name\":\"Network\"}]"))
            // Each app object has app, name, icon, icon_mono and a support_time_usage boolean. In
            // these defaults, time_usage_color, holding light and dark hex strings, appears only
            // on the entries whose support_time_usage is true, which are the last four. Code that
            // reads the colors should check the flag or use optJSONObject.
            put(KEY_APPS, JSONArray("[{\"app\":\"discord\",\"name\":\"Discord\",\"icon\":\"https://assets.vendor.example/icons/discord.png\",\"icon_mono\":\"https://assets.vendor.example/icons/discord_mono.png\",\"support_time_usage\":false},{\"app\":\"facebook\",\"name\":\"Facebook\",\"icon\":\"https://assets.vendor.example/icons/facebook.png\",\"icon_mono\":\"https://assets.vendor.example/icons/facebook_mono.png\",\"support_time_usage\":false},{\"app\":\"instagram\",\"name\":\"Instagram\",\"icon\":\"https://assets.vendor.example/icons/instagram.png\",\"icon_mono\":\"https://assets.vendor.example/icons/instagram_mono.png\",\"support_time_usage\":false},{\"app\":\"reddit\",\"name\":\"Reddit\",\"icon\":\"https://assets.vendor.example/icons/reddit.png\",\"icon_mono\":\"https://assets.vendor.example/icons/reddit_mono.png\",\"support_time_usage\":false},{\"app\":\"tiktok\",\"name\":\"TikTok\",\"icon\":\"https://assets.vendor.example/icons/tiktok.png\",\"icon_mono\":\"https://assets.vendor.example/icons/tiktok_mono.png\",\"support_time_usage\":false},{\"app\":\"snapchat\",\"name\":\"Snapchat\",\"icon\":\"https://assets.vendor.example/icons/snapchat.png\",\"icon_mono\":\"https://assets.vendor.example/icons/snapchat_mono.png\",\"support_time_usage\":false},{\"app\":\"zoom\",\"name\":\"Zoom\",\"icon\":\"https://assets.vendor.example/icons/zoom.png\",\"icon_mono\":\"https://assets.vendor.example/icons/zoom_mono.png\",\"support_time_usage\":false},{\"app\":\"twitter\",\"name\":\"Twitter\",\"icon\":\"https://assets.vendor.example/icons/twitter.png\",\"icon_mono\":\"https://assets.vendor.example/icons/twitter_mono.png\",\"support_time_usage\":false},{\"app\":\"fortnite\",\"name\":\"Fortnite\",\"icon\":\"https://assets.vendor.example/icons/fortnite.png\",\"icon_mono\":\"https://assets.vendor.example/icons/fortnite_mono.png\",\"time_usage_color\":{\"light\":\"#FFCB47\",\"dark\":\"#FFBF00\"},\"support_time_usage\":true},{\"app\":\"roblox\",\"name\":\"Roblox\",\"icon\":\"https://assets.vendor.example/icons/roblox.png\",\"icon_mono\":\"https://assets.vendor.example/icons/roblox_mono.png\",\"time_usage_color\":{\"light\":\"#FFA135\",\"dark\":\"#FF9700\"},\"support_time_usage\":true},{\"app\":\"youtube\",\"name\":\"YouTube\",\"icon\":\"https://assets.vendor.example/icons/youtube.png\",\"icon_mono\":\"https://assets.vendor.example/icons/youtube_mono.png\",\"time_usage_color\":{\"light\":\"#75CDFF\",\"dark\":\"#499DFF\"},\"support_time_usage\":true},{\"app\":\"netflix\",\"name\":\"Netflix\",\"icon\":\"https://assets.vendor.example/icons/netflix.png\",\"icon_mono\":\"https://assets.vendor.example/icons/netflix_mono.png\",\"time_usage_color\":{\"light\":\"#0087CF\",\"dark\":\"#0053B9\"},\"support_time_usage\":true}]"))
            // This value is display text, not a URL, although most string defaults here are links.
            put(KEY_APP_EOL_DESCRIPTION_RED_BLUE, "App compatibility for this box ends June 2024.")
            put(KEY_APP_EOL_LINK, "https://help.vendor.example/hc/en-us/articles/19801510202643-Vendor-End-Of-Life-Guide")

            put(KEY_APP_GUIDE_OPEN_VPN, "https://help.vendor.example/hc/en-us/articles/1500004277802-OpenVPN-Server-Configuration")
            put(KEY_APP_GUIDE_WIREGUARD, "https://help.vendor.example/hc/en-us/articles/1500004087521-WireGuard-VPN-Server")
            put(KEY_APP_GUIDE_VPN_PORT_FORWARDING,"https://help.vendor.example/hc/en-us/articles/115004388694-Setting-Up-VPN-Server-Port-Forwarding")
            // The default is an empty JSONArray, not null, so a caller that reads KEY_BETA without
            // a supplied value gets length() == 0. Because the instance is shared, anything a
            // caller appends to it becomes visible to every later lookup.
            put(KEY_BETA, JSONArray("[]"))
        }

    }

    /**
     * Holds the constructor value unchanged. Since null here means that the default should be
     * used, a caller cannot store an explicit null to override a key that has a default.
     */
    private var storedData: Any? = value

    // Falls back to the built-in default for this key when no value was given
    val value: Any? get() {
        // Only null falls back, so a stored false, 0 or empty string is returned as is. For
        // example, OnlineConfig(KEY_SHOW_BOX_STATUS).value gives false, while
        // OnlineConfig(KEY_SHOW_BOX_STATUS, true).value gives true. Keys with no entry in
        // defaultValues, such as KEY_MSP_DOMAIN, give null. The JSON defaults are single shared
        // instances handed to every caller, so a change made through one result shows up in all
        // later ones.
        return storedData ?: defaultValues[key]
    }
}
