package com.zentelor.chancellor.dialogs.flows.helpers

import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.FlowsExclude
import com.zentelor.chancellor.data.networkconfig.FWNetworkOpenVPN
import com.zentelor.chancellor.helpers.DateHelper
import com.zentelor.chancellor.helpers.FormatUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.model.FWBox
import java.time.ZoneId
import java.util.Calendar

/**
 * Class to hold query parameters for flows requests
 *
 * @param flowType Type of flow to query (e.g., intf, host).
 * @param target Target of the flow query, which will vary depending on the type.
 * @param beginMinTs Minimum timestamp for the query range.
 * @param endMaxTs Maximum timestamp for the query range.
 * @param needHourBound Hour bound flag.
 * @param exclude Optional flow exclusion criteria.
 * @param category Category of the flow, empty by default.
 */
data class FlowsQueryParams(
    val flowType: String,
    val target: String,
    var beginMinTs: Long = 0,
    var endMaxTs: Long = 0,
    var needHourBound: Boolean = true,
    var exclude: FlowsExclude? = null,
    var category: String = ""
) {
    fun isDeviceQuery() = this.flowType == "host" && this.target != "0.0.0.0"

    fun isOpenVPNQuery(box: FWBox): Boolean {
        val networks = box.networkConfig?.networks
        val vpn = networks?.firstOrNull { it.intf is FWNetworkOpenVPN }
        // With no OpenVPN network the key is null, so this is false.
        return this.flowType == "intf" && this.target == vpn?.key
    }

    /**
     * Timestamps are in seconds. Any span over 3600 seconds (one hour) counts as the last-24-hours
     * view.
     */
    fun isLast24Hours() = endMaxTs - beginMinTs > 3600

    val timeTarget get() = if(isLast24Hours()) 0L else beginMinTs

    fun isEndToNow(): Boolean {
        // Uses seconds to match endMaxTs. An end still in the future makes the window read as
        // running up to now.
        val nowTs = System.currentTimeMillis() / 1000
        return nowTs < endMaxTs
    }

    val text: String get() {
        if(isLast24Hours()) {
            return LocalizationUtil.getString(R.string.flow_view_last_24_title)
        } else {
            val now = Calendar.getInstance()
            now.timeInMillis = beginMinTs * 1000
            now.set(Calendar.MINUTE, 0)
            now.set(Calendar.SECOND, 0)
            val hour = now.get(Calendar.HOUR_OF_DAY)
            // Any start that is not yesterday is labelled "Today".
            val dayText = if(DateHelper.isYesterday(beginMinTs.toDouble(), ZoneId.systemDefault())) "Yesterday, " else "Today, "
            val hourText = dayText + FormatUtil.formatHour(hour)
            if(isEndToNow()) {
                return "$hourText - ${LocalizationUtil.getString(R.string.charts_xaxis_formatter)}"
            } else {
                // Hour 23 wraps to 0, so a window starting at 23:00 ends at midnight, not 24.
                val nextHour = if(hour == 23) 0 else hour + 1
                return hourText + " - " + FormatUtil.formatHour(nextHour)
            }
        }
    }
}
