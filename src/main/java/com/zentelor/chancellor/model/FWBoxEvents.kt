/*
 * Models the system events reported for a box and turns each one into display data: status colors,
 * icons, monitor states and localized titles and descriptions. FWBoxEvent is filled by fromJSON
 * from one JSON event object, and its label values are copied into a string map. Most of its other
 * members derive their result from eventType, eventSubType, state/okState and those labels; the
 * dual-WAN helpers re-parse the "wanStatus" label each time they are read. FWBoxRecentErrorEvent
 * pairs an error event with an optional ok event and builds one combined title and icon color from
 * the two. FWBoxEvents holds a synchronized list of events and an offset counter.
 */
package com.zentelor.chancellor.model

import android.content.Context
import androidx.core.content.ContextCompat
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.networkconfig.FWEthernetPort
import com.zentelor.chancellor.extensions.getStringList
import com.zentelor.chancellor.extensions.optString2
import com.zentelor.chancellor.helpers.DateHelper
import com.zentelor.chancellor.helpers.FormatUtil
import com.zentelor.chancellor.helpers.HumanReadbilityUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import java.time.ZoneId
import java.util.Collections
import org.json.JSONObject

/**
 * Holds the loaded events. The list is wrapped by Collections.synchronizedList, so each single
 * call such as add or get is synchronized, but code that iterates it must still hold
 * synchronized(events), as the java.util contract requires.
 */
class FWBoxEvents {
    val events = Collections.synchronizedList<FWBoxEvent>(mutableListOf())
    var offset = 0

    /**
     * Coarse health class of one event, as computed by FWBoxEvent.networkMonitorState.
     */
    enum class NetworkMonitorState {
        NORMAL, POWER_OUTAGE, NETWORK_DOWN, NETWORK_PARTIAL_DOWN, PACKET_LOSS_OR_LATENCY;

        /**
         * Returns a color resource id, not a resolved ARGB value; callers must resolve it, for
         * example with ContextCompat.getColor. Both NETWORK_PARTIAL_DOWN and
         * PACKET_LOSS_OR_LATENCY map to yellow, and NORMAL falls to the else branch (green).
         */
        val color: Int
            get() = when(this) {
                POWER_OUTAGE -> R.color.row_pressed
                NETWORK_DOWN -> R.color.chart_red
                NETWORK_PARTIAL_DOWN -> R.color.primary_yellow
                PACKET_LOSS_OR_LATENCY -> R.color.primary_yellow
                else -> R.color.chart_green
            }
    }

    /**
     * An error event, optionally paired with the ok event that ended it. Because okEvent is a
     * constructor var, the generated equals and hashCode include it, and setting it changes both.
     */
    data class FWBoxRecentErrorEvent(val errorEvent: FWBoxEvent, var okEvent: FWBoxEvent? = null) {

        /**
         * Yellow once an ok event is attached. A dualwan_state error without an ok event is also
         * yellow while at least one line is still active. For example, wanStatus with eth0 and
         * eth1 where only eth1 is inactive gives 2 against 1, so the result is yellow. In every
         * other case the result is red.
         */
        fun getIconColorId(box: FWBox): Int {
            if (okEvent != null) {
                return R.color.primary_yellow
            }
            // The counts use eth keys (onlyEth = true), which are never filtered out. Equal counts
            // mean every line is inactive.
            if (errorEvent.eventSubType == "dualwan_state") {
                val allExceptInvalid = errorEvent.dualWanAllNames(box, true)
                val notActive = errorEvent.dualWanInactiveNames(box, true)
                if (allExceptInvalid.size != notActive.size) {
                    return R.color.primary_yellow
                }
            }
            return R.color.primary_red
        }

        /**
         * Concatenates the two timestamps with no separator: an error at 1000 with an ok event at
         * 2500 gives "10002500", and with no ok event it gives "1000".
         */
        val key: String
            get() = "${errorEvent.tms}${okEvent?.tms ?: ""}"

