/*
 * Names the categories an alarm action can be grouped under, such as IP, domain, country or UPnP
 * port targets.
 */
package com.zentelor.chancellor.enums

enum class AlarmActionCategory {
    CATEGORY_IP,
    CATEGORY_ALARM,
    CATEGORY_UPNP_DEVICE_PORT,
    CATEGORY_UPNP_APP_PORT,
    CATEGORY_UPNP_DEVICE_ALL_PORTS,
    CATEGORY_DOMAIN,
    CATEGORY_PARENTAL_CONTROL,
    CATEGORY_COUNTRY,
    CATEGORY_INTERNET
}
