/*
 * Builds firewall policy payloads as JSON objects and wraps them into box commands through
 * FWBoxApi.buildDoCmdCommand under names such as policy:create, policy:update, policy:delete,
 * exception:delete and policy:resetStats. The build functions only return commands, while the
 * suspend functions send them at once through FWBoxApi or FwSender. Create and update payloads
 * come from buildInputPolicyValue, which turns a FWPolicyInputData into keys and then hands target
 * details to setTargetValue. Every update is stamped with updatedTime in
 * buildUpdatePolicyCommand(JSONObject). Rules holding groupRules fan out into one command per
 * sub-rule, sent together as a batch.
 */
package com.zentelor.chancellor.api

import com.zentelor.chancellor.data.FWTargetWithPort
import com.zentelor.chancellor.data.RuleTargetType
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.enums.BlockDomainMode
import com.zentelor.chancellor.enums.InternetDirection
import com.zentelor.chancellor.enums.PolicyRuleScopeType
import com.zentelor.chancellor.enums.RuleAction
import com.zentelor.chancellor.helpers.InputValidator
import com.zentelor.chancellor.helpers.getPolicy
import com.zentelor.chancellor.helpers.toJSONArray
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.managers.FWGroupManager
import com.zentelor.chancellor.model.BlockRule
import com.zentelor.chancellor.model.DMZHost
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWCommand
import com.zentelor.chancellor.model.FWGroup
import com.zentelor.chancellor.model.FWHosts
import com.zentelor.chancellor.model.FWPolicyRules
import com.zentelor.chancellor.model.FWPolicyWireguardPeer
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.model.FWTag
import com.zentelor.chancellor.model.FWUpnp
import com.zentelor.chancellor.model.IBlockDomainMode
import com.zentelor.chancellor.model.IFWPolicyHolder
import com.zentelor.chancellor.model.PortMapping
import com.zentelor.chancellor.model.QosInputData
import com.zentelor.chancellor.model.RouteInputData
import com.zentelor.chancellor.model.Schedule
import com.zentelor.chancellor.model.ScopeData
import com.zentelor.chancellor.model.TargetDomainData
import com.zentelor.chancellor.model.TargetInternetData
import com.zentelor.chancellor.model.TargetRemotePortData

import org.json.JSONObject

/**
 * Has no fields; the current group and current box are read from their managers on each call that
 * needs them.
 */
object FWPolicyApi {
    /**
     * Blocks a UPnP mapping in both directions, with the target string taken from the item. It
     * goes through doCmdAsync, which takes no group argument, unlike the group-based senders
     * below.
     */
    suspend fun createUPNPBlockPolicy(upnpItem: FWUpnp.FWUpnpItem): FWResult {
        val value = JSONObject().apply {
            put("direction", "bidirection")
            put("purpose", "port_forwarding")
            put("type", "devicePort")
            put("target", upnpItem.getTarget())
            put("action", "block")
        }

        return FWBoxApi.doCmdAsync("policy:create", value)
    }

    /**
     * Needs a selected group: the !! throws a NullPointerException when FWGroupManager has no
     * current group.
     */
    suspend fun createPortMappingExceptionAsync(portMapping: PortMapping): FWResult =
        createPortMappingExceptionAsync(FWGroupManager.instance.currentGroup!!, portMapping)

    suspend fun createPortMappingExceptionAsync(group: FWGroup, portMapping: PortMapping): FWResult {
        return FWBoxApi.sendCmdAsync(group, buildCreatePortMappingExceptionCommand(portMapping))
    }

    /**
     * Only builds the command. It allows inbound traffic to the device named by targetKey in scope
     * (target "TAG", type mac), with localPort taken from the mapping's toPort.
     */
    fun buildCreatePortMappingExceptionCommand(portMapping: PortMapping): FWCommand {
        val value = JSONObject().apply {
            put("action", "allow")
            put("protocol", portMapping.protocol)
            put("target", "TAG")
            put("purpose", "port_forwarding")
            put("direction", "inbound")
            put("type", "mac")
            put("scope", arrayListOf(portMapping.targetKey).toJSONArray())
            put("localPort", portMapping.toPort)
        }

        return FWBoxApi.buildDoCmdCommand("policy:create", value)
    }

    /**
     * Same shape as the port-mapping exception but with purpose dmz and no protocol or port, so
     * the device's whole inbound side is opened.
     */
    fun buildCreateDMSHostExceptionCommand(dmzHost: DMZHost): FWCommand {
        val value = JSONObject().apply {
            put("action", "allow")
            put("target", "TAG")
            put("scope", arrayListOf(dmzHost.targetKey).toJSONArray())
            put("purpose", "dmz")
            put("direction", "inbound")
            put("type", "mac")
        }

        return FWBoxApi.buildDoCmdCommand("policy:create", value)
    }

