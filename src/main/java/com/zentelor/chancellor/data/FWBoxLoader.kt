/*
 * Builds a group's FWBox in two stages. loadAsync first parses the cached init JSON, so the
 * group's ping IP, DDNS and secondary IP are set before the network call. It then fetches fresh
 * init data and hands it to processInitResult, which caches it and builds the live box. The caller
 * then passes that result to doAfterLoad. doAfterLoad registers the box and updates the offline,
 * 401 and MSP proxy state, but only for the current group. The two fetch functions ask the box for
 * flow summaries and store them on the box with a timestamp.
 */
package com.zentelor.chancellor.data

import com.zentelor.chancellor.MainApplication
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.api.FWFlowApi
import com.zentelor.chancellor.common.FWFetchBoxPublicKeyEvent
import com.zentelor.chancellor.common.FWFetchCloudDataEvent
import com.zentelor.chancellor.common.FWFetchGroupsEvent
import com.zentelor.chancellor.enums.WanState
import com.zentelor.chancellor.helpers.SP
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.managers.FWGroupManager
import com.zentelor.chancellor.managers.FWServiceManager
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWFlowData
import com.zentelor.chancellor.model.FWFlowDetailHistory
import com.zentelor.chancellor.model.FWGroup
import com.zentelor.chancellor.model.FWLogData
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.model.US
import com.orhanobut.logger.Logger
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * Loads box init data for a group; the result is then passed to `doAfterLoad`.
 */
object FWBoxLoader {

    /**
     * load box and then `doAfterLoad`
     */
    suspend fun loadAsync(gid: String): FWResult {
        // An unknown gid returns before any cache or network work.
        val group =
            FWGroupManager.getInstance().findFwGroupById(gid) ?: return FWResult.INVALID_INPUT

        // Null when no earlier processInitResult stored data for this gid.
        val oldInitData = FWGroupDataCache.load(group.gid)

        val box = FWBox(group)
        // A corrupt cache entry is only logged, and loading continues with an unparsed box.
        try {
            if (oldInitData != null) {
                box.parseFromJson(JSONObject(oldInitData))
                box.isCache = true
                box.updateGlobalCurrentBoxInfo()
            }
        } catch (ex: Exception) {
            Logger.e(ex.toString())
        }

        // With no cache, the box has no network address, so this branch takes the internal IP from
        // the matching service and clears DDNS and secondary IP. Otherwise the cached box supplies
        // them.
        if (!box.hasFeature("multiple_network_interfaces") && (box.network == null || box.network!!.ip_address.isEmpty())) {
            FWServiceManager.findServiceByGid(group.gid)
                .let { service -> group.cachedIp = service?.internalIpAddress }
            group.cachedDdns = null
            group.cachedSecondaryIp = null
        } else {
            group.cachedDdns =
                if (box.ddnsEnabled) {
                    box.mDdns.ddns
                } else {
                    null
                }
            //set the cached ping ip before getInitDataAsync()
            initCachedIp(box)

            box.secondaryNetwork?.let {
                group.cachedSecondaryIp = it.ip_address
            }
        }

        // Checking starts on the cached box here; processInitResult later calls resumeCheck with
        // the freshly parsed box.
        CheckChannel.getInstance(box).checkAsync()

        // The request runs against the group whose cached addresses were just set above.
        val result = FWBoxApi.getInitDataAsync(group)
        return processInitResult(group, result)
    }

