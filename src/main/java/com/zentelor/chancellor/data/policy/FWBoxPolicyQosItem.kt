/*
 * Stores nullable upload/download flags, where null means unset. JSON writes only the flags that
 * are set and reads only the keys that are present, which lets a load merge into existing values.
 * updateUploadDownload derives both flags by comparing configured bandwidth with per-model
 * thresholds from the online configuration.
 */
package com.zentelor.chancellor.data.policy

import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.data.networkconfig.FWNetworkPPPoE
import com.zentelor.chancellor.data.networkconfig.FWWanNetwork
import com.zentelor.chancellor.enums.QosType
import com.zentelor.chancellor.managers.OnlineConfigManager
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.IJSONObject
import org.json.JSONObject

open class FWBoxPolicyQosItem: IJSONObject {
    var upload: Boolean? = null
    var download: Boolean? = null

    /**
     * Absent keys leave the current values in place instead of resetting them to null.
     */
    override fun fromJSON(jsonObject: JSONObject) {
        if (jsonObject.has("upload")) {
            upload = jsonObject.optBoolean("upload")
        }
        if (jsonObject.has("download")) {
            download = jsonObject.optBoolean("download")
        }
    }

    override fun toJSON(): JSONObject {
        return JSONObject().apply {
            upload?.let { put("upload", it) }
            download?.let { put("download", it) }
        }
    }

    /**
     * Always returns an FWBoxPolicyQos, even when called on a plain item, with only the two flags
     * copied.
     */
    open fun duplicate(): FWBoxPolicyQos {
        return FWBoxPolicyQos().apply {
            upload = this@FWBoxPolicyQosItem.upload
            download = this@FWBoxPolicyQosItem.download
        }
    }

    fun updateUploadDownload(box: FWBox, networkConfig: FWNetworkConfig?, wan: FWWanNetwork?, bandwidth: FWPolicyAppBandwidthItem) {

        // With a WAN, only its own interface is checked. Without one, any PPPoE WAN counts, and a
        // missing config means not PPPoE.
        val isPppoe = if (wan != null) {
            wan.intf is FWNetworkPPPoE
        } else {
            networkConfig?.wanInterfaces?.any { it.intf is FWNetworkPPPoE } ?: false
        }

        val onlineConfigManager = OnlineConfigManager.getInstance()
        val qosType = box.mPolicy.qos?.qdisc ?: QosType.FQ_CODEL
        // The thresholds are looked up by the box policy's qdisc and the box's finalModel. A null
        // result makes both flags true below.
        val showUserSuggestion = onlineConfigManager.getQosAdaptive(qosType).optJSONObject(box.finalModel)

        if (isPppoe) {
            var suggestion = showUserSuggestion?.optJSONObject("pppoe")

            // A flag is true when bandwidth is at most the suggested value times 100, or when no
            // suggestion exists; for example, "u" of 50 gives 5000, so 4000 yields true and 6000
            // yields false.
            upload = if (suggestion?.has("u") == true) {
                bandwidth.upload <= suggestion.optInt("u") * 100
            } else true
            download = if (suggestion?.has("d") == true) {
                bandwidth.download <= suggestion.optInt("d") * 100
            } else true

        } else {
            // Non-PPPoE WANs read the "dhcp_static" section under the same rule.
            var suggestion = showUserSuggestion?.optJSONObject("dhcp_static")

            upload = if (suggestion?.has("u") == true) {
                bandwidth.upload <= suggestion.optInt("u") * 100
            } else true
            download = if (suggestion?.has("d") == true) {
                bandwidth.download <= suggestion.optInt("d") * 100
            } else true
        }

    }
}
