/*
 * Copies feature settings from a source box to a target box during migration. migrateAsync posts a
 * progress event and then collects FWCommand objects into one list. The list holds group policies,
 * data plan, safe search and DoH settings, runtime feature toggles with their extra settings, the
 * target's box policy, host, VPN device and network policies. The whole list is then submitted to
 * the target in a single MigrateHelper call. VPN client profiles and route/QoS settings are sent
 * on their own before that call. boxTarget.mPolicy is changed in place, and the box policy command
 * is built from those changes.
 */
package com.zentelor.chancellor.helpers.migrate

import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.api.FWHostApi
import com.zentelor.chancellor.api.FWNetworkApi
import com.zentelor.chancellor.api.FWTagApi
import com.zentelor.chancellor.api.FWVPNClientApi
import com.zentelor.chancellor.api.FWVPNDeviceApi
import com.zentelor.chancellor.common.CacheHelper
import com.zentelor.chancellor.common.MigrateProgressEvent
import com.zentelor.chancellor.data.FWCustomCategoryMigrateItem
import com.zentelor.chancellor.data.SupportMigrationItem
import com.zentelor.chancellor.enums.QosType
import com.zentelor.chancellor.enums.VPNProtocol
import com.zentelor.chancellor.helpers.getPolicy
import com.zentelor.chancellor.model.DataUsagePlan
import com.zentelor.chancellor.model.FWAdBlockExt
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWCommand
import com.zentelor.chancellor.model.FWPolicyNewDeviceTag
import com.zentelor.chancellor.model.FWTag

import org.greenrobot.eventbus.EventBus

/**
 * Holds no state of its own; every value it works on comes from the FWBox arguments.
 */
