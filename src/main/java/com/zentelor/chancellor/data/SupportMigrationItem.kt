/*
 * Lists the kinds of data an import can bring over and maps each one to localized text: a title
 * and a progress description. Devices, DeviceGroups, IPReservations, PortForwarding and Rules add
 * a count to their description, while AlarmSettings and FeaturesSettings ignore it.
 */
package com.zentelor.chancellor.data

import com.zentelor.chancellor.R
import com.zentelor.chancellor.helpers.LocalizationUtil

enum class SupportMigrationItem {
    Devices,
    DeviceGroups,
    IPReservations,
    PortForwarding,
    Rules,
    AlarmSettings,
    FeaturesSettings;

    /**
     * Every entry has its own title resource, so this when covers all seven entries without an
     * else.
     */
    fun getTitleLocaleString(): String {
        return when (this) {
            DeviceGroups -> R.string.settings_import_detail_deviceGroups
            Devices -> R.string.settings_import_detail_deviceInformation
            IPReservations -> R.string.settings_import_detail_ipreservation
            PortForwarding -> R.string.settings_import_detail_portForwardings
            Rules -> R.string.settings_import_detail_blockingRule
            AlarmSettings -> R.string.settings_import_detail_alarmSettings
            FeaturesSettings -> R.string.settings_import_detail_features
        }.let { LocalizationUtil.getString(it) }
    }

    /**
     * The first when returns null for the two settings kinds, and the elvis hands those to the
     * second when. For example, Rules with 5 gives the localized text followed by " (5)".
     */
    fun getDescLocaleString(count: Int): String {
        return when (this) {
            DeviceGroups -> R.string.settings_importing_deviceGroups
            Devices -> R.string.settings_importing_deviceInformation
            IPReservations -> R.string.settings_importing_dhcpReservations
            PortForwarding -> R.string.settings_importing_portForwardings
            Rules -> R.string.settings_importing_blockRules
            else -> null
        }?.let {
            "${LocalizationUtil.getString(it)} ($count)"
        } ?: when (this) {
            AlarmSettings -> R.string.settings_importing_alarmSettings
            FeaturesSettings -> R.string.settings_importing_feature
            else -> throw IllegalArgumentException("Invalid local string for item $this")
        }.let { LocalizationUtil.getString(it) }
    }

}
