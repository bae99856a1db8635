/*
 * Sends screen views and UI interaction events to Google Analytics through the application's
 * default tracker. Each public record method picks an action name (click, long click, slide, edit
 * or switch on/off) and hands it to one of two private recordEvent overloads. These overloads
 * build the event category by joining a screen, given as a class's simple name or as text, to a
 * target with an underscore. The constants supply the target and screen strings that callers pass
 * in. Each send is wrapped so that any exception, including a missing tracker, is printed and
 * dropped rather than reaching the calling screen.
 */
package com.zentelor.chancellor.utils

import com.google.android.gms.analytics.HitBuilders

object AnalyticsHelper {

    /**
     * Target constants become the part of the event category after the underscore, so the tracker
     * receives their string values and never their constant names.
     */
    const val FLOW_CHART = "flowchart"

    const val TARGET_VIEW_ALL_FLOWS = "view_all_flows"
    const val TARGET_VIEW_BLOCKED_FLOWS = "view_blocked_flows"

    const val TARGET_POLICY = "policy"

    const val TARGET_RULE = "rule"

    const val TARGET_EXCEPTION = "exception"

    const val TARGET_SOURCE_NETWORK = "source_network"

    const val TARGET_DESTINATION = "destination"

    const val TARGET_DEVICE = "device"

    const val TARGET_DELETE_SOURCE_NETWORK = "delete_source_network"

    const val TARGET_DELETE_RULE = "delete_rule"

    const val TARGET_DELETE_DOMAIN = "delete_domain"

    const val TARGET_CANCEL_SEARCH = "cancel_search"

    const val TARGET_WORKDAY = "workday"

    const val TARGET_WEEKEND = "weekend"

    const val TARGET_24HOURS = "24hours"

    const val TARGET_60MINS = "60mins"

    const val TARGET_30DAYS = "30days"

    const val TARGET_INTERFACE_DEVICES = "interface_devices"

    const val TARGET_INTERFACE_FLOW = "interface_flow"

    const val TARGET_INTERFACE_ITEM = "interface_item"

    const val TARGET_VPN_DEVICE_FLOW = "vpn_device_flow"

    const val TARGET_VPN_DEVICE_ITEM = "vpn_device_item"

    const val WIREGUARD_CLIENT_NAME = "wireguard_client_name"

    const val WIREGUARD_CLIENT_CREATE = "wireguard_client_create"

    const val TARGET_DEVICE_FLOW = "device_flow"

    const val TARGET_DEVICE_ITEM_MORE = "device_item_more"

    const val TARGET_DEVICE_NAME = "device_name"

    const val TARGET_DEVICE_CONTROL = "device_control"

    const val TARGET_DEEP_INSIGHT = "deep_insight"

    const val TARGET_RENAME_DEVICE = "rename_device"

    const val TARGET_RESERVE_IP = "reserve_ip"

    const val TARGET_DEVICE_MONITORING_OFF_WARNING_BAR = "device_monitoring_off_warning_bar"

    const val TARGET_SCAN = "tap_to_scan"

    const val TARGET_DEVICE_PROFILE = "device_profile"

    const val TARGET_BLOCK_TAB = "block_tab"

    const val TARGET_DEVICE_ITEM = "device_item"

    const val TARGET_DEVICE_GROUP = "device_group"

    const val TARGET_DEVICE_GROUP_ITEM = "device_group_item"

    const val TARGET_DEVICE_GROUP_FLOW = "device_group_flow"

    const val TARGET_GROUP = "group"

    const val TARGET_DEVICE_GROUP_DEVICES = "device_group_devices"

    /**
     * This holds the same string as TARGET_DEVICE, so events recorded with either one get the same
     * category and cannot be told apart.
     */
    const val TARGET_HOST = "device"

    const val TARGET_SWITCH_MONITORING = "monitoring"

    const val TARGET_SORT = "sort"

    const val TARGET_SEARCH_BAR = "search_bar"

    const val TARGET_SECURITY_POLICY = "s_policy"

    const val TARGET_REFRESH_HOME = "refresh_home"

    const val TARGET_SECURITY_RULES_TAB = "security_tab"

    const val TARGET_TRUST_TAB = "trust_tab"

    const val TARGET_ZENTELOR_ICON = "zentelorIcon"

    const val TARGET_ALARM_BLOCK_DEVICE = "blockdevice"

    const val TARGET_ALARM_IGNORE_DEVICE = "ignoreDevice"

    const val TARGET_ALARM_IGNORE = "ignore"

    const val TARGET_ALARM_ALLOW = "allow"

    const val TARGET_ALARM_BLOCK_DNS = "blockdns"

    const val TARGET_ALARM_ALLOW_DNS = "allowdns"

    const val TARGET_ALARM_BLOCK_IP = "blockip"

    const val TARGET_ALARM_BLOCK_COUNTRY = "blockCountry"

    const val TARGET_ALARM_ALLOW_IP = "allowip"

    const val TARGET_ALARM_ALLOW_APP_PORT = "allowAppPort"

    const val TARGET_ALARM_ALLOW_DEVICE_PORT = "allowDevicePort"

    const val TARGET_ALARM_ALLOW_DEVICE_ALL_PORTS = "allowDeviceAllPorts"

