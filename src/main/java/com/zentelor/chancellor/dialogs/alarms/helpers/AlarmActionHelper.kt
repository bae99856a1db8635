/*
 * Builds the choices offered when muting or blocking an alarm: what to match (IP, domain, country,
 * UPnP port, alarm type, internet) and which targets the rule applies to (device, group or user,
 * network, VPN network, or a null-target item). Each function checks alarm.type against its
 * branches in a fixed order, and only the first branch that matches adds items. The matching lists
 * depend only on the alarm and on the version reported by FWBoxManager. The apply-to lists also
 * look up the related device and network in the given box. Items are returned in the order they
 * were added.
 */
package com.zentelor.chancellor.dialogs.alarms.helpers

import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.AlarmApplyToItem
import com.zentelor.chancellor.data.AlarmMatchingItem
import com.zentelor.chancellor.enums.AlarmActionCategory.CATEGORY_ALARM
import com.zentelor.chancellor.enums.AlarmActionCategory.CATEGORY_COUNTRY
import com.zentelor.chancellor.enums.AlarmActionCategory.CATEGORY_DOMAIN
import com.zentelor.chancellor.enums.AlarmActionCategory.CATEGORY_INTERNET
import com.zentelor.chancellor.enums.AlarmActionCategory.CATEGORY_IP
import com.zentelor.chancellor.enums.AlarmActionCategory.CATEGORY_PARENTAL_CONTROL
import com.zentelor.chancellor.enums.AlarmActionCategory.CATEGORY_UPNP_APP_PORT
import com.zentelor.chancellor.enums.AlarmActionCategory.CATEGORY_UPNP_DEVICE_PORT
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.model.AlarmUpnpData
import com.zentelor.chancellor.model.AlarmVPNClientConnectionData
import com.zentelor.chancellor.model.FWAlarms
import com.zentelor.chancellor.model.FWBox

object AlarmActionHelper {
    /**
     * Gives the mute match options. Every branch except the upload/intel one adds at least one
     * item. That branch returns an empty list when destIp and domains are both empty and the box
     * version is 1.9721 or lower.
     */
    fun getMuteMatchingItems(alarm: FWAlarms.FWAlarm): List<AlarmMatchingItem> {
        val items = ArrayList<AlarmMatchingItem>()

        // Upload and intel alarms add an IP item only when destIp is non-empty, then one item per
        // domain. For example, a destIp plus two domains gives 3 items, or 4 on a box newer than
        // 1.9721.
        if (setOf(
            "ALARM_LARGE_UPLOAD", "ALARM_LARGE_UPLOAD_2", "ALARM_INTEL"
        ).contains(alarm.type)) {
            if (alarm.destIp.isNotEmpty()) {
                items.add(AlarmMatchingItem(CATEGORY_IP, alarm.destIp))
            }
            if (alarm.domains.isNotEmpty()) {
                for (domain in alarm.domains) {
                    items.add(AlarmMatchingItem(CATEGORY_DOMAIN, domain))
                }
            }
            // The comparison is strict, so a version of exactly 1.9721 gets no alarm-type option.
            if (FWBoxManager.instance.boxVersion > 1.9721) {
                items.add(AlarmMatchingItem(CATEGORY_ALARM, alarm.type))
            }
        } else if (alarm.isParentalControlRelated()) {
            if (alarm.domains.isNotEmpty()) {
                for (domain in alarm.domains) {
                    items.add(AlarmMatchingItem(CATEGORY_DOMAIN, domain))
                }
            }
            items.add(AlarmMatchingItem(CATEGORY_ALARM, alarm.type))
        } else if (alarm.type == "ALARM_UPNP") {
            // Requires extraData to be AlarmUpnpData whenever the type is ALARM_UPNP.
            val alarmExtraData = alarm.extraData as AlarmUpnpData
            items.add(AlarmMatchingItem(CATEGORY_UPNP_DEVICE_PORT, alarmExtraData.upnpPrivatePort))
            if (FWBoxManager.instance.boxVersion > 1.9721) {
                if (alarmExtraData.upnpDescription.isNotEmpty()) {
                    // The value is the localized title with its "app" placeholder filled from
                    // upnpDescription, not the raw description.
                    items.add(AlarmMatchingItem(CATEGORY_UPNP_APP_PORT, LocalizationUtil.getStringMustache(
                                    R.string.alarm_action_allow_deviceAppPort_title2 ,
                        "app", alarmExtraData.upnpDescription)))
                }
                items.add(AlarmMatchingItem(CATEGORY_ALARM, alarm.type))
            }
        } else if (setOf(
                "ALARM_ABNORMAL_BANDWIDTH_USAGE",
                "ALARM_NEW_DEVICE"
            ).contains(alarm.type)) {
            items.add(AlarmMatchingItem(CATEGORY_ALARM, alarm.type))
        } else if (alarm.type == "ALARM_VPN_CLIENT_CONNECTION") {
            // Unlike the upload branch, the IP item is added even when destIp is empty.
            items.add(AlarmMatchingItem(CATEGORY_IP, alarm.destIp))

            // The country comes from destCountry, falling back to the extra data's countryCode. No
            // country item is added if both are empty.
            var countryCode: String = alarm.destCountry
            if (countryCode.isEmpty()) {
                val alarmExtraData = alarm.extraData as AlarmVPNClientConnectionData
                countryCode = alarmExtraData.countryCode
            }

            if (countryCode.isNotEmpty()) {
                items.add(AlarmMatchingItem(CATEGORY_COUNTRY, countryCode))
            }
            items.add(AlarmMatchingItem(CATEGORY_ALARM, alarm.type))
        }
        else {
            items.add(AlarmMatchingItem(CATEGORY_ALARM, alarm.type))
        }
        return items
    }

