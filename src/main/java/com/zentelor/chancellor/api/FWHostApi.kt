/*
 * Builds firewall commands for one host and sends them to the host's box group: policy SET
 * commands addressed by MAC, host create and delete CMD commands, device feedback, UPnP blocking,
 * wake-on-LAN and a GET for recent details. The build methods only assemble FWCommand objects. The
 * suspend methods send a single command through FwSender, or a list through
 * FWBoxApi.batchCmdAsync. createPolicyCommands turns a category or rule group id into block rules,
 * and deleteHostAsync combines host removal, rule deletion and port-mapping changes into one
 * batch.
 */
package com.zentelor.chancellor.api

import com.zentelor.chancellor.MainApplication
import com.zentelor.chancellor.data.FWTargetWithPort
import com.zentelor.chancellor.data.RuleTargetType
import com.zentelor.chancellor.enums.BlockDomainMode
import com.zentelor.chancellor.enums.CategoryType
import com.zentelor.chancellor.enums.InternetDirection
import com.zentelor.chancellor.enums.RuleAction
import com.zentelor.chancellor.extensions.getScopeData
import com.zentelor.chancellor.model.AppInputData
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWCommand
import com.zentelor.chancellor.model.FWGroup
import com.zentelor.chancellor.model.FWHosts.FWHost
import com.zentelor.chancellor.model.FWPolicy2
import com.zentelor.chancellor.model.FWPolicyRules.FWPolicyInputData
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.model.FWUpnp.FWUpnpItem
import com.zentelor.chancellor.model.IDevice
import com.zentelor.chancellor.model.IFWPolicyHolder
import com.zentelor.chancellor.model.TargetCategoryData
import com.zentelor.chancellor.model.TargetDomainData
import com.zentelor.chancellor.model.TargetInternetData

import java.util.UUID

import org.json.JSONObject

/**
 * The object holds no fields, so each call depends only on its arguments and the global store.
 */
object FWHostApi {

    suspend fun commitPolicyAsync(box: FWBox, host: FWHost): FWResult {
        val cmd = buildHostPolicyCommand(box, host)
        return FwSender(box.group).sendCommandAsync(cmd)
    }

    /**
     * The SET command is addressed to the host's MAC, with its payload built from the box and host
     * by FWCommand.Builder.
     */
    fun buildHostPolicyCommand(box: FWBox, host: FWHost): FWCommand {
        return FWCommand.Builder().createByType(FWCommand.Type.SET)
            .setTarget(host.mac)
            .setData(FWCommand.Builder.buildHostPolicyData(box, host))
            .build()
    }

    /**
     * Only the given keys of policy are sent. When the result is valid and carries JSON,
     * host.policy is reloaded from the reply so local state follows the box. An invalid result
     * leaves host.policy untouched.
     */
    suspend fun commitPolicyWithKeysAsync(box: FWBox, host: FWHost, policy: FWPolicy2, keys: Set<String>): FWResult {
        return with(FwSender(box.group)) {
            val cmd = buildPolicyCommandWithKeys(box, host, policy, keys)
            val result = sendCommandAsync(cmd)
            if (result.isValid) {
                result.dataJSON?.let {
                    host.policy.fromJSON(it)
                }
            }
            result
        }
    }

    fun buildPolicyCommandWithKeys(box: FWBox, host: FWHost, policy: FWPolicy2, keys: Set<String>): FWCommand {
        return FWCommand.Builder().createByType(FWCommand.Type.SET)
            .setTarget(host.mac)
            .setData(FWCommand.Builder.buildHostPolicyDataWithKeys(box, host, policy, keys))
            .build()
    }

    fun buildCreateHostCommand(host: FWHost): FWCommand {
        return JSONObject().apply {
            put("value", JSONObject().apply {
                put("host", host.raw)
            })
            put("item", "host:create")
        }.let {
            FWCommand.Builder().createByType(FWCommand.Type.CMD)
                .setTarget("0.0.0.0")
                .setData(it.toString())
                .build()
        }
    }

    /**
     * The MAC goes in target and the detection type under value.type. FWBoxApi.buildSetCommand
     * then wraps this under the "feedback" name.
     */
    fun buildFeedbackCommand(mac: String, type: String): FWCommand {
        return JSONObject().apply {
            put("target", mac)
            put("key", "device.detect")
            put("value", JSONObject().apply {
                put("type", type)
            })
        }.let {
            FWBoxApi.buildSetCommand("feedback", it)
        }
    }

    /**
     * Rules are looked up by host.key, and the method returns without any network call when none
     * match.
     */
    suspend fun deletePolicyRulesAsync(box: FWBox, host: IDevice) {
        val rules = box.mPolicyRules.getRulesByScope(box, host.key)
        if (rules.isEmpty()) return
        FWPolicyApi.deletePolicyRulesAsync(box, rules)
    }

    suspend fun createPolicyAsync(
        box: FWBox, holder: IFWPolicyHolder, category: String, expire: Long): FWResult {
        val cmds = createPolicyCommands(box, holder, category, expire)
        return FWBoxApi.batchCmdAsync(box.group, cmds)
    }