object FeatureHelper {
    /**
     * Always returns 1 once the final batch has been submitted. Groups without a target are
     * skipped, while every host is included. categories and newVIPMapping are only passed on to
     * RouteQosHelper.
     */
    suspend fun migrateAsync(
        boxFrom: FWBox,
        boxTarget: FWBox,
        groups: List<TagMigrateItem>,
        hosts: List<HostMigrateItem>,
        categories: List<FWCustomCategoryMigrateItem>,
        newVIPMapping: Map<String, String>
    ): Int {

        // The progress event is posted before any command is built, even when the source has
        // nothing to migrate.
        EventBus.getDefault().post(
            MigrateProgressEvent(
                SupportMigrationItem.FeaturesSettings.getDescLocaleString(1)
            )
        )

        // Collects the commands that are sent together near the end, in the order they are added
        // here.
        val cmds = mutableListOf<FWCommand>()
        // Only groups mapped to a target tag are migrated. The source group's policy, read from
        // boxFrom, is written under the target's policyId, limited to the listed keys.
        for (item in groups.filter { it.target != null }) {
            cmds.add(
                FWTagApi.buildPolicyCommandWithKeys(
                    boxTarget, item.target!!.policyId,
                    item.source.getPolicy(boxFrom),
                    setOf(
                        "adblock",
                        "family",
                        "safeSearch",
                        "doh",
                        "unbound",
                        "device_service_scan",
                        "vpnClient",
                        "ntp_redirect"
                    )
                )
            )
        }

        // The data_plan runtime feature is looked up only on the source box; if it is absent,
        // neither data plan command is built.
        val newDataUsageMonitor = boxFrom.runtimeFeatures.getRuntimeFeature(boxFrom, "data_plan")
        if (newDataUsageMonitor != null) {

            // The feature is sent as enabled only when it is enabled on the source and a plan
            // exists. For example, an enabled feature with a null dataUsagePlan sends false.
            cmds.add(
                FWBoxApi.buildRuntimeFeatureCommand(
                    newDataUsageMonitor.name,
                    newDataUsageMonitor.enabled && boxFrom.dataUsagePlan != null
                )
            )
            // When the source has no plan, a default DataUsagePlan is sent in its place.
            cmds.add(
                FWBoxApi.buildSetDataMonthPlanCommand(
                    boxFrom.dataUsagePlan ?: DataUsagePlan()
                )
            )
        }

        if (boxFrom.safeSearchConfig != null) {
            cmds.add(
                FWBoxApi.buildSetSafeSearchConfigCommand(boxFrom.safeSearchConfig!!)
            )
        }

        // Both commands come from the same list. Custom entries are sent as server definitions,
        // and selected entries are sent by name. For example, A (custom, selected) and B (not
        // custom, selected) give custom [A] and selected names [A, B].
        if (boxFrom.dohConfig != null) {
            cmds.add(
                FWBoxApi.buildDOHConfigCustomizedServersCommand(
                    boxFrom.dohConfig!!.filter { it.isCustom }
                )
            )

            cmds.add(
                FWBoxApi.buildDOHConfigServersCommand(
                    boxFrom.dohConfig!!.filter { it.isSelected }.map { it.name }
                )
            )
        }

        // VPN client profiles are sent straight away, one batch per profile, rather than through
        // cmds, so they reach the target before the main batch.
        createMigrateVPNClientCommands(boxFrom, boxTarget)

        // These are runtime feature names, which differ in places from the policy keys used
        // elsewhere, such as family_protect versus family.
        val features = arrayOf(
            "adblock",
            "family_protect",
            "safe_search",
            "doh",
            "unbound",
            "new_device_tag",
            "cyber_security.autoBlock",
            "device_service_scan",
            "network_monitor",
            "internet_speedtest",
            "ntp_redirect"
        )
        for (feature in features) {
            val fromEntry = boxFrom.runtimeFeatures.getRuntimeFeature(boxFrom, feature)
            val toEntry = boxTarget.runtimeFeatures.getRuntimeFeature(boxTarget, feature)
            // A feature is migrated only if both boxes report it; otherwise neither the toggle nor
            // any extra command is added.
            if (fromEntry == null || toEntry == null) {
                continue
            }
            // The target gets the source's feature name and enabled state.
            cmds.add(FWBoxApi.buildRuntimeFeatureCommand(fromEntry.name, fromEntry.enabled))
            when (feature) {
                "adblock" -> {
                    // Takes the source adblock extension, or a default FWAdBlockExt when the
                    // source has none, then sends only the adblock_ext key of the target policy.
                    boxTarget.mPolicy.adBlockExt = boxFrom.mPolicy.adBlockExt
                    if (boxTarget.mPolicy.adBlockExt == null) {
                        boxTarget.mPolicy.adBlockExt = FWAdBlockExt()
                    }
                    cmds.add(
                        FWBoxApi.buildBoxPolicyCommandWithKey(
                            boxTarget, boxTarget.mPolicy, "adblock_ext"
                        )
                    )
                }
                "unbound" -> {
                    // The Unbound config is copied only when the target has UNBOUND_DNS_OVER_VPN
                    // and the source has a config.
                    if (boxTarget.hasFeature("UNBOUND_DNS_OVER_VPN") && boxFrom.unboundConfig != null) {
                        cmds.add(
                            FWBoxApi.buildSetUnboundConfigCommand(
                                boxFrom.unboundConfig!!
                            )
                        )
                    }

                }

                "cyber_security.autoBlock" -> {
                    // The rules command can be null, and only a non-null one is added.
                    val rulesCommand = boxTarget.mPolicyRules.buildEnableCyberSecurityActiveProtectRulesCommand(
                        fromEntry.enabled
                    )
                    if (rulesCommand != null) {
                        cmds.add(rulesCommand)
                    }
                    // When both boxes support active_protect_mode, the dns_proxy runtime flag
                    // follows the autoBlock state. The dnsProxy policy is copied only if the
                    // source has one.
                    if (boxFrom.hasFeature("active_protect_mode") && boxTarget.hasFeature("active_protect_mode")) {
                        cmds.add(
                            FWBoxApi.buildRuntimeFeatureCommand(
                                "dns_proxy",
                                fromEntry.enabled
                            )
                        )

                        if (boxFrom.mPolicy.dnsProxy != null) {
                            boxTarget.mPolicy.dnsProxy = boxFrom.mPolicy.dnsProxy
                            cmds.add(
                                FWBoxApi.buildBoxPolicyCommandWithKey(
                                    boxTarget, boxTarget.mPolicy, "dns_proxy"
                                )
                            )
                        }
                    }
                }

            }


        }

        // These policy sections are overwritten from the source even when the source value is
        // null. They go out in the combined policy command below.
        boxTarget.mPolicy.ddns = boxFrom.mPolicy.ddns
        boxTarget.mPolicy.internetSpeedTest = boxFrom.mPolicy.internetSpeedTest
        boxTarget.mPolicy.networkMonitor = boxFrom.mPolicy.networkMonitor
        boxTarget.mPolicy.monitor = boxFrom.mPolicy.monitor

        boxTarget.mPolicy.acl = boxFrom.mPolicy.acl
        boxTarget.mPolicy.adblock = boxFrom.mPolicy.adblock
        boxTarget.mPolicy.dnsOverHttps = boxFrom.mPolicy.dnsOverHttps

        // ntpRedirect is copied only if both boxes support NTP; otherwise the target's own value
        // is still sent under ntp_redirect.
        if (boxTarget.hasFeature("NTP") && boxFrom.hasFeature("NTP")) {
            boxTarget.mPolicy.ntpRedirect = boxFrom.mPolicy.ntpRedirect
        }

        boxTarget.mPolicy.unbound = boxFrom.mPolicy.unbound
        boxTarget.mPolicy.family = boxFrom.mPolicy.family
        boxTarget.mPolicy.safeSearch = boxFrom.mPolicy.safeSearch
        boxTarget.mPolicy.deviceServiceScan = boxFrom.mPolicy.deviceServiceScan
        boxTarget.mPolicy.vpnClient = boxFrom.mPolicy.vpnClient

        // These two app flags belong to the target, so they are read before app is replaced and
        // written back afterwards. If the source app is null, the target app becomes null and the
        // safe calls write nothing.
        val usbWiFiNotified = boxTarget.mPolicy.app?.usbWiFiNotified == true
        val openVpn = boxTarget.mPolicy.app?.openVPN == true
        boxTarget.mPolicy.app = boxFrom.mPolicy.app

        boxTarget.mPolicy.app?.usbWiFiNotified = usbWiFiNotified
        boxTarget.mPolicy.app?.openVPN = openVpn

        // The quarantine group is the target tag with an empty type and the exact name
        // "Quarantine".
        val quarantineGroup = boxTarget.tags.values.firstOrNull {
            it.type.isEmpty() && it.name == "Quarantine"
        }
        // Without a quarantine group, newDeviceTag is left untouched. With one, state is taken
        // from the source (false if the source has none) and tag is set to the group uid. A
        // non-numeric uid gives 0.
        if (quarantineGroup != null) {
            if (boxTarget.mPolicy.newDeviceTag == null) {
                boxTarget.mPolicy.newDeviceTag = FWPolicyNewDeviceTag()
            }
            boxTarget.mPolicy.newDeviceTag?.state = boxFrom.mPolicy.newDeviceTag?.state == true
            boxTarget.mPolicy.newDeviceTag?.tag = quarantineGroup.uid.toIntOrNull() ?: 0
        }

        // QoS is copied only if both boxes support it, and the qdisc is forced to FQ_CODEL when
        // the target lacks cake support.
        if (boxFrom.hasFeature("qos") && boxTarget.hasFeature("qos")) {
            boxTarget.mPolicy.qos = boxFrom.mPolicy.qos
            if (!boxTarget.supportQoSCake()) {
                boxTarget.mPolicy.qos?.qdisc = QosType.FQ_CODEL
            }
        }

        // One command carries all the listed sections of the modified target policy, so every
        // assignment above must be done before this line.
        cmds.add(
            FWBoxApi.buildBoxPolicyCommandWithKeys(
                boxTarget, boxTarget.mPolicy, setOf(
                    "qos",
                    "monitor",
                    "adblock",
                    "dnsmasq",
                    "family",
                    "doh",
                    "safeSearch",
                    "acl",
                    "device_service_scan",
                    "newDeviceTag",
                    "ddns",
                    "internet_speedtest",
                    "network_monitor",
                    "unbound",
                    "vpnClient",
                    "app",
                    "ntp_redirect"
                )
            )
        )

        // The local domain suffix is always sent, with no feature check.
        cmds.add(
            FWBoxApi.buildLocalDomainSuffixCommand(boxFrom.localDomainSuffix)
        )

        // Each host's own source policy is sent with the target box; unlike groups, there is no
        // target mapping or filter here.
        for (item in hosts) {
            cmds.add(
                FWHostApi.buildPolicyCommandWithKeys(
                    boxTarget, item.source, item.source.policy,
                    setOf(
                        "adblock",
                        "dnsmasq",
                        "family",
                        "doh",
                        "unbound",
                        "safeSearch",
                        "acl",
                        "device_service_scan",
                        "monitor",
                        "vpnClient",
                        "ntp_redirect"
                    )
                )
            )
        }

        // VPN device policies are built from the source box's devices alone, and no target box is
        // passed.
        for (peer in boxFrom.getVPNDevices()) {
            cmds.add(
                FWVPNDeviceApi.buildPolicyCommandWithKeys(
                    peer, peer.policy,
                    setOf(
                        "adblock",
                        "dnsmasq",
                        "family",
                        "doh",
                        "unbound",
                        "safeSearch",
                        "acl",
                        "device_service_scan",
                        "monitor",
                        "vpnClient",
                        "ntp_redirect"
                    )
                )
            )
        }

        // Route and QoS settings are migrated in their own call, finished before the main batch is
        // sent.
        RouteQosHelper.migrateAsync(boxFrom, boxTarget,groups, categories ,newVIPMapping)

        // Network commands are added last and use the quarantine group found above, so new-device
        // tagging points at the target's tag.
        createMigrateNetworkCommands(boxFrom, boxTarget, cmds, quarantineGroup)

        // Sends every collected command to the target in one awaited call.
        MigrateHelper.migrateItemsAsync(boxTarget, cmds)

        return 1
    }

