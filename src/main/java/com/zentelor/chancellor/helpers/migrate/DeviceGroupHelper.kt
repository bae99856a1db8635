/*
 * Moves device groups to a target box in two batches separated by a 30 second suspend. The first
 * batch creates a tag for each group item without a target. The returned JSON objects are matched
 * back by name to set item.target and to fill the target box's tag cache. The second batch assigns
 * devices to the new or existing target tags. WireGuard peers are assigned through the VPN device
 * API, hosts found on the target get the tag only if untagged, and hosts absent from the target
 * are assigned through their source host. Items in groups and hosts, and the target box's tags
 * map, are changed in place.
 */
package com.zentelor.chancellor.helpers.migrate

import com.zentelor.chancellor.api.FWHostApi
import com.zentelor.chancellor.api.FWPolicyApi
import com.zentelor.chancellor.api.FWTagApi
import com.zentelor.chancellor.api.FWVPNDeviceApi
import com.zentelor.chancellor.common.MigrateProgressEvent
import com.zentelor.chancellor.data.SupportMigrationItem
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWCommand
import com.zentelor.chancellor.model.FWPolicy2
import com.zentelor.chancellor.model.FWPolicyWireguardPeer
import com.zentelor.chancellor.model.FWTag
import kotlinx.coroutines.delay
import org.greenrobot.eventbus.EventBus

object DeviceGroupHelper {
    suspend fun migrateAsync(
        boxFrom: FWBox,
        boxTarget: FWBox,
        groups: List<TagMigrateItem>,
        hosts: List<HostMigrateItem>
    ): Int {
        EventBus.getDefault().post(MigrateProgressEvent(SupportMigrationItem.DeviceGroups.getDescLocaleString(groups.size)))

        // This maps a source group name to the generated name used when creating its tag.
        val defaultNameMap = mutableMapOf<String, String>()

        // Find groups to create
        val createGroups = groups.filter { it.target == null }
        // Create group first
        val commandsCreate = mutableListOf<FWCommand>()
        for (item in createGroups) {
            // Each created group gets a fresh generated name, passed as the third argument of the
            // create command.
            val name = FWTagApi.newUserGroupName()
            defaultNameMap[item.source.name] = name
            commandsCreate.add(FWTagApi.buildCreateTagCommand(item.source.name, item.source.type, name))
        }

        // Fetch target group tag id
        val groupResults = MigrateHelper.migrateItemsAsync(boxTarget, commandsCreate)
        // A result is matched when its "name" equals the source group name, and the first match
        // wins. If nothing matches, target stays null and the group is skipped by the assignment
        // loop below.
        for (item in groups.filter { it.target == null }) {
            val obj = groupResults.firstOrNull { obj ->
                obj.optString("name") == item.source.name
            }
            if (obj != null) {
                val t = FWTag()
                t.fromJSON(obj)
                item.target = t
                // Update cache
                boxTarget.tags[t.uid] = t

                // For user-type groups, a second tag is cached under affiliatedTag. Its name is
                // looked up by the created tag's name in defaultNameMap, and a newly generated
                // name is used when that lookup misses.
                if (item.source.type == "user") {
                    boxTarget.tags[t.affiliatedTag] = FWTag().apply {
                        name = defaultNameMap[t.name] ?: FWTagApi.newUserGroupName()
                        uid = t.affiliatedTag
                    }
                }
            }
        }
        // This suspends the coroutine for 30 seconds before assignment commands are built, without
        // blocking a thread.
        delay(30 * 1000)

        // Migrate device group
        val commands = mutableListOf<FWCommand>()

        // Only groups with a target are handled here, so a group whose creation returned no
        // matching result is left out.
        for (item in groups.filter { it.target != null }) {
            val fields = setOf("tags")
            for (device in item.source.getDevices(boxFrom)) {
                // Peers are handled here only when the target has VPN_DEVICE_GROUP. Otherwise they
                // fall through to the host matching below.
                if (device is FWPolicyWireguardPeer &&
                        boxTarget.hasFeature("VPN_DEVICE_GROUP")) {
                    // Add VPN device to group
                    if (item.targetTagId.isNotEmpty()) {
                        // The policy carries only a tags list holding the target tag id.
                        commands.add(
                            FWVPNDeviceApi.buildPolicyCommandWithKeys(
                                device,
                                FWPolicy2().apply { tags = arrayListOf(item.targetTagId) },
                                fields
                            )
                        )
                    }

                    // Remove vpn service policy rules
                    for (policy in boxTarget.mPolicyRules.getRulesByScope(boxTarget, device.key)) {
                        // Every policy rule on the target scoped to this peer's key is deleted.
                        commands.addAll(FWPolicyApi.buildDeletePolicyCommands(policy))
                    }
                    // This skips host matching for the peer.
                    continue
                }

                // Every host item is scanned for each device. A host matched by target key takes
                // the first branch. Only when its target key differs is the source key tried.
                for (h in hosts) {
                    if (h.target?.key == device.key) {
                        // Host has no group, add it to target group
                        if (h.target!!.policy.tags.isEmpty()) {
                            // Add target device to group
                            if (item.targetTagId.isNotEmpty()) {
                                // The tag is added only to hosts with no tags on the target. Hosts
                                // that already have a group get no command at all.
                                h.target!!.policy.tags.add(item.targetTagId)
                            }
                            // This command is built even when targetTagId is empty, in which case
                            // the tags list stays empty.
                            commands.add(
                                FWHostApi.buildPolicyCommandWithKeys(
                                    boxTarget,
                                    h.target!!,
                                    h.target!!.policy,
                                    fields
                                )
                            )

                            // Remove device policy rules
                            for (policy in boxTarget.mPolicyRules.getRulesByScope(boxTarget, h.target!!.key)) {
                                // Device-level policy rules for the host are deleted after it
                                // joins the group.
                                commands.addAll(FWPolicyApi.buildDeletePolicyCommands(policy))
                            }
                        }
                    } else if (h.source.key == device.key && item.targetTagId.isNotEmpty()) {
                        // Device does not exist on target box, set the group through the source host
                        commands.add(
                            FWHostApi.buildPolicyCommandWithKeys(
                                boxTarget,
                                h.source,
                                FWPolicy2().apply { tags = arrayListOf(item.targetTagId) },
                                fields
                            )
                        )
                    }
                }
            }
        }

        // The assignment batch is sent as a second call, after the creation batch has completed.
        MigrateHelper.migrateItemsAsync(
            boxTarget,
            commands
        )

        // This counts every group item, including those whose creation returned no match.
        return groups.size
    }
}
