/*
 * Holds a box's QoS policy: the inherited upload/download flags act as the root setting, alongside
 * an on/off state, a queueing discipline, an optional mode and per-WAN flag overrides in wanConfs.
 * fromJSON and toJSON round-trip all of it. getConfig picks which item applies to a WAN. setConfig
 * creates or fetches a WAN's item, passes it to a callback, drops entries for WANs no longer
 * configured and then copies the primary WAN's flags back onto the root. The two update methods
 * decide between per-WAN and primary-only handling and route their edits through box.mPolicy.qos,
 * not necessarily this instance.
 */
package com.zentelor.chancellor.data.policy

import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.data.networkconfig.FWWanNetwork
import com.zentelor.chancellor.enums.QosMode
import com.zentelor.chancellor.enums.QosType
import com.zentelor.chancellor.model.FWBox
import org.json.JSONObject

class FWBoxPolicyQos : FWBoxPolicyQosItem() {
    companion object {
        /**
         * An explicit mode wins. Otherwise a true state gives STATIC and a false state gives
         * ADAPTIVE, and a null policy also gives ADAPTIVE.
         */
        fun getDefaultMode(qos: FWBoxPolicyQos?): QosMode {
            return qos?.let {
                if (it.mode == null) {
                    if (it.state) QosMode.STATIC else QosMode.ADAPTIVE
                } else {
                    it.mode!!
                }
            } ?: QosMode.ADAPTIVE
        }
    }

    var state = false
    var qdisc = QosType.FQ_CODEL
    var mode: QosMode? = null

    /**
     * Keyed by WAN key; each entry carries only its own upload/download flags, not state, qdisc or
     * mode.
     */
    val wanConfs = mutableMapOf<String, FWBoxPolicyQosItem>()

    /**
     * For the "navy" model, an unset upload or download clears the mode and forces both flags
     * true. Other models keep an existing mode, or derive one from state: true gives ADAPTIVE and
     * false gives STATIC.
     */
    fun fixDefaultMode(box: FWBox) {
        val isNavyModel = box.model == "navy"
        // navy clears the mode when upload or download is unset
        if (isNavyModel) {
            if (upload == null || download == null) {
                mode = null
                upload = true
                download = true
            }
        } else {
            // non-navy must has mode
            if (mode == null) {
                mode = if (state) QosMode.ADAPTIVE else QosMode.STATIC
            }
        }
    }

    /**
     * The base copy already builds an FWBoxPolicyQos with the flags set; this adds state, qdisc
     * and mode, while wanConfs is left empty in the copy.
     */
    override fun duplicate(): FWBoxPolicyQos {
        return super.duplicate().apply {
            state = this@FWBoxPolicyQos.state
            qdisc = this@FWBoxPolicyQos.qdisc
            mode = this@FWBoxPolicyQos.mode
        }
    }

    override fun fromJSON(jsonObject: JSONObject) {
        super.fromJSON(jsonObject)

        // A missing "state" reads as false, and a missing "qdisc" falls back to the FQ_CODEL value
        // before parsing.
        state = jsonObject.optBoolean("state")
        val qdiscStr = jsonObject.optString("qdisc", QosType.FQ_CODEL.value)
        qdisc = QosType.parse(qdiscStr)

        // Mode is only overwritten when the key is present, so a JSON object without "mode" keeps
        // whatever mode this object already had.
        if (jsonObject.has("mode")) {
            val modeStr = jsonObject.optString("mode", QosMode.STATIC.value)
            mode = QosMode.parse(modeStr)
        }

        // Cleared first so WAN keys absent from the new JSON do not survive from an earlier load.
        wanConfs.clear()
        val wanConfsJson = jsonObject.optJSONObject("wanConfs")
        wanConfsJson?.let {
            for (wan in wanConfsJson.keys()) {
                val item = FWBoxPolicyQosItem()
                item.fromJSON(wanConfsJson.getJSONObject(wan))
                wanConfs[wan] = item
            }
        }
    }

    override fun toJSON(): JSONObject {
        val json = super.toJSON()

        val wanConfsJson = JSONObject()
        wanConfs.forEach { (key, value) ->
            wanConfsJson.put(key, value.toJSON())
        }
        // "wanConfs" is always written, even as an empty object, while a null mode is omitted
        // entirely.
        json.put("wanConfs", wanConfsJson)
        json.put("state", state)
        json.put("qdisc", qdisc.value)
        mode?.let { json.put("mode", it.value) }
        return json
    }

    /**
     * With no WAN the root applies. The primary WAN gets its override or falls back to the root.
     * Any other WAN gets only its own override, so callers receive null there.
     */
    fun getConfig(wan: FWWanNetwork?, primaryWan: FWWanNetwork?): FWBoxPolicyQosItem? {
        if (wan == null) {
            // for null style wan
            return this
        } else {
            if (wan.key == primaryWan?.key) {
                // for primary wan, return the wanConf if it exists, otherwise return the default qos
                return wanConfs[wan.key] ?: this
            } else {
                // for non-primary wan, return the wanConf, otherwise return null.
                return wanConfs[wan.key]
            }
        }
    }