    /**
     * Builds a grant command for each source VPN server profile; a null raw throws a
     * NullPointerException.
     */
    private fun createMigrateVPNServersCommands(
        boxFrom: FWBox,
        cmds: MutableList<FWCommand>
    ) {
        for (vpnClient in boxFrom.vpnServerProfiles) {
            cmds.add(
                FWVPNClientApi.buildGrantVPNProfileCommand(vpnClient.raw!!)
            )
        }
    }

    /**
     * Sends each source VPN client profile to the target. An OpenVPN profile needs its file
     * content from the cache under "ovpn_" plus its sha256, and is skipped if the hash or the
     * cached content is empty. Other protocols are sent as they are.
     */
    private suspend fun createMigrateVPNClientCommands(
        boxFrom: FWBox,
        boxTarget: FWBox
    ) {

        for (vpnClient in boxFrom.vpnClientProfiles) {
            if (vpnClient.type == VPNProtocol.OpenVPN.name) {
                if (vpnClient.ovpnSha256.isEmpty()) {
                    continue
                }

                val ovpnFileContent =
                    CacheHelper.loadCache("", "ovpn_" + vpnClient.ovpnSha256)
                if (ovpnFileContent.isNullOrEmpty()) {
                    continue
                }

                // The content is set on the source profile object before the save command is built
                // from it.
                vpnClient.content = ovpnFileContent
            }


            val vpnClientCmds = arrayListOf<FWCommand>()

            vpnClientCmds.add(FWVPNClientApi.buildSaveVPNClientProfileCommand(vpnClient))
            // The profile is started on the target only if its status is true on the source.
            if (vpnClient.status) {
                vpnClientCmds.add(FWVPNClientApi.buildStartVPNClientCommand(vpnClient))
            }

            // Each profile's save and start commands are sent and awaited before the next profile
            // is handled.
            MigrateHelper.migrateItemsAsync(boxTarget, vpnClientCmds)
        }

    }

