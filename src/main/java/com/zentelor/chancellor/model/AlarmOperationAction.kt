/*
 * Holds one alarm action as a mutable type and category with a fixed optional value, plus an
 * applyToDevice flag that starts false. The companion constants list the type and category strings
 * that callers pass in.
 */
package com.zentelor.chancellor.model

class AlarmOperationAction @JvmOverloads constructor(type: String, category: String?, value: String? = null) {
    companion object {
        const val TYPE_ALLOW = "allow"
        const val TYPE_BLOCK = "block"
        const val TYPE_UNDO = "undo"
        const val CATEGORY_DEVICE = "device"
        const val CATEGORY_IP = "ip"
        const val CATEGORY_ONCE = "once"
        const val CATEGORY_DOMAIN = "domain"
        const val CATEGORY_PARENTAL_CONTROL = "parental control"
        const val CATEGORY_UPNP = "upnp"
        const val CATEGORY_UPNP_DEVICE_PORT = "upnp_device_port"
        const val CATEGORY_UPNP_DEVICE_ALL_PORTS = "upnp_device_all_ports"
        const val CATEGORY_UPNP_APP_PORT = "upnp_app_port"
        const val CATEGORY_INTERNET_VPN = "internet_vpn"
        const val CATEGORY_COUNTRY_VPN = "country_vpn"

    }
    var type = type
    var category: String? = category
    val value: String? = value
    /**
     * The JvmName annotations give Java callers applyToDevice() and applyToDevice(Boolean) instead
     * of the default getter and setter names.
     */
    @get:JvmName("applyToDevice")
    @set:JvmName("applyToDevice")
    var applyToDevice: Boolean = false
}
