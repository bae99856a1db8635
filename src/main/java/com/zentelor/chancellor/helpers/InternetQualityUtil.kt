/*
 * Turns the box's internet quality (network monitor) test on or off for one WAN or for all WANs,
 * and applies the outcome to local state. When enabling and no monitor config exists yet for that
 * WAN, it first probes each candidate IP once and picks the lowest-latency responder, preferring
 * original DNS, then configured DNS, then public DNS, then the gateway. The in-memory policy on
 * the box is changed first and only then serialized into the command batch, so that order must
 * hold. On success it caches any immediate sample in the app store, sets the runtime feature flag
 * and posts events for listeners.
 */
package com.zentelor.chancellor.helpers

import com.zentelor.chancellor.MainApplication
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.common.FWFetchNetworkMonitorDataResultEvent
import com.zentelor.chancellor.common.FWInternetQualityTestSettingChangedEvent
import com.zentelor.chancellor.data.FWNetworkMonitorData
import com.zentelor.chancellor.data.FWNetworkMonitorDataItem
import com.zentelor.chancellor.data.FWNetworkMonitorDataItemStat
import com.zentelor.chancellor.data.networkconfig.FWWanNetwork
import com.zentelor.chancellor.data.policy.FWPolicyNetworkMonitor
import com.zentelor.chancellor.enums.AppFeature
import com.zentelor.chancellor.extensions.getDoubleList
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWCommand
import com.zentelor.chancellor.model.FWResult

import org.greenrobot.eventbus.EventBus

object InternetQualityUtil {
    /**
     * Returns the chosen probe target, or an empty string when the batch fails or no candidate
     * reports a positive mean latency.
     */
    private suspend fun getPreferredDNSIP(fwBox: FWBox, fwWan: FWWanNetwork?): String {
        val target = fwBox.getInternetQualityTestSimpleTarget(fwWan)

        val cmds = arrayListOf<FWCommand>()

        for (ip in target.IPs) {
            cmds.add(FWBoxApi.buildTempSampleOnceCommand(ip))
        }

        val result =  CoroutinesUtil.withContextIO {
            FWBoxApi.batchCmdAsync(cmds, 8)
        }

        if (!result.isBatchValid()) {
            return ""
        }

        var preferredTargetIP = ""

        // Each batch entry echoes its request under msg, which supplies the probed target IP,
        // while result holds the latency stats; results are matched to IPs by that target field,
        // not by position.
        val batchJSONResultData = result.asJSON().optJSONArray("data")

        var m = linkedMapOf<String, Double>()

        if (batchJSONResultData != null) {
            for (i in 0 until batchJSONResultData.length()) {
                val jsonResult = batchJSONResultData.getJSONObject(i)
                val dataStat = jsonResult
                    // Parse result
                    .optJSONObject("result")
                    // Parse data
                    ?.optJSONObject("data")
                    // parse data
                    ?.optJSONObject("data")

                val ip = jsonResult
                    // Parse msg
                    .optJSONObject("msg")
                    // Parse data
                    ?.optJSONObject("data")
                    // Parse value
                    ?.optJSONObject("value")
                    // Parse target
                    ?.optString("target")
                    ?: ""

                if (dataStat != null) {
                    val statLatency = FWNetworkMonitorDataItemStat()

                    statLatency.fromJSON(dataStat)

                    // Probes with a zero or negative mean are dropped, so unreachable IPs never
                    // win. A repeated target IP overwrites its earlier entry.
                    if (statLatency.mean > 0) {
                        m[ip] = statLatency.mean
                    }
                }
            }
        }

        // Step 1: Try original dns
        preferredTargetIP = pickTargetIP(target.origDNS, m)

        // Step 2: Try system configured dns
        if (preferredTargetIP.isEmpty()) {
            preferredTargetIP = pickTargetIP(target.dns, m)
        }

        // Step 3: Try public dns
        if (preferredTargetIP.isEmpty()) {
            preferredTargetIP = pickTargetIP(target.publicDNS, m)
        }

        // Step 4: Try gateway
        if (preferredTargetIP.isEmpty()) {
            preferredTargetIP = pickTargetIP(target.gateway, m)
        }

        return preferredTargetIP
    }

    /**
     * Picks the IP from ips with the lowest positive latency in m, and returns an empty string if
     * none qualifies. The 0.0 start value marks that nothing is picked yet. The comparison is
     * strict, so the earlier IP wins a tie. For example, ips [a, b, c] with m {a: 30.0, c: 12.5}
     * skips b because it has no entry and returns c.
     */
    private fun pickTargetIP(ips: List<String>, m: Map<String, Double>): String {
        var selected = ""
        var selectedLatency = 0.0

        if (ips.isNotEmpty()) {
            for (ip in ips) {
                val latency = m[ip]

                if (latency != null && latency > 0) {
                    if (selectedLatency == 0.0 || latency < selectedLatency) {
                        selectedLatency = latency
                        selected = ip
                    }
                }
            }
        }

        return selected
    }