        /**
         * Builds a string resource name at run time and resolves it with mustache placeholders.
         * The name is "system_event_dualwan_state_<key>_reconnect" when an ok event exists and
         * "..._error" when it does not. A line suffix is added, then "_yesterday" once for each
         * timestamp that falls yesterday. Every composed name must exist as a string resource. For
         * example, key "primary_standby" with an ok event, the primary line inactive and only the
         * error yesterday gives
         * "system_event_dualwan_state_primary_standby_reconnect_standby_yesterday".
         */
        private fun getDualWanTitle(box: FWBox): String {
            val key = errorEvent.key
            var keySuffix = ""
            // This branch runs when an ok event is attached; the run block after the elvis handles
            // an error event that has no ok event.
            return okEvent?.let { okEvent ->
                keySuffix = "system_event_dualwan_state_${key}_reconnect"
                if (key == "primary_standby") {
                    val allExceptInvalid = errorEvent.dualWanAllNames(box, true)
                    val notActive = errorEvent.dualWanInactiveNames(box, true)

                    // The suffix is decided by eth membership: every line inactive gives "_all"; a
                    // primary eth that is not in the inactive list gives "_primary"; otherwise it
                    // is "_standby".
                    if (allExceptInvalid.size == notActive.size) {
                        // All lines down
                        keySuffix += "_all"
                    } else if (!notActive.contains(errorEvent.primaryEth)) {
                        // Primary line is active, secondary line is down
                        keySuffix += "_primary"
                    } else {
                        // Primary line is down, secondary line is active
                        keySuffix += "_standby"
                    }
                    // The two checks add their suffix independently. An error yesterday with an ok
                    // event today, and an error today with an ok event yesterday, both give one
                    // "_yesterday" and so resolve to the same resource. Both timestamps yesterday
                    // give "_yesterday_yesterday".
                    val dt1 = DateHelper.isYesterday(errorEvent.tms)
                    if (dt1) {
                        keySuffix += "_yesterday"
                    }
                    val dt2 = DateHelper.isYesterday(okEvent.tms)
                    if (dt2) {
                        keySuffix += "_yesterday"
                    }

                    // duration is the ok timestamp minus the error timestamp. For example, 60000
                    // and 180000 give 120000, which is passed to formatMsDuration.
                    LocalizationUtil.getStringMustache(keySuffix,
                        "time1",FormatUtil.formatMsToHourMinute(errorEvent.tms),
                        "time2",FormatUtil.formatMsToHourMinute(okEvent.tms),
                        "primary",errorEvent.primaryName(box),
                        "standby",errorEvent.standbyName(box),
                        "duration", HumanReadbilityUtil.formatMsDuration(okEvent.tms - errorEvent.tms)
                    )

                } else {
                    // For keys other than primary_standby, a reconnect title takes "_all" whatever
                    // the state of the lines. wan1 lists the inactive display names from the error
                    // event, and wan2 is the changed interface named by the ok event.
                    keySuffix += "_all"
                    val dt1 = DateHelper.isYesterday(errorEvent.tms)
                    if (dt1) {
                        keySuffix += "_yesterday"
                    }
                    val dt2 = DateHelper.isYesterday(okEvent.tms)
                    if (dt2) {
                        keySuffix += "_yesterday"
                    }
                    LocalizationUtil.getStringMustache(keySuffix,
                        "time1","${FormatUtil.formatMsToHourMinute(errorEvent.tms)}",
                        "time2",FormatUtil.formatMsToHourMinute(okEvent.tms),
                        "wan1",errorEvent.dualWanInactiveNames(box).joinToString(", "),
                        "wan2",okEvent.changedInterfaceName(box)
                    )
                }

            } ?: run {
                // With no ok event there is only one timestamp, so at most one "_yesterday" is
                // added.
                keySuffix = "system_event_dualwan_state_${key}_error"
                // The primary_standby error title uses the same three-way line suffix as the
                // reconnect title above, with a single "time" placeholder.
                if (key == "primary_standby") {
                    val allExceptInvalid = errorEvent.dualWanAllNames(box, true)
                    val notActive = errorEvent.dualWanInactiveNames(box, true)

                    if (allExceptInvalid.size == notActive.size) {
                        // All lines down
                        keySuffix += "_all"
                    } else if (!notActive.contains(errorEvent.primaryEth)) {
                        // Primary line is active, standby line is down
                        keySuffix += "_primary"
                    } else {
                        // Primary line is down, standby line is active
                        keySuffix += "_standby"
                    }
                    if (DateHelper.isYesterday(errorEvent.tms)) {
                        keySuffix += "_yesterday"
                    }

                    LocalizationUtil.getStringMustache(keySuffix,
                        "time",FormatUtil.formatMsToHourMinute(errorEvent.tms),
                        "primary",errorEvent.primaryName(box),
                        "standby",errorEvent.standbyName(box)
                    )

                } else {
                    // Some lines are still active
                    if (errorEvent.dualWanAllNames(box, true).size != errorEvent.dualWanInactiveNames(box, true).size) {
                        // "_not_active" is chosen while at least one line is still active. "_all"
                        // is used when every line in wanStatus is inactive.
                        keySuffix += "_not_active"
                    } else {
                        keySuffix += "_all"
                    }
                    if (DateHelper.isYesterday(errorEvent.tms)) {
                        keySuffix += "_yesterday"
                    }

                    // Fills "time" and "time1" with the same value. wan1 holds the display names
                    // of lines that are not active. wan2 holds only lines that are both ready and
                    // active, so a line that is active but not ready appears in neither list.
                    LocalizationUtil.getStringMustache(keySuffix,
                        "time","${FormatUtil.formatMsToHourMinute(errorEvent.tms)}",
                        "time1",FormatUtil.formatMsToHourMinute(errorEvent.tms),
                        "wan1",errorEvent.dualWanInactiveNames(box).joinToString(", "),
                        "wan2",errorEvent.dualWanActiveNames(box).joinToString(", ")
                    )
                }
            }

        }

