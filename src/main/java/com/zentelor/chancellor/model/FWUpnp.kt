package com.zentelor.chancellor.model

import com.zentelor.chancellor.R
import com.zentelor.chancellor.delegate.ApplyItem
import com.zentelor.chancellor.helpers.FormatUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.managers.FWBoxManager
import org.json.JSONObject

/**
 * The UPnP port mappings the box reports in its "scan" data, one item per opened port.
 */
class FWUpnp {
    val upnpList = mutableListOf<FWUpnpItem>()

    fun parseFromJson(jsonObject: JSONObject?) {
        upnpList.clear()
        val items = jsonObject?.optJSONArray("upnp") ?: return
        for (i in 0 until items.length()) {
            val json = items.optJSONObject(i) ?: continue
            upnpList.add(FWUpnpItem().apply { parseFromJson(json) })
        }
    }

    /**
     * One mapping: the public port opened on the WAN to privateHost:privatePort. expire is in
     * seconds; zero or less means it never expires.
     */
    class FWUpnpItem : IFWData, ApplyItem {
        var protocol = ""
        var publicPort = 0
        var privateHost = ""
        var privatePort = 0
        var description = ""
        var expire: Long = 0
        var mac = ""
        var ts: Long = 0

        override fun parseFromJson(jsonObject: JSONObject?) {
            jsonObject ?: return
            protocol = jsonObject.optString("protocol")
            publicPort = jsonObject.optInt("public.port")
            privateHost = jsonObject.optString("private.host")
            privatePort = jsonObject.optInt("private.port")
            description = jsonObject.optString("description")
            expire = jsonObject.optLong("expire")
            mac = jsonObject.optString("mac")
            ts = jsonObject.optLong("ts")
        }

        override val key: String
            get() = "$privateHost:$privatePort:$protocol:$publicPort"

        /**
         * The schedule line of a UPnP row: when it expires, or always open; with showAllowSource,
         * followed by the allowed sources, which for UPnP is any source.
         */
        fun getSubtitle2(showAllowSource: Boolean): String {
            var text = if (expire > 0) {
                LocalizationUtil.getStringMustache(R.string.main_portMapping_upnp_expiredTemplate,
                    "expireTime", FormatUtil.formatTimeToHourMinute(expire.toDouble()))
            } else {
                LocalizationUtil.getString(R.string.nm_port_forwarding_open_port_schedule_always)
            }
            if (showAllowSource) {
                text += ", Allow: ${LocalizationUtil.getString(R.string.allow_source_any)}"
            }
            return text
        }

        /**
         * Device port rule target, "mac:privatePort:protocol", as written by
         * FWCommand.composeUpnpBlockData. The mac is looked up by privateHost when the box sent none.
         */
        fun getTarget(): String {
            val hostMac = mac.ifEmpty { FWBoxManager.getInstance().currentBox?.mHosts?.searchByIP(privateHost)?.mac ?: "" }
            return "$hostMac:$privatePort:$protocol"
        }
    }
}
