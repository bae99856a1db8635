/*
 * Copies configuration from one FWBox to another in two phases that share one MigratePrepareData.
 * prepare pairs the source's hosts, device groups and custom categories with their matches on the
 * target, and adds up totalTasks for the chosen types. migrateAsync then hands those lists, and
 * the shared newVIPMapping, to per-type helpers in a fixed order, adding each helper's returned
 * count to finishedTasks. count reports totals for the source alone. migrateItemsAsync is a batch
 * runner that returns the data object of each command result.
 */
package com.zentelor.chancellor.helpers.migrate

import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.data.FWCustomCategoryMigrateItem
import com.zentelor.chancellor.data.SupportMigrationItem
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWCommand
import kotlinx.coroutines.delay
import org.json.JSONObject

object MigrateHelper {
    // runs the commands as one batch and collects the data object of each result
    suspend fun migrateItemsAsync(box: FWBox, cmds: List<FWCommand>): List<JSONObject> {
        val migrateItems = mutableListOf<JSONObject>()

        // An empty command list returns the empty list without any API call.
        if (cmds.isEmpty())
            return migrateItems

        val results = FWBoxApi.batchCmdAsync(box.group, cmds, 30)
        // An invalid batch response also yields an empty list rather than an error.
        if (results.isValid) {
            val objResults = results.asJSON().getJSONArray("data")
            for (i in 0 until objResults.length()) {
                val jobj = objResults.optJSONObject(i).getJSONObject("result")
                // Results without a "data" object are skipped, so the returned list can be shorter
                // than cmds and its positions need not line up with them.
                val objResult = jobj.optJSONObject("data") ?: continue
                migrateItems.add(objResult)
            }
        }

        return migrateItems
    }

    fun prepare(boxFrom: FWBox, boxTarget: FWBox, migrateTypes: Set<SupportMigrationItem>): MigratePrepareData {
        val prepareData = MigratePrepareData()
        // find out all matching devices in target group
        boxFrom.mHosts.hostList.filter { it.canApplyPolicy() }.forEach {
            val targetHost = boxTarget.mHosts.searchByMac(it.mac)
            if (targetHost != null) {
                prepareData.hostsNeedMigrate.add(HostMigrateItem(it, targetHost))
            } else if (migrateTypes.contains(SupportMigrationItem.Devices) && boxTarget.hasFeature("create_host")) {
                prepareData.hostsNeedMigrate.add(HostMigrateItem(it, null))
            }
        }

        // find out all matching device groups in target group
        val targetTags = boxTarget.tags.values

        // Only tags whose policy has no userTags are paired, by name. find takes the first target
        // tag with that name, and an unmatched tag is still added with a null target.
        boxFrom.tags.values.filter { it.policy.userTags.isEmpty() }.forEach {
            val targetTag = targetTags.find { t -> t.name == it.name }

            prepareData.groupsNeedMigrate.add(TagMigrateItem(it, targetTag))
        }

        // User tags join the same groupsNeedMigrate list, but only when the target has the "USERS"
        // feature.
        if (boxTarget.hasFeature("USERS")) {
            val targetUserTags = boxTarget.userTags.values

            boxFrom.userTags.values.forEach {
                val targetTag = targetUserTags.find { t -> t.name == it.name }

                prepareData.groupsNeedMigrate.add(TagMigrateItem(it, targetTag))
            }
        }

        // find out all customized app mapping
        boxFrom.customizedCategories.filter { it.app.isNotEmpty() } .forEach {
            val targetCategory = boxTarget.customizedCategories.firstOrNull { c -> c.name == it.name }

            prepareData.categoriesNeedMigrate.add(FWCustomCategoryMigrateItem(it, targetCategory?.category))
        }

        // totalTasks is the sum over the selected types. For example, Devices with 3 hosts,
        // DeviceGroups with 2 groups, and AlarmSettings give 3 + 2 + 1 = 6.
        if (migrateTypes.contains(SupportMigrationItem.Devices))
            prepareData.totalTasks += prepareData.hostsNeedMigrate.size

        if (migrateTypes.contains(SupportMigrationItem.DeviceGroups))
            prepareData.totalTasks += prepareData.groupsNeedMigrate.size

        if (migrateTypes.contains(SupportMigrationItem.IPReservations)) {
            // IP reservations, port mappings and rules are counted on the source box, not taken
            // from the prepared lists.
            prepareData.totalTasks += IPReservationHelper.getIPReservationCount(boxFrom, boxFrom.hosts)
        }

        if (migrateTypes.contains(SupportMigrationItem.PortForwarding)) {
            prepareData.totalTasks += boxFrom.portMappings.all.size
        }

        if (migrateTypes.contains(SupportMigrationItem.Rules))
            prepareData.totalTasks += boxFrom.mPolicyRules.getNormalRulesCount(boxFrom)

        if (migrateTypes.contains(SupportMigrationItem.AlarmSettings))
            prepareData.totalTasks += 1

        if (migrateTypes.contains(SupportMigrationItem.FeaturesSettings))
            prepareData.totalTasks += 1

        return prepareData
    }

