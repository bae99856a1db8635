package com.zentelor.chancellor.model

import android.text.TextUtils
import com.zentelor.chancellor.data.FWGroupDataCache
import com.zentelor.chancellor.data.FWGuardian
import com.zentelor.chancellor.data.FWPassword
import com.zentelor.chancellor.data.FWUnboundConfig
import com.zentelor.chancellor.data.FamilyConfig
import com.zentelor.chancellor.data.NetworkProfile
import com.zentelor.chancellor.data.WeakPasswordScanResult
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.data.networkconfig.FWWanNetwork
import com.zentelor.chancellor.data.policy.FWBoxPolicy
import com.zentelor.chancellor.enums.VPNProtocol
import com.zentelor.chancellor.helpers.InputValidator
import com.zentelor.chancellor.helpers.NetworkUtil
import com.zentelor.chancellor.helpers.SP
import com.zentelor.chancellor.helpers.toJSONObjectArray
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.managers.FWGroupManager
import com.zentelor.chancellor.model.FWBoxEvents.FWBoxEvent
import com.zentelor.chancellor.model.FWBoxEvents.FWBoxRecentErrorEvent
import com.orhanobut.logger.Logger
import org.json.JSONArray
import org.json.JSONObject

class FWBox: IFWData {
    private var dataUsagePlan: DataUsagePlan? = null
    private var deviceVersion: Double = 0.0
    private var guardianBiz: JSONObject? = null
    private var monitoring = false
    private var nameInNotif = false
    private var network: FWNetwork? = null
    private var networkConfig: FWNetworkConfig? = null
    private var raw: JSONObject? = null
    private var secondaryNetwork: FWNetwork? = null
    private var sshTs: Long = 0L
    private var unboundConfig: FWUnboundConfig? = null
    private var weakPasswordScanResult: WeakPasswordScanResult? = null
    private val mHosts = FWHosts()
    private val mPolicyRules = FWPolicyRules()
    private var wgPeers: List<FWPolicyWireguardPeer> = mutableListOf()
    private val networkProfiles: MutableList<NetworkProfile> = mutableListOf()
    private val familyConfig = FamilyConfig()
    private var mMode: String = ""
    private var monitorMode: MonitorMode? = null
    private var mRemoteSupportPassword: String = ""
    private var mSsh: String = ""
    private val mPolicy: FWBoxPolicy = FWBoxPolicy()

    private var runtimeFeatures = FWRuntimeFeatures()
    private var boxName: String = ""

    private val latestStateEventsError: MutableMap<String, FWBoxEvent> = mutableMapOf()
    private val latestAllStateEvents: MutableMap<String, FWBoxEvent> = mutableMapOf()

    private var vpnClientProfiles: List<VPNClientProfile> = mutableListOf()
    private var model: String = ""
    private val guardians: MutableList<FWGuardian> = mutableListOf()

    /**
     * Returns the first address that is valid IPv6 and not private, and only when an IPv6 gateway
     * is set. Returns an empty string when there is none.
     */
    val publicIPv6: String
        get() {
            if (network != null && network!!.ip6_addresses.isNotEmpty() && network!!.gateway6.isNotEmpty()) {
                for (ip6Address in network!!.ip6_addresses) {
                    if (InputValidator.isIPv6(ip6Address) && !NetworkUtil.isPrivateIPv6(ip6Address)) {
                        return ip6Address
                    }
                }
            }
            return ""
        }

    fun checkMonitoringStatus() {
        // Monitoring needs both the policy flag and a mode other than "none". A box with monitor
        // on but mode "none" counts as not monitoring.
        monitoring = mPolicy.monitor && "none" != mMode
    }

