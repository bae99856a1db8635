/*
 * Copies a source box's alarm settings to a target box by collecting FWCommand objects into one
 * list and sending them in a single MigrateHelper.migrateItemsAsync call. It collects exception
 * rules the target lacks, enables or disables detection features so the target matches the source,
 * and copies the notify and profileAlarm policy keys. It also copies the large upload limit when
 * both boxes have that feature, builds per-host offline and presence policy, and sets the data
 * usage plan. The target's mPolicy object is changed in place before its command is built.
 */
package com.zentelor.chancellor.helpers.migrate

import com.zentelor.chancellor.api.FWAlarmApi
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.api.FWHostApi
import com.zentelor.chancellor.common.MigrateProgressEvent
import com.zentelor.chancellor.data.SupportMigrationItem
import com.zentelor.chancellor.model.DataUsagePlan
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWCommand
import com.zentelor.chancellor.model.FWExceptionRules
import com.zentelor.chancellor.model.FWRuntimeFeatures
import org.greenrobot.eventbus.EventBus

object AlarmSettingsHelper {
    suspend fun migrateAsync(
        boxFrom: FWBox,
        boxTarget: FWBox,
        groups: List<TagMigrateItem>,
        hosts: List<HostMigrateItem>
    ): Int {
        EventBus.getDefault().post(
            MigrateProgressEvent(
                SupportMigrationItem.AlarmSettings
                    .getDescLocaleString(FWRuntimeFeatures.alarmFeatures.size)
            )
        )
        val commands = mutableListOf<FWCommand>()
        val rules = mutableListOf<FWExceptionRules.FWExceptionRule>()
        // Exception rules
        for (rule in boxFrom.mExceptionRules.listPolicyRules) {
            // Skip if already exists
            if (boxTarget.mExceptionRules.hasSameRule(rule)) continue

            // Update group uid before checking rule condition
            RuleHelper.updateDeviceGroupUID(groups, rules, rule)

            // A rule becomes a command only when no entry in rules has its eid. What gets added to
            // rules is up to RuleHelper.updateDeviceGroupUID, which receives the same list on
            // every pass.
            if (rules.none { it.eid == rule.eid }) {
                commands.add(rule.getMigrateCommand(boxTarget))
            }
        }

        // Detection Alarm
        val enabledFeatureFrom = boxFrom.getEnabledAlarmFeatures()
        val enabledFeatureTarget = boxTarget.getEnabledAlarmFeatures()
        // The two loops diff in both directions. Example: source {A, B} and target {B, C} yields
        // enable A and disable C, while B gets no command.
        for (feature in enabledFeatureFrom) {
            if (enabledFeatureTarget.contains(feature)) continue
            commands.add(FWBoxApi.buildRuntimeFeatureCommand(feature, true))
        }

        for (feature in enabledFeatureTarget) {
            if (enabledFeatureFrom.contains(feature)) continue
            commands.add(FWBoxApi.buildRuntimeFeatureCommand(feature, false))
        }

        // Notification
        boxTarget.mPolicy.notify = boxFrom.mPolicy.notify
        // The values are written onto the target's own policy object because the command below is
        // built from boxTarget.mPolicy, limited to these two keys.
        boxTarget.mPolicy.profileAlarm = boxFrom.mPolicy.profileAlarm
        commands.add(
            FWBoxApi.buildBoxPolicyCommandWithKeys(
                boxTarget,
                boxTarget.mPolicy,
                setOf("notify", "profileAlarm")
            )
        )

        // Large upload bytes
        if (boxFrom.hasFeature("LARGE_UPLOAD") &&
            boxTarget.hasFeature("LARGE_UPLOAD")) {
            // This runs only when both boxes report LARGE_UPLOAD.
            val largeUploadLimit = boxFrom.largeUploadLimit
            commands.addAll(FWAlarmApi.setLargeUploadLimitCommands(boxTarget, largeUploadLimit))
        }

        // Device offline notification
        for (host in hosts) {
            // One command is built per host item whether or not the host exists on the target. It
            // takes the source host's policy, limited to the two presence keys.
            commands.add(
                FWHostApi.buildPolicyCommandWithKeys(
                    boxTarget,
                    host.source,
                    host.source.policy,
                    setOf("deviceOffline", "devicePresence")
                )
            )
        }

        // Usage quota settings
        commands.add(FWBoxApi.buildSetDataMonthPlanCommand(boxFrom.dataUsagePlan ?: DataUsagePlan()))

        // Every collected command goes out in this one call, and the result is not read.
        MigrateHelper.migrateItemsAsync(boxTarget, commands)

        // This always reports one migrated item, whatever the number of commands built.
        return 1
    }
}