        /**
         * Titles the error and ok pair. Dual-WAN events are delegated to getDualWanTitle. Every
         * other subtype uses the WAN reconnect message when an ok event exists and the disconnect
         * message when it does not. Both use the WAN name from the box and fall back to the
         * wan_intf_name label.
         */
        fun getTitle(box: FWBox): String {
            // Dual WAN events have their own titles
            if (errorEvent.eventSubType == "dualwan_state") {
                return getDualWanTitle(box)
            }

            return okEvent?.let { okEvent ->
                // if both yesterday
                val msgId = if (DateHelper.isYesterday(errorEvent.tms, ZoneId.systemDefault())) {
                    if (DateHelper.isYesterday(okEvent.tms, ZoneId.systemDefault())) {
                        R.string.system_event_wan_state_reconnect_warning_both_yesterday_message
                    } else {
                        // one is yesterday
                        if (DateHelper.isYesterday(errorEvent.tms)) {
                            R.string.system_event_wan_state_reconnect_warning_yesterday_message
                        } else {
                            R.string.system_event_wan_state_reconnect_warning_message
                        }
                    }
                } else {
                    if (DateHelper.isYesterday(errorEvent.tms)) {
                        R.string.system_event_wan_state_reconnect_warning_yesterday_message
                    } else {
                        R.string.system_event_wan_state_reconnect_warning_message
                    }
                }

                // isp1 names the WAN that failed and isp names the WAN in the ok event. When
                // wanName finds no network on the box, each falls back to its own event's
                // wan_intf_name label.
                LocalizationUtil.getStringMustache(msgId,
                    "time1",FormatUtil.formatMsToHourMinute(errorEvent.tms),
                    "time2",FormatUtil.formatMsToHourMinute(okEvent.tms),
                    "isp1",errorEvent.wanName(box) ?: errorEvent.labels["wan_intf_name"],
                    "isp",okEvent.wanName(box) ?: okEvent.labels["wan_intf_name"],
                    "duration", HumanReadbilityUtil.formatMsDuration(okEvent.tms - errorEvent.tms)
                )
            } ?: run {
                // With no ok event, only the error's day selects between the yesterday and today
                // disconnect messages.
                val msgId = if (DateHelper.isYesterday(errorEvent.tms, ZoneId.systemDefault())) {
                    R.string.system_event_wan_state_disconnect_warning_yesterday_message
                } else {
                    R.string.system_event_wan_state_disconnect_warning_message
                }
                LocalizationUtil.getStringMustache(msgId,
                    "time",FormatUtil.formatMsToHourMinute(errorEvent.tms),
                    "isp",errorEvent.wanName(box) ?: errorEvent.labels["wan_intf_name"]
                )
            }

        }
    }

    /**
     * One entry of the "wanStatus" label. eth is the JSON key of that entry; the other fields come
     * from its object value.
     */
    data class WanStatusItem(val eth: String, val wanIntfName: String, val wanIntfUuid: String,
                             val ip4s: List<String>, val ready: Boolean, val active: Boolean
    )

    /**
     * One event as filled by fromJSON. Every derived property and method reads the fields below,
     * so they hold meaningful values only after fromJSON has run.
     */
    class FWBoxEvent: IJSONObject {
        /**
         * Taken from "ts0", or from "ts" when "ts0" is absent, and passed to the formatters as
         * milliseconds.
         */
        var tms: Long = 0L
        /**
         * Either "state" or "action" in the shown logic. It chooses which JSON fields fill
         * eventSubType and state, and which isOk rules apply.
         */
        var eventType = ""
        var eventSubType = ""
        var key = ""
        /**
         * From state_value or action_value; optInt gives 0 when the field is missing. For most
         * state subtypes, 0 means OK.
         */
        var state = 0
        /**
         * Starts from the top-level ok_value. fromJSON then replaces it with labels["ok_value"]
         * when that label parses as an Int.
         */
        var okState = 0
        /**
         * Null when prev_state_value is absent. In the shown code only the nic_speed rule in isOk
         * reads it.
         */
        var prevState: Int? = null
        var position = 0
        /**
         * The parsed source object. networkMonitorState reads labels.wanStatus from it as a nested
         * JSON object, while wanStatusList parses the same data from the flattened string label.
         */
        var raw: JSONObject? = null
        /**
         * Cleared and refilled on each fromJSON call, so reusing one object drops the labels of
         * the previous event.
         */
        val labels = mutableMapOf<String, String?>()

        companion object {
            val actionTypes: ArrayList<String> = arrayListOf(
                "zentelor_upgrade", "system_reboot", "phone_paired", "dns_lossrate", "dns_RTT",
                "ping_lossrate", "ping_RTT", "http_lossrate", "http_RTT", "wpa_connection")

            val stateTypes: ArrayList<String> = arrayListOf(
                "wan_state", "dualwan_state", "ethernet_state", "ping", "dns", "diskspace", "load", "overall_wan_state",
                "box_state", "service", "if_hotplug_state", "nic_speed")

            // Performance action subtypes. isOk never treats them as OK, isWarning flags all of
            // them, and hasDetail makes all of them linkable.
            val networkPerformanceTypes = arrayOf("dns_lossrate", "dns_RTT", "ping_lossrate",
                                                "ping_RTT", "http_lossrate" , "http_RTT")
        }

        /**
         * system_reboot maps to POWER_OUTAGE. A failed overall_wan_state maps to NETWORK_DOWN,
         * becomes NETWORK_PARTIAL_DOWN when any wanStatus entry is ready, and is reset to NORMAL
         * when a "wlan0" entry exists. Any other event that is not OK, including state events such
         * as dns, maps to PACKET_LOSS_OR_LATENCY. Example:
         * {"eth0":{"ready":false},"eth1":{"ready":true}} gives NETWORK_PARTIAL_DOWN.
         */
        val networkMonitorState: NetworkMonitorState get() {
            var status = NetworkMonitorState.NORMAL
            if (eventSubType == "system_reboot") {
                status = NetworkMonitorState.POWER_OUTAGE
            } else if (eventSubType == "overall_wan_state") {
                if (!isOk()) {
                    status = NetworkMonitorState.NETWORK_DOWN
                    // A missing wanType label is null, which is not "single", so the partial check
                    // runs in that case as well.
                    if (this.raw != null && labels["wanType"] != "single") {
                        val ws = this.raw!!.optJSONObject("labels")?.optJSONObject("wanStatus")
                        if (ws != null) {
                            // The keys are collected into a list so that the wlan0 check after the
                            // loop can still see them once the loop has broken early.
                            val keys = ws.keys().asSequence().toList()
                            for (key in keys) {
                                val obj = ws.optJSONObject(key)
                                if (obj?.optBoolean("ready") == true) {
                                    status = NetworkMonitorState.NETWORK_PARTIAL_DOWN
                                    break
                                }
                            }
                            // Partial down is ignored when wlan0 is one of the WANs
                            if (status == NetworkMonitorState.NETWORK_PARTIAL_DOWN && keys.contains("wlan0")) {
                                status = NetworkMonitorState.NORMAL
                            }
                        }
                    }
                }
            } else {
                if (!isOk()) {
                    status = NetworkMonitorState.PACKET_LOSS_OR_LATENCY
                }
            }
            return status
        }

