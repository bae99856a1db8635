/*
 * Builds the box commands that apply the choices held in EssentialViewModel.instance and sends
 * them to the box's group in one batch. saveAsync is the entry point. For each section whose skip
 * flag is off, it either calls a private builder (bandwidth, QoS, QoS apps, strict) or builds
 * runtime-feature commands inline, always in that fixed order. The builders edit box.mPolicy in
 * place before serializing chosen keys, so a later builder sees earlier edits: getQosCommands
 * finds the bandwidth policy that getBandwidthCommands created. Local box state, events and caches
 * are updated only after the batch result is valid.
 */
package com.zentelor.chancellor.dialogs.essential

import com.zentelor.chancellor.MainApplication
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.api.FWPolicyApi
import com.zentelor.chancellor.api.FWQosApi
import com.zentelor.chancellor.common.FWFetchNetworkMonitorDataResultEvent
import com.zentelor.chancellor.common.FWInternetSpeedTestSettingChangedEvent
import com.zentelor.chancellor.data.RuleTargetType
import com.zentelor.chancellor.data.TargetListItem
import com.zentelor.chancellor.data.policy.FWBoxPolicyQos
import com.zentelor.chancellor.data.policy.FWPolicyApp
import com.zentelor.chancellor.data.policy.FWPolicyAppBandwidth
import com.zentelor.chancellor.data.policy.FWPolicyInternetSpeedTest
import com.zentelor.chancellor.enums.AppFeature
import com.zentelor.chancellor.enums.BlockDomainMode
import com.zentelor.chancellor.enums.InternetDirection
import com.zentelor.chancellor.enums.QosMode
import com.zentelor.chancellor.enums.QosPriority
import com.zentelor.chancellor.enums.QosType
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.InternetQualityUtil
import com.zentelor.chancellor.helpers.QosHelper
import com.zentelor.chancellor.helpers.SP
import com.zentelor.chancellor.helpers.getPolicy
import com.zentelor.chancellor.model.ActiveProtectMode
import com.zentelor.chancellor.model.AdblockMode
import com.zentelor.chancellor.model.AppInputData
import com.zentelor.chancellor.model.BlockRule
import com.zentelor.chancellor.model.FWAdBlockExt
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWCommand
import com.zentelor.chancellor.model.FWPolicyDNSProxy
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.model.IFWPolicyHolder
import com.zentelor.chancellor.model.QosExtraData
import com.zentelor.chancellor.model.TargetAppData
import com.zentelor.chancellor.model.TargetInternetData

import java.util.UUID

import org.greenrobot.eventbus.EventBus

object EssentialHelper {
    /**
     * Returns an unsaved internet-wide, bidirectional QoS rule for all devices with default
     * priority and the given upload and download limits.
     */
    fun createQosRule(
        box: FWBox,
        upload: Double,
        download: Double
    ): BlockRule {
        val rule = BlockRule()
        rule.action = "qos"

        val qosData = QosExtraData()
        // CAKE is used only when the box's QoS policy already says CAKE; a null qos policy or any
        // other qdisc falls back to FQ_CODEL.
        qosData.qdisc =
            if (box.mPolicy.qos?.qdisc == QosType.CAKE) QosType.CAKE.value else QosType.FQ_CODEL.value
        qosData.uploadLimit = upload
        qosData.downloadLimit = download
        qosData.priority = QosPriority.Default
        rule.extraData = qosData

        rule.applyToAllDevices()
        rule.target = RuleTargetType.TARGET_INTERNET
        rule.direction = InternetDirection.Bidirectional
        rule.targetValue = TargetInternetData(
            InternetDirection.Bidirectional,
            BlockDomainMode.Default
        )
        return rule
    }

