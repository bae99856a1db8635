/*
 * Describes one matching criterion of an alarm action as a category plus a raw value, and renders
 * it for display. The icon and type label depend only on the category, with alarm and
 * parental-control icons looked up from the value. The value text can also read the alarm passed
 * in, and getWholeText picks between the two labels.
 */
package com.zentelor.chancellor.data

import com.zentelor.chancellor.R
import com.zentelor.chancellor.enums.AlarmActionCategory
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.model.AlarmUpnpData
import com.zentelor.chancellor.model.FWAlarms
import java.util.Locale

data class AlarmMatchingItem(val category: AlarmActionCategory, var value: String) {

    /**
     * Unlisted categories give -1 instead of a drawable id.
     */
    val iconResourceId
        get() = when(category) {
            AlarmActionCategory.CATEGORY_IP -> R.drawable.rule_ip
            AlarmActionCategory.CATEGORY_DOMAIN -> R.drawable.rule_dns
            AlarmActionCategory.CATEGORY_COUNTRY -> R.drawable.rule_country
            AlarmActionCategory.CATEGORY_ALARM -> FWAlarms.FWAlarm.getIconId(value)
            AlarmActionCategory.CATEGORY_UPNP_DEVICE_PORT,
            AlarmActionCategory.CATEGORY_UPNP_APP_PORT,
            AlarmActionCategory.CATEGORY_UPNP_DEVICE_ALL_PORTS -> R.drawable.rule_deviceport
            AlarmActionCategory.CATEGORY_INTERNET -> R.drawable.rule_internet
            AlarmActionCategory.CATEGORY_PARENTAL_CONTROL -> FWAlarms.FWAlarm.getIconId(value)
            else -> -1
        }

    /**
     * Both per-port UPnP categories share the "Local Port" label, and unlisted categories give an
     * empty string.
     */
    val typeText: String
        get() = when(category) {
            AlarmActionCategory.CATEGORY_IP -> "IP"
            AlarmActionCategory.CATEGORY_DOMAIN -> "Domain"
            AlarmActionCategory.CATEGORY_COUNTRY -> "Region"
            AlarmActionCategory.CATEGORY_ALARM -> "Alarm Type"
            AlarmActionCategory.CATEGORY_UPNP_DEVICE_PORT,
            AlarmActionCategory.CATEGORY_UPNP_APP_PORT -> "Local Port"
            AlarmActionCategory.CATEGORY_UPNP_DEVICE_ALL_PORTS -> "Open Port"
            AlarmActionCategory.CATEGORY_INTERNET -> "Traffic from & to Internet"
            AlarmActionCategory.CATEGORY_PARENTAL_CONTROL -> "Category"
            else -> ""
        }

    /**
     * IP, domain and app-port values are shown as stored, and country codes go through
     * LocalizationUtil. Alarm rows show the alarm's own category rather than the stored value.
     */
    fun getValueText(alarm: FWAlarms.FWAlarm) = when(category) {
        AlarmActionCategory.CATEGORY_IP -> value
        AlarmActionCategory.CATEGORY_DOMAIN -> value
        AlarmActionCategory.CATEGORY_COUNTRY -> LocalizationUtil.getCountryName(value)
        AlarmActionCategory.CATEGORY_ALARM -> alarm.category
        // For example, if extraData is AlarmUpnpData with upnpProtocol "tcp" and value is "8080",
        // this yields "TCP Port 8080"; without UPnP data it yields "Port 8080".
        AlarmActionCategory.CATEGORY_UPNP_DEVICE_PORT ->
            ((alarm.extraData as? AlarmUpnpData)?.let { "${it.upnpProtocol.uppercase(Locale.getDefault())} Port $value" }
                ?: "Port $value")
        AlarmActionCategory.CATEGORY_UPNP_APP_PORT -> value
        AlarmActionCategory.CATEGORY_UPNP_DEVICE_ALL_PORTS -> "All Ports"
        // Only three parental-control values have labels, and any other value gives an empty
        // string.
        AlarmActionCategory.CATEGORY_PARENTAL_CONTROL -> when(value) {
            "ALARM_VIDEO" -> "All Video Sites"
            "ALARM_PORN" -> "All Porn Sites"
            "ALARM_GAME" -> "All Game Sites"
            else -> ""
        }
        else -> ""
    }

    /**
     * getValueText gives "" for CATEGORY_INTERNET, so that category shows its type label instead,
     * while every other category uses the value text.
     */
    fun getWholeText(alarm: FWAlarms.FWAlarm) = if (category == AlarmActionCategory.CATEGORY_INTERNET) {
        typeText
    } else {
        getValueText(alarm)
    }

}
