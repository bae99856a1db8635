/*
 * Holds the fields of a dual-WAN alarm read from JSON and chooses which localized message template
 * describes the event. parseFromJson fills the ready and switched flags, interface name, WAN type
 * and active WAN list. getTemplateKey reads that state, so it gives meaningful results only after
 * parsing.
 */
package com.zentelor.chancellor.model

import androidx.annotation.StringRes
import com.zentelor.chancellor.R
import org.json.JSONArray
import org.json.JSONObject

class AlarmDualWanData: IFWData {
    var ready: Boolean = false
    var wanSwitched: Boolean = false
    var activeWans: MutableList<String> = mutableListOf()

    var interfaceName: String = ""
    var wanType: String = ""

    override fun parseFromJson(jsonObject: JSONObject?) {
        // A null object throws here; missing keys fall back to false or an empty string through
        // the opt calls.
        ready = jsonObject!!.optBoolean("p.ready")
        wanSwitched = jsonObject.optBoolean("p.wan.switched")
        interfaceName = jsonObject.optString("p.iface.name")
        wanType = jsonObject.optString("p.wan.type")
        // Unlike the other reads, getString throws JSONException when the key is absent; the value
        // is a JSON array encoded inside a string.
        val strActiveWans = jsonObject.getString("p.active.wans")
        // Cleared first so that parsing into the same instance again replaces the list rather than
        // appending to it.
        activeWans.clear()
        if (strActiveWans.isNotEmpty()) {
            val jsonActiveWans = JSONArray(strActiveWans)
            for (i in 0 until jsonActiveWans.length()) {
                activeWans.add(jsonActiveWans.optString(i))
            }
        }
    }


    /**
     * For the single WAN type, the choice depends only on ready. Otherwise, an empty active list
     * means all WANs were lost, and not ready splits on wanSwitched. When ready, two or more
     * active WANs means all were restored. For example, a type other than single with ready true,
     * one active WAN and wanSwitched true gives remain_switch.
     */
    @StringRes
    fun getTemplateKey(): Int {
        if (wanType == "single") {
            return if (!ready) {
                R.string.newalarm_message_ALARM_DUAL_WAN_lost_all
            } else {
                R.string.newalarm_message_ALARM_DUAL_WAN_remain_switch
            }
        }

        // ALARM_DUAL_WAN
        if (activeWans.isEmpty()) {
            // lost all
            return R.string.newalarm_message_ALARM_DUAL_WAN_lost_all
        } else {
            if (!ready) {
                return if (wanSwitched) {
                    // lost one
                    R.string.newalarm_message_ALARM_DUAL_WAN_lost
                } else {
                    // lost one and remain one interface
                    R.string.newalarm_message_ALARM_DUAL_WAN_lost_remain
                }
            } else {
                if (activeWans.size > 1) {
                    // restore all
                    return R.string.newalarm_message_ALARM_DUAL_WAN_restore_all
                } else {
                    // remain the original
                    return if (wanSwitched) {
                        // remain switched
                        R.string.newalarm_message_ALARM_DUAL_WAN_remain_switch
                    } else {
                        // remain
                        R.string.newalarm_message_ALARM_DUAL_WAN_remain
                    }
                }
            }
        }
    }
}