    /**
     * Copies each WAN's speeds from model.internetSpeedMap into the app bandwidth policy. It
     * returns any default-rule deletions followed by one policy command, keyed "app", plus "qos"
     * when adaptive directional QoS was recomputed.
     */
    private fun getBandwidthCommands(box: FWBox): MutableList<FWCommand> {
        val model: EssentialViewModel = EssentialViewModel.instance
        val cmds: MutableList<FWCommand> = java.util.ArrayList()

        // Both containers must exist first, because the safe-call chain in the loop would
        // otherwise skip setConfig silently.
        if (box.mPolicy.app == null) {
            box.mPolicy.app = FWPolicyApp()
        }
        if (box.mPolicy.app?.bandwidth == null) {
            box.mPolicy.app?.bandwidth = FWPolicyAppBandwidth()
        }

        for ((key, value) in model.internetSpeedMap) {
            // The map key is matched against WAN interface keys; when nothing matches, or
            // networkConfig is null, wan is null and is passed through as is.
            val wan = (
                box.networkConfig?.wanInterfaces
                    ?.firstOrNull { it.key == key }
                )
            box.mPolicy.app?.bandwidth?.setConfig(
                box,
                box.networkConfig,
                wan
            ) {
                // A null speed leaves the existing field untouched, so an entry with only download
                // set keeps the previous upload.
                if (value.upload != null) {
                    it.upload = value.upload!!
                }
                if (value.download != null) {
                    it.download = value.download!!
                }
            }
        }

        val keys: MutableSet<String> = mutableSetOf("app")

        // Adaptive QoS is recomputed from the new bandwidth. Its default-rule deletions go into
        // the list before the policy command that carries the "qos" key.
        if (box.hasFeature("DIRECTIONAL_QOS")) {
            if (box.mPolicy.qos?.mode == QosMode.ADAPTIVE) {
                box.mPolicy.qos?.updateWithBandwidth(
                    box,
                    box.networkConfig
                )

                cmds.addAll(QosHelper.buildDeleteDefaultRulesCommands(box))
                keys.add("qos")
            }
        }

        cmds.add(
            FWBoxApi.buildBoxPolicyCommandWithKeys(
                box,
                box.mPolicy,
                keys
            )
        )
        return cmds
    }

    /**
     * Writes the QoS on/off state into the policy, optionally recomputes adaptive QoS, sends the
     * "qos" (and "qosTimer") keys, then adds or removes the internet-wide limit rule.
     */
    private fun getQosCommands(box: FWBox): MutableList<FWCommand> {
        val cmds: MutableList<FWCommand> = java.util.ArrayList()

        if (box.mPolicy.qos == null) {
            box.mPolicy.qos = FWBoxPolicyQos()
        }

        val model = EssentialViewModel.instance

        box.mPolicy.qos?.state = model.qos.state
        // The timer is cleared locally but is serialized only when the box has QOS_TIMER, through
        // the key added below.
        box.mPolicy.qosTimer = null

        if (box.hasFeature("DIRECTIONAL_QOS")) {
            box.mPolicy.qos?.fixDefaultMode(box)
            // Every model except "navy" is forced to ADAPTIVE after fixDefaultMode; a navy box
            // keeps whatever mode fixDefaultMode leaves.
            if (box.model != "navy") {
                box.mPolicy.qos?.mode = (QosMode.ADAPTIVE)
            }
            // Recomputing needs the bandwidth policy, which exists only if getBandwidthCommands
            // ran in this save or a previous one created it.
            if (box.mPolicy.qos?.mode == QosMode.ADAPTIVE &&
                box.mPolicy.app?.bandwidth != null
            ) {
                box.mPolicy.qos?.updateWithBandwidth(
                    box,
                    box.networkConfig
                )

                cmds.addAll(QosHelper.buildDeleteDefaultRulesCommands(box))
            }
        }

        val keys: MutableSet<String> = mutableSetOf("qos")

        if (box.hasFeature("QOS_TIMER")) {
            keys.add("qosTimer")
        }

        cmds.add(
            FWBoxApi.buildBoxPolicyCommandWithKeys(
                box,
                box.mPolicy,
                keys
            )
        )

        // Limit rules are handled only for non-navy boxes with QoS turned on. Either positive
        // limit builds the rule, e.g. upload 0 and download 50 still builds it. When both limits
        // are 0, every member of the existing rule's group is deleted instead.
        if (box.model != "navy") {
            if (model.qos.state) {
                val qosRule = createQosRule(
                    box,
                    model.qos.upload,
                    model.qos.download
                )
                if (model.qos.upload > 0 || model.qos.download > 0) {
                    cmds.addAll(
                        qosRule.buildQosCommands(
                            box,
                            qosRule.createInputData()
                        )
                    )
                } else {
                    // No limits set: remove the rules of the existing QoS rule group
                    val rule =
                        qosRule.getExistingQosRule(box)
                    if (rule != null) {
                        val groupRules = rule.groupRules
                        if (groupRules != null) {
                            for (r in groupRules) {
                                cmds.add(FWPolicyApi.buildDeletePolicyCommand(true, r.pid))
                            }
                        }
                    }
                }
            }
        }
        return cmds
    }