    const val TARGET_ALARM_BLOCK_PARENTAL_CONTROL = "blockParentControl"

    const val TARGET_ALARM_ALLOW_PARENTAL_CONTROL = "allowParentControl"

    const val TARGET_ALARM_BLOCK = "block"

    const val TARGET_ALARM_UNBLOCK = "unblock"

    const val TARGET_ALARM_BLOCK_UPNP = "blockUPNP"

    const val TARGET_ALARM_OK = "ok"

    const val TARGET_ALARM_ARCHIVE = "archive"

    const val TARGET_ALARM_DISABLE_RULE = "disable_rule"

    const val TARGET_ALARM_DELETE = "delete"

    const val TARGET_ALARM_MORE = "more"

    const val TARGET_ALARM_MORE_ACTION = "more_action"

    const val TARGET_ALARM_BLOCK_INTERNET = "blockInternet"

    const val TARGET_ALARM_UNALLOW = "unallow"

    const val TARGET_ALARM_RELEASE_QUARANTINE = "releaseQuarantine"

    const val TARGET_ALARM_MUTE_NETWORK = "muteNetwork"

    const val TARGET_ALARM_LAERN_MORE = "learn_more"

    const val TARGET_ALARM_FEEDBACK = "feedback"

    /**
     * These action names are private, so every event's action comes from one of the record methods
     * below. recordSwitch appends _on or _off to ACTION_SWITCH.
     */
    private const val ACTION_CLICK = "click"
    private const val ACTION_LONGCLICK = "longclick"
    private const val ACTION_SLIDE = "slide"
    private const val ACTION_EDIT = "edit"
    private const val ACTION_SWITCH = "switch"

    /**
     * These screen names are meant for the String overloads, where the category prefix is text and
     * not a class's simple name.
     */
    const val SCREEN_ALARMS_ARCHIVED = "alarms_archived"

    const val SCREEN_ALARMS = "alarms"

    /**
     * The screen is named by the class's simple name, so two classes with the same simple name in
     * different packages report as one screen.
     */
    fun recordScreenEntered(screenClass: Class<*>) {
        try {
            // The !! turns a null tracker into a NullPointerException. The catch below prints it,
            // so the screen view is skipped instead of crashing the caller.
            val tracker = MainApplication.appContext.defaultTracker!!
            // setScreenName stores the name on the shared tracker, so later hits sent through that
            // tracker also carry it until the next call.
            tracker.setScreenName(screenClass.simpleName)
            tracker.send(HitBuilders.ScreenViewBuilder().build())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A null screenName is passed straight to the tracker. This overload lets callers report
     * screens by text, such as SCREEN_ALARMS.
     */
    fun recordScreenEntered(screenName: String?) {
        try {
            val tracker = MainApplication.appContext.defaultTracker!!
            tracker.setScreenName(screenName)
            tracker.send(HitBuilders.ScreenViewBuilder().build())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The category is the simple name and the target joined by an underscore. For example, a class
     * whose simple name is Home with TARGET_ALARM_BLOCK gives "Home_block". A null target appears
     * as the text null.
     */
    private fun recordEvent(cls: Class<*>, targetName: String?, actionName: String) {
        try {
            val tracker = MainApplication.appContext.defaultTracker!!
            tracker.send(
                HitBuilders.EventBuilder()
                    .setCategory("${cls.simpleName}_$targetName")
                    .setAction(actionName)
                    .build()
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * This works like the Class overload but takes the prefix as text. A null screenName yields a
     * category that begins with "null_".
     */
    private fun recordEvent(screenName: String?, targetName: String?, actionName: String) {
        try {
            val tracker = MainApplication.appContext.defaultTracker!!
            tracker.send(
                HitBuilders.EventBuilder()
                    .setCategory("${screenName}_$targetName")
                    .setAction(actionName)
                    .build()
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * This overload requires a non-null target, while the String overload below accepts null for
     * both the screen and the target.
     */
    fun recordClick(screenClass: Class<*>, targetName: String) {
        recordEvent(screenClass, targetName, ACTION_CLICK)
    }

    fun recordClick(screenName: String?, targetName: String?) {
        recordEvent(screenName, targetName, ACTION_CLICK)
    }

    /**
     * A long click is recorded with the same category format as a click, so the two are
     * distinguished only by the action "longclick".
     */
    fun recordLongClick(screenClass: Class<*>, targetName: String?) {
        recordEvent(screenClass, targetName, ACTION_LONGCLICK)
    }

    /**
     * Both ends are folded into the target. A slide from "workday" to "weekend" gives the target
     * "workday_weekend" with the action "slide".
     */
    fun recordSlide(screenClass: Class<*>, from: String, to: String) {
        recordEvent(screenClass, "${from}_$to", ACTION_SLIDE)
    }

    /**
     * An edit is recorded under the target's usual category with the action "edit".
     */
    fun recordEdit(screenClass: Class<*>, targetName: String?) {
        recordEvent(screenClass, targetName, ACTION_EDIT)
    }

    /**
     * Passing on = true sends the action "switch_on" and false sends "switch_off". The category
     * stays the same either way.
     */
    fun recordSwitch(screenClass: Class<*>, targetName: String?, on: Boolean) {
        recordEvent(screenClass, targetName, "${ACTION_SWITCH}_${if (on) "on" else "off"}")
    }

}