    /**
     * Gives the mute targets. VPN alarms get the device, the VPN network, and a null item.
     * New-device alarms get only the alarm's network plus a null item. Port scans get the device,
     * its group or user, and a network, with no null item. Every other type gets the device, its
     * group or user, a network, and a null item.
     */
    fun getMuteApplyToItems(box: FWBox, alarm: FWAlarms.FWAlarm): List<AlarmApplyToItem> {
        val items = ArrayList<AlarmApplyToItem>()

        if (alarm.type == "ALARM_VPN_CLIENT_CONNECTION") {
            // Passes true to getRelatedDevice, as every device lookup in this object does.
            alarm.getRelatedDevice(box, true)?.let {
                items.add(AlarmApplyToItem(it))
            }

            alarm.getRelatedVPNNetwork(box)?.let {
                items.add(
                    AlarmApplyToItem(
                        it
                    )
                )
            }

            items.add(AlarmApplyToItem(null))
        } else if (alarm.type == "ALARM_NEW_DEVICE") {
            alarm.getRelatedNetwork(box)?.let {
                items.add(
                    AlarmApplyToItem(
                        it
                    )
                )
            }
            items.add(AlarmApplyToItem(null))
        } else if (alarm.type == "ALARM_BRO_NOTICE" && alarm.broNoticeType == "Scan::Port_Scan") {
            val device = alarm.getRelatedDevice(box, true)
            device?.let {
                items.add(AlarmApplyToItem(it))

                it.getGroupOrUser(box)?.let {
                    items.add(AlarmApplyToItem(it))
                }
            }

            // Falls back to the device's own network when the alarm names none; it stays null when
            // there is no device either.
            var network = alarm.getRelatedNetwork(box)
            if (network == null) {
                network = device?.getNetwork(
                    box
                )
            }

            if (network != null) {
                items.add(
                    AlarmApplyToItem(
                        network
                    )
                )
            }
        } else {
            val device = alarm.getRelatedDevice(box, true)
            device?.let {
                // On boxes at or below 1.9721, bandwidth alarms drop the device itself but still
                // offer its group or user.
                if (!(alarm.type == "ALARM_ABNORMAL_BANDWIDTH_USAGE" && FWBoxManager.instance.boxVersion <= 1.9721)) {
                    items.add(AlarmApplyToItem(it))
                }

                it.getGroupOrUser(box)?.let {
                    items.add(AlarmApplyToItem(it))
                }
            }

            var network = alarm.getRelatedNetwork(box)
            if (network == null) {
                network = device?.getNetwork(
                    box
                )
            }

            if (network != null) {
                items.add(
                    AlarmApplyToItem(
                        network
                    )
                )
            }

            items.add(AlarmApplyToItem(null))
        }
        return items
    }

