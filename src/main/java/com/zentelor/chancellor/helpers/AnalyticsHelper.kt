/*
 * Sends screen-view events and named events to Firebase Analytics and writes each one to the
 * Logger debug log first. The entry points take either a Class, whose simple name is used, or a
 * plain string. The click, long-click and banner helpers all go through recordEvent, using a fixed
 * private action name as the event and the caller's target as the value parameter. The public
 * constants are the screen and target strings that callers pass in. Any exception raised while
 * logging is caught and printed, so an analytics failure does not reach the caller.
 */
package com.zentelor.chancellor.helpers

import com.zentelor.chancellor.MainApplication
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.logEvent
import com.orhanobut.logger.Logger

object AnalyticsHelper {
    const val SCREEN_ALARMS = "alarms"
    const val SCREEN_ALARMS_ARCHIVED = "alarms_archived"

    const val TARGET_VIEW_ALL_FLOWS = "view_all_flows"
    const val TARGET_VIEW_BLOCKED_FLOWS = "view_blocked_flows"

    const val TARGET_INTERFACE_DEVICES = "interface_devices"
    const val TARGET_INTERFACE_FLOW = "interface_flow"
    const val TARGET_INTERFACE_ITEM = "interface_item"

    const val FLOW_CHART = "flowchart"
    const val TARGET_24HOURS = "24hours"
    const val TARGET_60MINS = "60mins"
    const val TARGET_30DAYS  ="30days"

    //info line
    const val TARGET_DEVICE_MONITORING_OFF_WARNING_BAR = "device_monitoring_off_warning_bar"

    //device
    const val TARGET_DEVICE_CONTROL = "device_control"
    const val TARGET_DEVICE_FLOW = "device_flow"
    const val TARGET_DEVICE_ITEM_MORE = "device_item_more"
    const val TARGET_DEVICE_ITEM = "device_item"
    const val TARGET_DEVICE_NAME = "device_name"
    const val TARGET_DEVICE_PROFILE = "device_profile"
    /**
     * Shares the string "device" with TARGET_HOST, so values recorded with either constant cannot
     * be told apart.
     */
    const val TARGET_DEVICE = "device"
    const val TARGET_DEVICE_GROUP_ITEM = "device_group_item"
    const val TARGET_DEVICE_GROUP_FLOW = "device_group_flow"
    const val TARGET_DEVICE_GROUP_DEVICES = "device_group_devices"
    const val TARGET_VPN_DEVICE_FLOW = "vpn_device_flow"
    const val TARGET_VPN_DEVICE_ITEM = "vpn_device_item"

    const val TARGET_DEVICE_GROUP = "device_group"

    const val TARGET_SORT = "sort"
    const val TARGET_SCAN = "tap_to_scan"

    const val WIREGUARD_CLIENT_CREATE = "wireguard_client_create"
    const val WIREGUARD_CLIENT_NAME = "wireguard_client_name"

    //flow
    const val TARGET_HOST = "device"
    const val TARGET_SOURCE_NETWORK = "source_network"
    const val TARGET_DESTINATION = "destination"

    //Follow Rule Alarm
    const val TARGET_POLICY = "policy"
    const val TARGET_RULE = "rule"
    const val TARGET_SECURITY_POLICY = "s_policy"
    const val TARGET_DEEP_INSIGHT = "deep_insight"
    const val TARGET_EXCEPTION = "exception"

    //alarm
    const val TARGET_ALARM_MORE = "more"
    const val TARGET_ALARM_ALLOW = "allow"
    const val TARGET_ALARM_UNALLOW = "unallow"
    const val TARGET_ALARM_DISABLE_RULE = "disable_rule"
    const val TARGET_ALARM_ARCHIVE = "archive"
    /**
     * These private names are used only as event names by the banner and click helpers below; the
     * public constants travel as the value parameter.
     */
    private const val ACTION_BANNER_CLICK_ACTION = "banner_click_action"
    private const val ACTION_BANNER_CLICK_DISMISS = "banner_click_dismiss"
    private const val ACTION_CLICK = "click"
    private const val ACTION_LONGCLICK = "longclick"

    const val TARGET_ALARM_DELETE = "delete"
    const val TARGET_ALARM_BLOCK = "block"
    const val TARGET_ALARM_UNBLOCK = "unblock"
    const val TARGET_ALARM_MORE_ACTION = "more_action"
    const val TARGET_ALARM_LAERN_MORE = "learn_more"
    const val TARGET_ALARM_FEEDBACK = "feedback"

    const val TARGET_ALARM_IGNORE_DEVICE = "ignoreDevice"
    const val TARGET_ALARM_RELEASE_QUARANTINE = "releaseQuarantine"
    const val TARGET_ALARM_BLOCK_DEVICE = "blockdevice"

