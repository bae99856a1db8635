package com.zentelor.chancellor.api

import android.text.TextUtils
import com.zentelor.chancellor.core.Counter
import com.zentelor.chancellor.data.FWGroupDataCache
import com.zentelor.chancellor.data.FWUnboundConfig
import com.zentelor.chancellor.data.GlobalStatusController
import com.zentelor.chancellor.data.networkconfig.WPASupplicant
import com.zentelor.chancellor.data.policy.FWBoxPolicy
import com.zentelor.chancellor.enums.AppFeature
import com.zentelor.chancellor.enums.VPNProtocol
import com.zentelor.chancellor.helpers.DeviceUtil
import com.zentelor.chancellor.helpers.NetworkUtil
import com.zentelor.chancellor.helpers.SP
import com.zentelor.chancellor.helpers.toJSONArray
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.managers.FWGroupManager
import com.zentelor.chancellor.managers.OnlineConfigManager
import com.zentelor.chancellor.model.DOHConfigureItem
import com.zentelor.chancellor.model.DataUsagePlan
import com.zentelor.chancellor.model.FWApps
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWBoxEvents
import com.zentelor.chancellor.model.FWCommand
import com.zentelor.chancellor.model.FWGroup
import com.zentelor.chancellor.model.FWPolicyWireguardPeer
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.model.FWService
import com.zentelor.chancellor.model.PortMapping
import com.zentelor.chancellor.model.SafeSearchConfigureItem
import com.orhanobut.logger.Logger
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.delay
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The formatter below is the only state held here. Each call builds its own FwSender, so a retry
 * count or timeout set for one command does not carry over to the next.
 */
object FWBoxApi {
    /**
     * Parses the ping "timestamp" field: ISO-8601 with milliseconds and a literal Z. The quoted
     * 'Z' is matched as text, not read as a zone.
     */
    private val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH)
    init {
        // The literal 'Z' carries no zone, so this GMT setting is what makes parsed timestamps UTC
        // epoch milliseconds. Without it they would be read in the phone's local zone.
        sdf.timeZone = TimeZone.getTimeZone("GMT")
    }

    /**
     * Asks the box to delete endpoint id eid from the group. The sender allows up to 3 receive
     * retries.
     */
    suspend fun unPairAppAsync(group: FWGroup, eid: String): FWResult {
        val dataObj = JSONObject()
        dataObj.put("eid", eid)
        val sender = FwSender(group)
        sender.setReceiveRetryMax(3)
        return sender.sendCommandAsync(buildDoCmdCommand("group:eid:delete", dataObj))
    }

    /**
     * Sends a spoofMe CMD carrying this phone's Wi-Fi IPv4 and device name to the current group,
     * with -1 as the sender timeout. On an invalid result it waits 5 s and recurses with ttl-1.
     * For example, ttl=2 gives at most three sends and 10 s of waiting. The final result is
     * returned whether valid or not.
     */
    suspend fun spoofMe(ttl: Int): FWResult {
        val cmdObj = JSONObject()
        try {
            val valueObj = JSONObject()
            valueObj.put("ip", NetworkUtil.getWiFiIPv4())
            valueObj.put("name", DeviceUtil.getDeviceName())
            cmdObj.put("value", valueObj)
            cmdObj.put("item", "spoofMe")
        } catch (ex: Exception) {
            Logger.e(ex.toString())
        }
        val result = doSimpleCommandAsync(cmdObj.toString(), null, -1L)
        if (result.isValid) {
            return result
        } else {
            if (ttl > 0) {
                delay(5000)
                return spoofMe(ttl - 1)
            }
        }
        return result
    }

    /**
     * Sends the plan's JSON as the value of a "dataPlan" SET item to the default target.
     */
    fun buildSetDataMonthPlanCommand(data: DataUsagePlan): FWCommand {
        return buildSetCommand("dataPlan", data.toJSON())
    }

    fun buildSetCommand(item: String, value: JSONObject, target: String = "0.0.0.0"): FWCommand {
        val dataObj = JSONObject()
        dataObj.put("item", item)
        dataObj.put("value", value)
        val builder = FWCommand.Builder()
            .createByType(FWCommand.Type.SET)
            .setTarget(target)
            .setData(dataObj.toString())
        return builder.build()
    }

    /**
     * Same payload as buildSetCommand, sent right away. When channels is null, the channel choice
     * is left to FwSender.
     */
    suspend fun doSetAsync(group: FWGroup, item: String, value: JSONObject,
                           target: String = "0.0.0.0", channels: Set<FWService.Channel>? = null): FWResult {
        val sender = FwSender(group, channels)
        val setCmd = buildSetCommand(item, value, target)
        return sender.sendCommandAsync(setCmd)
    }

/**
 * Asks the box to validate spoofing for this phone. It sends the IP, host name, default zone id
 * and raw GMT offset in seconds, e.g. a rawOffset of 3,600,000 ms becomes 3600. The payload's
 * timeout is 60 and the sender timeout is 65, five more than the requested value.
 */
suspend fun verifySpoof(ttl: Int): Boolean {
    var rs = false
    val cmdObj = JSONObject()
    try {
        val valueObj = JSONObject()
        valueObj.put("ip", NetworkUtil.getWiFiIPv4())
        valueObj.put("hostName", DeviceUtil.getDeviceName())
        valueObj.put("tzName", TimeZone.getDefault().id)
        // TimeZone.rawOffset excludes daylight saving, so during DST this differs from the
        // wall-clock offset by the DST amount.
        valueObj.put("secondsFromGMT", (TimeZone.getDefault().rawOffset / 1000))
        valueObj.put("timeout", 60)
        cmdObj.put("value", valueObj)
        cmdObj.put("item", "validateSpoof")
    } catch (e: Exception) {
        e.printStackTrace()
    }

    // Uses the current group, not a passed one, with no channel restriction.
    val result = doSimpleCommandAsync(cmdObj.toString(), null, 65L)
    if (result.isValid) {
        val resultJson = result.asJSON()
        val dataObj = resultJson.getJSONObject("data")
        // 1 success
        rs = if (dataObj.optInt("result") == 1 || dataObj.optBoolean("result")) {
            true
        } else {
            false
        }
        if (rs) return rs
    }

    // An invalid result and a valid non-success result both fall through to here. ttl counts the
    // retries left, so ttl=0 means a single attempt.
    if (ttl > 0) {//retry
        delay(5000)
        return verifySpoof(ttl - 1)
    }

    return rs
}


/**
 * Polls whether spoofing runs, over the LAN channel only. The payload timeout is 45 and the sender
 * timeout is 50. It returns true as soon as data.running is true. A valid result with null
 * dataJSON counts as not running. Once ttl is used up it returns false instead of the last result.
 */