    /**
     * @param result with result.asJSON()
     */
    fun processInitResult(group: FWGroup, result: FWResult): FWResult {

        // A failed result is returned unchanged and leaves the cached init data untouched.
        if (!result.isValid) return result

        val data = result.asJSON()
        // The raw data is stored before parsing, so a reply that then fails to parse still
        // replaces the cache.
        FWGroupDataCache.store(group.gid, data.toString())

        return try {
            val box = FWBox(group)
            box.parseFromJson(data)
            box.updateGlobalCurrentBoxInfo()

            // Uses the fresh box, so it follows the checkAsync started on the cached box in
            // loadAsync.
            CheckChannel.getInstance(box).resumeCheck()

            /* handle received box set data when loading inited data */
            val boxSetTs = FWBoxManager.getInstance().getBoxSetTs()[box.gid] as Long?
            val boxInitTs = FWBoxManager.getInstance().boxInitTs[box.gid] as Long?
            if (boxSetTs != null && boxInitTs != null && boxSetTs > boxInitTs) {
                // Runs only when a box-set timestamp newer than the init timestamp exists. For
                // example, set 200 and init 150 triggers it, while a missing timestamp does not.
                Logger.d("boxSetFix ${box.gid}")
                FWBoxManager.getInstance().getBoxSetFix()[box.gid]?.invoke(box)
                // Removing the fix after invoking it makes it apply once, and updateCache then
                // saves the changed box.
                FWBoxManager.getInstance().getBoxSetFix().remove(box.gid)
                box.updateCache()
            }

            group.cachedDdns =
                if (box.ddnsEnabled) {
                    box.mDdns.ddns
                } else {
                    null
                }

            // The group's name follows the name the box reports.
            group.rename(box.boxName)
            // Without a secondary network, the previous cachedSecondaryIp is kept, not cleared.
            box.secondaryNetwork?.let {
                group.cachedSecondaryIp = it.ip_address
            }

            FWResult(box)
        } catch (ex: Exception) {
            // Any exception while building the box gives FAILED_RESPONSE; the data already stored
            // at the top is not rolled back.
            FWResult.FAILED_RESPONSE
        }
    }


    /**
     * do after load
     */
    fun doAfterLoad(gid: String, result: FWResult) {
        var box: FWBox

        if (result.isValid) {

            // A valid result is expected to hold the FWBox built by processInitResult.
            box = result.result as FWBox

            FWBoxManager.getInstance().addFwBox(box)

            if (box.hasFeature("NEW_KEY") && !box.group.isTempAccess) {
                val rkey = box.group.rkey
                // A group with no rkey counts as ts 0. So a box reporting ts 1700 against it
                // mismatches and triggers a group refresh.
                val rkeyTs = rkey?.optLong("ts", 0) ?: 0

                if (box.rkeyTs != rkeyTs) {
                    Logger.d("rkey.ts doesn't match")
                    EventBus.getDefault().post(FWFetchGroupsEvent())
                }
            }

            // Global offline and WAN state change only for the group currently selected.
            if (FWGroupManager.getInstance().currentGid == gid) {
                val g = FWGroupManager.getInstance().findFwGroupById(gid)
                if (g != null && g.isTempAccess) {
                    // Re-enables an MSP item switched off by an earlier 401. Removing by gid
                    // before adding keeps one saved entry per group.
                    if (g.mspItem?.off == true) {
                        val mspProxyConfig = SP.getInstance().getMSPProxyConfig()
                        box.group.mspItem?.off = false
                        mspProxyConfig.items.removeIf{ it.gid == gid }
                        mspProxyConfig.items.add(g.mspItem!!)
                        SP.getInstance().saveMSPProxyConfig(mspProxyConfig)
                    }
                }
                FWBoxManager.getInstance().boxOffline = false

                // WAN state is refreshed from the box only when it was last Unreachable.
                if (FWBoxManager.getInstance().wanState == WanState.Unreachable) {
                    FWBoxManager.getInstance().updateWanState(box, box.wanConnectivity)
                }

                EventBus.getDefault().post(FWFetchBoxPublicKeyEvent(box))
                EventBus.getDefault().post(FWFetchCloudDataEvent(box))
            }

        } else {
            if (FWGroupManager.getInstance().currentGid == gid) {
                val g = FWGroupManager.getInstance().findFwGroupById(gid)
                if (g != null && g.isTempAccess) {
                    // For a temp-access group, only a 401 has an effect: the MSP item is switched
                    // off, box401 is flagged and the cache is dropped. Other failures on
                    // temp-access groups change nothing.
                    if (result.response?.code == 401) {
                        val mspProxyConfig = SP.getInstance().getMSPProxyConfig()
                        g.mspItem?.off = true
                        mspProxyConfig.items.removeIf { item -> item.gid == gid }
                        mspProxyConfig.items.add(g.mspItem!!)
                        SP.getInstance().saveMSPProxyConfig(mspProxyConfig)
                        FWBoxManager.getInstance().box401 = true
                        FWGroupDataCache.clear(gid)
                    }
                } else {
                    // For non-temp-access groups, any failed load marks the box offline.
                    FWBoxManager.getInstance().boxOffline = true
                }
            }
        }
    }