    /**
     * Counts only the source. deviceCount uses getDevices(true) instead of mHosts, and
     * deviceGroupCount includes every tag, even those prepare skips.
     */
    fun count(boxFrom: FWBox): MigratePrepareCountData {
        val countData = MigratePrepareCountData()

        countData.deviceCount = boxFrom.getDevices(true).filter { it.canApplyPolicy() }.size

        countData.deviceGroupCount = boxFrom.tags.size

        countData.ipReservationCount = IPReservationHelper.getIPReservationCount(boxFrom, boxFrom.hosts)

        countData.portForwardingCount = boxFrom.portMappings.all.size

        countData.rulesCount = boxFrom.mPolicyRules.getNormalRulesCount(boxFrom)

        return countData
    }

    suspend fun migrateAsync(
        boxFrom: FWBox,
        boxTarget: FWBox,
        migrateTypes: Set<SupportMigrationItem>,
        prepareData: MigratePrepareData,
        initialSetup: Boolean = false
    ) {
        // Devices runs before every other type. The later helpers receive the same
        // hostsNeedMigrate list.
        if (migrateTypes.contains(SupportMigrationItem.Devices))
            prepareData.finishedTasks += DeviceHelper.migrateAsync(boxTarget, prepareData.hostsNeedMigrate)

        // Only during initial setup: peers are added if the target supports it, DDNS is copied
        // when both boxes support it, and the time zone is always set.
        if (initialSetup) {
            if (boxTarget.hasFeature("ADD_PEERS")) {
                FWBoxApi.addPeersAsync(boxTarget.group, boxFrom.apps.eMembers)
            }

            if (boxFrom.hasFeature("DDNS_UPDATE") && boxTarget.hasFeature("DDNS_UPDATE")) {
                FWBoxApi.ddnsUpdateAsync(boxTarget.group, boxFrom.mDdns.ddns, boxFrom.ddnsToken, boxFrom.eid)
            }

            FWBoxApi.setTimeZoneAsync(boxTarget.group, boxFrom.boxTimeZone)
        }

        // VIP and target-list migration run on every call, whatever migrateTypes holds, and add
        // nothing to finishedTasks. VIPHelper receives newVIPMapping before the port forwarding,
        // rule and feature helpers that also take it.
        VIPHelper.migrateVIPsAsync(boxFrom, boxTarget, prepareData.newVIPMapping)
        TargetListHelper.migrateAsync(boxFrom, boxTarget)

        if (migrateTypes.contains(SupportMigrationItem.DeviceGroups)) {
            // finishedTasks rises by a whole helper's count once that helper returns, so progress
            // moves in steps.
            prepareData.finishedTasks += DeviceGroupHelper.migrateAsync(
                boxFrom,
                boxTarget,
                prepareData.groupsNeedMigrate,
                prepareData.hostsNeedMigrate
            )
        }

        if (migrateTypes.contains(SupportMigrationItem.IPReservations)) {
            prepareData.finishedTasks += IPReservationHelper.migrateAsync(
                boxFrom,
                boxTarget,
                prepareData.hostsNeedMigrate
            )
        }

        if (migrateTypes.contains(SupportMigrationItem.PortForwarding)) {
            prepareData.finishedTasks += PortForwardingHelper.migrateAsync(
                boxFrom,
                boxTarget,
                prepareData.hostsNeedMigrate,
                prepareData.newVIPMapping
            )
        }

        if (migrateTypes.contains(SupportMigrationItem.Rules)) {
            prepareData.finishedTasks += RuleHelper.migrateAsync(
                boxFrom,
                boxTarget,
                prepareData.groupsNeedMigrate,
                prepareData.newVIPMapping
            )
        }

        if (migrateTypes.contains(SupportMigrationItem.AlarmSettings)) {
            prepareData.finishedTasks += AlarmSettingsHelper.migrateAsync(
                boxFrom,
                boxTarget,
                prepareData.groupsNeedMigrate,
                prepareData.hostsNeedMigrate
            )
        }

        if (migrateTypes.contains(SupportMigrationItem.FeaturesSettings)) {
            prepareData.finishedTasks += FeatureHelper.migrateAsync(
                boxFrom,
                boxTarget,
                prepareData.groupsNeedMigrate,
                prepareData.hostsNeedMigrate,
                prepareData.categoriesNeedMigrate,
                prepareData.newVIPMapping
            )
        }

        // Waits 10000 ms after the last helper and before reloading through FWBoxManager.
        delay(10000)

        FWBoxManager.instance.reloadAsync()
    }
}