        /**
         * Time between the last-active label and this event. For example, tms 5000 with last 2000
         * gives 3000. When the label is missing, last counts as 0 and the result equals tms.
         */
        val outageTms: Long
            get() = tms - rebootLastActiveTms()

        fun rebootLastActiveTms(): Long = labels["last"]?.toLongOrNull() ?: 0L

        /**
         * Tests whether the span from the last-active time to tms touches the window [start, end).
         * The second branch covers a window that lies wholly inside the span. Example: start 100,
         * end 200, last 50 and tms 300 give true through that branch. With the label missing,
         * pastTms is 0, so any tms at or after start with a positive end returns true.
         */
        fun rebootLastActiveOverlaps(start: Long, end: Long): Boolean {
            val pastTms = rebootLastActiveTms()
            if (start <= tms && tms < end) {
                return true
            } else if (tms >= start && pastTms < end) {
                return true
            } else if (start <= pastTms && pastTms < end) {
                return true
            }
            return false
        }

        /**
         * Action events: performance subtypes are never OK, wpa_connection is OK when state equals
         * okState, and other actions are OK. State events: nic_speed is OK when state equals
         * okState, or when prevState exists and state is greater. Example: okState 1000, state 100
         * and prev 10 give true, but the same with prev null gives false. Every other state event
         * is OK only when state is 0.
         */
        fun isOk(): Boolean {
            return if (this.eventType == "action") {
                if (networkPerformanceTypes.contains(eventSubType)) {
                    false
                } else if (eventSubType == "wpa_connection") {
                    this.state == this.okState
                } else {
                    true
                }
            } else {
                if (eventSubType == "nic_speed") {
                    if (this.state != this.okState) {
                        this.prevState != null && this.state > this.prevState!!
                    } else {
                        true
                    }
                } else {
                    this.state == 0
                }
            }
        }

        /**
         * Compares eth keys, not display names, against the changedInterface label.
         */
        fun hasWanDown(box: FWBox): Boolean {
            return dualWanNotReadyNames(box, true).contains(labels["changedInterface"])
        }

        /**
         * A missing wan_intf_uuid label is looked up as "" through getNetworkName.
         */
        fun wanName(box: FWBox): String? {
            return getNetworkName(box, labels["wan_intf_uuid"])
        }

        /**
         * wan_state is valid when some configured network key equals the uuid label. dualwan_state
         * needs every wanStatus uuid to be configured, and an empty wanStatus passes because all()
         * is vacuously true. Every other subtype returns false.
         */
        fun isValidWan(box: FWBox): Boolean {
            if (eventSubType == "wan_state") {
                val found = box.networkConfig?.networks?.any { it.key == labels["wan_intf_uuid"] }
                return found == true
            } else if (eventSubType == "dualwan_state") {
                val configs = box.networkConfig?.networks
                return wanStatusList.all { configs?.any { n -> n.key == it.wanIntfUuid } == true }
            }
            return false
        }

        /**
         * A dual-WAN event is a warning when at least one line is ready and active while at least
         * one is not ready. These lists hold display names, and names that resolve to empty are
         * dropped. Listed subtypes warn whenever isOk is false; all others never warn.
         */
        fun isWarning(box: FWBox): Boolean {
            return if (this.eventSubType == "dualwan_state") {
                val actNames = dualWanActiveNames(box)
                val notRdyNames = dualWanNotReadyNames(box)
                actNames.isNotEmpty() && notRdyNames.isNotEmpty()
            } else if (this.eventSubType == "wpa_connection") {
               !this.isOk()
            } else if (this.eventSubType == "if_hotplug_state") {
                !this.isOk()
            } else if (networkPerformanceTypes.contains(this.eventSubType)) {
                !this.isOk()
             } else if (this.eventSubType == "nic_speed") {
                !this.isOk()
            } else {
                false
            }
        }

        /**
         * Only system_reboot events are informational.
         */
        fun isInfo(): Boolean {
            if (this.eventSubType == "system_reboot") return true
            return false
        }

        /**
         * Priority runs info, then warning, then OK, then error; getIconId uses the same order, so
         * color and icon stay consistent. Unlike NetworkMonitorState.color, this resolves the
         * resource to an ARGB value through the context.
         */
        fun getColorId(context: Context, box: FWBox): Int {
            return if (this.isInfo()) {
                ContextCompat.getColor(context, R.color.row_pressed)
            } else if (this.isWarning(box)) {
                ContextCompat.getColor(context, R.color.primary_yellow)
            } else if (this.isOk()) {
                ContextCompat.getColor(context, R.color.primary_green)
            } else {
                ContextCompat.getColor(context, R.color.primary_red)
            }
        }

        fun getIconId(box: FWBox): Int {
            return if (this.isInfo()) {
                R.drawable.ic_event_status_info
            } else if (this.isWarning(box)) {
                R.drawable.ic_event_status_warning
            } else if (this.isOk()) {
                R.drawable.ic_event_status_ok
            } else {
                R.drawable.ic_event_status_error
            }
        }