    suspend fun enableTestAsync(
        box: FWBox,
        wan: FWWanNetwork?,
        isEnabled: Boolean,
        applyToAllWans: Boolean,
        extraSet: ((cmds: MutableList<FWCommand>) -> Unit)? = null
    ): Boolean {
        val cmds = arrayListOf<FWCommand>()

        // Set network monitor runtime feature
        val networkmMonitorFeatureEnable = wan != null || isEnabled

        val networkmMonitorRtf = FWBoxApi.buildRuntimeFeatureCommand("network_monitor", networkmMonitorFeatureEnable)

        cmds.add(networkmMonitorRtf)

        var preferredDNSIP = ""

        if (isEnabled) {
            val networkConfig = box.networkConfig
            val routingType = networkConfig?.routing?.type
            val config = box.mPolicy.networkMonitor?.getConfig(wan, box.networkConfig?.primaryWanInterface, routingType)

            // A null config means this WAN has no monitor target yet, so one must be found before
            // enabling.
            if (config == null) {
                // No config yet for this wan
                // Box is offline
                if (FWBoxManager.instance.wanState.isNetworkDown()) {
                    DialogUtil.waitingForResponseDone()
                    DialogUtil.showErrorMessage(LocalizationUtil.getString(R.string.network_perf_latency_setting_enable_error))
                    return false
                }

                // Find a dns has lowest latency
                preferredDNSIP = getPreferredDNSIP(box, wan)

                // No candidate answered the probe, so there is no target to monitor and the enable
                // is aborted before any command is sent.
                if (preferredDNSIP.isEmpty()) {
                    DialogUtil.waitingForResponseDone()
                    DialogUtil.showErrorMessage(LocalizationUtil.getString(R.string.network_perf_latency_setting_enable_error))
                    return false
                }
            }

            // If networkMonitor is null, config above was also null, so this point is reached only
            // with a non-empty preferredDNSIP from the probe.
            if (box.mPolicy.networkMonitor == null) {
                // Create default network monitor config if necessary
                box.mPolicy.networkMonitor = FWPolicyNetworkMonitor.createDefault(preferredDNSIP)
            }
        }

        val wans = arrayListOf<FWWanNetwork?>()

        // Pick the wans to update
        if (applyToAllWans && box.hasFeature("MULTI_WAN_PERF")) {
            val networkConfig = box.networkConfig
            wans.addAll(networkConfig?.wanInterfaces ?: listOf())
        }
        else {
            wans.add(wan)
        }

        for (targetWan in wans) {
            // preferredDNSIP is empty here whenever a config already existed for the requested
            // WAN.
            box.mPolicy.networkMonitor?.setConfig(box, targetWan, preferredDNSIP) {
                it.state = isEnabled

                for (targetConfig in it.config.values) {
                    // Set the loss rate limit to 10%
                    targetConfig.dns?.lossrateLimit = 0.1
                    targetConfig.ping?.lossrateLimit = 0.1
                    targetConfig.http?.lossrateLimit = 0.1
                }
            }
        }

        // Built after every WAN's config has been changed above, and only the network_monitor key
        // of the policy is included.
        val cmdPolicy = FWBoxApi.buildBoxPolicyCommandWithKeys(box, box.mPolicy, setOf("network_monitor"))

        cmds.add(cmdPolicy)

        if (isEnabled) {
            // Only the first config key gets an immediate sample, so which target that is depends
            // on the map's key order.
            val target = box.mPolicy.networkMonitor?.config?.keys?.firstOrNull()

            if (target != null) {
                // Sample once right away
                val cmd = FWBoxApi.buildSampleOnceCommand(target)

                cmds.add(cmd)
            }
        }

        extraSet?.invoke(cmds)

        val batchResult = CoroutinesUtil.withContextIO {
            FWBoxApi.batchCmdAsync(cmds, 9)
        }

        // On failure the store, the feature flag and the events below are left untouched.
        if (!batchResult.isBatchValid()) {
            DialogUtil.showErrorMessage(batchResult)
            return false
        }

        SP.instance.setAppFeature(box.gid, AppFeature.INTERNET_QUALITY_USED)

        // The sample result is found by its command name, not by its position in the batch.
        val sampleOnceData = batchResult.getBatchResultDataJSON("sampleOnce")?.optJSONObject("data")

        if (sampleOnceData != null) {
            // Process sample once result
            val store = MainApplication.appContext.store
            var data = store.getNetworkMonitorData(box.gid)

            val stat = FWNetworkMonitorDataItemStat()

            stat.fromJSON(sampleOnceData)

            // Timestamps for data items are in seconds.
            val ts = System.currentTimeMillis() / 1000

            val dataItems = arrayListOf<FWNetworkMonitorDataItem>()

            dataItems.add(FWNetworkMonitorDataItem(
                ts,
                sampleOnceData.optJSONArray("data")?.getDoubleList() ?: arrayListOf(),
                stat,
                sampleOnceData
            ))

            // The entry is created and registered in the store when missing, so later reads by gid
            // find the same object.
            if (data == null) {
                data = FWNetworkMonitorData()
                store.networkMonitorDatas[box.gid] = data
            }

            // Replaces any earlier sampleOnce items with just this one.
            data.map["sampleOnce"] = dataItems

            EventBus.getDefault().post(FWFetchNetworkMonitorDataResultEvent(
                box.gid,
                FWResult.DO_NOTHING
            ))
        }

        // The non-null assertion throws if the box has no network_monitor runtime feature.
        val feature = box.runtimeFeatures.getRuntimeFeature(box, "network_monitor")!!

        feature.enabled = isEnabled
        // Called after the flag change so the cache holds the new state before listeners get the
        // event.
        box.updateCache()

        // Notify internet quality test setting change
        EventBus.getDefault().post(FWInternetQualityTestSettingChangedEvent())

        return true
    }
}