suspend fun isSpoofRunning(ttl: Int): Boolean {
    val channels = setOf(FWService.Channel.LAN)

    val cmdObj = JSONObject()
    try {
        //{"item":"isSpoofRunning","value":{"timeout":45}}
        val valueObj = JSONObject()
        valueObj.put("timeout", 45)
        cmdObj.put("value", valueObj)
        cmdObj.put("item", "isSpoofRunning")
    } catch (e: Exception) {
        e.printStackTrace()
    }

    val result = doSimpleCommandAsync(cmdObj.toString(), channels, 50)
    if (result.isValid) {
        val dataObj = result.dataJSON
        if (dataObj != null) {
            if (dataObj.optBoolean("running")) return true
        }
    }

    if (ttl > 0) {
        delay(5000)
        return isSpoofRunning(ttl - 1)
    }

    return false
}

    /**
     * Derives the box's boot instant in epoch ms as ping timestamp minus uptime seconds × 1000.
     * For example, timestamp 1,000,000 with uptime 12.5 gives 1,000,000 − 12,500 = 987,500. The
     * Long is wrapped in FWResult. A null dataJSON or an unparsable timestamp is caught and
     * returned as a "bad result" error.
     */
    private suspend fun getUptimeAsync(group: FWGroup): FWResult {
        val result = FwPingApi.pingAsync(group)
        if (!result.isValid) return result
        try {
            val pingResult = result.dataJSON!!
            val timestamp = sdf.parse(pingResult.optString("timestamp"))?.time ?: 0L
            val startTime = timestamp - (pingResult.optDouble("uptime") * 1000).toLong()
            return FWResult(startTime)
        } catch (ex: Exception) {
            Logger.e(ex.toString())
        }
        return FWResult(null, Exception("bad result"))
    }

    /**
     * Polls until the derived boot instant is more than 30 s later than lastTimeStart, meaning the
     * box has rebooted, and then returns FWResult.DO_NOTHING as the success marker. Each attempt,
     * reachable or not, counts once on the Counter and waits counter.retryAfterTimeInMills(5000,
     * 1). TIME_OUT comes back once hasReachMax is true.
     */
    private suspend fun waitingForRestartAsync(lastTimeStart: Long, counter: Counter, group: FWGroup): FWResult {
        if (counter.hasReachMax()) return FWResult.TIME_OUT
        counter.count()

        val result = FwPingApi.pingAsync(group)
        if (!result.isValid) {
            delay(counter.retryAfterTimeInMills(5000, 1))
            return waitingForRestartAsync(lastTimeStart, counter, group)
        }
        val pingResult = result.dataJSON!!
        val timestamp = sdf.parse(pingResult.optString("timestamp"))?.time ?: 0L
        val startTime = timestamp - (1000 * pingResult.optDouble("uptime")).toLong()
        // With lastTimeStart 0 this check is skipped, so the loop can only end by TIME_OUT. The 30
        // s margin keeps small drift between two readings of the same boot from counting as a
        // restart.
        if (lastTimeStart != 0L) {
            if ((startTime - lastTimeStart) > 30 * 1000) {
                return FWResult.DO_NOTHING
            }
        }
        delay(counter.retryAfterTimeInMills(5000, 1))
        return waitingForRestartAsync(lastTimeStart, counter, group)
    }

    /**
     * Uses the same restart test as the Counter overload. On success it returns the ping result
     * itself, and the retry budget is the plain retryTimes count. When a ping fails with
     * retryTimes already at 0, it returns TIME_OUT. Each attempt, including one whose parsing
     * threw, waits 5 s and decrements retryTimes.
     */
    private suspend fun waitingForRestartAsync(lastTimeStart: Long, group: FWGroup, retryTimes: Int): FWResult {
        val result = FwPingApi.pingAsync(group)
        if (!result.isValid) {
            if (retryTimes > 0) {
                delay(5 * 1000)
                return waitingForRestartAsync(lastTimeStart, group, retryTimes - 1)
            } else {
                return FWResult.TIME_OUT
            }
        }
        try {
            val pingResult = result.dataJSON!!
            val timestamp = sdf.parse(pingResult.optString("timestamp"))?.time ?: 0L
            val startTime = timestamp - (1000 * pingResult.optDouble("uptime")).toLong()
            if (lastTimeStart != 0L) {
                if ((startTime - lastTimeStart) > 30 * 1000) {
                    return result
                }
            }
            delay(5 * 1000)
            return waitingForRestartAsync(lastTimeStart, group, retryTimes - 1)
        } catch (ex: Exception) {
            Logger.e(ex.toString())
        }
        delay(5 * 1000)
        return waitingForRestartAsync(lastTimeStart, group, retryTimes - 1)
    }

    /**
     * Fetches the full init snapshot for the group, allowing 10 receive retries.
     */
    suspend fun getInitDataAsync(group: FWGroup): FWResult {
        val sender = FwSender(group)
        sender.setReceiveRetryMax(10)
        val cmd = buildInitCommand(group.gid)
        return sender.sendCommandAsync(cmd)
    }

    /**
     * Side effect: each time this command is built, even if it is never sent, the current time is
     * stored in FWBoxManager.instance.boxInitTs under gid. includeInactiveHosts follows the
     * group's SHOW_OLD_DEVICES feature flag. Both time-slot flags are always false. timeUsageApps
     * lists the app value of each entry in OnlineConfigManager's timeUsageApps.
     */
    fun buildInitCommand(gid: String): FWCommand {
        val dataObj = JSONObject()
        dataObj.put("get", "0.0.0.0")
        val includeInactiveHosts = SP.instance.checkAppFeature(gid, AppFeature.SHOW_OLD_DEVICES)
        FWBoxManager.instance.boxInitTs[gid] = System.currentTimeMillis()
        Logger.d("boxInitTs: $gid")
        dataObj.put("includeInactiveHosts", includeInactiveHosts)
        dataObj.put("includeAppTimeSlots", false)
        dataObj.put("includeAppTimeIntervals", false)
        dataObj.put("timeUsageApps", OnlineConfigManager.instance.timeUsageApps.map { it.app }.toJSONArray())

        return FWCommand.Builder()
            .createByType(FWCommand.Type.INIT)
            .setData(dataObj.toString())
            .build()
    }

    /**
     * The boot instant must be captured before reboot is sent, because afterwards a ping would
     * already report the new boot. The reboot CMD goes out with the sender's default retries. A
     * valid reply starts restart polling bounded by Counter(120). A valid outcome from this path
     * is the DO_NOTHING marker, not box data.
     */
    suspend fun rebootAsync(group: FWGroup): FWResult {
        val uptimeResult = getUptimeAsync(group)
        if (!uptimeResult.isValid) return uptimeResult
        val startTime = uptimeResult.result as Long
        val result = simpleCmdWithoutRetryAsync(group, "reboot")
        if (result.isValid) {
            return waitingForRestartAsync(startTime, Counter(120), group)
        }
        return result
    }

    /**
     * Switches the box to targetRelease and confirms it. It captures the boot instant and sends
     * the switch-branch CMD with timeout 250. It then waits for a restart with up to 120 retries,
     * fetches init data, caches it, and compares its releaseType.
     */
    suspend fun commitReleaseTypeAsync(targetRelease: String, group: FWGroup): FWResult {
        val uptimeResult = getUptimeAsync(group)
        if (!uptimeResult.isValid) return uptimeResult
        val startTime = uptimeResult.result as Long
        val sender = FwSender(group)
        val cmd = FWCommand.Builder()
            .createByType(FWCommand.Type.CMD)
            .setData(FWCommand.Builder.buildSwitchBranchData(targetRelease))
            .build()
        sender.setTimeout(250L)
        val commitResult = sender.sendCommandAsync(cmd)
        // A timeout on the switch command is tolerated and moves on to restart polling, since the
        // box may restart before answering. Any other invalid result ends the call.
        if (!commitResult.isValid && !commitResult.isTimeout) return commitResult

        val waitRestartResult = waitingForRestartAsync(startTime, group, 120)
        if (!waitRestartResult.isValid) return waitRestartResult

        val initResult = getInitDataAsync(group)
        if (!initResult.isValid) return initResult

        // The raw init result is cached under the group id before the release check. The cache is
        // therefore updated even when the release type does not match.
        FWGroupDataCache.store(group.gid, initResult.toString())

        // A mismatch, including a missing releaseType, is reported as TIME_OUT rather than as a
        // distinct error.
        return if (targetRelease == initResult.dataJSON?.optString("releaseType")) {
            FWResult(true)
        } else {
            FWResult.TIME_OUT
        }
    }

    /**
     * Sends the server list as the familyConfig "servers" array. The annotation declares the
     * JSONException that org.json put may raise.
     */
    @Throws(JSONException::class)
    suspend fun setFamilyConfigAsync(group: FWGroup, servers: List<String>): FWResult {
        val dataObj = JSONObject()
        dataObj.put("servers", servers.toJSONArray())
        return doSetAsync(group, "familyConfig", dataObj)
    }

    /**
     * A null timezoneId sends the phone's default zone id, so the box follows the phone.
     */
    suspend fun setTimeZoneAsync(group: FWGroup, timezoneId: String? = null): FWResult {
        val sender = FwSender(group)
        val cmd = buildSetTimeZoneCommand(timezoneId)
        return sender.sendCommandAsync(cmd)
    }

    fun buildSetTimeZoneCommand(timezoneId: String? = null): FWCommand {
        return FWCommand.Builder()
            .createByType(FWCommand.Type.SET)
            .setData(FWCommand.Builder.buildSimpleItemData("timezone", "timezone", timezoneId ?: TimeZone.getDefault().id))
            .build()
    }

    /**
     * Sends the network config with 13 receive retries. The payload is
     * {"item":"networkConfig","value":{"config":config}}. A null channels leaves the channel
     * choice to FwSender.
     */
    suspend fun setNetworkConfigAsync(group: FWGroup, config: JSONObject, channels: Set<FWService.Channel>? = null): FWResult {
        val sender = FwSender(group, channels)
        sender.setReceiveRetryMax(13)
        val cmd = buildSetNetworkConfigCommand(config)
        return sender.sendCommandAsync(cmd)
    }

    fun buildSetNetworkConfigCommand(config: JSONObject): FWCommand {
        val dataObj = JSONObject()
        dataObj.put("config", config)
        return buildSetCommand("networkConfig", dataObj)
    }

    // sent over the LAN channel only
    suspend fun setNetworkConfigViaLANAsync(group: FWGroup, config: JSONObject)
            = setNetworkConfigAsync(group, config, setOf(FWService.Channel.LAN))

