package com.zentelor.chancellor.data

import com.zentelor.chancellor.MainApplication
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.common.FWFetchBoxPublicKeyEvent
import com.zentelor.chancellor.common.FWFetchCloudDataEvent
import com.zentelor.chancellor.common.FWFetchGroupsEvent
import com.zentelor.chancellor.enums.WanState
import com.zentelor.chancellor.helpers.SP
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.managers.FWGroupManager
import com.zentelor.chancellor.managers.FWServiceManager
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWGroup
import com.zentelor.chancellor.model.FWResult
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
        // Only the group's gid is used from here on; an unknown gid returns INVALID_INPUT before
        // any cache or network work.
        val group =
            FWGroupManager.getInstance().findFwGroupById(gid) ?: return FWResult.INVALID_INPUT

        // Last stored init payload, parsed first so the box has last-known state before the
        // network request completes.
        val oldInitData = FWGroupDataCache.load(group.gid)

        val box = FWBox(group)
        try {
            if (oldInitData != null) {
                box.parseFromJson(JSONObject(oldInitData))
                box.isCache = true
                box.updateGlobalCurrentBoxInfo()
            }
        } catch (ex: Exception) {
            Logger.e(ex.toString())
        }

        // Without multiple interfaces and with no cached LAN address, the ping IP falls back to
        // the discovered service address, and DDNS and secondary IP are cleared.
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

        // Started before the init request so the channel check runs alongside it.
        CheckChannel.getInstance(box).checkAsync()

        val result = FWBoxApi.getInitDataAsync(group)
        return processInitResult(group, result)
    }

    /**
     * @param result with result.asJSON()
     */
    fun processInitResult(group: FWGroup, result: FWResult): FWResult {

        // An invalid result is returned as is and leaves the stored cache untouched.
        if (!result.isValid) return result

        val data = result.asJSON()
        // Stored before parsing, so a payload that later throws still replaces the cache.
        FWGroupDataCache.store(group.gid, data.toString())

        return try {
            val box = FWBox(group)
            box.parseFromJson(data)
            box.updateGlobalCurrentBoxInfo()

            CheckChannel.getInstance(box).resumeCheck()

            /* handle received box set data when loading inited data */
            val boxSetTs = FWBoxManager.getInstance().getBoxSetTs()[box.gid] as Long?
            val boxInitTs = FWBoxManager.getInstance().boxInitTs[box.gid] as Long?
            if (boxSetTs != null && boxInitTs != null && boxSetTs > boxInitTs) {
                Logger.d("boxSetFix ${box.gid}")
                FWBoxManager.getInstance().getBoxSetFix()[box.gid]?.invoke(box)
                FWBoxManager.getInstance().getBoxSetFix().remove(box.gid)
                box.updateCache()
            }

            group.cachedDdns =
                if (box.ddnsEnabled) {
                    box.mDdns.ddns
                } else {
                    null
                }

            group.rename(box.boxName)
            box.secondaryNetwork?.let {
                group.cachedSecondaryIp = it.ip_address
            }

            FWResult(box)
        } catch (ex: Exception) {
            // Any parse or update exception is reported as FAILED_RESPONSE.
            FWResult.FAILED_RESPONSE
        }
    }


    /**
     * do after load
     */
    fun doAfterLoad(gid: String, result: FWResult) {
        var box: FWBox

        if (result.isValid) {

            box = result.result as FWBox

            FWBoxManager.getInstance().addFwBox(box)

            if (box.hasFeature("NEW_KEY") && !box.group.isTempAccess) {
                val rkey = box.group.rkey
                // A missing rkey counts as ts 0, so any nonzero box.rkeyTs triggers a group
                // refetch.
                val rkeyTs = rkey?.optLong("ts", 0) ?: 0

                if (box.rkeyTs != rkeyTs) {
                    Logger.d("rkey.ts doesn't match")
                    EventBus.getDefault().post(FWFetchGroupsEvent())
                }
            }

            // Only the currently selected group changes the offline, WAN and MSP state.
            if (FWGroupManager.getInstance().currentGid == gid) {
                val g = FWGroupManager.getInstance().findFwGroupById(gid)
                if (g != null && g.isTempAccess) {
                    if (g.mspItem?.off == true) {
                        val mspProxyConfig = SP.getInstance().getMSPProxyConfig()
                        box.group.mspItem?.off = false
                        // Remove then add keeps a single entry per gid.
                        mspProxyConfig.items.removeIf{ it.gid == gid }
                        mspProxyConfig.items.add(g.mspItem!!)
                        SP.getInstance().saveMSPProxyConfig(mspProxyConfig)
                    }
                }
                FWBoxManager.getInstance().boxOffline = false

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
                    // A 401 on temporary access disables the MSP item and clears cached init data
                    // so the next load can't use it.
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
                    // Any failure on a non-temporary group marks the box offline.
                    FWBoxManager.getInstance().boxOffline = true
                }
            }
        }
    }

    fun initCachedIp(box: FWBox) {
        val group = box.group

        group.cachedIp = box.serverIP
        Logger.d("[pingLAN] ${box.boxName} device ip: ${group.getDeviceIP(MainApplication.appContext)}, ping ip: ${group.cachedIp}")
    }
}