    /**
     * There are three paths. The internet category gives one MAC-scoped bidirectional block rule.
     * A built-in category gives one category block rule. Any other value is treated as a rule
     * group id and looked up among the store's items for box.gid, producing one command per target
     * of each rule, so an unknown id returns an empty list.
     */
    fun createPolicyCommands(
        box: FWBox,
        holder: IFWPolicyHolder,
        category: String,
        expire: Long
    ): List<FWCommand> {
        var categoryId = category
        val cmds = mutableListOf<FWCommand>()
        // Video is remapped to the TARGET_VIDEO value before the checks below, so it must then be
        // found in buildInCategories under that value.
        if (category == CategoryType.VIDEO.value) {
            // maps to the video target type
            categoryId = RuleTargetType.TARGET_VIDEO.value
        }
        if (CategoryType.INTERNET.value == categoryId) {
            FWPolicyApi.buildCreatePolicyCommand(expire, FWPolicyInputData(
                holder.getScopeData(RuleAction.BLOCK.value),
                "mac",
                null,
                null,
                InternetDirection.Bidirectional,
                TargetInternetData(InternetDirection.Bidirectional, BlockDomainMode.Default),
                RuleAction.BLOCK.value
            )).let {
                cmds.add(it)
            }
        } else if (RuleTargetType.buildInCategories.contains(categoryId)) {
            // Active protect always uses the default block domain mode, while every other built-in
            // category takes box.defaultBlockDomainMode.
            FWPolicyApi.buildCreatePolicyCommand(expire, FWPolicyInputData(
                holder.getScopeData(RuleAction.BLOCK.value),
                "category",
                categoryId,
                null,
                InternetDirection.Bidirectional,
                TargetCategoryData(
                    if (category == CategoryType.ACTIVE_PROTECT.value)
                        BlockDomainMode.Default
                    else box.defaultBlockDomainMode
                ),
                "block"
            )).let {
                cmds.add(it)
            }
        } else {
            // this should be a rule group id
            val id = UUID.randomUUID().toString()
            // query rule group from store
            MainApplication.appContext.store.getTargetListItems(box.gid)
                .firstOrNull { it.id == categoryId }?.let { group ->
                val items = group.rules ?: mutableListOf()
                // Every command from one group shares the same random id and the group id in
                // AppInputData, which links them as one set. A rule with two targets adds two
                // commands, each with its own protocol and remote port wrapper.
                items.forEach { rule ->
                    rule.target.forEach { target ->
                        FWPolicyApi.buildCreatePolicyCommand(expire, FWPolicyInputData(
                            holder.getScopeData(rule.action),
                            rule.type,
                            target,
                            null,
                            InternetDirection.Bidirectional,
                            TargetDomainData(
                                FWTargetWithPort(target, rule.protocol, rule.remotePort),
                                rule.blockDomainMode
                            ),
                            rule.action,
                            appData = AppInputData(id, categoryId)
                        ), false).let {
                            cmds.add(it)
                        }
                    }
                }
            }
        }
        return cmds
    }

    /**
     * This mirrors buildCreateHostCommand but sends only the MAC, under value.mac.
     */
    private fun buildDeleteHostCommand(host: FWHost): FWCommand {
        return JSONObject().apply {
            put("value", JSONObject().apply {
                put("mac", host.mac)
            })
            put("item", "host:delete")
        }.let {
            FWCommand.Builder().createByType(FWCommand.Type.CMD)
                .setTarget("0.0.0.0")
                .setData(it.toString())
                .build()
        }
    }

    /**
     * The batch holds the host delete command first, then the delete commands for each rule scoped
     * by host.mac, then a SET command for each port mapping of that MAC.
     */
    suspend fun deleteHostAsync(box: FWBox, host: FWHost): FWResult {
        val cmds = mutableListOf<FWCommand>()
        buildDeleteHostCommand(host).let {
            cmds.add(it)
        }
        box.mPolicyRules.getRulesByScope(box, host.mac).forEach {
            cmds.addAll(FWPolicyApi.buildDeletePolicyCommands(it))
        }
        box.portMappings.getPortMappingsByMac(host.mac).forEach {
            // The state is cleared on the in-memory mapping before getSetCommand so that the
            // command carries the disabled state. The local object stays changed even if the batch
            // fails.
            it.state = false
            cmds.add(it.getSetCommand())
        }
        return FWBoxApi.batchCmdAsync(box.group, cmds)
    }

    /**
     * No target is set here; the MAC, item and notes are all carried inside the composed data.
     */
    suspend fun blockUpnpAsync(group: FWGroup, item: FWUpnpItem, notes: String, mac: String): FWResult {
        return FwSender(group).sendCommandAsync(FWCommand.Builder().createByType(FWCommand.Type.CMD)
            .setData(FWCommand.Builder.composeUpnpBlockData(item, notes, mac))
            .build())
    }

    /**
     * The MAC goes in the command target, and the payload only names the wol:wake item.
     */
    suspend fun wakeOnLANAsync(group: FWGroup, mac: String): FWResult {
        val data = JSONObject().apply {
            put("item", "wol:wake")
        }
        return FwSender(group).sendCommandAsync(FWCommand.Builder()
            .createByType(FWCommand.Type.CMD)
            .setTarget(mac)
            .setData(data.toString())
            .build())
    }

    /**
     * The target is passed through unchanged, and the time window comes from
     * composeDetailRequestData.
     */
    suspend fun loadDetailsHoursAgoAsync(group: FWGroup, target: String, hours: Int): FWResult {
        return FwSender(group).sendCommandAsync(FWCommand.Builder()
            .createByType(FWCommand.Type.GET)
            .setTarget(target)
            .setData(composeDetailRequestData(hours))
            .build())
    }

    /**
     * Times are Unix seconds. The window ends now and starts 3600 × hours earlier, so with hours =
     * 24 start is now − 86400, and with hours = 0 start equals end. hourblock repeats the hour
     * count, and apiVer is fixed at 2.
     */
    private fun composeDetailRequestData(hours: Int): String {
        val now = System.currentTimeMillis() / 1000
        val past = now - 3600 * hours
        return JSONObject().apply {
            put("end", now)
            put("start", past)
            put("direction", "in")
            put("item", "host")
            put("hourblock", hours)
            put("apiVer", 2)
        }.toString()
    }
}