//region box policy
    @Deprecated("Use fun buildBoxPolicyCommandWithKey(box: FWBox, policy: FWBoxPolicy, key: String): " +
            "FWCommand")
    /**
     * Takes the policy from box.mPolicy instead of an explicit policy argument.
     */
    fun buildBoxPolicyCommandWithKey(box: FWBox, key: String): FWCommand {
        return buildBoxPolicyCommandWithKeys(box, box.mPolicy, setOf(key))
    }

    fun buildBoxPolicyCommandWithKey(box: FWBox, policy: FWBoxPolicy, key: String): FWCommand {
        return buildBoxPolicyCommandWithKeys(box, policy, setOf(key))
    }

    /**
     * Stores keys on the built command as policyKeys, so whoever sends it can tell which policy
     * entries it carries.
     */
    fun buildBoxPolicyCommandWithKeys(box: FWBox, policy: FWBoxPolicy, keys: Set<String>): FWCommand {
        val cmd = FWCommand.Builder()
            .createByType(FWCommand.Type.SET)
            .setData(FWCommand.Builder.buildBoxPolicyDataWithKeys(box, policy, keys))
            .build()
        cmd.policyKeys = keys
        return cmd
    }

    suspend fun commitBoxPolicyWithKeyAsync(box: FWBox, key: String): FWResult {
        return commitBoxPolicyWithKeysAsync(box, setOf(key))
    }

    suspend fun commitBoxPolicyWithKeysAsync(box: FWBox, keys: Set<String>): FWResult {
        return commitBoxPolicyWithKeysAsync(box, box.mPolicy, keys)
    }

    /**
     * On a valid reply with data, the returned JSON is merged into box.mPolicy, even when a
     * different policy object was passed in. The box's policy then reflects what the box answered,
     * not what was sent.
     */
    suspend fun commitBoxPolicyWithKeysAsync(box: FWBox, policy: FWBoxPolicy, keys: Set<String>): FWResult {
        val sender = FwSender(box.group)
        val cmd = buildBoxPolicyCommandWithKeys(box, policy, keys)
        val result = sender.sendCommandAsync(cmd)
        if (result.isValid) {
            result.dataJSON?.let {
                box.mPolicy.fromJSON(it)
            }
        }
        return result
    }