    suspend fun createDefaultFirewallAsync(group: FWGroup): FWResult {
        return FwSender(group).sendCommandAsync(buildDefaultFirewallCommand())
    }

    fun buildDefaultFirewallCommand(): FWCommand {
        // The payload comes entirely from BlockRule.firewallPolicy; nothing here changes it.
        return FWBoxApi.buildDoCmdCommand("policy:create", BlockRule.firewallPolicy())
    }

    fun buildCreatePolicyCommand(
        schedule: Schedule,
        inputData: FWPolicyRules.FWPolicyInputData,
        disabled: Boolean = false
    ): FWCommand {

        // isUpdate is false here, so setApplyTo writes the scope in its create form; disabled goes
        // out as the string "1" or "0", not a boolean.
        val value = buildInputPolicyValue(inputData, schedule, false)
        value.put("disabled", if (disabled) "1" else "0")
        return FWBoxApi.buildDoCmdCommand("policy:create", value)
    }

    fun buildCreateCaptivePortalCommand(wanUUID: String): FWCommand {
        // Goes through the expire overload with 600. The payload therefore gets expire 600 and
        // autoDeleteWhenExpires "1", has no schedule, and carries purpose captivePortal because
        // purpose is non-null.
        return buildCreatePolicyCommand(600, FWPolicyRules.FWPolicyInputData(
            ScopeData(PolicyRuleScopeType.DEVICE),
            "mac",
            "TAG",
            "Used for captive portal.",
            InternetDirection.Outgoing,
            TargetInternetData(
                InternetDirection.Outgoing,
                BlockDomainMode.Default
            ),
            "route",
            0.0,
            0.0,
            RouteInputData(""),
            wanUUID,
            null,
            purpose = "captivePortal",
        ), false)
    }

    fun buildUpdatePolicyCommand(
        pid: String?,
        schedule: Schedule,
        disabled: Boolean,
        updateData: FWPolicyRules.FWPolicyInputData
    ): FWCommand {
        // pid and disabled are added after the shared builder has run, so they override any
        // same-named keys it wrote; the overload below then adds updatedTime.
        return buildUpdatePolicyCommand(buildInputPolicyValue(updateData, schedule, true).apply {
            put("pid", pid)
            put("disabled", if (disabled) "1" else "0")
        })

    }

    fun buildUpdatePolicyCommand(value: JSONObject): FWCommand {
        // Mutates the caller's object. Milliseconds are cut to whole seconds by integer division,
        // e.g. 12_345_678 ms becomes 12_345.
        value.put("updatedTime", System.currentTimeMillis() / 1000)
        return FWBoxApi.buildDoCmdCommand("policy:update", value)
    }