    /**
     * Walks every QoS app the store holds for this box, not only the checked ones. An unchecked
     * app has its existing rule group deleted. A checked app with a known category gets an
     * included-elements update plus a high-priority app rule.
     */
    private fun getQosAppsCommands(
        box: FWBox,
        appCatMap: Map<String, String>
    ): MutableList<FWCommand> {
        val model = EssentialViewModel.instance
        val apps =
            MainApplication.getAppContext().store.getQosApps(box.gid)

        // Each item must be a TargetListItem, since the cast throws on anything else.
        val checkedAppItems = model.qos.apps.map { it as TargetListItem }

        val cmds: MutableList<FWCommand> = java.util.ArrayList()

        for (app in apps) {
            val rule = BlockRule()
            rule.action = "qos"

            val qosData = QosExtraData()
            qosData.qdisc =
                if (box.mPolicy.qos?.qdisc == QosType.CAKE) QosType.CAKE.value else QosType.FQ_CODEL.value
            qosData.priority = QosPriority.High
            rule.extraData = qosData

            rule.applyToAllDevices()
            rule.target = RuleTargetType.TARGET_APP
            rule.targetValue = TargetAppData(
                app.id,
                BlockDomainMode.DomainOnly
            )

            // Checked items are matched to stored apps by id.
            val checkedApp = checkedAppItems.firstOrNull { it.id == app.id }
            if (checkedApp == null) {
                val r = rule.getExistingQosRule(box)
                if (r != null) {
                    val groupRules = r.groupRules
                    if (groupRules != null) {
                        for (rr in groupRules) {
                            cmds.add(FWPolicyApi.buildDeletePolicyCommand(true, rr.pid))
                        }
                    }
                }
                // Unchecked apps get no new rule, even when no existing rule was found.
                continue
            }

            // A checked app missing from appCatMap is skipped without any command.
            val cat = appCatMap[checkedApp.id] ?: continue

            cmds.add(
                FWQosApi.buildUpdateIncludedElementsCommand(
                    checkedApp,
                    cat
                )
            )

            // Each save gives the app data a fresh random UUID.
            val data = rule.createInputData()
            data.appData = AppInputData(
                UUID.randomUUID().toString(),
                checkedApp.id
            )
            // The rule targets the category returned for this app, not the app id.
            data.target = cat

            cmds.addAll(rule.buildQosCommands(box, data))
        }
        return cmds
    }