    /**
     * Gives the block match options. Unlike muting, the alarm type is never offered.
     * Parental-control alarms use CATEGORY_PARENTAL_CONTROL instead, and UPnP alarms offer only
     * the device port.
     */
    fun getBlockMatchingItems(alarm: FWAlarms.FWAlarm): List<AlarmMatchingItem> {
        val items = ArrayList<AlarmMatchingItem>()
        if (setOf(
            "ALARM_LARGE_UPLOAD", "ALARM_LARGE_UPLOAD_2", "ALARM_INTEL"
        ).contains(alarm.type)) {
            if (alarm.destIp.isNotEmpty()) {
                items.add(AlarmMatchingItem(CATEGORY_IP, alarm.destIp))
            }
            if (alarm.domains.isNotEmpty()) {
                for (domain in alarm.domains) {
                    items.add(AlarmMatchingItem(CATEGORY_DOMAIN, domain))
                }
            }
        } else if (alarm.isParentalControlRelated()) {
            if (alarm.domains.isNotEmpty()) {
                for (domain in alarm.domains) {
                    items.add(AlarmMatchingItem(CATEGORY_DOMAIN, domain))
                }
            }
            items.add(AlarmMatchingItem(CATEGORY_PARENTAL_CONTROL, alarm.type))
        } else if (alarm.type == "ALARM_UPNP") {
            val alarmExtraData = alarm.extraData as AlarmUpnpData
            items.add(AlarmMatchingItem(CATEGORY_UPNP_DEVICE_PORT, alarmExtraData.upnpPrivatePort))
        }
        else if (setOf(
                "ALARM_ABNORMAL_BANDWIDTH_USAGE",
                "ALARM_NEW_DEVICE"
            ).contains(alarm.type)) {
            // Bandwidth and new-device alarms share the internet category with an empty value,
            // just like VPN alarms below.
            items.add(AlarmMatchingItem(CATEGORY_INTERNET, ""))
        } else if (alarm.type == "ALARM_VPN_CLIENT_CONNECTION") {
            items.add(AlarmMatchingItem(CATEGORY_INTERNET, ""))
        } else if (alarm.type == "ALARM_BRO_NOTICE" && alarm.broNoticeType == "SSH::Password_Guessing") {
            // The IP item is added even when destIp is empty.
            items.add(AlarmMatchingItem(CATEGORY_IP, alarm.destIp))
        }
        // Types that match no branch, such as a Scan::Port_Scan notice, return an empty list.
        return items
    }

    /**
     * Gives the block targets. Only the final branch appends a null-target item.
     */
    fun getBlockApplyToItems(box: FWBox, alarm: FWAlarms.FWAlarm): List<AlarmApplyToItem> {
        val items = ArrayList<AlarmApplyToItem>()
        if (alarm.type == "ALARM_VPN_CLIENT_CONNECTION") {
            alarm.getRelatedDevice(box, true)?.let {
                items.add(AlarmApplyToItem(it))
            }
            alarm.getRelatedVPNNetwork(box)?.let {
                items.add(
                    AlarmApplyToItem(
                        it
                    )
                )
            }
        } else if (alarm.type == "ALARM_UPNP" && !box.hasFeature("UPNP_ALRM_BLOCK_GROUP")) {
            alarm.getRelatedDevice(box, true)?.let {
                items.add(AlarmApplyToItem(it))
            }
        } else if (setOf(
                "ALARM_ABNORMAL_BANDWIDTH_USAGE",
                "ALARM_NEW_DEVICE"
            ).contains(alarm.type)) {
            val device = alarm.getRelatedDevice(box, true)
            device?.let {
                items.add(AlarmApplyToItem(it))

                it.getGroupOrUser(box)?.let {
                    items.add(AlarmApplyToItem(it))
                }
            }

            var network = alarm.getRelatedNetwork(box)
            // New-device alarms get no fallback to the device's network, so a network is offered
            // only if the alarm itself names one.
            if (network == null && alarm.type != "ALARM_NEW_DEVICE") {
                network = device?.getNetwork(
                    box
                )
            }

            if (network != null) {
                items.add(
                    AlarmApplyToItem(
                        network
                    )
                )
            }
        } else {
            val device = alarm.getRelatedDevice(box, true)
            device?.let {
                items.add(AlarmApplyToItem(it))

                it.getGroupOrUser(box)?.let {
                    items.add(AlarmApplyToItem(it))
                }
            }

            var network = alarm.getRelatedNetwork(box)
            if (network == null) {
                network = device?.getNetwork(
                    box
                )
            }

            if (network != null) {
                items.add(AlarmApplyToItem(network))
            }

            items.add(AlarmApplyToItem(null))
        }
        return items
    }
}