//endregion

    suspend fun getVpnConfigAsync(group: FWGroup): FWResult {
        return doGetAsync(group, "vpn")
    }

    /**
     * Sends the peer list as a CMD through the box's own group.
     */
    suspend fun setWireGuardPeersAsync(box: FWBox, peers: List<FWPolicyWireguardPeer>): FWResult {
        val sender = FwSender(box.group)
        val cmd = buildSetWireGuardPeersCommand(peers)
        return sender.sendCommandAsync(cmd)
    }

    fun buildSetWireGuardPeersCommand(peers: List<FWPolicyWireguardPeer>): FWCommand {
        return FWCommand.Builder()
            .createByType(FWCommand.Type.CMD)
            .setData(FWCommand.Builder.buildSetWireguardPeersData(peers))
            .build()
    }

    /**
     * Uses the current group; the !! throws if none is selected.
     */
    suspend fun getPairingPayloadAsync(): FWResult = getPairingPayloadAsync(FWGroupManager.instance.currentGroup!!)

    /**
     * Requests the pairing payload with an empty value and 8 receive retries.
     */
    suspend fun getPairingPayloadAsync(group: FWGroup): FWResult {
        return doGetAsync(group, "pairingPayload", JSONObject(), receiveRetryMax = 8)
    }

    /**
     * Lists profiles through the vpnProfile:list CMD with an empty value and the model-based retry
     * count.
     */
    suspend fun getS2sProfilesAsync(group: FWGroup): FWResult {
        return doCmdAsync(group, "vpnProfile:list", JSONObject())
    }

    /**
     * Deletes the VPN profile identified by cn.
     */
    suspend fun revokeVPNAsync(group: FWGroup, cn: String): FWResult {
        val dataObj = JSONObject()
        dataObj.put("cn", cn)
        return doCmdAsync(group, "vpnProfile:delete", dataObj)
    }

    suspend fun getSysInfoAsync(group: FWGroup): FWResult {
        return doGetAsync(group, "sysInfo")
    }

    suspend fun getSshPasswordAsync(group: FWGroup): FWResult {
        return doGetAsync(group, "sshRecentPassword")
    }

    /**
     * vpnreset is issued as a GET item, the same way as the read-only items around it.
     */
    suspend fun resetVpnConfigAsync(group: FWGroup): FWResult {
        return doGetAsync(group, "vpnreset")
    }

    suspend fun getSafeSearchConfigAsync(group: FWGroup): FWResult {
        return doGetAsync(group, "safeSearchConfig")
    }

    suspend fun getDOHConfigAsync(group: FWGroup): FWResult {
        return doGetAsync(group, "dohConfig")
    }

    /**
     * Sends the enable or disable feature command built by buildRuntimeFeatureCommand.
     */
    suspend fun enableRuntimeFeatureAsync(featureName: String, enable: Boolean, group: FWGroup): FWResult {
        val sender = FwSender(group)
        val cmd = buildRuntimeFeatureCommand(featureName, enable)
        return sender.sendCommandAsync(cmd)
    }

    suspend fun createVIPProfileAsync(group: FWGroup, name: String, ip: String): FWResult {
        val sender = FwSender(group)
        val cmd = buildCreateVIPProfileCommand(name, ip)
        return sender.sendCommandAsync(cmd)
    }

    /**
     * The create payload carries name and ip.
     */
    fun buildCreateVIPProfileCommand(name: String, ip: String): FWCommand {
        val dataObj = JSONObject()
        dataObj.put("name", name)
        dataObj.put("ip", ip)
        return buildDoCmdCommand("vipProfile:create", dataObj)
    }

    /**
     * The delete payload identifies the profile under the key "uid".
     */
    fun buildDeleteVIPProfileCommand(id: String): FWCommand {
        val dataObj = JSONObject()
        dataObj.put("uid", id)
        return buildDoCmdCommand("vipProfile:delete", dataObj)
    }

    fun buildRuntimeFeatureCommand(featureName: String, enable: Boolean): FWCommand {
        return FWCommand.Builder()
            .createByType(FWCommand.Type.CMD)
            .setTarget("0.0.0.0")
            .setData(FWCommand.Builder.buildSimpleItemData(
                if (enable) "enableFeature" else "disableFeature",
                "featureName", featureName))
            .build()
    }

    /**
     * The payload here comes from FWCommand.Builder.buildData with an empty value. The
     * four-argument overload below writes item/value itself and accepts channels.
     */
    suspend fun doGetAsync(group: FWGroup, item: String): FWResult {
        return doSimpleAsync(FWCommand.Type.GET, group, item)
    }

    suspend fun startIperf3Async(group: FWGroup): FWResult {
        return doCmdAsync(group, "iperf3:start", JSONObject())
    }

    suspend fun stopIperf3Async(group: FWGroup): FWResult {
        return doCmdAsync(group, "iperf3:stop", JSONObject())
    }

    /**
     * When receiveRetryMax is null, the sender keeps its default retry count.
     */
    private suspend fun doSimpleAsync(type: FWCommand.Type, group: FWGroup, item: String,
                                      receiveRetryMax: Int? = null): FWResult {
        val sender = FwSender(group)
        receiveRetryMax?.let { sender.setReceiveRetryMax(it) }
        val cmd = buildItemCommand(type, item, JSONObject())
        return sender.sendCommandAsync(cmd)
    }

    /**
     * Shared builder for a typed item command whose payload is produced by
     * FWCommand.Builder.buildData.
     */
    fun buildItemCommand(type: FWCommand.Type, item: String, value: JSONObject, target: String = "0.0.0.0"): FWCommand {
        return FWCommand.Builder()
            .createByType(type)
            .setTarget(target)
            .setData(FWCommand.Builder.buildData(value, item))
            .build()
    }

    /**
     * Writes {"item": item, "value": dataValue} directly as a GET. It applies a retry count only
     * when one is given, and a channel filter only when channels is non-null.
     */
    suspend fun doGetAsync(group: FWGroup, item: String, dataValue: JSONObject,
                           channels: Set<FWService.Channel>? = null, receiveRetryMax: Int? = null): FWResult {
        val dataObj = JSONObject()
        dataObj.put("item", item)
        dataObj.put("value", dataValue)
        val sender = FwSender(group, channels)
        receiveRetryMax?.let { sender.setReceiveRetryMax(it) }

        val cmd = FWCommand.Builder()
            .createByType(FWCommand.Type.GET)
            .setTarget("0.0.0.0")
            .setData(dataObj.toString())
            .build()
        return sender.sendCommandAsync(cmd)
    }

    /**
     * Unlike doGetAsync, this always sets a retry count. The count comes from
     * FwSender.getRetryTimes for the group's model, with retryMax passed in and possibly null.
     */
    suspend fun doCmdAsync(group: FWGroup, item: String, dataValue: JSONObject,
                           retryMax: Int? = null): FWResult {
        val sender = FwSender(group)
        sender.setReceiveRetryMax(FwSender.getRetryTimes(group.model, retryMax))
        val cmd = buildDoCmdCommand(item, dataValue)
        return sender.sendCommandAsync(cmd)
    }

    /**
     * The interface is always wlan0. testOnly is forwarded unchanged, together with the WPA
     * parameters as JSON.
     */
    suspend fun switchWifiAsync(box: FWBox, ssid: String, params: WPASupplicant, testOnly: Boolean): FWResult {
        val dataObj = JSONObject()
        dataObj.put("ssid", ssid)
        dataObj.put("intf", "wlan0")
        dataObj.put("params", params.toJSON())
        dataObj.put("testOnly", testOnly)
        return doCmdAsync(box.group, "wifi:switch", dataObj)
    }

    /**
     * Builds a saved ping sample of the given DNS IP with 200 samples at a sampleTick of 0.01.
     */
    fun buildSampleOnceCommand(dnsIP: String): FWCommand {
        val dataObj = JSONObject()
        dataObj.put("monitor_type", "ping")
        dataObj.put("target", dnsIP)
        val configObj = JSONObject()
        configObj.put("sampleCount", 200)
        configObj.put("sampleTick", 0.01)
        dataObj.put("save_result", true)
        dataObj.put("config", configObj)
        return buildDoCmdCommand("sampleOnce", dataObj)
    }

    /**
     * Same sampleOnce shape as buildSampleOnceCommand, but with only 10 samples and save_result
     * false.
     */
    fun buildTempSampleOnceCommand(dnsIP: String): FWCommand {
        val dataObj = JSONObject()
        dataObj.put("monitor_type", "ping")
        dataObj.put("target", dnsIP)
        val configObj = JSONObject()
        configObj.put("sampleCount", 10)
        configObj.put("sampleTick", 0.01)
        dataObj.put("save_result", false)
        dataObj.put("config", configObj)
        return buildDoCmdCommand("sampleOnce", dataObj)
    }

    fun buildDoCmdCommand(item: String, dataValue: JSONObject): FWCommand {
        val dataObj = JSONObject()
        dataObj.put("item", item)
        dataObj.put("value", dataValue)
        return FWCommand.Builder()
            .createByType(FWCommand.Type.CMD)
            .setTarget("0.0.0.0")
            .setData(dataObj.toString())
            .build()
    }

    /**
     * When dataValue is null, the "value" key is left out entirely rather than sent as an empty
     * object.
     */
    fun buildDoGetCommand(item: String, dataValue: JSONObject? = null): FWCommand {
        val dataObj = JSONObject()
        dataObj.put("item", item)
        dataValue?.let {
            dataObj.put("value", dataValue)
        }
        return FWCommand.Builder()
            .createByType(FWCommand.Type.GET)
            .setTarget("0.0.0.0")
            .setData(dataObj.toString())
            .build()
    }

    /**
     * Uses the current group; the !! throws if none is selected.
     */
    suspend fun doCmdAsync(item: String, dataValue: JSONObject, retryMax: Int? = null): FWResult {
        return doCmdAsync(FWGroupManager.instance.currentGroup!!, item, dataValue, retryMax)
    }

    /**
     * state is sent as 1 or 0. retryMax 0 goes to FwSender.getRetryTimes instead of becoming the
     * retry count directly.
     */
    suspend fun toggleBluetoothAsync(enable: Boolean): FWResult {
        val dataObj = JSONObject()
        dataObj.put("state", if (enable) 1 else 0)
        return doCmdAsync("ble:control", dataObj, retryMax = 0)
    }

    /**
     * data must already be a JSON string; it is sent unchanged as a CMD to the current group.
     * channels and timeout go straight to the FwSender constructor.
     */
    private suspend fun doSimpleCommandAsync(data: String, channels: Set<FWService.Channel>?, timeout: Long): FWResult {
        val sender = FwSender(FWGroupManager.instance.currentGroup!!, channels, timeout)
        val cmd = FWCommand.Builder()
            .createByType(FWCommand.Type.CMD)
            .setTarget("0.0.0.0")
            .setData(data)
            .build()
        return sender.sendCommandAsync(cmd)
    }

    /**
     * Sends the hostname SET for the device named by target.
     */
    suspend fun setDeviceNameAsync(name: String?, target: String, group: FWGroup): FWResult {
        return FwSender(group).sendCommandAsync(buildSetHostNameCommand(name, target))
    }

    /**
     * The target chooses the device; the name, possibly null, is encoded by buildSetHostname.
     */
    fun buildSetHostNameCommand(name: String?, target: String): FWCommand {
        return FWCommand.Builder()
            .createByType(FWCommand.Type.SET)
            .setTarget(target)
            .setData(FWCommand.Builder.buildSetHostname(name))
            .build()
    }

    /**
     * Sends the unbound config's JSON as the "unboundConfig" SET item to the default target.
     */
    fun buildSetUnboundConfigCommand(config: FWUnboundConfig): FWCommand {
        return FWCommand.Builder()
            .createByType(FWCommand.Type.SET)
            .setTarget("0.0.0.0")
            .setData(FWCommand.Builder.buildData(config.toJSON(), "unboundConfig"))
            .build()
    }

    /**
     * Sets the local domain name of one device, addressed by mac.
     */
    suspend fun setDeviceLocalDomainAsync(group: FWGroup, localDomain: String, mac: String): FWResult {
        return FwSender(group).sendCommandAsync(buildDeviceLocalDomainCommand(localDomain, mac))
    }

    /**
     * The MAC becomes the command target, so the hostDomain item applies to that device only.
     */
    fun buildDeviceLocalDomainCommand(localDomain: String, mac: String): FWCommand {
        return FWCommand.Builder()
            .createByType(FWCommand.Type.SET)
            .setTarget(mac)
            .setData(FWCommand.Builder.buildSimpleItemData("hostDomain", "customizeDomainName", localDomain))
            .build()
    }

    /**
     * Changes the box-wide local domain suffix.
     */
    suspend fun updateLocalDomainSuffixAsync(group: FWGroup, domainName: String): FWResult {
        return FwSender(group).sendCommandAsync(buildLocalDomainSuffixCommand(domainName))
    }

    /**
     * Uses the same hostDomain item as the per-device command, but sets the "suffix" field with
     * the default target.
     */
    fun buildLocalDomainSuffixCommand(domainName: String): FWCommand {
        return FWCommand.Builder()
            .createByType(FWCommand.Type.SET)
            .setTarget("0.0.0.0")
            .setData(FWCommand.Builder.buildSimpleItemData("hostDomain", "suffix", domainName))
            .build()
    }

    /**
     * Puts every command's message.JSONData into one batchAction array and sends it as a single
     * CMD. The retry count comes from the model. The result is flagged isBatch whether or not it
     * is valid.
     */
    private suspend fun batchCmdExecuteAsync(group: FWGroup, cmds: List<FWCommand>, receiveRetryMax: Int?): FWResult {
        val cmdObj = JSONObject()
        try {
            cmdObj.put("item", "batchAction")
            val jsonArray = JSONArray()
            for (cmd in cmds) {
                jsonArray.put(cmd.message.JSONData)
            }
            cmdObj.put("value", jsonArray)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val sender = FwSender(group)
        sender.setReceiveRetryMax(FwSender.getRetryTimes(group.model, receiveRetryMax))
        val cmd = FWCommand.Builder()
            .createByType(FWCommand.Type.CMD)
            .setTarget("0.0.0.0")
            .setData(cmdObj.toString())
            .build()

        val result = sender.sendCommandAsync(cmd)
        result.isBatch = true
        return result
    }

    /**
     * Uses the current group and the same chunking as the group overload.
     */
    suspend fun batchCmdAsync(cmds: List<FWCommand>, receiveRetryMax: Int? = null): FWResult {
        return batchCmdAsync(FWGroupManager.instance.currentGroup!!, cmds, receiveRetryMax)
    }

    /**
     * Sends the wanInterfaces GET, which has no value object.
     */
    suspend fun getWanInterfacesAsync(group: FWGroup): FWResult {
        return sendCmdAsync(group, buildWanInterfacesCommand())
    }

    fun buildWanInterfacesCommand(): FWCommand {
        return buildDoGetCommand("wanInterfaces")
    }

    /**
     * live defaults to false and is forwarded as the "live" value.
     */
    suspend fun getWanConnectivityAsync(group: FWGroup, live: Boolean = false): FWResult {
        return sendCmdAsync(group, buildWanConnectivityCommand(live))
    }

    fun buildWanConnectivityCommand(live: Boolean): FWCommand {
        return buildDoGetCommand("wanConnectivity", JSONObject().put("live", live))
    }

    /**
     * Reads the network state with a retry count derived from the group's model.
     */
    suspend fun getNetworkStateAsync(group: FWGroup, live: Boolean = false): FWResult {
        return doGetAsync(group, "networkState", JSONObject().put("live", live),
            receiveRetryMax = FwSender.getRetryTimes(group.model))
    }

    /**
     * Sends a prebuilt command. When receiveRetryMax is null, the sender keeps its default
     * retries.
     */
    suspend fun sendCmdAsync(group: FWGroup, cmd: FWCommand, receiveRetryMax: Int? = null): FWResult {
        val sender = FwSender(group)
        receiveRetryMax?.let { sender.setReceiveRetryMax(it) }
        return sender.sendCommandAsync(cmd)
    }

    /**
     * Splits cmds into chunks of 100 and sends them in order. For example, 250 commands become
     * [0,100), [100,200) and [200,250), three sends. The first invalid chunk result is returned at
     * once, and earlier chunks stay applied. Otherwise the last chunk's result is returned. An
     * empty list is sent as one empty batch.
     */
    suspend fun batchCmdAsync(group: FWGroup, cmds: List<FWCommand>, receiveRetryMax: Int? = null): FWResult {
        val totalSize = cmds.size
        val batchSize = 100
        if (totalSize <= batchSize) {
            return batchCmdExecuteAsync(group, cmds, receiveRetryMax)
        }
        // This starting value is always replaced, because the loop runs only when there are more
        // than 100 commands.
        var result = FWResult.INVALID_INPUT
        var i = 0
        while (i < totalSize) {
            val end = if (i + batchSize > totalSize) totalSize else i + batchSize
            val batchCmdsList = cmds.subList(i, end)
            result = batchCmdExecuteAsync(group, batchCmdsList, receiveRetryMax)
            if (!result.isValid) return result
            i += batchSize
        }

        return result
    }

    /**
     * Sends the group rename built by buildRenameGroupCommand.
     */
    suspend fun renameGroupAsync(name: String, group: FWGroup): FWResult {
        return FwSender(group).sendCommandAsync(buildRenameGroupCommand(name))
    }

    /**
     * Sends the new name as the eptGroupName SET item.
     */
    fun buildRenameGroupCommand(name: String): FWCommand {
        val dataObj = JSONObject()
        dataObj.put("name", name)
        return FWBoxApi.buildSetCommand("eptGroupName", dataObj)
    }

    suspend fun disableDebugModeAsync(group: FWGroup): FWResult {
        return simpleCmdAsync(group, "debugOff")
    }

    suspend fun enableDebugModeAsync(group: FWGroup): FWResult {
        return simpleCmdAsync(group, "debugOn")
    }

    /**
     * Uses the current group and chooses the item name from enabled.
     */
    suspend fun enableAdditionalBindingAsync(enabled: Boolean): FWResult {
        return simpleCmdAsync(FWGroupManager.instance.currentGroup!!, if (enabled) "enableBinding" else "disableBinding")
    }

    suspend fun startRemoteSupportAsync(group: FWGroup): FWResult {
        return simpleCmdAsync(group, "startSupport")
    }

    suspend fun stopRemoteSupportAsync(group: FWGroup): FWResult {
        return simpleCmdAsync(group, "stopSupport")
    }

    suspend fun resetSshPasswordAsync(group: FWGroup): FWResult {
        return simpleCmdAsync(group, "resetSSHPassword")
    }

    /**
     * ttl defaults to 1, so there are at most two attempts 5 s apart. The returned result is the
     * last attempt's result.
     */
    suspend fun setBootingCompleteAsync(group: FWGroup, ttl: Int = 1): FWResult {
        val result = simpleCmdAsync(group, "bootingComplete")
        if (result.isValid) {
            // without a backup, hide the essential banner on boxes that have the ESSENTIAL feature
            GlobalStatusController.getInstance().backup ?: FWBoxManager.instance.currentBox?.let {
                // The box checked is FWBoxManager's current box, which need not belong to group.
                // The feature flag is stored under that box's gid.
                if (it.hasFeature("ESSENTIAL"))
                    SP.instance.setAppFeature(it.gid, AppFeature.ESSENTIAL_BANNER_SHOULD_SHOW)
            }
            return result
        }
        if (ttl > 0) {
            delay(5000)
            return setBootingCompleteAsync(group, ttl - 1)
        }

        return result
    }

    suspend fun resetBootingCompleteAsync(group: FWGroup): FWResult {
        return simpleCmdAsync(group, "resetBootingComplete")
    }

    suspend fun simpleCmdAsync(item: String, value: JSONObject = JSONObject()) =
        simpleCmdAsync(FWGroupManager.instance.currentGroup!!, item, value)

    /**
     * Every simple command goes through doCmdAsync, so it gets the model-based retry count.
     */
    suspend fun simpleCmdAsync(group: FWGroup, item: String, value: JSONObject = JSONObject()): FWResult {
        return doCmdAsync(group, item, value)
    }

    /**
     * The current app is filtered out, so the box is never asked to add the phone's own endpoint
     * as a peer. Each remaining app is sent as a "user" peer with its eid and name.
     */
    suspend fun addPeersAsync(group: FWGroup, peers: List<FWApps.FWApp>): FWResult {
        val peersData = JSONArray()
        peers.filter { !it.isCurrentApp }.forEach {
            val peer = JSONObject()
            peer.put("type", "user")
            peer.put("eid", it.eid)
            peer.put("name", it.name)
            peersData.put(peer)
        }
        val dataObj = JSONObject()
        dataObj.put("peers", peersData)
        return doCmdAsync(group, "addPeers", dataObj)
    }

    /**
     * Forwards the DDNS name, token and originating eid unchanged in a ddnsUpdate CMD.
     */
    suspend fun ddnsUpdateAsync(group: FWGroup, ddns: String, ddnsToken: String, fromEid: String): FWResult {
        val dataObj = JSONObject()
        dataObj.put("ddns", ddns)
        dataObj.put("ddnsToken", ddnsToken)
        dataObj.put("fromEid", fromEid)
        return doCmdAsync(group, "ddnsUpdate", dataObj)
    }

    /**
     * Only WireGuard adds fields: type, protocol udp and the listen port. The port is omitted when
     * the box has no WireGuard config. Other protocols send an empty value.
     */
    suspend fun vpnPortForwardingCheckAsync(box: FWBox, vpnProtocol: VPNProtocol): FWResult {
        val dataObj = JSONObject()
        if (vpnProtocol == VPNProtocol.WireGuard) {
            dataObj.put("type", "wireguard")
            dataObj.put("protocol", "udp")
            box.getWireguard()?.let { dataObj.put("port", it.listenPort) }
        }
        return simpleCmdAsync(box.group, "vpn_port_forwarding_check", dataObj)
    }

    suspend fun getNetworkMonitorDataAsync(group: FWGroup): FWResult {
        return doGetAsync(group, "networkMonitorData")
    }

    /**
     * Unlike simpleCmdAsync, no retry count is set, so the sender keeps its defaults. rebootAsync
     * relies on this for the reboot command.
     */
    private suspend fun simpleCmdWithoutRetryAsync(group: FWGroup, item: String): FWResult {
        val sender = FwSender(group)
        val cmd = FWCommand.Builder()
            .createByType(FWCommand.Type.CMD)
            .setTarget("0.0.0.0")
            .setData(FWCommand.Builder.buildData(JSONObject(), item))
            .build()
        return sender.sendCommandAsync(cmd)
    }

    /**
     * A null mode is sent as the empty mode string.
     */
    private suspend fun setMonitorModeAsync(group: FWGroup, mode: String?, channels: Set<FWService.Channel>?): FWResult {
        val sender = FwSender(group, channels)
        val cmd = buildMonitorModeCommand(mode ?: "")
        return  sender.sendCommandAsync(cmd)
    }

    suspend fun setMonitorModeAsync(mode: String?): FWResult
            = setMonitorModeAsync(mode, null)

    private suspend fun setMonitorModeAsync(mode: String?, channels: Set<FWService.Channel>?): FWResult
            = setMonitorModeAsync(FWGroupManager.instance.currentGroup!!, mode, channels)

    // sent over the LAN channel only
    suspend fun setMonitorModeLANOnly(mode: String?): FWResult
            = setMonitorModeAsync(mode, setOf(FWService.Channel.LAN))

    /**
     * No target is set on this command, unlike most builders here.
     */
    fun buildMonitorModeCommand(mode: String): FWCommand {
        return FWCommand.Builder()
                .createByType(FWCommand.Type.SET)
                .setData(FWCommand.Builder.buildMonitorMode(mode))
                .build()
    }

    /**
     * Creates an inbound allow policy for UPnP port forwarding, of type mac with target "TAG".
     */
    suspend fun createUPNPWhitelist(group: FWGroup): FWResult {
        val dataObj = JSONObject()
        dataObj.put("direction", "inbound")
        dataObj.put("purpose", "port_forwarding")
        dataObj.put("upnp", true)
        dataObj.put("type", "mac")
        dataObj.put("target", "TAG")
        dataObj.put("action", "allow")
        return FWBoxApi.doCmdAsync(group, "policy:create", dataObj)
    }

    suspend fun setPortMapping(portMapping: PortMapping): FWResult =
        setPortMapping(FWGroupManager.instance.currentGroup!!, portMapping)

    /**
     * The PortMapping builds its own SET command; only the sending happens here.
     */
    suspend fun setPortMapping(group: FWGroup, portMapping: PortMapping): FWResult {
        val sender = FwSender(group)
        val cmd = portMapping.getSetCommand()
        return sender.sendCommandAsync(cmd)
    }

    suspend fun setSafeSearchConfigAsync(group: FWGroup, platforms: List<SafeSearchConfigureItem>): FWResult {
        return FwSender(group).sendCommandAsync(buildSetSafeSearchConfigCommand(platforms))
    }

    /**
     * Each platform's name becomes a key holding its status. If two items share a name, the later
     * one overwrites the earlier, as JSONObject.put does.
     */
    fun buildSetSafeSearchConfigCommand(platforms: List<SafeSearchConfigureItem>): FWCommand {
        val data = JSONObject()
        platforms.forEach { data.put(it.name, it.status) }
        return FWCommand.Builder()
            .createByType(FWCommand.Type.SET)
            .setTarget("0.0.0.0")
            .setData(FWCommand.Builder.buildData(data, "safeSearchConfig"))
            .build()
    }

    /**
     * Sends the selected server names as the dohConfig "servers" array.
     */
    fun buildDOHConfigServersCommand(selectServerNames: List<String>): FWCommand {
        val dataObj = JSONObject()
        dataObj.put("servers", selectServerNames.toJSONArray())
        return FWCommand.Builder()
            .createByType(FWCommand.Type.SET)
            .setTarget("0.0.0.0")
            .setData(FWCommand.Builder.buildData(dataObj, "dohConfig"))
            .build()
    }

    suspend fun setDOHConfigServersAsync(group: FWGroup, selectServerNames: List<String>): FWResult {
        return FwSender(group).sendCommandAsync(buildDOHConfigServersCommand(selectServerNames))
    }

    /**
     * Each custom server always sends name and stamp. url is included only when it is non-empty.
     */
    fun buildDOHConfigCustomizedServersCommand(customItems: List<DOHConfigureItem>): FWCommand {
        val servers = JSONArray()
        customItems.forEach {
            val item = JSONObject()
            item.put("name", it.name)
            item.put("stamp", it.stamp)
            if (it.url.isNotEmpty()) item.put("url", it.url)
            servers.put(item)
        }
        val dataObj = JSONObject()
        dataObj.put("servers", servers)
        return FWCommand.Builder()
            .createByType(FWCommand.Type.SET)
            .setTarget("0.0.0.0")
            .setData(FWCommand.Builder.buildData(dataObj, "customizedDohServers"))
            .build()
    }

    /**
     * Uses the current group and fetches the category's live domains through the
     * liveCategoryDomainsWithoutExcluded GET item.
     */
    suspend fun getRuleCategoryDynamicDomainsAsync(category: String): FWResult {
        val sender = FwSender(FWGroupManager.instance.currentGroup!!)
        val dataObj = JSONObject()
        dataObj.put("category", category)
        val cmd = FWCommand.Builder()
                .createByType(FWCommand.Type.GET)
                .setTarget("0.0.0.0")
                .setData(FWCommand.Builder.buildData(dataObj, "liveCategoryDomainsWithoutExcluded"))
                .build()
        return sender.sendCommandAsync(cmd)
    }

    /**
     * With reverse true, it fetches limit events starting at offset. When filter is set, it adds
     * one action filter plus one state filter for each FWBoxEvent state type except ping and dns.
     * For example, state types [x, ping, y] yield action, state/x and state/y.
     */
    suspend fun getAllEventsAsync(group: FWGroup, offset: Int, limit: Int, filter: Boolean): FWResult {
        val dataObj = JSONObject()
        dataObj.put("reverse", true)
        dataObj.put("limit_offset", offset)
        dataObj.put("limit_count", limit)
        if (filter) {
            val filters = JSONArray()
            JSONObject().let {
                it.put("event_type", "action")
                filters.put(it)
            }
            FWBoxEvents.FWBoxEvent.stateTypes.forEach { stateType ->
                if (arrayOf("ping", "dns").contains(stateType)) return@forEach
                JSONObject().let {
                    it.put("event_type", "state")
                    it.put("sub_type", stateType)
                    filters.put(it)
                }
            }
            dataObj.put("filters", filters)
        }
        return doGetAsync(group, "events", dataObj, receiveRetryMax = FwSender.getRetryTimes(group.model))
    }

    /**
     * Sends the same paging fields as getAllEventsAsync but never adds a filters list.
     */
    suspend fun getConnectivityEventsAsync(group: FWGroup, offset: Int, limit: Int): FWResult {
        val dataObj = JSONObject()
        dataObj.put("reverse", true)
        dataObj.put("limit_offset", offset)
        dataObj.put("limit_count", limit)
        return doGetAsync(group, "events", dataObj, receiveRetryMax = FwSender.getRetryTimes(group.model))
    }

    /**
     * Lists Wi-Fi networks seen on wlan0, optionally over the given channels.
     */
    suspend fun getAvailableWlansAsync(group: FWGroup, channels: Set<FWService.Channel>? = null): FWResult {
        val config = JSONObject()
        config.put("intf", "wlan0")
        return doGetAsync(group, "availableWlans", config, channels)
    }

    /**
     * The flag is sent both as the item name and as the single key of the value object.
     */
    fun buildBoxNameInNotificationCommand(show: Boolean): FWCommand {
        val dataObj = JSONObject()
        val valObj = JSONObject()
        valObj.put("includeNameInNotification", show)
        dataObj.put("item", "includeNameInNotification")
        dataObj.put("value", valObj)
        return FWCommand.Builder()
            .createByType(FWCommand.Type.SET)
            .setTarget("0.0.0.0")
            .setData(dataObj.toString())
            .build()
    }

    /**
     * A "sys" domain cannot be removed from the category, so it is excluded instead. Any other
     * type, including null, removes the domain from the include list.
     */
    suspend fun deleteRuleCategoryDynamicDomainAsync(group: FWGroup, category: String, domain: String, type: String?): FWResult {
        val sender = FwSender(group)
        val dataObj = JSONObject()
        dataObj.put("category", category)
        dataObj.put("domain", domain)
        val cmd = FWCommand.Builder()
                .createByType(FWCommand.Type.CMD)
                .setTarget("0.0.0.0")
                .setData(FWCommand.Builder.buildData(dataObj,
                        if (type == "sys")
                            "addExcludeDomain" else "removeIncludeDomain"))
                .build()
        return sender.sendCommandAsync(cmd)
    }

    /**
     * Adds the domain to the category's include list.
     */
    suspend fun addRuleCategoryDynamicDomainAsync(group: FWGroup, category: String, domain: String): FWResult {
        val sender = FwSender(group)
        val dataObj = JSONObject()
        dataObj.put("category", category)
        dataObj.put("domain", domain)
        val cmd = FWCommand.Builder()
                .createByType(FWCommand.Type.CMD)
                .setTarget("0.0.0.0")
                .setData(FWCommand.Builder.buildData(dataObj, "addIncludeDomain"))
                .build()
        return sender.sendCommandAsync(cmd)
    }

    /**
     * Builds a networkInterface:update CMD. gateway is sent only for the "alternative" network.
     * dhcpRange is sent only when both bounds are present and non-empty. A null argument given to
     * org.json put removes the key, so null fields are simply absent.
     */
    suspend fun submitNetworkSettingsAsync(box: FWBox, type: String?, ip: String?, mask: String?, gateway: String?,
                                           dns: Array<String>?, dhcp: Array<String>?): FWResult {
        val sender = FwSender(box.group)
        val itemDataObj = JSONObject()
        val valueDataObj = JSONObject()
        val interfaceDataObj = JSONObject()
        interfaceDataObj.put("subnetMask", mask)
        interfaceDataObj.put("ipAddress", ip)
        if (type == "alternative")
            interfaceDataObj.put("gateway", gateway)
        valueDataObj.put("interface", interfaceDataObj)
        if (dhcp != null && dhcp.size >= 2 && !TextUtils.isEmpty(dhcp[0]) && !TextUtils.isEmpty(dhcp[1])) {
            val dhcpRangeDataObj = JSONObject()
            dhcpRangeDataObj.put("begin", dhcp[0])
            dhcpRangeDataObj.put("end", dhcp[1])
            valueDataObj.put("dhcpRange", dhcpRangeDataObj)
        }
        // The first DNS entry is always sent once the array is non-empty. The second is added only
        // when it is non-empty.
        if (dns != null && dns.isNotEmpty()) {
            val dnsServersDataObj = JSONArray()
            dnsServersDataObj.put(dns[0])
            if (dns.size > 1 && !TextUtils.isEmpty(dns[1]))
                dnsServersDataObj.put(dns[1])
            valueDataObj.put("dnsServers", dnsServersDataObj)
        }
        valueDataObj.put("network", type)
        itemDataObj.put("value", valueDataObj)
        itemDataObj.put("item", "networkInterface:update")
        val cmd = FWCommand.Builder()
                .createByType(FWCommand.Type.CMD)
                .setTarget("0.0.0.0")
                .setData(itemDataObj.toString())
                .build()
        return sender.sendCommandAsync(cmd)
    }

    /**
     * Sends reset with the shutdown flag. retryMax 1 goes through FwSender.getRetryTimes.
     */
    suspend fun resetAsync(group: FWGroup, shutdown: Boolean): FWResult {
        val dataObj = JSONObject()
        dataObj.put("shutdown", shutdown)
        return FWBoxApi.doCmdAsync(group, "reset", dataObj, retryMax = 1)
    }

    /**
     * Resets the primary interface, always naming the "alternative" network.
     */
    suspend fun resetPrimaryNetworkAsync(group: FWGroup): FWResult {
        val dataObj = JSONObject()
        dataObj.put("network", "alternative")
        return FWBoxApi.doCmdAsync(group, "networkInterface:reset", dataObj)
    }

    /**
     * Asks for twelve months of usage with acl set true.
     */
    fun buildLast12MonthlyDataUsageCommand(): FWCommand {
        val dataObj = JSONObject()
        dataObj.put("acl", true)
        return buildDoGetCommand("last12monthlyDataUsage", dataObj)
    }

    /**
     * Requests monthly usage with no value object.
     */
    fun buildMonthlyDataUsageCommand(): FWCommand {
        return buildDoGetCommand("monthlyDataUsage")
    }
}