    /**
     * Emits runtime-feature and policy commands for active protect (dns_proxy mode) and ad
     * blocking (adblock_ext mode, global adblock, per-item adblock).
     */
    private fun getStrictCommands(box: FWBox): MutableList<FWCommand> {
        val model = EssentialViewModel.instance
        val cmds: MutableList<FWCommand> = java.util.ArrayList()
        // Runtime features are only ever enabled here. When activeProtect is false, no disable
        // command is sent, yet the dns_proxy mode below is still set to DEFAULT and written.
        if (model.activeProtect) {
            cmds.add(
                FWBoxApi.buildRuntimeFeatureCommand(
                    "cyber_security.autoBlock",
                    true
                )
            )

            val aspCmd = box.mPolicyRules
                .buildEnableCyberSecurityActiveProtectRulesCommand(true)
            if (aspCmd != null) {
                cmds.add(aspCmd)
            }

            // The dns_proxy runtime feature is switched on only for boxes that report
            // active_protect_mode.
            if (box.hasFeature("active_protect_mode")) {
                cmds.add(
                    FWBoxApi.buildRuntimeFeatureCommand(
                        "dns_proxy",
                        true
                    )
                )
            }
        }
        if (box.mPolicy.dnsProxy == null) {
            box.mPolicy.dnsProxy = FWPolicyDNSProxy()
        }
        box.mPolicy.dnsProxy!!.mode = (
            if (
                model.activeProtect
            ) ActiveProtectMode.STRICT else ActiveProtectMode.DEFAULT
            )
        // Items come from the store's cached list for this box; they stay as they are when none is
        // cached.
        box.mPolicy.dnsProxy!!.setItems(
            MainApplication.getAppContext().store.dnsProxyListItems[box.gid] ?: java.util.ArrayList()
            )
        // The dns_proxy key is written whether active protect is on or off.
        cmds.add(
            FWBoxApi.buildBoxPolicyCommandWithKeys(
                box, box.mPolicy,
                setOf("dns_proxy")
            )
        )

        if (model.adblock) {
            cmds.add(
                FWBoxApi.buildRuntimeFeatureCommand(
                    "adblock",
                    true
                )
            )
        }
        if (box.mPolicy.adBlockExt == null) {
            box.mPolicy.adBlockExt = FWAdBlockExt()
        }
        // As with dns_proxy, adblock_ext is written in both cases, with STRICT or DEFAULT mode.
        box.mPolicy.adBlockExt?.mode = (
            if (model.adblock) AdblockMode.STRICT else AdblockMode.DEFAULT
        )
        cmds.add(
            FWBoxApi.buildBoxPolicyCommandWithKeys(
                box, box.mPolicy,
                setOf("adblock_ext")
            )
        )
        // Enabling ad blocking turns on the box-wide adblock and dns_booster flags and sends them
        // under the "adblock" and "dnsmasq" keys.
        if (model.adblock) {
            box.mPolicy.adblock = true
            box.mPolicy.dns_booster = true
            cmds.add(
                FWBoxApi.buildBoxPolicyCommandWithKeys(
                    box, box.mPolicy,
                    setOf("adblock", "dnsmasq")
                )
            )

            // Only selectable items whose own policy has adblock on are collected. Their flag is
            // cleared and sent in a batch; items already off produce no command.
            val selectables = box.getSelectableItems("adblock")
                .map { it as IFWPolicyHolder }
                .filter { it.getPolicy(box).adblock }

            if (selectables.isNotEmpty()) {
                for (selectable in selectables) {
                    selectable.getPolicy(box).adblock = false
                }

                val rcmds = FWPolicyApi.batchPolicyCommandsWithKeys(
                    box,
                    selectables,
                    setOf("adblock", "dnsmasq")
                )

                cmds.addAll(rcmds)
            }
        }

        return cmds
    }

