/*
 * Moves devices to a target box in two batches. The first batch creates hosts that have no target,
 * and it is awaited before the second is built. The second batch sets host names and local
 * domains, and sends device type feedback when the target supports DEVICE_TYPE. All commands in
 * the second batch are keyed by the source host's MAC address.
 */
package com.zentelor.chancellor.helpers.migrate

import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.api.FWHostApi
import com.zentelor.chancellor.common.MigrateProgressEvent
import com.zentelor.chancellor.data.SupportMigrationItem
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWCommand
import org.greenrobot.eventbus.EventBus

object DeviceHelper {
    suspend fun migrateAsync(boxTarget: FWBox, hosts: List<HostMigrateItem>): Int {
        EventBus.getDefault().post(MigrateProgressEvent(SupportMigrationItem.Devices.getDescLocaleString(hosts.size)))

        // Create hosts missing on target box
        val bHosts = hosts.filter { it.target == null }
        val commands = mutableListOf<FWCommand>()
        // Hosts are created from the source host's data.
        for (host in bHosts) {
            commands.add(FWHostApi.buildCreateHostCommand(host.source))
        }
        MigrateHelper.migrateItemsAsync(boxTarget, commands)

        val commands2 = mutableListOf<FWCommand>()

        for (host in hosts) {
            if (host.target != null) {
                // Existing target hosts are renamed only when their name differs from the source
                // name.
                if (host.source.name != host.target!!.name) {
                    commands2.add(
                        FWBoxApi.buildSetHostNameCommand(host.source.name, host.source.mac)
                    )
                }
            } else {
                // Update host name
                if (host.source.name != host.source.getDefaultName()) {
                    // Newly created hosts are renamed only when the source name is not its default
                    // name.
                    commands2.add(
                        FWBoxApi.buildSetHostNameCommand(host.source.name, host.source.mac)
                    )
                }
            }
        }

        for (host in hosts) {
            // && binds tighter than ||, so this reads as (target exists and the display domains
            // differ) or (no target and the source display differs from its default domain).
            if (host.target != null &&
                host.source.localDomainDisplay != host.target!!.localDomainDisplay ||
                host.target == null &&
                host.source.localDomainDisplay != host.source.defaultLocalDomain) {
                // Update local domain
                commands2.add(
                    FWBoxApi.buildDeviceLocalDomainCommand(
                        host.source.defaultLocalDomain,
                        host.source.mac
                    )
                )
            }

            // The feature check runs per host. Feedback is sent only when detect and feedbackType
            // are both non-null.
            if (boxTarget.hasFeature("DEVICE_TYPE")) {
                // Send device type feedback
                host.source.detect?.feedbackType?.let {
                    commands2.add(
                        FWHostApi.buildFeedbackCommand(host.source.mac, it)
                    )
                }
            }
        }

        MigrateHelper.migrateItemsAsync(
            boxTarget,
            commands2
        )

        // This returns the count of host items, whether or not any command was built for them.
        return hosts.size
    }
}