    /**
     * Adds a policy command for each source network whose key also exists on the target. Nothing
     * is added unless both boxes support multiple_network_interfaces.
     */
    private fun createMigrateNetworkCommands(
        boxFrom: FWBox,
        boxTarget: FWBox,
        cmds: MutableList<FWCommand>,
        quarantineGroup: FWTag?
    ) {

        if (!boxFrom.hasFeature("multiple_network_interfaces")
            || !boxTarget.hasFeature("multiple_network_interfaces")
        ) {
            return
        }

        // A null networkConfig or networks list adds no commands.
        boxFrom.networkConfig?.networks?.let { networks ->
            for (network in networks) {
                if (boxTarget.getNetworkByKey(network.key) == null) {
                    continue
                }

                val policy = network.intf.policy
                // Changes the source network's policy object in place, so the command below
                // carries the target's quarantine tag, or tagging turned off.
                if (policy.newDeviceTag != null) {
                    if (quarantineGroup != null) {
                        policy.newDeviceTag!!.tag = quarantineGroup.uid.toIntOrNull() ?: 0
                    } else {
                        // no quarantine group on the target: turn off new device tagging
                        policy.newDeviceTag!!.state = false
                        policy.newDeviceTag!!.tag = 0
                    }
                }

                // The source network object is passed together with the target box, limited to the
                // listed keys.
                cmds.add(
                    FWNetworkApi.buildPolicyCommandWithKeys(
                        boxTarget, network, setOf(
                            "adblock",
                            "family",
                            "doh",
                            "unbound",
                            "safeSearch",
                            "acl",
                            "device_service_scan",
                            "monitor",
                            "vpnClient",
                            "newDeviceTag",
                            "ntp_redirect"
                        )
                    )
                )
            }
        }
    }
}