    fun updateNetworkConfig(ignoreNetworkProfiles: Boolean = false, shouldUpdateCurrentConfig: Boolean = true, config: FWNetworkConfig = FWNetworkConfig.currentConfig) {
        // The box's mode and model overwrite whatever the passed config carried, so they are what
        // gets serialized below.
        config.monitorMode = monitorMode
        config.boxModel = model

        // A null profile list tells load to skip network profiles.
        val networkProfile: MutableList<NetworkProfile>? = if (ignoreNetworkProfiles) {
            null
        } else {
            networkProfiles
        }

        networkConfig = FWNetworkConfig.load(config.toJSON(this), networkProfile, mPolicy, model, monitorMode)

        if (shouldUpdateCurrentConfig) {
            // Deep copy as a new current config object instead of assigning it directly.
            FWNetworkConfig.currentConfig = FWNetworkConfig.load(networkConfig!!.toJSON(this), networkProfile, mPolicy, model, monitorMode)
        }

        try {
            // A missing group cache throws here, so the cache write is skipped and only logged.
            // The in-memory config is still updated.
            val groupCache = FWGroupDataCache.load(gid)!!

            val cacheJson = JSONObject(groupCache)
            val cacheDataJson = cacheJson.getJSONObject("data")
            cacheDataJson.put("networkConfig", networkConfig!!.toJSON(this))
            FWGroupDataCache.store(gid, cacheJson.toString(), false)

        } catch (e: Exception) {
            Logger.e(e.toString())
        }
    }

    fun updateRulesCache() {
        try {
            // The whole policyRules array is replaced. A rule with a null raw throws, and the
            // cache is then left unchanged.
            val groupCache = FWGroupDataCache.load(group.gid)!!

            val cacheJson = JSONObject(groupCache)
            val cacheDataJson = cacheJson.getJSONObject("data")
            val boxesArray = JSONArray()
            for (policyRule in mPolicyRules.listPolicyRules) {
                boxesArray.put(policyRule.raw!!)
            }
            cacheDataJson.put("policyRules", boxesArray)
            FWGroupDataCache.store(group.gid, cacheJson.toString(), false)
        } catch (e: Exception) {
            Logger.e(e.toString())
        }
    }

    fun enableFeature(name: String, enable: Boolean) {
        runtimeFeatures.enableFeature(this, name, enable)
    }

