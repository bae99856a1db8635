/*
 * Sends VPN-client commands to a box and keeps the box's local vpnClient policy, profile status
 * and host, tag and network policies in step with them. Each operation builds an FWCommand through
 * a build* helper, sends it through FWBoxApi or FwSender, then changes box.mPolicy.vpnClient and
 * commits it with commitBoxPolicyWithKeyAsync(box, "vpnClient"). Boxes with MULTIPLE_VPN_CLIENT
 * keep a list of multiClients. Other boxes keep one profile plus a state flag, so a different
 * running profile is stopped before another is started. After a single-profile switch,
 * updateApplyItemVPNClientAsync repoints host, tag and network policies at the new profile id.
 */
package com.zentelor.chancellor.api

import com.zentelor.chancellor.common.CacheHelper
import com.zentelor.chancellor.data.policy.FWBoxPolicySubVPNClient
import com.zentelor.chancellor.enums.VPNProtocol
import com.zentelor.chancellor.helpers.toJSONArray
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.managers.FWGroupManager
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWCommand
import com.zentelor.chancellor.model.FWGroup
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.model.VPNClientProfile
import com.orhanobut.logger.Logger
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object FWVPNClientApi {
    suspend fun connectVPNProfileAsync(box: FWBox, profile: VPNClientProfile): FWResult {
        // On multi-client boxes, saving the profile (token SSL only), starting it and reading it
        // back go out as one batch, so the readback reflects the box right after the start.
        if (box.hasFeature("MULTIPLE_VPN_CLIENT")) {
            val commands = arrayListOf<FWCommand>()
            if (profile.ssl?.type == "token") {
                commands.add(
                    FWBoxApi.buildDoCmdCommand(
                        "saveOvpnProfile",
                        profile.toJSON()
                    )
                )
            }
            commands.add(buildStartVPNClientCommand(profile))
            commands.add(buildVPNProfileCommand(profile.type, profile.id))
            val result = FWBoxApi.batchCmdAsync(box.group, commands, 8)
            // The readback is parsed and copied into the box's cached profile before the batch is
            // checked, so status and sessionLog are refreshed even when the start failed.
            profile.parseFromJson(result.getBatchResultDataJSON("ovpnProfile"))
            // The content is cached only when both hash and content are present, and the cache key
            // is built from the SHA-256.
            if (profile.ovpnSha256.isNotEmpty() && profile.content.isNotEmpty()) {
                CacheHelper.storeCache(
                    "", "ovpn_${profile.ovpnSha256}", profile.content
                )
            }
            box.vpnClientProfiles.firstOrNull { it.id == profile.id }?.let {
                it.status = profile.status
                it.sessionLog = profile.sessionLog
            }
            // On a failed batch the start command's own result is preferred, and the whole batch
            // result is used only when it is absent. The policy is left untouched.
            if (!result.isBatchValid()) {
                return result.getBatchResult("startVpnClient") ?: result
            }
            // multiClients are matched by profileId, while the start and readback commands use
            // profile.id.
            var multiClient =
                box.mPolicy.vpnClient.multiClients.firstOrNull { it.profileId == profile.profileId }
            if (multiClient == null) {
                multiClient = FWBoxPolicySubVPNClient()
                box.mPolicy.vpnClient.multiClients.add(multiClient)
            }
            multiClient.state = true
            multiClient.type = profile.type
            multiClient.profileId = profile.profileId
            val commitResult = FWBoxApi.commitBoxPolicyWithKeyAsync(
                box, "vpnClient"
            )
            // The rollback removes every entry with this profileId, including one that existed
            // before this call.
            if (!commitResult.isValid) {
                box.mPolicy.vpnClient.multiClients.removeAll { it.profileId == profile.profileId }
            }
            return commitResult
        }
        // Single-client path: a different selected profile that is on is stopped first, and a
        // failed stop aborts before anything else changes. The commit of state=false is sent but
        // its result is not checked.
        if (!box.isVPNClientProfileSelected(profile.id)) {
            box.mPolicy.vpnClient.profile?.let {
                if (it.isOn(box)) {
                    val result = stopVPNClientAsync(box, it as VPNClientProfile)
                    if (!result.isValid) {
                        return result
                    }
                    box.mPolicy.vpnClient.state = false
                    FWBoxApi.commitBoxPolicyWithKeyAsync(
                        box, "vpnClient"
                    )
                }
            }
        }
        // A failed start returns before the policy is touched.
        val result = startVPNClientAsync(box.group, profile)
        if (!result.isValid) {
            return result
        }
        box.mPolicy.vpnClient.state = true
        box.mPolicy.vpnClient.profile = profile
        val commitResult = FWBoxApi.commitBoxPolicyWithKeyAsync(
            box, "vpnClient"
        )
        // A failed commit reverts only the state flag. The profile field keeps the new profile.
        if (!commitResult.isValid) {
            box.mPolicy.vpnClient.state = false
        } else {
            // Host, tag and network policies are repointed only after the commit succeeded.
            updateApplyItemVPNClientAsync(box, profile.id)
        }
        return commitResult
    }

    /**
     * Which profile types are requested depends on box features. ANY_CONNECT wins and sends every
     * VPNProtocol name. WIREGUARD_VPN_CLIENT sends only wireguard and openvpn. Otherwise the
     * request carries no types.
     */
    suspend fun getVPNProfilesAsync(box: FWBox): FWResult {
        val data = JSONObject()
        if (box.hasFeature("ANY_CONNECT")) {
            val vpnTypeStrings = VPNProtocol.values().map { it.name }
            data.put("types", vpnTypeStrings.toJSONArray())
        } else if (box.hasFeature("WIREGUARD_VPN_CLIENT")) {
            data.put(
                "types", arrayListOf(
                    "wireguard", "openvpn"
                ).toJSONArray()
            )
        }
        return FWBoxApi.doGetAsync(box.group, "ovpnProfiles", data)
    }

    /**
     * Same payload as getVPNProfileAsync, returned unsent so it can join a batch, as
     * connectVPNProfileAsync does.
     */
    fun buildVPNProfileCommand(type: String, profileId: String): FWCommand {
        val data = JSONObject()
        data.put("profileId", profileId)
        data.put("type", type)
        return FWBoxApi.buildDoGetCommand("ovpnProfile", data)
    }

    suspend fun getVPNProfileAsync(group: FWGroup, type: String, profileId: String): FWResult {
        val data = JSONObject()
        data.put("profileId", profileId)
        data.put("type", type)
        return FWBoxApi.doGetAsync(group, "ovpnProfile", data)
    }

    fun buildStartVPNClientCommand(profile: VPNClientProfile): FWCommand {
        val data = JSONObject()
        data.put("type", profile.type)
        data.put("profileId", profile.id)
        return FWBoxApi.buildDoCmdCommand(
            "startVpnClient", data
        )
    }

    /**
     * Sets profile.status from the reply. A valid reply whose JSON code is not 200 is replaced by
     * FWResult.TIME_OUT. A missing code counts as 0 under optInt, so it also becomes TIME_OUT.
     */
    suspend fun startVPNClientAsync(group: FWGroup, profile: VPNClientProfile): FWResult {
        val command = buildStartVPNClientCommand(profile)
        val result = FwSender(group).sendCommandAsync(command)
        if (result.isValid) {
            if (result.asJSON().optInt("code") == 200) {
                profile.status = true
            } else {
                profile.status = false
                return FWResult.TIME_OUT
            }
        } else {
            profile.status = false
        }
        return result
    }

    /**
     * Status is cleared on both the given profile and the matching copy in box.vpnClientProfiles,
     * and only when the stop command succeeded.
     */
    suspend fun stopVPNClientAsync(box: FWBox, profile: VPNClientProfile): FWResult {
        val command = buildStopVPNClientCommand(profile)
        val result = FWBoxApi.sendCmdAsync(box.group, command)
        if (result.isValid) {
            profile.status = false
            box.vpnClientProfiles.firstOrNull { it.id == profile.id }?.let {
                it.status = false
            }
        }
        return result
    }

    fun buildStopVPNClientCommand(profile: VPNClientProfile): FWCommand {
        val data = JSONObject()
        data.put("type", profile.type)
        data.put("profileId", profile.id)
        return FWBoxApi.buildDoCmdCommand("stopVpnClient", data)
    }

    /**
     * Selects a profile for the single-client policy, and starts it when state is true.
     */
    suspend fun selectVPNClientProfileAsync(
        box: FWBox, profile: VPNClientProfile, state: Boolean
    ): FWResult {
        val clientPolicy = box.mPolicy.vpnClient
        if (!box.isVPNClientProfileSelected(profile.id)) {
            clientPolicy.profile?.let {
                if (it.isOn(box)) {
                    val result = stopVPNClientAsync(
                        box, it as VPNClientProfile
                    )
                    if (!result.isValid) {
                        return result
                    }
                    clientPolicy.state = false
                    FWBoxApi.commitBoxPolicyWithKeyAsync(
                        box, "vpnClient"
                    )
                }
            }
        }
        // Re-selecting the already selected profile returns DO_NOTHING, even when the requested
        // state differs from the current one.
        if (box.isVPNClientProfileSelected(profile.id)) {
            return FWResult.DO_NOTHING
        }
        // With state false the profile is selected and committed but not started.
        clientPolicy.state = state
        clientPolicy.profile = profile
        var result = FWBoxApi.commitBoxPolicyWithKeyAsync(
            box, "vpnClient"
        )
        if (!result.isValid) {
            return result
        }
        updateApplyItemVPNClientAsync(
            box = box, profileId = profile.id
        )
        if (!state) {
            return result
        }
        // The start happens only after the commit and the apply-item update. A failed start leaves
        // the committed selection in place.
        result = startVPNClientAsync(box.group, profile)
        return result
    }

    /**
     * The `!!` throws NullPointerException when no current group is set.
     */
    suspend fun saveVPNClientProfileAsync(profile: VPNClientProfile): FWResult =
        saveVPNClientProfileAsync(FWGroupManager.instance.currentGroup!!, profile)

    suspend fun saveVPNClientProfileAsync(group: FWGroup, profile: VPNClientProfile): FWResult {
        return FWBoxApi.sendCmdAsync(
            group, buildSaveVPNClientProfileCommand(profile)
        )
    }

    fun buildSaveVPNClientProfileCommand(profile: VPNClientProfile): FWCommand {
        return FWBoxApi.buildDoCmdCommand(
            "saveOvpnProfile", profile.toJSON()
        )
    }

    suspend fun deleteVPNClientProfileAsync(group: FWGroup, type: String, profileId: String): FWResult {
        return FWBoxApi.sendCmdAsync(group, buildDeleteVPNClientProfileCommand(type, profileId))
    }

    fun buildDeleteVPNClientProfileCommand(type: String, profileId: String): FWCommand {
        val data = JSONObject()
        data.put("profileId", profileId)
        data.put("type", type)
        return FWBoxApi.buildDoCmdCommand("deleteOvpnProfile", data)
    }

    // type s2s
    // serverGroup: server group which grants access to the VPN client group
    // clientGroup: client group which the VPN client group uses to access VPN server group network resource
    suspend fun vpnClientProfileS2SGrantAsync(
        serverGroup: FWGroup, clientGroup: FWGroup
    ): FWResult {
        // Builds the settings that the server box needs to describe the client box: its model,
        // name, address and networks.
        val commandData = JSONObject()
        try {
            val cData = JSONObject()
            // The timestamp is sent in seconds as a Double, e.g. 1500 ms becomes 1.5.
            cData.put("createdDate", System.currentTimeMillis() / 1000.0)
            cData.put("clientModel", clientGroup.model)
            cData.put("clientBoxName", clientGroup.getXname())

            // The `!!` throws NullPointerException when the client box is unknown. That is not a
            // JSONException, so the catch below does not handle it.
            val client_box = FWBoxManager.getInstance().getFwBox(clientGroup.gid)!!
            cData.put("clientDDNS", client_box.getDDNSOrPublicIP())
            cData.put("subtype", "s2s")
            // Boxes with multiple interfaces send every monitored network keyed by key.toString().
            // Others send exactly a primary and a secondary subnet, and both must be non-null.
            if (client_box.hasFeature("multiple_network_interfaces")) {
                val clientMonitoredNetworks = JSONObject()
                for ((k, v) in client_box.allMonitoredInfos) {
                    clientMonitoredNetworks.put(k.toString(), v)
                }
                cData.put("clientMonitoredNetworks", clientMonitoredNetworks)
            } else {
                cData.put(
                    "clientPrimaryNetwork", client_box.network!!.subnet
                )
                cData.put(
                    "clientSecondaryNetwork", client_box.secondaryNetwork!!.subnet
                )
            }
            val clientSubnets = JSONArray()
            // distinct() drops duplicate ipWithSubnet values, so a subnet monitored twice is
            // listed once.
            for (subnetPack in client_box.allMonitoredSubNets2.map { it.ipWithSubnet }.distinct()) {
                clientSubnets.put(subnetPack.toString())
            }
            cData.put("clientSubnets", clientSubnets)

            commandData.put("settings", cData)
            // cn is the client gid with hyphens stripped, e.g. "ab-cd" becomes "abcd".
            commandData.put("cn", clientGroup.gid.replace("-", ""))
        } catch (ex: JSONException) {
            Logger.e(ex.toString())
        }
        return FWBoxApi.sendCmdAsync(serverGroup, buildGrantVPNProfileCommand(commandData))
    }

    fun buildGrantVPNProfileCommand(value: JSONObject): FWCommand {
        return FWBoxApi.buildDoCmdCommand("vpnProfile:grant", value)
    }

    /**
     * Points each host, tag and network policy at profileId, then sends all changes in one batch
     * whose result is ignored.
     */
    private suspend fun updateApplyItemVPNClientAsync(box: FWBox, profileId: String) {
        val commandList = mutableListOf<FWCommand>()
        for (host in box.mHosts.hostList) {
            // An item is repointed when its vpnClient is on with no profile id, or when it names a
            // different profile. Example: state true with "" becomes profileId; "p1" becomes "p2"
            // when profileId is "p2"; state false with "" is left alone.
            if ((host.policy.vpnClient.state && host.policy.vpnClient.profileId.isEmpty()) || (host.policy.vpnClient.profileId.isNotEmpty() && host.policy.vpnClient.profileId != profileId)) {
                host.policy.vpnClient.profileId = profileId
                val hostCmd = FWHostApi.buildPolicyCommandWithKeys(
                    box, host, host.policy, setOf("vpnClient")
                )
                commandList.add(hostCmd)
            }
        }
        for (tag in box.tags.values) {
            if ((tag.policy.vpnClient.state && tag.policy.vpnClient.profileId.isEmpty()) || (tag.policy.vpnClient.profileId.isNotEmpty() && tag.policy.vpnClient.profileId != profileId)) {
                tag.policy.vpnClient.profileId = profileId
                val tagCmd = FWTagApi.buildPolicyCommandWithKeys(
                    box, tag.uid, tag.policy, setOf("vpnClient")
                )
                commandList.add(tagCmd)
            }
        }
        // Network interfaces carry their own policy only on boxes with
        // multiple_network_interfaces.
        if (box.hasFeature("multiple_network_interfaces")) {
            box.networkConfig?.networks?.let {
                for (network in it) {
                    if ((network.intf.policy.vpnClient.state && network.intf.policy.vpnClient.profileId.isEmpty()) || (network.intf.policy.vpnClient.profileId.isNotEmpty() && network.intf.policy.vpnClient.profileId != profileId)) {
                        network.intf.policy.vpnClient.profileId = profileId
                        val networkCmd = FWNetworkApi.buildPolicyCommandWithKeys(
                            box, network, setOf("vpnClient")
                        )
                        commandList.add(networkCmd)
                    }
                }
            }
        }
        // Local ids are already changed at this point, whether or not the batch is sent or
        // succeeds.
        if (commandList.isNotEmpty()) {
            FWBoxApi.batchCmdAsync(commandList)
        }
        return
    }

    /**
     * Replaces oldProfile with newProfile. The new profile is saved first, and only on success
     * does one batch stop the old one, repoint everything that referenced it, delete it and update
     * the box policy.
     */
    suspend fun updateVPNClientProfile(
        box: FWBox, oldProfile: VPNClientProfile, newProfile: VPNClientProfile
    ): FWResult {
        val command =
            FWBoxApi.buildDoCmdCommand("saveOvpnProfile", newProfile.toJSON())
        val result = FWBoxApi.sendCmdAsync(box.group, command)
        if (result.isValid) {
            val commandList = mutableListOf<FWCommand>()
            commandList.add(buildStopVPNClientCommand(oldProfile))

            // Only items naming oldProfile.id exactly are moved, unlike
            // updateApplyItemVPNClientAsync, which also claims items with an empty id.
            for (host in box.mHosts.hostList.filter { it.policy.vpnClient.profileId == oldProfile.id }) {
                host.policy.vpnClient.profileId = newProfile.id
                val hostCmd = FWHostApi.buildPolicyCommandWithKeys(
                    box, host, host.policy, setOf("vpnClient")
                )
                commandList.add(hostCmd)
            }
            for (tag in box.tags.values.filter { it.policy.vpnClient.profileId == oldProfile.id }) {
                tag.policy.vpnClient.profileId = newProfile.id
                val tagCmd = FWTagApi.buildPolicyCommandWithKeys(
                    box, tag.uid, tag.policy, setOf("vpnClient")
                )
                commandList.add(tagCmd)
            }
            if (box.hasFeature("multiple_network_interfaces")) {
                box.networkConfig?.networks?.let {
                    for (network in it.filter { it.intf.policy.vpnClient.profileId == oldProfile.id }) {
                        network.intf.policy.vpnClient.profileId = newProfile.id
                        val networkCmd = FWNetworkApi.buildPolicyCommandWithKeys(
                            box, network, setOf("vpnClient")
                        )
                        commandList.add(networkCmd)
                    }
                }
                // Route rules reference a VPN client through wanUUID "VC:<id>", e.g. "VC:p1"
                // becomes "VC:p2". A rule without raw is changed locally but produces no command.
                val routeRules = box.mPolicyRules.validRouteRules(box)
                for (rule in routeRules.filter { it.wanUUID == "VC:${oldProfile.id}" }) {
                    rule.wanUUID = "VC:${newProfile.id}"
                    val raw = rule.raw
                    if (raw != null) {
                        raw.put("wanUUID", rule.wanUUID)
                        val ruleCmd = FWPolicyApi.buildUpdatePolicyCommand(raw)
                        commandList.add(ruleCmd)
                    }
                }
            }
            // The delete comes after the stop and the repointing in the batch, so nothing still
            // names the old profile when it is removed.
            commandList.add(
                buildDeleteVPNClientProfileCommand(
                    oldProfile.type, oldProfile.id
                )
            )
            // Multi-client boxes drop the old entries by profileId. Single-client boxes switch to
            // newProfile only when the old one was selected, and leave it stopped.
            if (box.hasFeature("MULTIPLE_VPN_CLIENT")) {
                box.mPolicy.vpnClient.multiClients.removeAll { it.profileId == oldProfile.profileId }
                val policyCmd = FWBoxApi.buildBoxPolicyCommandWithKey(
                    box, box.mPolicy, "vpnClient"
                )
                commandList.add(policyCmd)
            } else {
                val vpnClient = box.mPolicy.vpnClient
                if (box.isVPNClientProfileSelected(oldProfile.id)) {
                    vpnClient.state = false
                    vpnClient.profile = newProfile
                    val policyCmd = FWBoxApi.buildBoxPolicyCommandWithKey(
                        box, box.mPolicy, "vpnClient"
                    )
                    commandList.add(policyCmd)
                }
            }
            // The batch result is ignored. The caller gets the save result.
            FWBoxApi.batchCmdAsync(box.group, commandList)
        } else {
            // When the save fails on a box with deviceVersion up to 1.9721, newProfile's id is
            // deleted, and the result of that delete is ignored.
            if (box.deviceVersion <= 1.9721) {
                deleteVPNClientProfileAsync(
                    box.group, newProfile.type, newProfile.id
                )
            }
        }
        return result
    }
}
