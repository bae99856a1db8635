/*
 * Builds and sends tag commands to a box: create, rename, delete, policy commits limited to chosen
 * keys, and app time usage syncs. It also applies a tag to many devices in one batch.
 * applyTagBatchAsync changes each device's local tags, commits the device policies in one batch
 * and restores the old tags if the batch fails. On success it parses the returned policy data into
 * the given devices, into the box's own device list and into the box cached by FWBoxManager. It
 * then deletes device-scoped rules and refreshes the box cache.
 */
package com.zentelor.chancellor.api

import com.zentelor.chancellor.helpers.DateHelper
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWCommand
import com.zentelor.chancellor.model.FWGroup
import com.zentelor.chancellor.model.FWHosts
import com.zentelor.chancellor.model.FWPolicy2
import com.zentelor.chancellor.model.FWPolicyWireguardPeer
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.model.IDevice

import java.util.UUID

import org.json.JSONObject

object FWTagApi {
    // -------------------------------------------------------------------------
    // Tag creation
    // -------------------------------------------------------------------------
    fun newUserGroupName(): String = UUID.randomUUID().toString()

    fun buildCreateTagCommand(name: String, type: String, affiliateName: String): FWCommand {
        val data = JSONObject()
        data.put("name", name)
        // With an empty type the payload holds only the name.
        if (type.isNotEmpty()) {
            val obj = JSONObject()
            obj.put("type", type)
            data.put("obj", obj)
            // User tags also get an affiliated entry with an empty obj, e.g.
            // {"name":n,"obj":{"type":"user"},"affiliated":{"name":a,"obj":{}}}.
            if (type == "user") {
                val affiliated = JSONObject()
                affiliated.put("name", affiliateName)
                val affiliatedObj = JSONObject()
                affiliated.put("obj", affiliatedObj)
                data.put("affiliated", affiliated)
            }
        }
        return FWBoxApi.buildDoCmdCommand("tag:create", data)
    }

    // -------------------------------------------------------------------------
    // Tag update / delete
    // -------------------------------------------------------------------------
    suspend fun updateTagAsync(group: FWGroup, uid: String, name: String): FWResult {
        return FWBoxApi.sendCmdAsync(group, buildUpdateTagCommand(uid, name))
    }

    fun buildUpdateTagCommand(uid: String, name: String): FWCommand {
        val data = JSONObject()
        data.put("name", name)
        return FWBoxApi.buildSetCommand("tag", data, uid)
    }

    fun buildDeleteTagCommand(box: FWBox, uid: String, name: String, forceDetach: Boolean): FWCommand {
        val data = JSONObject()
        // A box with the USERS feature identifies the tag by uid and may add forceDetach. Other
        // boxes identify it by name and ignore forceDetach.
        if (box.hasFeature("USERS")) {
            data.put("uid", uid)
            if (forceDetach) data.put("forceDetach", true)
        } else {
            data.put("name", name)
        }
        return FWBoxApi.buildDoCmdCommand("tag:remove", data)
    }

    // -------------------------------------------------------------------------
    // commitPolicyWithKeys
    // -------------------------------------------------------------------------
    suspend fun commitPolicyWithKeysAsync(box: FWBox, uid: String, policy: FWPolicy2, keys: Set<String>): FWResult {
        return FWBoxApi.sendCmdAsync(box.group, buildPolicyCommandWithKeys(box, uid, policy, keys))
    }

    fun buildPolicyCommandWithKeys(box: FWBox, uid: String, policy: FWPolicy2, keys: Set<String>): FWCommand {
        // Policy data is built only for the given keys and then wrapped as a SET command aimed at
        // "tag:<uid>".
        val cmd = FWCommand.Builder.buildDeviceGroupPolicyDataWithKeys(box, policy, keys)
            .let { createSetCommand(uid, it) }
        return cmd
    }