    /**
     * Upload and download of each WAN (external) port over the last 7 days, asked per port with the
     * hour-block flows form and kept in box.portFlows by port name. An invalid answer keeps the old data.
     */
    suspend fun fetchExt7dFlow(box: FWBox) {
        val now = System.currentTimeMillis() / 1000
        val flows = mutableMapOf<String, US>()
        for (wan in box.networkConfig?.wanInterfaces ?: listOf()) {
            // The window is 7 × 24 × 3600 = 604800 seconds, ending at now.
            val cmd = FWFlowApi.buildFlowsInHourCommand(box, "intf", wan.key, now - 7 * 24 * 3600, now)
            val result = FWBoxApi.sendCmdAsync(box.group, cmd)
            // The first invalid answer aborts the whole call, discarding ports already gathered,
            // so portFlows and ext7dFlowTs keep their old values.
            if (!result.isValid) return
            // A port with no summary is left out of the new map.
            val chart = FWFlowData().apply { parseFromJson(result.dataJSON) }.flowSummaryData24 ?: continue
            flows[wan.intf.keyName] = US(chart.totalUpload.toLong(), chart.totalDownload.toLong())
        }
        // The map is replaced whole, so ports missing from this run drop out.
        box.portFlows = flows
        box.ext7dFlowTs = now
    }

    /**
     * The box's top flows of the last 60 minutes (hour-block flows form, one hour), summed by remote
     * port into box.last60MinsPortFlows and by domain into box.last60MinsDomainFlows, largest first.
     * Upload counts from the top-upload list, download from the top-download list.
     */
    suspend fun fetchTop60minFlow(box: FWBox) {
        val now = System.currentTimeMillis() / 1000
        val result = FWBoxApi.sendCmdAsync(box.group, FWFlowApi.buildFlowsInHourCommand(box, "host", "0.0.0.0", now - 3600, now))
        if (!result.isValid) return
        // A reply without "flows" still yields empty maps and updates top60minFlowTs.
        val top = result.dataJSON?.optJSONObject("flows") ?: JSONObject()
        val ports = mutableMapOf<Int, US>()
        val domains = mutableMapOf<String, FWLogData.FWDomainFlow>()
        for (upload in listOf(true, false)) {
            val list = top.optJSONArray(if (upload) "upload" else "download") ?: continue
            for (i in 0 until list.length()) {
                val flow = FWFlowDetailHistory().apply { parseFromJson(list.optJSONObject(i)) }
                // Flows without a host name are grouped under their IP.
                val domain = flow.host.ifEmpty { flow.ip }
                // Each flow adds its bytes to every one of its ports and to its domain. For
                // example, a flow on ports 443 and 80 uploading 100 adds 100 to port 443, to port
                // 80 and to its domain.
                val sums = flow.ports.map { ports.getOrPut(it) { US() } } +
                    domains.getOrPut(domain) { FWLogData.FWDomainFlow(domain) }.flow
                sums.forEach { if (upload) it.upload += flow.upload else it.download += flow.download }
            }
        }
        box.last60MinsPortFlows = ports
        // Domains are ordered by upload plus download.
        box.last60MinsDomainFlows = domains.values.sortedByDescending { it.flow.upload + it.flow.download }
        box.top60minFlowTs = now
    }

    fun initCachedIp(box: FWBox) {
        val group = box.group

        // The ping IP is taken from the box's serverIP, and is logged next to the device's own IP.
        group.cachedIp = box.serverIP
        Logger.d("[pingLAN] ${box.boxName} device ip: ${group.getDeviceIP(MainApplication.appContext)}, ping ip: ${group.cachedIp}")
    }
}