    fun updateCache() {
        try {
            val groupCache = FWGroupDataCache.load(group.gid)!!

            val cacheJson = JSONObject(groupCache)
            val cacheDataJson = cacheJson.getJSONObject("data")

            cacheDataJson.put("policy", mPolicy.toBoxPolicyJSON(this).also {
                it.put("vpnAvailable", mPolicy.vpnAvailable)
            })

            // Update runtime features

            val jsonRuntimeFeatures = cacheDataJson.getJSONObject("runtimeFeatures")
            // Only feature keys already in the cache are refreshed. Features the cache lacks are
            // not added, and unknown names keep their cached value.
            val it = jsonRuntimeFeatures.keys()
            while (it.hasNext()) {
                val name = it.next()
                val runtimeFeature = runtimeFeatures.getRuntimeFeature(this, name)
                if (runtimeFeature != null) {
                    jsonRuntimeFeatures.put(name, runtimeFeature.enabled)
                }
            }

            if (unboundConfig != null) {
                cacheDataJson.put("unboundConfig", unboundConfig!!.toJSON())
            }

            if (weakPasswordScanResult != null) {
                cacheDataJson.put("weakPasswordScanResult", weakPasswordScanResult!!.raw)
            }

            // Update the cached hosts.

            for (host in mHosts.hostList) {
                // Hosts are matched by MAC. A host with no cached entry is not appended.
                val cacheHostsJsonArray = cacheDataJson.optJSONArray("hosts")
                if (cacheHostsJsonArray != null) {
                    for (i in 0 until cacheHostsJsonArray.length()) {
                        val cacheFWHostJSON = cacheHostsJsonArray.optJSONObject(i)

                        if (cacheFWHostJSON != null) {
                            if (cacheFWHostJSON.optString("mac") == host.mac) {
                                cacheFWHostJSON.put("policy", host.policy.toHostJSON(this, host))
                                if (host.detect != null) {
                                    cacheFWHostJSON.put("detect", host.detect?.toJSON())
                                }
                                break
                            }
                        }
                    }
                }
            }

            // Update the WireGuard peers.

            for (peer in wgPeers) {
                val wgPeersJSONArray = cacheDataJson.optJSONArray("wgPeers")
                if (wgPeersJSONArray != null) {
                    for (i in 0 until wgPeersJSONArray.length()) {
                        val cacheWGPeerJSON = wgPeersJSONArray.optJSONObject(i)

                        if (cacheWGPeerJSON != null) {
                            // Peers are matched by public key. Peers with no cached entry are not
                            // added.
                            if (cacheWGPeerJSON.optString("publicKey") == peer.publicKey) {
                                cacheWGPeerJSON.put("policy", peer.policy.toVPNDeviceJSON())
                                break
                            }
                        }
                    }
                }
            }

            if (dataUsagePlan != null) {
                cacheDataJson.put("dataUsagePlan", dataUsagePlan!!.toJSON())
            }

            val extensionJson = cacheDataJson.optJSONObject("extension")
            // Family config is written only when the cache already has an "extension" object.
            extensionJson?.put("family", familyConfig.toJSON())

            cacheDataJson.put("groupName", boxName)
            cacheDataJson.put("sshTs", sshTs)
            cacheDataJson.put("ssh", mSsh)
            cacheDataJson.put("remoteSupportPassword", mRemoteSupportPassword)
            // With JSONObject, putting a null value removes the key, so a null guardianBiz clears
            // it from the cache.
            cacheDataJson.put("guardianBiz", guardianBiz)
            cacheDataJson.put("guardians", guardians.toJSONObjectArray())
            cacheDataJson.put("nameInNotif", if (nameInNotif) 1 else 0)

            // Update VPN client profiles.

            for (protocol in VPNProtocol.values()) {
                // Every protocol key is rewritten, even as an empty array, so stale profiles are
                // cleared. Profiles with a null raw are dropped.
                vpnClientProfiles.filter { it.raw != null && it.type == protocol.getName() }.let {
                    cacheDataJson.put(protocol.clientProfilesKey, JSONArray().apply {
                        for (p in it) put(p.raw!!)
                    })
                }
            }

            network?.toJSON()?.let { cacheDataJson.put("network", it) }

            FWGroupDataCache.store(group.gid, cacheJson.toString(), false)
        } catch (e: Exception) {
            Logger.e(e.toString())
        }
    }

    fun getDNS(networkType: String): List<String>? {
        // Any type other than "alternative" uses the secondary DNS. An empty policy list counts as
        // unset and falls back to the network's DNS. That fallback throws if the network is null.
        return if ("alternative" == networkType) {
            if (mPolicy.alternativeDnsServers != null && mPolicy.alternativeDnsServers!!.size > 0) {
                mPolicy.alternativeDnsServers
            } else {
                network!!.dns
            }
        } else {
            if (mPolicy.secondaryDNSServers != null && mPolicy.secondaryDNSServers!!.size > 0) {
                mPolicy.secondaryDNSServers
            } else {
                secondaryNetwork!!.dns
            }
        }
    }

    fun getTestTargetDefaultIP(wan: FWWanNetwork?): String {
        return getInternetQualityTestTargets(wan).firstOrNull()?.ip ?: "1.1.1.1"
    }

    /**
     * False when no profile is selected, since a null id never equals the string.
     */
    fun isVPNClientProfileSelected(profileId: String) = profileId == mPolicy.vpnClient.profile?.id

