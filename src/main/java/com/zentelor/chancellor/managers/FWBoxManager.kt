/*
 * Caches boxes by group id and tracks which one is current, along with status flags for it
 * (offline, 401, WAN state, WiFi hardware). The first read of currentBox while it is null tries to
 * restore it from FWGroupDataCache for FWGroupManager's current group. Boxes enter the map through
 * setAsCurrentBox, addFwBox, reloadAsync and the gid-only cache load. clearCurrentBox resets the
 * flags, and clearAll also empties the map and FWGroupDataCache.
 */
package com.zentelor.chancellor.managers

import com.zentelor.chancellor.data.FWBoxLoader
import com.zentelor.chancellor.data.FWGroupDataCache
import com.zentelor.chancellor.data.SimpleInterfaces
import com.zentelor.chancellor.data.WanConnectivity
import com.zentelor.chancellor.enums.WanState
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWGroup
import com.orhanobut.logger.Logger

import org.json.JSONObject

class FWBoxManager private constructor() {
    var boxVersion = 0.0
    var boxModel = ""
    var monitorMode = ""
    var bridgeMode = false
    var boxOffline = false
    var box401 = false
    var hasWiFiHardware = false
    var wanState: WanState = WanState.Active
    var simpleInterfaces: SimpleInterfaces? = null
    val boxInitTs = mutableMapOf<String, Long>()
    /**
     * Per-group timestamp and callback stored by updateInitFix; the getters below hand out these
     * maps themselves.
     */
    private val boxSetTs = mutableMapOf<String, Long>()
    private val boxSetFix = mutableMapOf<String, ((FWBox) -> Unit)>()
    private val mFwBoxMap: MutableMap<String, FWBox> = HashMap()

    // Falls back to the cached box of the current group when none is set
    var currentBox: FWBox? = null
        get() {
        // A miss leaves the field null, so the next read tries the cache again; a hit goes through
        // getFromCache, which also stores the box in the map.
        if (field == null) {
            val fromCache = getFromCache(FWGroupManager.getInstance().currentGid ?: "", false)
            field = fromCache
            fromCache?.updateGlobalCurrentBoxInfo()
        }
        return field
        }
        private set

    fun updateInitFix(gid: String, fix: ((FWBox) -> Unit)) {
        Logger.d("updateInitFix: $gid")
        boxSetTs[gid] = System.currentTimeMillis()
        boxSetFix[gid] = fix
    }

    fun getBoxSetTs() = boxSetTs

    fun getBoxSetFix() = boxSetFix

    fun addFwBox(box: FWBox) {
        mFwBoxMap[box.gid] = box
        // Replaces the current box only when the group ids match, so fresh data for the current
        // group takes its place without switching groups.
        if (currentBox != null && currentBox?.gid == box.gid) {
            currentBox = box
        }
    }

    fun clearAll() {
        // Clears the current box before emptying the caches.
        clearCurrentBox()
        FWGroupDataCache.clearAll()
        mFwBoxMap.clear()
    }

    fun setAsCurrentBox(box: FWBox) {
        // Sets the group id first, so the current gid and the current box point to the same group.
        FWGroupManager.getInstance().currentGid = box.gid
        mFwBoxMap[box.gid] = box
        currentBox = box
    }

    fun clearCurrentBox() {
        currentBox = null
        boxOffline = false
        wanState = WanState.Active
        hasWiFiHardware = false
        box401 = false
        simpleInterfaces = null
    }

    /**
     * Maps connectivity to wanState: null gives Unreachable; a WAN needing login on a box with the
     * wifi feature gives CaptiveRequireLogin with that WAN's captive URL; not connected gives
     * WanDown; anything else gives Active.
     */
    fun updateWanState(box: FWBox, connectivity: WanConnectivity?) {
        if (connectivity != null) {
            val captiveWan = connectivity.wans.find { it.requireLogin() }
            if (captiveWan != null && box.hasFeature("wifi")) {
                wanState = WanState.CaptiveRequireLogin.apply {
                    this.httpCaptiveURL = captiveWan.httpCaptiveURL
                }
            } else {
                if (!connectivity.connected) {
                    // Needs WiFi when no WAN has carrier on a router-mode box with the wifi
                    // feature; if supportWifiSD is set, it also needs WiFi hardware and no
                    // lanWifiPhy configured.
                    var wifiWan = connectivity.wans.none { it.carrier } && box.hasFeature("wifi") && box.isRouterMode
                    if (wifiWan && box.supportWifiSD) {
                        wifiWan = hasWiFiHardware && box.networkConfig?.lanWifiPhy == null
                    }
                    // The same WanDown instance is reused, so both flags are reset before they are
                    // set again.
                    wanState = WanState.WanDown.apply {
                        needWifi = false
                        lostInternet = false
                    }
                    if (wifiWan) {
                        wanState.needWifi = true
                    }
                    if (connectivity.wans.none { it.active }) {
                        wanState.lostInternet = true
                    }
                } else {
                    wanState = WanState.Active
                }
                Logger.d("hasWiFiHardware: $hasWiFiHardware, needWifi: ${wanState.needWifi}, lostInternet: ${wanState.lostInternet}")
            }
            box.wanConnectivity = connectivity
        } else {
            wanState = WanState.Unreachable
        }
        // Runs for every branch, so an Unreachable state carries a null connectivity.
        wanState.wanConnectivity = connectivity
    }

    /**
     * With force set, the map is skipped and the box is rebuilt from cached JSON. It returns null
     * when there is no cached JSON, no known group, or a parse error.
     */
    fun getFromCache(gid: String, force: Boolean): FWBox? {
        if (!force && mFwBoxMap.containsKey(gid)) {
            return mFwBoxMap[gid]
        }
        val result: FWBox?
        try {
            val json = FWGroupDataCache.load(gid) ?: return null
            val group = FWGroupManager.getInstance().findFwGroupById(gid) ?: return null
            result = FWBox(group)
            result.parseFromJson(JSONObject(json))
            result.isCache = true
            mFwBoxMap[gid] = result
            return result
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.e(e.toString())
        }
        return null
    }

    /**
     * Parses the given content instead of the cache. An unknown group falls back to one built from
     * data.device, and the result is not stored in the map.
     */
    fun getFromCache(gid: String, content: String): FWBox? {
        try {
            val all = JSONObject(content)
            val group = FWGroupManager.getInstance().findFwGroupById(gid) ?: FWGroup(gid, all.getJSONObject("data").optString("device"))
            val box = FWBox(group)
            box.parseFromJson(all)
            box.isCache = true
            return box
        } catch (e: java.lang.Exception) {
            Logger.e(e.toString())
        }
        return null
    }

    fun getFwBox(gid: String?): FWBox? {
        return mFwBoxMap[gid]
    }

    fun updateBox(gid: String, block: FWBox.() -> Unit) {
        instance.getFwBox(gid)?.let { block(it) }
    }

    /**
     * Returns null without touching boxOffline when no gid can be resolved. A valid load goes
     * through addFwBox, so it becomes current only if its gid matches.
     */
    suspend fun reloadAsync(currentGid: String? = null): FWBox? {
        val curr = currentGid ?: currentBox?.gid ?: return null
        val result = FWBoxLoader.loadAsync(curr)

        return if (result.isValid) {
            val box = result.result as FWBox
            addFwBox(box)
            boxOffline = false
            box
        } else {
            boxOffline = true
            null
        }
    }

    companion object {
        @get:JvmName("instanceValue")
        val instance = FWBoxManager()

        fun getInstance(): FWBoxManager = instance
    }
}
