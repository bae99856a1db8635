/*
 * Turns the source box's port forwards into set commands for the target box, and does the same for
 * its DMZ hosts when both boxes support multiple network interfaces. Rules aimed at a VIP are
 * remapped through newVIPMapping, and rules aimed at a MAC are kept only for hosts in the
 * migration list. The collected commands are announced with a progress event and sent in one batch
 * through MigrateHelper, and their count is returned.
 */
package com.zentelor.chancellor.helpers.migrate

import com.zentelor.chancellor.common.MigrateProgressEvent
import com.zentelor.chancellor.data.SupportMigrationItem
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWCommand
import com.zentelor.chancellor.model.PortMapping
import org.greenrobot.eventbus.EventBus

object PortForwardingHelper {
    suspend fun migrateAsync(
        boxFrom: FWBox,
        boxTarget: FWBox,
        hosts: List<HostMigrateItem>,
        newVIPMapping: Map<String, String>
    ): Int {
        val commands = mutableListOf<FWCommand>()

        boxFrom.portMappings.all.forEach { // old dev's port forwards
            // Forwards whose destination port PortMapping.isDPortInUse reports as taken on the
            // target are skipped.
            if (!PortMapping.isDPortInUse(boxTarget, it)) {
                if (it.toGuid.isNotEmpty()) { // rule targets a vip, replace old vip with new one

                    // This changes the source box's mapping object in place, and a VIP missing
                    // from the map drops the rule.
                    val vip = newVIPMapping.get(it.toGuid)
                    if (vip != null) {
                        it.toGuid = vip
                        commands.add(it.getSetCommand())
                    }
                } else { // rule targets a device by mac
                    for (host in hosts) {
                        if (host.source.mac == it.toMac) {
                            commands.add(it.getSetCommand())
                            break
                        }
                    }
                }
            }
        }

        if (boxFrom.hasFeature("multiple_network_interfaces") &&
            boxTarget.hasFeature("multiple_network_interfaces")
        ) {
            // Deletes for the target's existing DMZ hosts are queued before any sets, so the batch
            // replaces them. They also count toward the returned total, so two deletes plus one
            // set returns 3.
            boxTarget.portMappings.dmzHosts.forEach {
                commands.add(it.deleteCommand)
            }

            // for DMZ host need to check the `state` field of the object.
            boxFrom.portMappings.dmzHosts.forEach {
                if (it.state) {
                    if (it.toGuid.isNotEmpty()) { // rule targets a vip, replace old vip with new one
                        val vip = newVIPMapping.get(it.toGuid)
                        if (vip != null) {
                            it.toGuid = vip
                            commands.add(it.getSetCommand())
                        }
                    } else { // rule targets a device by mac
                        for (host in hosts) {
                            if (host.source.mac == it.toMac) {
                                commands.add(it.getSetCommand())
                                break
                            }
                        }
                    }
                }
            }
        }

        if (commands.isNotEmpty()) {
            EventBus.getDefault().post(MigrateProgressEvent(SupportMigrationItem.PortForwarding.getDescLocaleString(commands.size)))
            MigrateHelper.migrateItemsAsync(boxTarget, commands)
        }

        return commands.size
    }


}
