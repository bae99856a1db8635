/*
 * Counts and migrates per-host IP allocation settings from one box to another. Both methods use
 * the same test, so a prepared count matches the number of policy commands migrateAsync builds for
 * the same source hosts. Each qualifying host yields one ipAllocation policy command, and the
 * batch is announced and then handed to MigrateHelper.
 */
package com.zentelor.chancellor.helpers.migrate

import com.zentelor.chancellor.api.FWHostApi
import com.zentelor.chancellor.common.MigrateProgressEvent
import com.zentelor.chancellor.data.SupportMigrationItem
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWCommand
import com.zentelor.chancellor.model.FWHosts
import org.greenrobot.eventbus.EventBus

object IPReservationHelper {
    fun getIPReservationCount(boxFrom: FWBox, hosts: List<FWHosts.FWHost>): Int {
        // A host counts if it has any reserved IPs on boxFrom or dhcpIgnore set, so one host with
        // reservations plus one with only dhcpIgnore gives 2.
        return hosts.count {
            val ipAllocation = it.policy.ipAllocation
            val boxFromReserved = ipAllocation.getReservedIPs(boxFrom, it)
            val boxFromIgnore = ipAllocation.dhcpIgnore

            boxFromReserved.isNotEmpty() || boxFromIgnore
        }
    }
    suspend fun migrateAsync(
        boxFrom: FWBox,
        boxTarget: FWBox,
        hosts: List<HostMigrateItem>
    ): Int {
        val commands = mutableListOf<FWCommand>()

        hosts.forEach {

            val ipAllocation = it.source.policy.ipAllocation
            val boxFromReserved = ipAllocation.getReservedIPs(boxFrom, it.source)
            val boxFromIgnore = ipAllocation.dhcpIgnore

            if (boxFromReserved.isNotEmpty() || boxFromIgnore) {
                // on new device, use the new info
                val targetDevice = it.target ?: it.source
                // The policy is changed in place before the command is built from it, so without a
                // target the source host's own policy is overwritten.
                targetDevice.policy.ipAllocation.dhcpIgnore = boxFromIgnore
                targetDevice.policy.ipAllocation.updateWithReservedIPs(boxTarget, boxFromReserved)
                commands.add(FWHostApi.buildPolicyCommandWithKeys(boxTarget, targetDevice, targetDevice.policy, setOf("ipAllocation")))
            }
        }

        if (commands.isNotEmpty()) {
            EventBus.getDefault().post(MigrateProgressEvent(SupportMigrationItem.IPReservations.getDescLocaleString(commands.size)))
            MigrateHelper.migrateItemsAsync(boxTarget, commands)
        }

        return commands.size
    }
}