    /**
     * Shared by create and update. Keys are written in a fixed order, and later steps overwrite
     * earlier ones: protocol and target can be replaced first by setTargetValue, then by localPort
     * and data.protocol.
     */
    private fun buildInputPolicyValue(data: FWPolicyRules.FWPolicyInputData, schedule: Schedule?, isUpdate: Boolean): JSONObject {
        val value = JSONObject()
        data.setApplyTo(value, isUpdate)

        value.put("type", data.type)
        // These three keys start as empty strings so every payload carries them; later steps
        // replace them only when the input supplies values.
        value.put("protocol", "")
        value.put("localPort", "")
        value.put("appTimeUsage", "")
        // hitCount and lastHitTs are left out entirely when zero or negative, rather than being
        // sent as zero.
        if (data.hitCount > 0) {
            value.put("hitCount", data.hitCount)
        }
        if (data.lastHitTs > 0) {
            value.put("lastHitTs", data.lastHitTs)
        }
        // An empty action falls back to the block value, so a rule built without an action becomes
        // a block rule.
        value.put("action", data.action.ifEmpty { RuleAction.BLOCK.value })
        if (!data.wanUUID.isNullOrEmpty()) {
            value.put("wanUUID", data.wanUUID)
        }
        data.purpose?.let {
            value.put("purpose", it)
        }

        data.appData?.let { app ->
            if (data.action == RuleAction.APP_BLOCK.value) {
                val timeUsage = JSONObject()
                timeUsage.put("app", app.appName)
                timeUsage.put("quota", schedule?.quota ?: 60)
                timeUsage.put("period", "0 0 * * *")
                value.put("appTimeUsage", timeUsage)
            } else {
                value.put("app_name", app.appName)
                value.put("app_uid", app.appUID)
            }
        }

        // targetList is "1" only for a category target that is not built in and has no app data,
        // e.g. a custom list name; all other cases send "".
        if (data.type == "category" && !RuleTargetType.buildInCategories.contains(data.target) && data.appData == null) {
            value.put("targetList", "1")
        } else {
            value.put("targetList", "")
        }

        if (data.idleTs > 0) {
            value.put("idleTs", data.idleTs)
        } else {
            value.put("idleTs", "")
        }

        // A positive timestamp is written twice, as timestamp and as activatedTime.
        if (data.timestamp > 0) {
            value.put("timestamp", data.timestamp)
            value.put("activatedTime", data.timestamp)
        }

        if (data.action == "qos") {
            (data.extraData as QosInputData?)?.apply {
                value.put("rateLimit", if (!this.rateLimit.isNaN()) this.rateLimit else "")
                value.put("trafficDirection", this.trafficDirection)
                value.put("priority", this.priority.value)
                value.put("qdisc", this.qdisc)
            }
        } else if (data.action == "route") {
            (data.extraData as RouteInputData?)?.apply {
                // routeType is kept only when it is non-empty and a wanUUID is also set; e.g.
                // routeType present but wanUUID null gives routeType "".
                if (routeType.isNotEmpty()) {
                    if (!data.wanUUID.isNullOrEmpty()) {
                        value.put("routeType", routeType)
                    } else {
                        value.put("routeType", "")
                    }
                } else {
                    value.put("routeType", "")
                }
            }
        }

        if (data.notes != null) {
            value.put("notes", data.notes)
        }

        data.target?.let {
            // the box names the video category "av"
            if (it == "video") {
                value.put("target", "av")
            } else {
                value.put("target", it)
            }
        }

        // Runs after target was set from data.target, so for ip, net, dns, mac and remotePort
        // types the target written here wins.
        setTargetValue(value, data.action, data.type, data.targetValue)

        data.localPort?.let {
            value.put("localPort", it.localPort)
            value.put("protocol", it.protocol)
        }
        // A non-empty data.protocol wins over both the target's protocol and localPort's protocol,
        // because it is written last.
        if (data.protocol.isNotEmpty()) {
            value.put("protocol", data.protocol)
        }

        // Direction becomes Incoming only for non-qos, non-route rules that have a localPort and
        // one of the listed types. E.g. a block rule of type net with a localPort goes out as
        // Incoming, whatever data.direction says.
        val isIncoming = if (data.action in setOf("qos", "route")) {
            false
        } else if (data.localPort != null && data.type in arrayOf("net", "country", "mac", "intranet", "network")) {
            true
        } else {
            false
        }

        if (isIncoming) {
            value.put("direction", InternetDirection.Incoming.value)
        } else {
            value.put("direction", data.direction.value)
        }
        // Schedule fields are written after all other keys.
        schedule?.setUpdateJSON(value)

        return value
    }

    fun buildCreatePolicyCommand(
        expire: Long,
        inputData: FWPolicyRules.FWPolicyInputData,
        disabled: Boolean = false
    ): FWCommand {
        // Passes a null schedule, so app_block quotas on this path use the default of 60.
        val value = buildInputPolicyValue(inputData, null, false)
        return buildCreatePolicyCommand(expire, value, disabled)
    }

    fun buildCreatePolicyCommand(
        expire: Long,
        value: JSONObject,
        disabled: Boolean = false
    ): FWCommand {
        // With expire zero or negative, no expire or autoDeleteWhenExpires key is written. Like
        // the update overload, this mutates the passed object.
        if (expire > 0)  {
            value.put("expire", expire)
            value.put("autoDeleteWhenExpires", "1")
        }
        value.put("disabled", if (disabled) "1" else "0")
        return FWBoxApi.buildDoCmdCommand("policy:create", value)
    }