    const val TARGET_ALARM_ALLOW_DNS = "allowdns"
    const val TARGET_ALARM_ALLOW_IP = "allowip"
    const val TARGET_ALARM_BLOCK_DNS = "blockdns"
    const val TARGET_ALARM_BLOCK_IP = "blockip"
    const val TARGET_ALARM_BLOCK_COUNTRY = "blockCountry"

    const val TARGET_ALARM_BLOCK_UPNP = "blockUPNP"
    const val TARGET_ALARM_ALLOW_DEVICE_ALL_PORTS = "allowDeviceAllPorts"
    const val TARGET_ALARM_ALLOW_DEVICE_PORT = "allowDevicePort"
    const val TARGET_ALARM_ALLOW_APP_PORT = "allowAppPort"
    const val TARGET_ALARM_MUTE_NETWORK = "muteNetwork"
    const val TARGET_ALARM_MUTE_ALARM_TYPE = "muteAlarmType"

    const val TARGET_ALARM_BLOCK_INTERNET = "blockInternet"

    const val TARGET_ALARM_BLOCK_PARENTAL_CONTROL = "blockParentControl"
    const val TARGET_ALARM_ALLOW_PARENTAL_CONTROL = "allowParentControl"

    //tab
    const val TARGET_SECURITY_RULES_TAB = "security_tab"
    const val TARGET_BLOCK_TAB = "block_tab"
    const val TARGET_TRUST_TAB = "trust_tab"

    //search
    const val TARGET_SEARCH_BAR = "search_bar"
    const val TARGET_CANCEL_SEARCH = "cancel_search"

    //ZentelorIcon
    const val TARGET_ZENTELOR_ICON = "zentelorIcon"

    //device group
    const val TARGET_SWITCH_MONITORING = "monitoring"
    const val TARGET_RENAME_DEVICE = "rename_device"

    //home
    const val TARGET_WORKDAY =  "workday"
    const val TARGET_WEEKEND = "weekend"
    const val TARGET_REFRESH_HOME = "refresh_home"

    //device control
    const val TARGET_DELETE_SOURCE_NETWORK = "delete_source_network"
    const val TARGET_RESERVE_IP = "reserve_ip"

    //Security policy
    const val TARGET_DELETE_DOMAIN = "delete_domain"

    const val TARGET_DELETE_RULE = "delete_rule"

    /**
     * Uses Class.simpleName, which is an empty string for anonymous classes, so such screens are
     * logged with an empty name.
     */
    fun recordScreenEntered(screenClass: Class<*>) {
        val screenName = screenClass.simpleName
        recordScreenEntered(screenName)
    }

    /**
     * Sends the same string as both the screen name and the screen class of a SCREEN_VIEW event.
     * Getting the analytics instance happens inside the try, so an exception from it is also
     * caught and printed.
     */
    fun recordScreenEntered(screenName: String) {
        try {
            Logger.d("recordScreenEntered: $screenName")
            val analytics = MainApplication.getFirebaseAnalytics()
            analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW) {
                param(FirebaseAnalytics.Param.SCREEN_NAME, screenName)
                param(FirebaseAnalytics.Param.SCREEN_CLASS, screenName)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun recordEvent(sourceClass: Class<*>, eventName: String, value: String = "") {
        val source = sourceClass.simpleName
        recordEvent(source, eventName, value)
    }

    /**
     * Cuts event names longer than 40 characters down to their first 40; for example, a
     * 45-character name is sent as its first 40 characters. The value parameter is always attached
     * and defaults to an empty string.
     */
    fun recordEvent(source: String, eventName: String, value: String = "") {
        try {
            val n = if (eventName.length > 40) eventName.substring(0, 40) else eventName
            Logger.d("recordEvent: $source, n: $n, v: $value")
            val analytics = MainApplication.getFirebaseAnalytics()
            analytics.logEvent(n) {
                param("source", source)
                param("value", value)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Logs an event named banner_click_action, with the banner's source and the chosen value.
     */
    fun recordBannerClickAction(source: String, value: String) {
        recordEvent(source, ACTION_BANNER_CLICK_ACTION, value)
    }

    /**
     * Logs an event named banner_click_dismiss, with the same source and value parameters as the
     * action variant.
     */
    fun recordBannerClickDismiss(source: String, value: String) {
        recordEvent(source, ACTION_BANNER_CLICK_DISMISS, value)
    }

    /**
     * Logs an event named click, with the screen's simple name as the source and the target as the
     * value.
     */
    fun recordClick(screenClass: Class<*>, targetName: String) {
        recordEvent(screenClass, ACTION_CLICK, targetName)
    }

    /**
     * A null screen name or target becomes an empty string before the click event is logged.
     */
    fun recordClick(screenName: String?, targetName: String?) {
        recordEvent(screenName ?: "", ACTION_CLICK, targetName ?: "")
    }

    /**
     * Logs an event named longclick with the screen's simple name as the source; a null target is
     * sent as an empty value.
     */
    fun recordLongClick(screenClass: Class<*>, targetName: String?) {
        recordEvent(screenClass, ACTION_LONGCLICK, targetName ?: "")
    }
}