    /**
     * The JSON round trip copies only upload/download, and only the flags that are set on the
     * primary item, so an unset flag leaves the root value unchanged.
     */
    private fun syncPrimaryWanConfigToRoot(primaryWanInterface: FWWanNetwork?) {
        if (primaryWanInterface == null) return
        val primaryWanConfig = wanConfs[primaryWanInterface.key] ?: return
        super.fromJSON(primaryWanConfig.toJSON())
    }

    fun setConfig(
        box: FWBox,
        networkConfig: FWNetworkConfig?,
        wan: FWWanNetwork?,
        callback: (FWBoxPolicyQosItem) -> Unit
    ) {
        // Without the MULTI_WAN_PERF feature, or without a WAN, the callback edits the root
        // directly and wanConfs is not touched.
        if (wan == null || !box.hasFeature("MULTI_WAN_PERF")) {
            // for null style wan or not support multi-wan perf, set the default qos
            callback(this)
        } else {

            val primaryWanInterface = networkConfig?.primaryWanInterface
            // With a null networkConfig this list is empty, so the pruning below removes every
            // entry, including one just created.
            val activeWans = networkConfig?.wanInterfaces?.map { it.key } ?: mutableListOf()

            // create config wansConf if not existed
            val wanKey = wan.key
            var item = wanConfs[wanKey]
            if (item == null) {
                item = FWBoxPolicyQosItem()
                // A new primary entry is seeded from the root flags. A non-primary entry starts
                // with both flags null.
                if (wanKey == primaryWanInterface?.key) {
                    // NOTE: the policy.qos.wanConfs must sync bandwidth profile assignment of the root model
                    item.fromJSON(super.toJSON())
                }
                wanConfs[wanKey] = item!!
            }

            // The callback runs before pruning and syncing, so the sync below sees the edited
            // primary flags.
            callback(item)

            // find removed wans
            val toBeRemoved = wanConfs.filterKeys { !activeWans.contains(it) }

            // removed them
            toBeRemoved.keys.forEach { wanConfs.remove(it) }

            // NOTE: the policy.qos.wanConfs must sync bandwidth profile assignment of the root model
            syncPrimaryWanConfigToRoot(primaryWanInterface)
        }
    }

    /**
     * Forces both flags true on each WAN that has a bandwidth config; the bandwidth lookup serves
     * only as a gate through the continue.
     */
    fun updateUploadDownload(
        box: FWBox,
        networkConfig: FWNetworkConfig?,
    ) {
        val primaryWanInterface = networkConfig?.primaryWanInterface
        // Per-WAN handling needs the feature, a network config and more than one WAN; otherwise
        // only the primary WAN is handled.
        if (box.hasFeature("MULTI_WAN_PERF") && networkConfig != null && networkConfig.hasMultipleWans()) {
            for (wan in networkConfig.wanInterfaces) {
                box.mPolicy.app?.bandwidth?.getConfig(wan, primaryWanInterface) ?: continue
                box.mPolicy.qos?.setConfig(box, networkConfig, wan) { item ->
                    item.upload = true
                    item.download = true
                }
            }
        } else {
            // With no bandwidth config for the primary WAN, nothing is changed.
            val bandwidth = box.mPolicy.app?.bandwidth?.getConfig(primaryWanInterface, primaryWanInterface)
            bandwidth ?: return

            box.mPolicy.qos?.setConfig(box, networkConfig, primaryWanInterface) { item ->
                item.upload = true
                item.download = true
            }
        }
    }

    /**
     * Uses the same routing as updateUploadDownload, but each item's flags come from comparing
     * that WAN's bandwidth against the online suggestion.
     */
    fun updateWithBandwidth(
        box: FWBox,
        networkConfig: FWNetworkConfig?
    ) {
        val primaryWanInterface = networkConfig?.primaryWanInterface
        if (box.hasFeature("MULTI_WAN_PERF") && networkConfig != null && networkConfig.hasMultipleWans()) {
            for (wan in networkConfig.wanInterfaces) {
                val bandwidth = box.mPolicy.app?.bandwidth?.getConfig(wan, primaryWanInterface) ?: continue
                box.mPolicy.qos?.setConfig(box, networkConfig, wan) { item ->
                    item.updateUploadDownload(box, networkConfig, wan, bandwidth)
                }
            }
        } else {
            val bandwidth = box.mPolicy.app?.bandwidth?.getConfig(primaryWanInterface, primaryWanInterface)
            bandwidth ?: return

            box.mPolicy.qos?.setConfig(box, networkConfig, primaryWanInterface) { item ->
                item.updateUploadDownload(box, networkConfig, primaryWanInterface, bandwidth)
            }
        }
    }
}
