/*
 * Models one domain's download or upload flow, adding a direction flag and a merged byte total to
 * the history parent. parseFromJson adds address, device, country and host on top of the parent's
 * parsing. mergeFlows then collapses flows sharing destination, device and fd into one entry whose
 * totalBytes is the summed count. The two text builders format that total, choosing upload or
 * download wording from isUpload.
 */
package com.zentelor.chancellor.model

import android.text.TextUtils
import com.zentelor.chancellor.R
import com.zentelor.chancellor.enums.FlowBlockTargetType
import com.zentelor.chancellor.helpers.FormatUtil
import com.zentelor.chancellor.helpers.HumanReadbilityUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import org.json.JSONObject

/**
 * Download or upload data of one specific domain
 */
class FWFlowDetailDownloadUpload : FWFlowDetailHistory() {

    var isUpload: Boolean = false
    /**
     * Stays zero until mergeFlows stores a group's summed count, so unmerged items format as zero
     * bytes.
     */
    var totalBytes: Long = 0

    override fun parseFromJson(jsonObject: JSONObject?) {
        super.parseFromJson(jsonObject)
        ip = jsonObject!!.optString("ip")
        device = jsonObject.optString("device")
        country = jsonObject.optString("country")
        host = jsonObject.optString("host")
        // Overwrites ts with begin, so after parsing it holds the flow's start time.
        ts = begin.toDouble()
    }

    override fun getBlockActionTitle(box: FWBox): String? {
        try {
            val start = FormatUtil.formatTimeWithLocale(begin.toDouble())
            val finish = FormatUtil.formatTimeWithLocale(end.toDouble())
            var deviceName: String? = device
            // device is looked up as a MAC among the box's hosts; if none matches, the raw device
            // string is shown.
            val host = box.mHosts.searchByMac(device)
            if (host != null) {
                deviceName = host.name
            }
            val bytes = HumanReadbilityUtil.convertBytes(totalBytes.toDouble())
            // Prefer the host name of the flow, fall back to its IP
            val target = if (TextUtils.isEmpty(this.host)) ip else this.host
            return if (isUpload) {
                LocalizationUtil.getString(
                    R.string.flow_upload_description,
                    start, finish,
                    deviceName, bytes, target
                )
            } else LocalizationUtil.getString(
                R.string.flow_download_description,
                start, finish, deviceName,
                bytes, target
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Reached only when formatting or lookup throws, so callers get an empty string on
        // failure.
        return ""
    }

    override fun getDescription(box: FWBox): String {
        val size = HumanReadbilityUtil.convertBytes(totalBytes.toDouble())
        // VPN flows choose among six strings: WireGuard first, otherwise an s2s server profile
        // versus any other target, including one that isn't a VPNServerProfile, which gets the cs
        // wording.
        if (this.targetType == FlowBlockTargetType.VPN) {
            val strId = if (isWireGuard()) {
                if (isUpload) R.string.flow_flow_info_upload_vpn_description
                else R.string.flow_flow_info_download_vpn_description
            } else {
                val profile = getTarget(box) as? VPNServerProfile
                if (profile?.subtype == "s2s") {
                    if (isUpload) R.string.flow_flow_info_upload_vpn_s2s_description
                    else R.string.flow_flow_info_download_vpn_s2s_description
                } else {
                    if (isUpload) R.string.flow_flow_info_upload_vpn_cs_description
                    else R.string.flow_flow_info_download_vpn_cs_description
                }
            }
            return LocalizationUtil.getStringMustache(
                strId,
                "deviceName", getDeviceName(box),
                "destinationName", destName, "size", size
            )
        }
        return LocalizationUtil.getStringMustache(
            if (isUpload) R.string.flow_flow_info_upload_description
            else R.string.flow_flow_info_download_description,
            "deviceName", getDeviceName(box),
            "destinationName", destName, "size", size
        )
    }

    /**
     * Both display getters format this flow's own count, not the merged totalBytes.
     */
    override val downloadDisplay: String
        get() = HumanReadbilityUtil.convertBytes(count.toDouble())

    override val uploadDisplay: String
        get() = HumanReadbilityUtil.convertBytes(count.toDouble())

    fun getMergedBytesDisplay(): String 
        = HumanReadbilityUtil.convertBytes(totalBytes.toDouble())

    companion object {
        // Example: counts 100 and 50 with the same destName, device and fd, plus 300 elsewhere,
        // give two entries, 300 then 150, the second listing both originals as subFlows.
        fun mergeFlows(flows: List<FWFlowDetailDownloadUpload>): List<FWFlowDetailDownloadUpload> {
            val result = mutableListOf<FWFlowDetailDownloadUpload>()
            val groups: MutableMap<String, MutableList<FWFlowDetailDownloadUpload>> =
                mutableMapOf()
            flows.forEach {
                val key = "${it.destName}${it.device}${it.fd}"
                val value = groups.getOrPut(key) { mutableListOf() }
                value.add(it)
            }
            groups.forEach {
                // The group's first flow is reused as the result entry, so inputs are changed;
                // clearing first keeps repeated merges from piling up children, and the list
                // includes the entry itself.
                val f = it.value.first()
                f.subFlows.clear()
                f.subFlows.addAll(it.value)
                var bytes: Long = 0
                it.value.forEach { v ->
                    bytes += v.count
                }
                f.totalBytes = bytes
                result.add(f)
            }
            // Groups keep first-seen order before this stable sort, so equal totals stay in input
            // order.
            return result.sortedByDescending { item -> item.totalBytes }
        }
    }
}