        // Only type in this white list are linkable
        fun hasDetail(box: FWBox): Boolean {
            if (this.eventSubType == "phone_paired") {
                return box.apps.eMembers.any { it.eid == labels["eid"] }
            } else if (networkPerformanceTypes.contains(eventSubType)) {
                return true
            } else if (eventSubType == "overall_wan_state") {
                if (box.model == "navy") return false
            }
            return listOf("system_reboot", "dns", "ping", "diskspace", "load", "wpa_connection",
                                "wan_state", "dualwan_state", "overall_wan_state", "nic_speed").contains(eventSubType)
        }

        /**
         * Reads subtype and value from state_* or action_* fields according to event_type; missing
         * strings become "" and missing ints become 0. getLong throws JSONException when neither
         * "ts0" nor "ts" can be read as a long, and the exception leaves this object partly
         * filled.
         */
        override fun fromJSON(jsonObject: JSONObject) {
            this.eventType = jsonObject.optString("event_type")
            this.raw = jsonObject
            if (this.eventType == "state") {
                this.eventSubType = jsonObject.optString("state_type")
            } else {
                this.eventSubType = jsonObject.optString("action_type")
            }
            this.key = jsonObject.optString("state_key")
            if (this.eventType == "state") {
                this.state = jsonObject.optInt("state_value")
            } else {
                this.state = jsonObject.optInt("action_value")
            }
            this.okState = jsonObject.optInt("ok_value")

            // has() is checked first so that a missing field gives null rather than optInt's 0; a
            // present but non-numeric value still gives 0.
            this.prevState = if (jsonObject.has("prev_state_value")) jsonObject.optInt("prev_state_value") else null
            // Fall back to "ts" when "ts0" is missing
            this.tms = if (jsonObject.has("ts0")) jsonObject.getLong("ts0") else jsonObject.getLong("ts")
            // This local shadows the property, which is why the property is written as this.labels
            // below.
            val labels = jsonObject.optJSONObject("labels")
            this.labels.clear()
            labels?.let { lbs ->
                lbs.keys().let { ks ->
                    while (ks.hasNext()) {
                        val key: String = ks.next()
                        val value = lbs.optString2(key)
                        this.labels[key] = value
                    }
                }
            }
            // Applied after the labels are copied, so a numeric ok_value label overrides the
            // top-level ok_value.
            val okValue = this.labels["ok_value"]?.toIntOrNull()
            okValue?.let { this.okState = it }
        }

        override fun toJSON(): JSONObject = JSONObject()

        /**
         * A null uuid is looked up as "". name2 of the matching network is returned, or null when
         * the box has no such network.
         */
        fun getNetworkName(box: FWBox, uuid: String?): String? {
            return box.getNetworkByKey(uuid ?: "")?.name2
        }

        /**
         * Walks wanStatus in its JSON key order. With onlyEth it returns the eth key of every
         * matching entry, unfiltered. Otherwise it returns the box's network name, falls back to
         * wan_intf_name and drops empty results, so a name list can be shorter than the eth list;
         * size comparisons elsewhere therefore use onlyEth = true.
         */
        private fun getWanNames(box: FWBox, filter: (WanStatusItem)->Boolean, onlyEth: Boolean): List<String> {
            val actList = mutableListOf<String>()
            for(wi in wanStatusList) {
                if (filter(wi)) {
                    if (onlyEth) {
                        actList.add(wi.eth)
                    } else {
                        val wn = getNetworkName(box, wi.wanIntfUuid) ?: wi.wanIntfName
                        if (wn.isNotEmpty()) {
                            actList.add(wn)
                        }
                    }
                }
            }
            return actList
        }

        /**
         * Active requires ready and active, and standby requires ready and not active, while
         * inactive is simply not active. An entry that is active but not ready is therefore in
         * neither the active list nor the inactive list.
         */
        fun dualWanActiveNames(box: FWBox, onlyEth: Boolean = false): List<String> = getWanNames(box, {it.ready && it.active}, onlyEth)
        fun dualWanReadyNames(box: FWBox, onlyEth: Boolean = false): List<String> = getWanNames(box, { it.ready }, onlyEth)
        fun dualWanNotReadyNames(box: FWBox, onlyEth: Boolean = false): List<String> = getWanNames(box, { !it.ready }, onlyEth)
        fun dualWanStandbyNames(box: FWBox, onlyEth: Boolean = false): List<String> = getWanNames(box, { it.ready && !it.active}, onlyEth)
        fun dualWanInactiveNames(box: FWBox, onlyEth: Boolean = false): List<String> = getWanNames(box, { !it.active }, onlyEth)
        fun dualWanAllNames(box: FWBox, onlyEth: Boolean = false): List<String> = getWanNames(box, { true }, onlyEth)

        /**
         * Re-parsed from the label on every read, so each helper call parses the JSON again. A
         * label not wrapped in braces yields an empty list. Malformed JSON, or an entry whose
         * value is not an object, throws JSONException from the org.json calls.
         */
        private val wanStatusList: List<WanStatusItem>
            get() {
                val list = mutableListOf<WanStatusItem>()
                val statusString = labels["wanStatus"]

                statusString?.let { stStr ->
                    if (stStr.startsWith("{") && stStr.endsWith("}")) {
                        val jObj = JSONObject(stStr)
                        val eths = jObj.keys()
                        while (eths.hasNext()) {
                            val eth = eths.next()
                            val intf = jObj.getJSONObject(eth)
                            val wanIntfName = intf.optString("wan_intf_name")
                            val wanIntfUuid = intf.optString("wan_intf_uuid")
                            val ip4s = intf.getStringList("ip4s")
                            val ready = intf.optBoolean("ready")
                            val active = intf.optBoolean("active")

                            list.add(WanStatusItem(eth, wanIntfName, wanIntfUuid, ip4s, ready, active))
                        }
                    }
                }
                return list
            }