    private fun setTargetValue(value: JSONObject, action: String, type: String?, targetValue: Any?) {
        // These defaults are reset on every payload, even when an earlier step set remotePort; a
        // matching type below may replace them.
        value.put("remotePort", "")
        value.put("dnsmasq_only", false)

        if (action in arrayOf("block", "allow", "app_block")) {
            FWBoxManager.instance.currentBox?.let {
                // the trust flag is only sent to boxes from version 1.9732 on
                if (it.deviceVersion >= 1.9732) {
                    // On new enough boxes, trust starts as "" and becomes true only for allow
                    // rules on an ip target, or on a dns target whose domain InputValidator does
                    // not treat as a TLD. block and app_block keep "". With no current box, no
                    // trust key is written.
                    value.put("trust", "")
                    when(action) {
                        "allow" -> {
                            if (type == "ip") {
                                value.put("trust", true)
                            } else if (type == "dns") {
                                (targetValue as? TargetDomainData)?.let {
                                    if (!InputValidator.isTLDdomain(it.target.target)) {
                                        value.put("trust", true)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        when(type) {
            "ip", "net" -> {
                (targetValue as? FWTargetWithPort)?.let {
                    value.apply {
                        put("target", it.target)
                        put("remotePort", it.remotePort)
                        put("protocol", it.protocol)
                    }
                }
            }

            "dns" -> {
                (targetValue as? TargetDomainData)?.let {
                    // The domain mode writes its own keys for this action before target,
                    // remotePort and protocol are copied from the nested target.
                    it.mode.setValue(action, value)

                    value.apply {
                        put("target", it.target.target)
                        put("remotePort", it.target.remotePort)
                        put("protocol", it.target.protocol)
                    }
                }
            }

            "mac" -> {
                value.apply {
                    // mac rules always send "TAG" as target, replacing whatever data.target held.
                    put("target", "TAG")
                    (targetValue as? IBlockDomainMode)?.apply {
                        this.mode?.setValue(action, value)
                    }
                }
            }

            "category" -> {
                (targetValue as? IBlockDomainMode)?.apply {
                    this.mode?.setValue(action, value)
                }
            }

            "remotePort" -> {
                (targetValue as? TargetRemotePortData)?.let {
                    value.apply {
                        // For remotePort rules the port itself is sent as the target.
                        put("target", it.remotePort)
                        put("protocol", it.protocol)
                    }
                }
            }

        }
    }

    suspend fun extendPolicyAsync(group: FWGroup, rule: FWPolicyRules.FWPolicyRule, expire: Long = -1): FWResult {
        val commands = arrayListOf<FWCommand>()

        // A grouped rule yields one extend command per sub-rule pid and the parent pid is not
        // sent; an ungrouped rule yields one command for its own pid. All of them go out as one
        // batch.
        if (rule.groupRules.isNotEmpty()) {
            for(r in rule.groupRules) {
                commands.add(createExtendPolicyCommand(r.pid, expire))
            }
        } else {
            commands.add(createExtendPolicyCommand(rule.pid, expire))
        }

        return FWBoxApi.batchCmdAsync(group, commands)
    }

    private fun createExtendPolicyCommand(pid: String?, expire: Long): FWCommand {
        val data = JSONObject()
        data.put("pid", pid)
        // A positive expire sets the new expiry, while zero or negative (the default -1) sends ""
        // to clear it. cronTime is cleared in both cases.
        if (expire > 0) {
            data.put("expire", expire)
            data.put("cronTime", "")
        } else {
            data.put("expire", "")
            data.put("cronTime", "")
        }
        return buildUpdatePolicyCommand(data)
    }

    suspend fun pauseResumeRuleAsync(group: FWGroup, rule: FWPolicyRules.FWPolicyRule, enable: Boolean, idleTs:Long = 0): FWResult {
        val commands = arrayListOf<FWCommand>()

        // Fans out over groupRules the same way extendPolicyAsync does, so every sub-rule of a
        // grouped rule is paused or resumed together.
        if (rule.groupRules.isNotEmpty()) {
            for(r in rule.groupRules) {
                commands.add(createPauseResumeRuleCommand(r.pid, enable, idleTs))
            }
        } else {
            commands.add(createPauseResumeRuleCommand(rule.pid, enable, idleTs))
        }
        return FWBoxApi.batchCmdAsync(group, commands)
    }

    fun createPauseResumeRuleCommand(pid: String?, enable: Boolean, idleTs: Long): FWCommand {
        val data = JSONObject().apply {
            put("pid", pid)
            // A positive idleTs is sent as-is; otherwise "" is sent. disabled is the inverse of
            // enable: enable true sends "0".
            if (idleTs > 0) {
                put("idleTs", idleTs)
            } else {
                put("idleTs", "")
            }
            put("disabled", if (enable) "0" else "1")
        }

        return buildUpdatePolicyCommand(data)
    }

    suspend fun deletePolicyAsync(group: FWGroup, pid: String?): FWResult {
        // Treats the id as a policy id, so it always sends policy:delete, never exception:delete.
        return deletePolicyAsync(group, true, pid)
    }

    suspend fun deletePolicyAsync(group: FWGroup, rule: FWPolicyRules.FWPolicyRule): FWResult {
        return FWBoxApi.batchCmdAsync(group,  buildDeletePolicyCommands(rule))
    }

    suspend fun deletePolicyRulesAsync(box: FWBox, rules: List<FWPolicyRules.FWPolicyRule>): FWResult {
        val commands = arrayListOf<FWCommand>()

        for (rule in rules) {
            val commandsToDelete = buildDeletePolicyCommands(rule)
            commands.addAll(commandsToDelete)
        }

        // All rules are deleted in one batch. The box's local rule list is updated only when the
        // result is valid, so a failed batch leaves it unchanged.
        val result = FWBoxApi.batchCmdAsync(box.group, commands)
        if (result.isValid) {
            box.mPolicyRules.updateFromResult(result)
        }
        return result
    }


    fun buildDeletePolicyCommands(rule: FWPolicyRules.FWPolicyRule): MutableList<FWCommand> {
        val commands = mutableListOf<FWCommand>()
        // Chooses by appRuleID, not by whether groupRules is empty. A rule with an appRuleID but
        // no groupRules produces no commands at all. This uses id, while extend and pause use pid.
        if (rule.appRuleID.isNullOrEmpty()) {
            commands.add(buildDeletePolicyCommand(rule.isPolicy(), rule.id))
        } else {
            for (r in rule.groupRules) {
                commands.add(buildDeletePolicyCommand(r.isPolicy(), r.id))
            }
        }

        return commands
    }


    fun buildDeletePolicyCommand(isPolicy: Boolean, id: String?): FWCommand {
        // isPolicy picks both the command name and the id key: policy:delete with policyID, or
        // exception:delete with exceptionID.
        return FWBoxApi.buildDoCmdCommand(if (isPolicy) "policy:delete" else "exception:delete", JSONObject().apply {
            put(if (isPolicy) "policyID" else "exceptionID", id)
        })
    }

    suspend fun deletePolicyAsync(group: FWGroup, isPolicy: Boolean, id: String?): FWResult {
        val sender = FwSender(group)
        return sender.sendCommandAsync(buildDeletePolicyCommand(isPolicy, id))
    }

    fun buildPolicyCommandWithKeys(box: FWBox, item: IFWPolicyHolder, keys: Set<String>): FWCommand {
        // Dispatches on the holder's concrete type to that type's API. A holder of any other type
        // gets a command built from an empty builder.
        return when(item) {
            is FWHosts.FWHost -> FWHostApi.buildPolicyCommandWithKeys(box, item, item.policy, keys)
            is FWPolicyWireguardPeer -> FWVPNDeviceApi.buildPolicyCommandWithKeys(item, item.policy, keys)
            is FWNetwork -> FWNetworkApi.buildPolicyCommandWithKeys(box, item, keys)
            is FWTag -> FWTagApi.buildPolicyCommandWithKeys(box, item.policyId, item.getPolicy(box), keys)
            else -> FWCommand.Builder().build()
        }
    }

    suspend fun commitPolicyWithKeysAsync(box: FWBox, item: IFWPolicyHolder, keys: Set<String>): FWResult {
        val res = FwSender(box.group).sendCommandAsync(buildPolicyCommandWithKeys(box, item, keys))
        // Only a valid response that carries data updates the item's local policy; otherwise local
        // state is left unchanged.
        if (res.isValid) {
            res.dataJSON?.let {
                item.getPolicy(box).updateFromJSON(it)
            }
        }
        return res
    }

    suspend fun resetRuleStats(rule: FWPolicyRules.FWPolicyRule): FWResult {
        val value = JSONObject()
        // Uses pid here, not id. A null pid is sent as an empty string, and grouped app rules send
        // one pid per sub-rule.
        if (rule.appRuleID.isNullOrEmpty()) {
            value.put("policyIDs", arrayListOf(rule.pid ?: "").toJSONArray())
        } else {
            value.put("policyIDs", rule.groupRules.map { it.pid ?: ""}.toJSONArray())
        }

        return FWBoxApi.doCmdAsync("policy:resetStats", value)
    }

    suspend fun resetAllRuleStats(): FWResult {
        // Sends the reset command with an empty payload and no policyIDs.
        return FWBoxApi.doCmdAsync("policy:resetStats", JSONObject())
    }

    fun batchPolicyCommandsWithKeys(box: FWBox, items: List<IFWPolicyHolder>, keys: Set<String>): List<FWCommand> {
        // Only builds commands, one per item and in item order; nothing is sent here.
        val value = arrayListOf<FWCommand>()
        items.forEach { item ->
            value.add(buildPolicyCommandWithKeys(box, item, keys))
        }
        return value
    }
}