    // -------------------------------------------------------------------------
    // Apply tag to devices
    // -------------------------------------------------------------------------
    /**
     * Updates tag membership locally, batches the resulting policy commits to
     * the box, then re-syncs the resulting policy into both the local box
     * instance and the cached box in FWBoxManager. Returns the [FWResult] of
     * the batch commit.
     *
     * On failure, reverts the local tag membership for each affected device.
     */
    suspend fun applyTagBatchAsync(
        box: FWBox,
        devices: List<IDevice>,
        tagId: String,
        tagType: String
    ): FWResult {
        // An empty list is rejected before any local policy is changed.
        if (devices.isEmpty()) return FWResult.INVALID_INPUT

        // Apply local tag add and remember previous tags for revert
        val oldTagsCache = HashMap<String, List<String>>()
        // This must run before the commit, because the batch commands are built from each device's
        // changed policy. The old tags are kept by device key for the revert.
        devices.forEach { d ->
            oldTagsCache[d.key] = applyTagPreProcess(d, tagId)
        }

        val result = commitPoliciesBatchAsync(box, devices, tagType)
        // A device with no cached entry is reverted to an empty tag list.
        if (!result.isValid) {
            devices.forEach { d ->
                applyTagRevertProcess(d, oldTagsCache[d.key] ?: arrayListOf())
            }
            return result
        }

        // Update local objects from server reply
        val cachedDevices = box.getDevices()
        // Only "policy" items are parsed. Devices are matched by targetKey in both the given list
        // and the box's device list. Replies to the app usage sync commands are ignored.
        result.forEachBatchResult { item, target, data ->
            if (item == "policy") {
                devices.find { it.targetKey == target }?.policy?.parseFromJson(data)
                cachedDevices.find { it.targetKey == target }?.policy?.parseFromJson(data)
            }
        }
        // Runs only after a successful commit, so rule deletion never happens for a batch that
        // failed.
        devices.forEach { d -> applyTagPostProcess(box, d) }
        // The same reply data is applied to the box that FWBoxManager caches under this gid, which
        // can be a different object from box.
        FWBoxManager.getInstance().updateInitFix(box.gid) { cbox ->
            val cDevs = cbox.getDevices()
            result.forEachBatchResult { item, target, data ->
                if (item == "policy") {
                    cDevs.find { it.targetKey == target }?.policy?.parseFromJson(data)
                }
            }
        }
        box.updateCache()
        return result
    }

    /**
     * The device's targetKey is sent under the "mac" key.
     */
    fun buildSyncAppTimeUsageToTagsCommand(targetKey: String, begin: Long): FWCommand {
        val data = JSONObject()
        data.put("mac", targetKey)
        data.put("begin", begin)
        return FWBoxApi.buildDoCmdCommand("host:syncAppTimeUsageToTags", data)
    }

    // -------------------------------------------------------------------------
    // private helpers
    // -------------------------------------------------------------------------
    private suspend fun commitPoliciesBatchAsync(box: FWBox, items: List<IDevice>, tagType: String): FWResult {
        if (items.isEmpty()) return FWResult.INVALID_INPUT

        val cmds = ArrayList<FWCommand>()
        // start of today minus six days
        val beginTs = DateHelper.getTodayBeginTs(box.zoneId) - 518400L
        items.forEach { item ->
            if (item is FWHosts.FWHost) {
                val hostCmd = FWHostApi.buildHostPolicyCommand(box, item)
                cmds.add(hostCmd)
            } else if (item is FWPolicyWireguardPeer) {
                val vpnCmd = FWVPNDeviceApi.buildPolicyCommand(item)
                cmds.add(vpnCmd)
            }
            // After the pre-process, tags are empty only when the device already had tagId, so the
            // sync is skipped for devices whose tags were just cleared.
            if (tagType == "user" && item.policy.tags.isNotEmpty()) {
                val host2TagCommand = buildSyncAppTimeUsageToTagsCommand(item.targetKey, beginTs)
                cmds.add(host2TagCommand)
            }
        }
        // All commands, policy and sync, are sent as one batch, and the caller checks a single
        // result.
        return FWBoxApi.batchCmdAsync(cmds)
    }

    private fun applyTagPreProcess(device: IDevice, tagId: String): List<String> {
        val arrTags = ArrayList<String>()
        val policy = device.policy

        // The copy is taken before clear(), so the returned list still holds the previous tags for
        // a revert.
        arrTags.addAll(policy.tags)

        policy.tags.clear()
        // Every other tag is dropped. Tags [a,b] with tagId c become [c], and tags [c] with tagId
        // c become [], so applying a tag the device already has clears it.
        if (!arrTags.contains(tagId)) {
            policy.tags.add(tagId)
        }

        policy.reset()
        return arrTags
    }

    private suspend fun applyTagPostProcess(box: FWBox, device: IDevice) {
        // Rules scoped to the device's key are gathered. Port forwarding and DMZ rules are left
        // out so that they survive.
        val rules = box.mPolicyRules.getRulesByScope(box, device.key).filter { rule ->
            rule.purpose != "port_forwarding" && rule.purpose != "dmz"
        }
        if (rules.isEmpty()) return

        // remove device specific rules, keeping port forwarding and DMZ
        FWPolicyApi.deletePolicyRulesAsync(box, rules)
    }

    private fun applyTagRevertProcess(device: IDevice, oldTags: List<String>) {
        val policy = device.policy

        policy.tags.clear()
        // Restores the tags exactly as the pre-process saved them, in the same order.
        policy.tags.addAll(oldTags)

        policy.revert()
    }

    /**
     * The target is prefixed with "tag:", so uid "42" gives target "tag:42". The data string is
     * passed through unchanged.
     */
    private fun createSetCommand(uid: String, data: String) = FWCommand.Builder()
        .createByType(FWCommand.Type.SET).setTarget("tag:$uid").setData(data).build()
}