        /**
         * Non-empty only for a dualwan_state event with key primary_standby, and then only when
         * the primaryInterface label is set.
         */
        val primaryEth: String
            get() {
                if (this.eventSubType == "dualwan_state" && this.key == "primary_standby") {
                    return labels["primaryInterface"] ?: ""
                }
                return ""
            }

        /**
         * The first wanStatus entry whose eth differs from primaryEth. When primaryEth is "", that
         * is the first entry with a non-empty key. Returns "" when there is no such entry.
         */
        val secondaryEth: String
            get() {
                for(wi in wanStatusList) {
                    if (wi.eth != primaryEth) {
                        return wi.eth
                    }
                }
                return ""
            }

        /**
         * Display name of the entry whose eth equals the changedInterface label. It falls back to
         * wan_intf_name, which can itself be "", and returns "" when no entry matches.
         */
        fun changedInterfaceName(box: FWBox): String {
            for(wi in wanStatusList) {
                if (wi.eth == labels["changedInterface"]) {
                    return getNetworkName(box, wi.wanIntfUuid) ?: wi.wanIntfName
                }
            }
            return ""
        }

        /**
         * Same lookup as changedInterfaceName, but it returns the whole entry, or null when none
         * matches.
         */
        val changedInterface: WanStatusItem?
            get() {
                for(wi in wanStatusList) {
                    if (wi.eth == labels["changedInterface"]) {
                        return wi
                    }
                }
                return null
            }

        /**
         * Display name of the primary entry, under the same subtype and key condition as
         * primaryEth; "" otherwise.
         */
        fun primaryName(box: FWBox): String{
            if (this.eventSubType == "dualwan_state" && this.key == "primary_standby") {
                for(wi in wanStatusList) {
                    if (wi.eth == primaryEth) {
                        return  getNetworkName(box, wi.wanIntfUuid) ?: wi.wanIntfName
                    }
                }
            }
            return ""
        }

        /**
         * Display name of the first entry that is not the primary. This mirrors secondaryEth, but
         * is limited to primary_standby dual-WAN events.
         */
        fun standbyName(box: FWBox): String{
            if (this.eventSubType == "dualwan_state" && this.key == "primary_standby") {
                for(wi in wanStatusList) {
                    if (wi.eth != primaryEth) {
                        return  getNetworkName(box, wi.wanIntfUuid) ?: wi.wanIntfName
                    }
                }
            }
            return ""
        }

        /**
         * Only the exact label text "true" counts as switched.
         */
        fun getDualwanSwitched(): Boolean{
            return labels["wanSwitched"] == "true"
        }

        /**
         * Boxes with multiple_network_interfaces get a model-specific display of the port key;
         * other boxes get one generic localized label. The raw key is used when the display is
         * empty.
         */
        private fun getPortName(box: FWBox): String {
            val disp = if (box.hasFeature("multiple_network_interfaces")) {
                FWEthernetPort.getPortDisplay(box.model, this.key)
            } else {
                LocalizationUtil.getString(R.string.nm_eth)
            }
            val name = if (disp.isNotEmpty()) disp else key
            return name
        }

        /**
         * Same fallback rule as getPortName, using the speed display and a fixed English label for
         * single-port boxes.
         */
        fun getPortShortName(box: FWBox): String {
            val disp = if (box.hasFeature("multiple_network_interfaces")) {
                FWEthernetPort.getSpeedPortDisplay(box.model, this.key)
            } else {
                "LAN Port"
            }
            return if (disp.isNotEmpty()) disp else key
        }