    fun setDNS(networkType: String, vararg dns: String) {

        val isAlternative = "alternative" == networkType
        if (isAlternative) {
            mPolicy.alternativeDnsServers = mutableListOf()
            for (server in dns) {
                if (!TextUtils.isEmpty((server))) {
                    mPolicy.alternativeDnsServers!!.add(server)
                }
            }
        } else {
            mPolicy.secondaryDNSServers = mutableListOf()
            for (ds in dns) {
                if (!TextUtils.isEmpty((ds))) {
                    mPolicy.secondaryDNSServers!!.add(ds)
                }
            }
        }
    }

    val recentErrorEvent: FWBoxRecentErrorEvent?
        get() {
            val recentErrorEvents = recentErrorEvents
            return if (recentErrorEvents.isEmpty()) {
                null
            } else {
                // The list is sorted newest first, so this is the latest error.
                val recentErrorEvent = recentErrorEvents[0]
                recentErrorEvent
            }
        }

    val recentErrorEvents: List<FWBoxRecentErrorEvent>
        get() {
            val recentErrorEvents: MutableList<FWBoxRecentErrorEvent> = mutableListOf()
            val validEventSubTypes = mutableListOf("wan_state", "dualwan_state")
            for ((key, event) in latestStateEventsError) {
                // 24 * 60 * 60 * 1000 = 86,400,000 ms. Errors older than a day are ignored.
                val within24Hrs = (System.currentTimeMillis() - event.tms) <= 24 * 60 * 60 * 1000L

                if (validEventSubTypes.contains(event.eventSubType) && event.isValidWan(this) && within24Hrs) {
                    val recentErrorEvent = FWBoxRecentErrorEvent(event)
                    val okEvent = latestAllStateEvents[key]
                    // The OK event is attached only when the latest event for the same key is OK.
                    // That shows the error has since cleared.
                    if (okEvent != null && okEvent.isOk) {
                        recentErrorEvent.okEvent = okEvent
                    }
                    recentErrorEvents.add(recentErrorEvent)
                }
            }

            // With several WANs only dual-WAN errors are kept, otherwise only single-WAN errors.
            val recentErrorEvents1 = if (networkConfig?.hasMultipleWans() == true) {
                recentErrorEvents.filter { it.errorEvent.eventSubType == "dualwan_state" }.toMutableList()
            }  else {
                recentErrorEvents.filter { it.errorEvent.eventSubType == "wan_state" }.toMutableList()
            }

            return recentErrorEvents1.sortedByDescending { it.errorEvent.tms }
        }

    val nicSpeedEvents: List<FWBoxEvent>
        get() {
            val nicEventList: MutableList<FWBoxEvent> = ArrayList()

            latestAllStateEvents.filter { it.value.eventSubType == "nic_speed" && it.value.prevState != null }.map { it.value }.forEach {
                // The dismiss time is stored per group and per event key. The default of 0 shows
                // every event, and an event at or before the dismiss time stays hidden.
                val dismissTs = SP.getInstance().getLong("group_dismiss_nic_speed_event_key" + gid + ":" + it.key, 0)
                if (it.tms > dismissTs) nicEventList.add(it)
            }

            return nicEventList.sortedByDescending { it.tms }
        }

    fun updateGlobalCurrentBoxInfo() {
        val fwBoxManager = FWBoxManager.getInstance()
        // The global manager mirrors only the currently selected group's box.
        if (gid == FWGroupManager.getInstance().currentGid) {
            fwBoxManager.boxVersion = deviceVersion
            fwBoxManager.boxModel = model
            fwBoxManager.monitorMode = mMode
            fwBoxManager.isBridgeMode = isBridgeMode
            fwBoxManager.hasWiFiHardware = hasWiFiHardware()
        }

        if (sshTs > 0 && mSsh.isNotEmpty()) {
            // The server password is saved when there is no local copy or the local one is older.
            // An equal timestamp keeps the local copy.
            if (FWPassword.loadLocal(gid)?.let { it.ts >= sshTs } != true) {
                FWPassword(mSsh, sshTs).saveLocal(gid)
            }
        }
    }
}