    /**
     * Collects commands for every non-skipped section, sends them in one batch to box.group, and
     * applies local side effects only when the result is valid.
     */
    suspend fun saveAsync(
        box: FWBox
    ): FWResult {
        val model = EssentialViewModel.instance

        val cmds: MutableList<FWCommand> = java.util.ArrayList()
        // The analytics event name depends on eventWithWan, so WAN-aware boxes are counted
        // separately.
        if (!model.bandwidthSkip) {
            if (box.eventWithWan()) {
                AnalyticsHelper.recordEvent(
                    ESDoneDialog::class.java,
                    "set_bandwidth_on_wan"
                )
            } else {
                AnalyticsHelper.recordEvent(
                    ESDoneDialog::class.java,
                    "set_bandwidth"
                )
            }

            cmds.addAll(getBandwidthCommands(box))
        }
        if (!model.qosSkip) {
            cmds.addAll(getQosCommands(box))
        }
        if (!model.qosAppsSkip) {
            // The checked app ids are deduplicated into a set. The suspend call returns the
            // id-to-category map that getQosAppsCommands uses to target each rule.
            val checkedAppItems = model.qos.apps.map { it as TargetListItem }

            val uids = checkedAppItems.map { it.id }.toSet()

            val appMap = FWQosApi.ensureQosAppCategoriesAsync(
                box,
                uids
            )

            cmds.addAll(getQosAppsCommands(box, appMap))
        }
        // The data_plan runtime feature is sent with its current value, true or false. A month
        // plan command follows only when it is enabled.
        if (!model.dataUsageSkip) {
            cmds.add(
                FWBoxApi.buildRuntimeFeatureCommand(
                    "data_plan", model.dataUsageEnabled
                )
            )
            if (model.dataUsageEnabled) {
                cmds.add(
                    FWBoxApi.buildSetDataMonthPlanCommand(
                        model.dataUsage
                    )
                )
            }
        }
        if (!model.networkQualitySkip) {
            // The lambda parameter cmds shadows the outer list, so the internet_speedtest command
            // goes into whichever list enableTestAsync passes to the callback.
            CoroutinesUtil.withContextIO {
                if (box.eventWithWan()) {
                    val eventName =
                        if (model.networkQuality
                        ) "enable_quality_test_on_wan" else "disable_quality_test_on_wan"
                    AnalyticsHelper.recordEvent(ESDoneDialog::class.java, eventName)
                } else {
                    val eventName =
                        if (model.networkQuality) "enable_quality_test" else "disable_quality_test"
                    AnalyticsHelper.recordEvent(ESDoneDialog::class.java, eventName)
                }

                InternetQualityUtil.enableTestAsync(
                    box,
                    null,
                    model.networkQuality,
                    true
                ) { cmds ->
                    if (box.mPolicy.internetSpeedTest == null) {
                        box.mPolicy.internetSpeedTest = FWPolicyInternetSpeedTest()
                    }
                    box.mPolicy.internetSpeedTest?.state = model.internetSpeed
                    // With MULTI_WAN_PERF, each WAN interface's speed-test config also gets the
                    // same state as the box-wide flag.
                    if (box.hasFeature("MULTI_WAN_PERF")) {
                        box.networkConfig?.wanInterfaces?.forEach {
                            box.mPolicy.internetSpeedTest?.setConfig(
                                box,
                                it
                            ) { config ->
                                config.state = model.internetSpeed
                            }
                        }
                    }

                    if (box.eventWithWan()) {
                        val eventName =
                            if (model.internetSpeed
                            ) "enable_internet_speed_test_on_wan" else "disable_internet_speed_test_on_wan"
                        AnalyticsHelper.recordEvent(ESDoneDialog::class.java, eventName)
                    } else {
                        val eventName =
                            if (model.internetSpeed
                            ) "enable_internet_speed_test" else "disable_internet_speed_test"
                        AnalyticsHelper.recordEvent(ESDoneDialog::class.java, eventName)
                    }

                    val it =
                        FWBoxApi.buildBoxPolicyCommandWithKeys(
                            box, box.mPolicy,
                            setOf("internet_speedtest")
                        )
                    cmds.add(it)
                }
            }
        }
        // Strict commands come last in the batch, after the speed-test handling above.
        if (!model.strictSkip) {
            cmds.addAll(getStrictCommands(box))
        }

        // All collected commands go out in one call, in the order they were appended: bandwidth,
        // QoS, QoS apps, data usage, speed test, strict.
        val result: FWResult = FWBoxApi.batchCmdAsync(box.group, cmds)

        // The builders' edits to box.mPolicy are already made, whatever the result. Only the steps
        // inside this block depend on it being valid.
        if (result.isValid) {
            if (!model.dataUsageSkip) {
                // Plan and runtime flag are mirrored locally so the box reflects the saved data
                // usage settings without a refetch.
                box.dataUsagePlan = model.dataUsage
                box.runtimeFeatures.getRuntimeFeature(box, "data_plan")?.setEnable(
                    model.dataUsageEnabled
                )
            }
            if (!model.networkQualitySkip) {
                // The posted events tell listeners to refresh network monitor data and speed-test
                // settings. The speed feature is also marked as used for this box.
                EventBus.getDefault().post(
                    FWFetchNetworkMonitorDataResultEvent(box.gid, FWResult.DO_NOTHING)
                )
                SP.getInstance().setAppFeature(
                    box.gid,
                    AppFeature.INTERNET_SPEED_USED
                )
                EventBus.getDefault().post(FWInternetSpeedTestSettingChangedEvent())
            }
            if (!model.strictSkip) {
                // Local runtime features are updated only for the features this save switched on,
                // matching the enable-only commands sent.
                if (model.adblock) {
                    box.runtimeFeatures.enableFeature(box, "adblock", true)
                }
                if (model.activeProtect) {
                    box.runtimeFeatures.enableFeature(
                        box,
                        "cyber_security.autoBlock",
                        true
                    )
                }
            }

            // Rules are refreshed from the batch result before the box cache is updated.
            box.mPolicyRules.updateFromResult(result)
            box.updateCache()
        }

        return result
    }
}