        /**
         * Dispatches on eventType and then eventSubType. Any combination not handled below falls
         * through to "".
         */
        fun getTitle(box: FWBox): String {
            if (this.eventType == "state") {
                when (eventSubType) {
                    "ping" -> {
                        return if (this.state == 0) {
                            LocalizationUtil.getString(R.string.system_event_ping_succ_message)
                        } else {
                            LocalizationUtil.getString(R.string.system_event_ping_fail_message)
                        }
                    }
                    "dns" -> {
                        return if (this.state == 0) {
                            LocalizationUtil.getString(R.string.system_event_dns_succ_message)
                        } else {
                            LocalizationUtil.getString(R.string.system_event_dns_fail_message)
                        }
                    }
                    "diskspace" -> {
                        // Known mount paths map to localized categories; any other path is shown
                        // as it is.
                        val categoryName = when (this.key) {
                            "/" -> LocalizationUtil.getString(R.string.system_event_diskspace_path_category_system)
                            "/log" -> LocalizationUtil.getString(R.string.system_event_diskspace_path_category_log)
                            "/data" -> LocalizationUtil.getString(R.string.system_event_diskspace_path_category_data)
                            "/home" -> LocalizationUtil.getString(R.string.system_event_diskspace_path_category_home)
                            else -> this.key
                        }

                        return if (this.state == 0) {
                            LocalizationUtil.getStringMustache(R.string.system_event_diskspace_succ_message,
                                "category",categoryName
                            )
                        } else {
                            // Missing or non-numeric labels count as 0. Example: size 1000 and
                            // available 250 give used 750. The percent comes from its own label
                            // and is not computed from these numbers, and "size" passes the raw
                            // label text to convertKBytes.
                            val kbytesSize = this.labels["kbytes_size"]?.toLongOrNull() ?: 0L
                            val kbytesAvailable = this.labels["kbytes_available"]?.toLongOrNull() ?: 0L
                            val kbytesUsed = kbytesSize - kbytesAvailable
                            val percentUsed = this.labels["percent_used"]?.toIntOrNull() ?: 0

                            LocalizationUtil.getStringMustache(R.string.system_event_diskspace_fail_message,
                                "category",categoryName,
                                "used",HumanReadbilityUtil.convertKBytes(kbytesUsed.toString()),
                                "size",HumanReadbilityUtil.convertKBytes(this.labels["kbytes_size"]),
                                "percent",percentUsed
                            )
                        }
                    }
                    "load" -> {
                        return if (this.state == 0) {
                            LocalizationUtil.getString(R.string.system_event_load_succ_message)
                        } else {
                            // Key "5min" gives time "5" and avg from the label "load_5min".
                            LocalizationUtil.getStringMustache(R.string.system_event_load_fail_message,
                                "time",this.key.replace("min",""),
                                "avg",this.labels["load_${this.key}"])

                        }
                    }
                    "ethernet_state" -> {
                        val eth = getPortName(box)
                        val msgId = if (this.state == 0) {
                            R.string.system_event_ethernet_state_succ_message
                        } else {
                            R.string.system_event_ethernet_state_fail_message
                        }

                        return LocalizationUtil.getStringMustache(msgId,
                            "eth", eth
                        )
                    }
                    "wan_state" -> {
                        // Falls back to the wan_intf_name label when the box has no network with
                        // the event's uuid.
                        val wan = this.wanName(box) ?: this.labels["wan_intf_name"]
                        val msgId = if (this.state == 0) {
                            R.string.system_event_wan_state_succ_message
                        } else {
                            R.string.system_event_wan_state_fail_message
                        }

                        return LocalizationUtil.getStringMustache(msgId,
                            "wan",wan
                        )
                    }
                    "box_state" -> {
                        return if (this.state == 0) {
                            LocalizationUtil.getString(R.string.system_event_box_state_succ_message)
                        } else {
                            LocalizationUtil.getString(R.string.system_event_box_state_fail_message)
                        }
                    }
                    "overall_wan_state" -> {
                        return if (this.state == 0) {
                            // Fixed English text, worded differently for model "navy".
                            if (box.model == "navy") "Internet restored" else  "Overall WAN State is ok"
                        } else {
                            if (box.model == "navy") "Internet disconnected" else "Overall WAN State is not ok"
                        }
                    }
                    "dualwan_state" -> {
                        // Primary and standby names are shown with the primary first
                        var stateKey = "system_event_dualwan_state_${this.key}"
                        // The resource name is built in steps. Example: primary_standby,
                        // wanSwitched "true", changedInterface equal to primary eth0, eth0 ready
                        // and active, eth1 ready gives
                        // "system_event_dualwan_state_primary_standby_message_switched_primary_changed_primary_active_secondary_ready".
                        stateKey += if (getDualwanSwitched()) "_message_switched" else "_message_not_switched"
                        return if (this.key == "primary_standby") {
                            stateKey += if (labels["changedInterface"] == this.primaryEth) "_primary_changed" else "_secondary_changed"
                            stateKey += if (this.dualWanActiveNames(box, true).contains(this.primaryEth)) {
                                // Primary line is active
                                "_primary_active" + if (this.dualWanReadyNames(box, true).contains(this.secondaryEth)) "_secondary_ready" else "_secondary_not_ready"

                            } else {
                                if (dualWanReadyNames(box, true).contains(this.primaryEth)) {
                                    // Primary line is ready but not active
                                    "_primary_ready" + if (this.dualWanActiveNames(box, true).contains(this.secondaryEth)) "_secondary_active" else "_secondary_not_active"

                                } else {
                                    // Primary line is not active
                                    "_primary_not_active" + if (this.dualWanActiveNames(box, true).contains(this.secondaryEth)) "_secondary_active" else "_secondary_not_active"
                                }
                            }
                            LocalizationUtil.getStringMustache(stateKey,"primary",this.primaryName(box),
                                "secondary", this.standbyName(box)
                            )
                        } else {
                            // These lists hold display names, and the changed interface is matched
                            // against them by name, not by eth key.
                            val act = this.dualWanActiveNames(box)
                            val notAct = this.dualWanInactiveNames(box)
                            val changedInterfaceName = changedInterfaceName(box)
                            // Some lines active and some not: the suffix order follows whether the
                            // changed line is the active one. wan2 lists the lines of the other
                            // group.
                            if (act.isNotEmpty() && notAct.isNotEmpty()) {
                                // Some lines active, some not active
                                if (act.contains(changedInterfaceName)) {
                                    LocalizationUtil.getStringMustache(stateKey + "_wan_active_wan_not_active",
                                        "wan1",changedInterfaceName,
                                                    "wan2", notAct.joinToString(", ")
                                    )
                                } else {
                                    LocalizationUtil.getStringMustache(stateKey + "_wan_not_active_wan_active",
                                        "wan1",changedInterfaceName,
                                                    "wan2",act.joinToString(", ")
                                    )
                                }
                            } else if (act.isNotEmpty() && notAct.isEmpty()) {
                                // All lines active
                                LocalizationUtil.getStringMustache(stateKey + "_wan_active_wan_active",
                                    "wan1",changedInterfaceName,
                                    "wan2",act.filterNot { it == changedInterfaceName }.joinToString(", ")
                                )
                            } else {
                                // No line active
                                LocalizationUtil.getStringMustache(stateKey + "_wan_not_active_wan_not_active",
                                    "wan1",changedInterfaceName,
                                    "wan2",notAct.filterNot { it == changedInterfaceName }.joinToString(", ")
                                )
                            }
                        }
                    }
                    "service" -> {
                        // Fixed English text that embeds the service key.
                        return if (this.state == 0) "Service ${this.key} is up and running" else "Service ${this.key} is down"
                    }
                    "nic_speed" -> {
                        val eth = getPortName(box)
                        // A missing or non-numeric speed label becomes 0 before getSpeedText. OK
                        // versus failed follows isOk, not state == 0.
                        val speed = this.labels["speed"]?.toIntOrNull() ?: 0

                        return if (this.isOk()) {
                            LocalizationUtil.getStringMustache(R.string.system_event_nic_speed_succ_message, "interface", eth, "speed", FWNicState.getSpeedText(speed))
                        } else {
                            LocalizationUtil.getStringMustache(R.string.system_event_nic_speed_fail_message, "interface", eth, "speed", FWNicState.getSpeedText(speed))
                        }
                    }
                    "if_hotplug_state" -> {
                        // For this subtype isOk reduces to state == 0.
                        val msgId = if (this.isOk()) {
                            R.string.system_event_if_hotplug_state_succ_message
                        } else {
                            R.string.system_event_if_hotplug_state_fail_message
                        }

                        return LocalizationUtil.getString(msgId)
                    }
                }
            } else if (this.eventType == "action") {
                when (eventSubType) {
                    "system_reboot" -> {
                        return LocalizationUtil.getString(R.string.system_event_system_reboot_message)
                    }
                    "phone_paired" -> {
                        return LocalizationUtil.getString(R.string.system_event_phone_paired_message)
                    }
                    "zentelor_upgrade" -> {
                        return LocalizationUtil.getStringMustache(R.string.system_event_zentelor_upgrade_message,
                            "version", this.labels["version"])
                    }
                    "dns_RTT" -> {
                        return "High latency detected"
                    }
                    "http_RTT" -> {
                        return "High latency detected"
                    }
                    "ping_RTT" -> {
                        return "High latency detected"
                    }
                    "dns_lossrate" -> {
                        // Only multi-interface boxes name the WAN, using the network name first
                        // and then the label; when both are empty the generic text is returned.
                        // The http and ping branches below apply the same rule.
                        if (box.hasFeature("multiple_network_interfaces")) {
                            var wan = this.wanName(box)
                            wan = if (wan.isNullOrEmpty()) {
                                this.labels["wan_intf_name"] ?: null
                            } else {
                                wan
                            }
                            if (!wan.isNullOrEmpty()) {
                                return "High packet loss detected on WAN $wan"
                            }
                        }
                        return "High packet loss detected"
                    }
                    "http_lossrate" -> {
                        if (box.hasFeature("multiple_network_interfaces")) {
                            var wan = this.wanName(box)
                            wan = if (wan.isNullOrEmpty()) {
                                this.labels["wan_intf_name"] ?: null
                            } else {
                                wan
                            }
                            if (!wan.isNullOrEmpty()) {
                                return "High packet loss detected on WAN $wan"
                            }
                        }
                        return "High packet loss detected"
                    }
                    "ping_lossrate" -> {
                        if (box.hasFeature("multiple_network_interfaces")) {
                            var wan = this.wanName(box)
                            wan = if (wan.isNullOrEmpty()) {
                                this.labels["wan_intf_name"] ?: null
                            } else {
                                wan
                            }
                            if (!wan.isNullOrEmpty()) {
                                return "High packet loss detected on WAN $wan"
                            }
                        }
                        return "High packet loss detected"
                    }
                    "wpa_connection" -> {
                        // A failed connection whose ssid label is missing, empty or the text
                        // "null" gets a fixed message. Otherwise the localized message is used,
                        // with any trailing periods removed.
                        if (!this.isOk() && (labels["ssid"].isNullOrEmpty() || labels["ssid"] == "null")) {
                            return "Wi-Fi is disconnected"
                        }

                        val msgId = if (this.isOk()) {
                            R.string.system_event_wpa_connection_succ_message
                        } else {
                            R.string.system_event_wpa_connection_fail_message
                        }

                        return LocalizationUtil.getStringMustache(msgId,
                            "ssid",this.labels["ssid"]
                        ).trimEnd('.')
                    }
                }
            }

            return ""
        }

        /**
         * Only dns and ping state events have a description, and for both isOk means state == 0;
         * every other event returns "".
         */
        fun getMessage(): String {
            if (this.eventType == "state") {
                when (eventSubType) {
                    "dns" -> {
                        return if (this.isOk()) {
                            LocalizationUtil.getStringMustache(R.string.system_event_dns_succ_description,
                                "dns",this.labels["name_server"],
                                "target",this.labels["dns_test_domain"])
                        } else {
                            LocalizationUtil.getStringMustache(R.string.system_event_dns_fail_description,
                                "dns",this.labels["name_server"],
                                "target",this.labels["dns_test_domain"])
                        }
                    }
                    "ping" -> {
                        return if (this.isOk()) {
                            LocalizationUtil.getStringMustache(R.string.system_event_ping_succ_description,
                                "target",this.labels["wan_test_ip"])

                        } else {
                            LocalizationUtil.getStringMustache(R.string.system_event_ping_fail_description,
                                "target",this.labels["wan_test_ip"])
                        }
                    }
                }
            }

            return ""
        }
    }
}
