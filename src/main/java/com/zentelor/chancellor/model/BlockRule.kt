/*
 * Models one editable firewall policy rule (block, allow, app quota, QoS, route, DNS address or
 * SNAT) and turns it into box commands. An instance is built from defaults, a static route or a
 * stored FWPolicyRule, and the UI then reads display strings and validation predicates from it.
 * saveAsync calls createInputData, which also rewrites direction for some targets, and dispatches
 * on action to a saver. The saver builds delete, create or update commands and sends them through
 * FWBoxApi. applyTo and applyToItem describe the scope together and should only be changed through
 * the applyTo, applyToAllDevices and clearApplyTo methods.
 */
package com.zentelor.chancellor.model

import android.text.TextUtils
import com.zentelor.chancellor.MainApplication
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.api.FWPolicyApi
import com.zentelor.chancellor.api.FWQosApi
import com.zentelor.chancellor.data.FWTargetWithPort
import com.zentelor.chancellor.data.FWVIPProfile
import com.zentelor.chancellor.data.RuleTargetType
import com.zentelor.chancellor.data.TargetListItem
import com.zentelor.chancellor.data.networkconfig.FWLanNetwork
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.data.networkconfig.FWStaticRoute
import com.zentelor.chancellor.data.networkconfig.FWWanNetwork
import com.zentelor.chancellor.data.networkconfig.IRouteInterface
import com.zentelor.chancellor.enums.BlockDomainMode
import com.zentelor.chancellor.enums.InternetDirection
import com.zentelor.chancellor.enums.PolicyRuleScopeType
import com.zentelor.chancellor.enums.QosPriority
import com.zentelor.chancellor.enums.RuleAction
import com.zentelor.chancellor.enums.ScheduleType
import com.zentelor.chancellor.extensions.getScopeData
import com.zentelor.chancellor.helpers.InputValidator
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.LocalizationUtil.getString
import com.zentelor.chancellor.helpers.NetworkUtil
import com.zentelor.chancellor.helpers.getApplyTo
import com.zentelor.chancellor.helpers.getName
import com.zentelor.chancellor.managers.OnlineConfigManager
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale
import java.util.UUID

/**
 * Fields are public and mutable so editors can change them directly. targetValue must hold the
 * data class that matches target, because several methods cast it with `as` and throw on a
 * mismatch.
 */
class BlockRule {
    /**
     * Copied from the source rule into the input data; the DNS and SNAT savers send it, also as
     * activatedTime, only when it is greater than zero.
     */
    var timestamp:Double = 0.0
    /**
     * Expiry time in seconds; idleTsValid treats 0 as never expiring, and the SNAT saver sends an
     * empty value when it is not positive.
     */
    var idleTs:Double = 0.0
    lateinit var notes: String
    /**
     * Scope string paired with applyToItem. null means no scope chosen yet, which readyToSave
     * rejects; applyToAllDevices stores an empty string with no item, which readyToSave accepts.
     */
    private var applyTo: String? = null
    var applyToItem: IFWPolicyHolder? = null
    var target: RuleTargetType? = null
    /**
     * Its runtime type depends on target, e.g. FWTargetWithPort for TARGET_IP and TARGET_NET,
     * TargetDomainData for domains and TargetListData for lists.
     */
    var targetValue: Any? = null
    /**
     * Selects the saver in saveAsync: allow, block and app_block go to saveNormalRuleAsync, an
     * empty action goes to the QoS saver, address and snat have their own savers, and anything
     * else (such as route) uses a plain create or update.
     */
    lateinit var action: String
    /**
     * createInputData overwrites this from targetValue for internet, network and intranet targets,
     * so for those targets the value stored in targetValue wins.
     */
    lateinit var direction: InternetDirection
    var localPort: LocalPortData? = null
    lateinit var schedule: Schedule
    var id: String? = null
    var disabled: Boolean = false
    /**
     * Only used by the address action: readyToSave requires it to be non-empty and
     * saveDnsRuleAsync sends it.
     */
    lateinit var resolver: String
    /**
     * Only used by the snat action: readyToSave requires it to be non-empty and saveSNatRuleAsync
     * sends it.
     */
    lateinit var snatIP: String
    lateinit var owanUUID: String
    /**
     * Defaults to "hard" and is wrapped in RouteInputData when the action is route.
     */
    lateinit var routeType: String
    /**
     * Gateway of a static route; readyToSave requires it when isStaticRoute is true.
     */
    var nextHop: String? = null
    /**
     * A LAN/WAN network or a VPN client profile. Its runtime type decides isStaticRoute, both
     * traffic error checks, interfaceTypeLocalString and the routeUUID in createInputData.
     */
    var routeInterface: IRouteInterface? = null
    /**
     * Holds QosExtraData for QoS rules; for app_block it is passed to the input data when it
     * implements IInputExtraData.
     */
    var extraData: IRuleExtraData? = null
    /**
     * The stored rule this object was loaded from, or null for a new rule. When it is null, the
     * DNS and SNAT savers create instead of update. Its groupRules and hit statistics are used
     * when replacing rules.
     */
    var rawRule: FWPolicyRules.FWPolicyRule? = null

    /**
     * Defaults for a new rule: a bidirectional block with a default Schedule and no id, so saving
     * creates rather than updates.
     */
    constructor() {
        action = "block"
        notes = ""
        direction = InternetDirection.Bidirectional
        schedule = Schedule()
        resolver = ""
        snatIP = ""
        owanUUID = ""
        routeType = "hard"
    }
    /**
     * Builds an editable route rule from a static route. The lateinit defaults are set first so
     * every property is initialised, then route values overwrite action and notes.
     */
    constructor(box: FWBox, route: FWStaticRoute) {
        action = "block"
        notes = ""
        direction = InternetDirection.Bidirectional
        resolver = ""
        snatIP = ""
        owanUUID = ""
        routeType = "hard"

        timestamp = route.timestamp
        notes = route.notes
        // An empty scope with no item means all devices, which lets readyToSave pass its applyTo
        // check for routes.
        applyTo = ""
        action = "route"
        schedule = Schedule()
        nextHop = route.gw
        // Matches the route's device name against each network's interface keyName; no match
        // leaves null, and readyToSave then rejects the route.
        routeInterface = box.networkConfig?.networks?.firstOrNull { it.intf.keyName == route.dev }
        // A destination that passes the IPv4 check becomes an IP target; any other destination is
        // treated as a network target.
        target = if (InputValidator.isIPv4(route.dest)) {
            RuleTargetType.TARGET_IP
        } else {
            RuleTargetType.TARGET_NET
        }
        targetValue = FWTargetWithPort.parse(route.dest)
    }
    /**
     * Builds an editable rule from a stored policy rule, copying the scalar fields and resolving
     * target, scope, schedule, QoS data and route interface against the box.
     */
    constructor(box: FWBox, rule: FWPolicyRules.FWPolicyRule) {
        action = "block"
        notes = ""
        direction = InternetDirection.Bidirectional
        resolver = ""
        snatIP = ""
        owanUUID = ""
        routeType = "hard"

        rawRule = rule
        id = rule.pid
        timestamp = rule.timestamp
        idleTs = rule.idleTs
        notes = rule.notes
        action = rule.action
        resolver = rule.resolver
        snatIP = rule.snatIP
        owanUUID = rule.owanUUID
        routeType = rule.routeType
        direction = InternetDirection.getByValue(rule.direction)
        // A local port object exists only when the stored rule has one, and it carries the rule's
        // protocol; localPort == null is later read as having no port.
        if (rule.localPort.isNotEmpty()) {
            localPort = LocalPortData(rule.localPort, rule.protocol)
        }

        // If no target can be derived, target stays null, so hasTarget is false and readyToSave
        // fails.
        rule.getTarget_2()?.let {
            target = it.target
            targetValue = it.value
        }

        applyToItem = rule.getApplyToItem(box)
        // A rule without a resolved holder gets an empty scope string, the same state
        // applyToAllDevices produces.
        applyTo = applyToItem?.getApplyTo() ?: ""

        schedule = Schedule(rule)

        // A QoS rule can be stored as a group of sibling rules, one per traffic direction; a rule
        // with no group is treated as a group of itself.
        val groupRules = rule.groupRules.toMutableList()
        if (groupRules.isEmpty()) {
            groupRules.add(rule)
        }
        // For an empty action the rule is QoS. Both limits start as NaN (no limit) and are filled
        // from group members whose trafficDirection is upload or download; other directions are
        // ignored and a later member overwrites an earlier one. Example: members (upload, 100) and
        // (download, 500) give uploadLimit 100 and downloadLimit 500.
        if (rule.action == "") {
            val data = QosExtraData(Double.NaN,
                Double.NaN,
                QosPriority.getByValue(rule.priority),
                rule.qdisc)
            for (tmpRule in groupRules) {
                if (tmpRule.trafficDirection == "upload") {
                    data.uploadLimit = tmpRule.rateLimit
                } else if (tmpRule.trafficDirection == "download") {
                    data.downloadLimit = tmpRule.rateLimit
                }
            }
            extraData = data
        }
        // Depending on a prefix test on wanUUID, the interface is looked up among VPN client
        // profiles by targetKey or among networks by key; no match leaves routeInterface null.
        if(rule.wanUUID.isNotEmpty()) {
            routeInterface = if(rule.wanUUID.startsWith("") || rule.wanUUID.startsWith("")){
                box.vpnClientProfiles.firstOrNull {it.targetKey == rule.wanUUID}
            } else {
                box.networkConfig?.networks?.firstOrNull { it.key == rule.wanUUID}
            }
        }
        // Stored rules keep an enabled flag, while this model keeps its inverse.
        disabled = !rule.enabled
    }
    /**
     * Offered only for block rules on the whole internet that cover outgoing traffic, on boxes
     * with the RULE_DNS_BLOCKING feature.
     */
    fun shouldHaveDNSBlockingOption(box: FWBox): Boolean {
        return action == "block" &&
            box.hasFeature("RULE_DNS_BLOCKING") &&
            (target == RuleTargetType.TARGET_INTERNET) &&
            (direction in arrayOf(
                InternetDirection.Outgoing,
                InternetDirection.Bidirectional))
    }

    /**
     * Non-block rules never get the option. Category targets without a stored rule return false. A
     * category rule in DomainOnly mode gets it only if the stored rule still has this target and
     * is not dnsmasq-only. In every other case the final check decides.
     */
    fun shouldHaveBlockModeOption(gid: String): Boolean {
        if (action != "block") {
            return false
        }
        if (RuleTargetType.blockCategories.contains(target)) {
            val tmpRaw = rawRule ?: return false
            val tmpBlockDomainValue = targetValue as? IBlockDomainMode
            if (tmpBlockDomainValue?.mode == BlockDomainMode.DomainOnly) {
                return tmpRaw.target == target?.value &&
                    !tmpRaw.dnsmasqOnly
            }
        } else if (target == RuleTargetType.TARGET_LIST) {
            // For a list whose key passes the prefix test, the stored list item decides: a missing
            // item gives false, an item with dnsmasqOnly set defers to
            // notMatchingTargetListDnsmasqOnly, and an unset flag gives true.
            val list = targetValue as? TargetListData
            val targetKey = list?.target
            if (list != null && targetKey != null &&
                !targetKey.startsWith("")) {
                val listItem = MainApplication.appContext.store.getTargetListItems(gid).firstOrNull {
                    it.id == targetKey
                }
                return if (listItem == null) {
                    false
                } else {
                    if (listItem.dnsmasqOnly != null) {
                        notMatchingTargetListDnsmasqOnly(list, listItem)
                    } else {
                        true
                    }
                }
            }
        }
        // Domain, list and block-category targets reach here as true; every other target type gets
        // no block mode option.
        return (target in listOf(RuleTargetType.TARGET_DOMAIN, RuleTargetType.TARGET_LIST)) ||
            RuleTargetType.blockCategories.contains(target)
    }

    /**
     * True only when the stored rule is a target-list rule ("1") for the same list and its
     * dnsmasqOnly differs from the list item's non-null value; without a stored rule it is false.
     */
    fun notMatchingTargetListDnsmasqOnly(item: TargetListData, targetList: TargetListItem): Boolean {
        return rawRule?.let {
            it.targetList == "1" &&
                it.target == item.target &&
                it.dnsmasqOnly != targetList.dnsmasqOnly &&
                targetList.dnsmasqOnly != null
        } ?: false
    }

    /**
     * For IP and network targets the destination must be private (for a network, the first part of
     * the split string). The rule must also use a LAN interface and have neither traffic error.
     * The casts throw if targetValue is not an FWTargetWithPort.
     */
    fun isStaticRoute(): Boolean {
        if (target == RuleTargetType.TARGET_IP) {
            val port = targetValue as FWTargetWithPort
            if (!NetworkUtil.isValidPrivateIP(port.target)) {
                return false
            }
        } else if (target == RuleTargetType.TARGET_NET) {
            val port = targetValue as FWTargetWithPort
            if (!NetworkUtil.isValidPrivateIP(port.target.split(*charArrayOf())[0])) {
                return false
            }
        }
        return (listOf(RuleTargetType.TARGET_IP, RuleTargetType.TARGET_NET).contains(target) &&
            (routeInterface is FWLanNetwork) &&
            !hasTrafficOutboundError &&
            !hasTrafficRemotePortError)

    }

    /**
     * A LAN route cannot carry a remote port: with a LAN interface, an IP or network target that
     * has a non-empty remotePort is an error.
     */
    val hasTrafficRemotePortError: Boolean get() {
        if (routeInterface is FWLanNetwork) {
            if (target == RuleTargetType.TARGET_IP) {
                return (targetValue as FWTargetWithPort).remotePort.isNotEmpty()
            } else if (target == RuleTargetType.TARGET_NET) {
                return (targetValue as FWTargetWithPort).remotePort.isNotEmpty()
            }
        }
        return false
    }

    /**
     * With a LAN interface, an IP or network target is an error when its destination is not
     * private, and any other non-null target is always an error. A null target or a non-LAN
     * interface is never an error here.
     */
    val hasTrafficOutboundError: Boolean get() {
        if (routeInterface is FWLanNetwork) {
            if (target == RuleTargetType.TARGET_IP) {
                val port = targetValue as FWTargetWithPort
                return !NetworkUtil.isValidPrivateIP(port.target)
            } else if (target == RuleTargetType.TARGET_NET) {
                val port = targetValue as FWTargetWithPort
                return !NetworkUtil.isValidPrivateIP(port.target.split(*charArrayOf())[0])
            } else {
                return target != null
            }
        }
        return false
    }
    val trafficOutboundErrorMessage: String get() {
        return getString(R.string.nm_static_router_create_interface_error_traffic_to_outbound)
    }

    val trafficRemotePortErrorMessage: String get() {
        return getString(R.string.nm_static_router_create_port_error)
    }

    /**
     * These are the three target types whose data carries its own direction, the same ones for
     * which createInputData copies direction out of targetValue.
     */
    fun isRuleDefaultWithDirection() = listOf(RuleTargetType.TARGET_INTERNET,
        RuleTargetType.TARGET_INTRANET,
        RuleTargetType.TARGET_NETWORK).contains(target)

    /**
     * Matches a rule that blocks all inbound internet traffic for all devices, with no local port,
     * on an always schedule. These are the fields firewallPolicy also sets.
     */
    fun isFirewallRule(): Boolean {
        return (direction == InternetDirection.Incoming &&
            target == RuleTargetType.TARGET_INTERNET &&
            action == "block" &&
            applyToItem == null &&
            localPort == null &&
            schedule.type == ScheduleType.ALWAYS)
    }

    /**
     * Any target type not listed, including a null target, falls back to the category title.
     * getExistingQosRule compares rules by this text.
     */
    fun getTargetTypeLocalString(box: FWBox): String {
        return when (target) {
            RuleTargetType.TARGET_APP -> getString(R.string.main_policy_create_target_app)
            RuleTargetType.TARGET_DEVICE -> "Device"
            RuleTargetType.TARGET_DOMAIN -> getString(R.string.main_policy_create_target_domain)
            RuleTargetType.TARGET_IP -> getString(R.string.main_policy_create_target_ip)
            RuleTargetType.TARGET_NET -> getString(R.string.main_policy_create_target_cidr)
            RuleTargetType.TARGET_REMOTE_PORT -> getString(R.string.main_policy_create_target_port)
            RuleTargetType.TARGET_COUNTRY -> getString(R.string.main_policy_create_target_country)
            RuleTargetType.TARGET_INTERNET -> getString(R.string.main_policy_detail_target_allwebsites)
            // The network name is looked up by interface uuid; a missing value or network gives an
            // empty string.
            RuleTargetType.TARGET_NETWORK -> {
                val targetData = targetValue as? TargetNetworkData
                if (targetData != null) {
                    box.networkConfig?.networks?.firstOrNull {
                        it.intf.uuid == targetData.networkId
                    }?.name ?: ""
                } else {
                    ""
                }
            }
            RuleTargetType.TARGET_INTRANET -> getString(R.string.policy_intranet_target)
            RuleTargetType.TARGET_DEVICE_PORT -> getString(R.string.main_policy_create_target_devicePort)
            RuleTargetType.TARGET_LIST -> getString(R.string.policy_target_list_title)
            else -> getString(R.string.policy_category_title)
        }
    }
    /**
     * Two nulls are equal and exactly one null is different; only when both exist is the
     * comparison delegated to isSame.
     */
    private fun isSameContent(a:IRuleSubData?, b:IRuleSubData?): Boolean {
        if (a != null && b == null) {
            return false
        }
        if (a == null && b != null) {
            return false
        }
        if (a == null || b == null) {
            return true
        }
        return a.isSame(b)
    }
    /**
     * target, targetValue and applyTo are compared only when this rule's value is non-null, so
     * a.isSame(b) can be true while b.isSame(a) is false. targetValue is compared by its toString
     * text.
     */
    fun isSame(other: BlockRule): Boolean {
        target?.let {
            if (it != other.target) {
                return false
            }
        }
        targetValue?.let {
            if (it.toString() != other.targetValue.toString()) {
                return false
            }
        }
        applyTo?.let {
            if (it != other.applyTo) {
                return false
            }
        }

        if (notes != other.notes) {
            return false
        }
        if (action != other.action) {
            return false
        }
        if (direction != other.direction) {
            return false
        }
        if (resolver != other.resolver ||
            snatIP != other.snatIP ||
            owanUUID != other.owanUUID ||
            routeType != other.routeType) {
            return false
        }
        if (!isSameContent(localPort, other.localPort)) {
            return false
        }
        // Extra data matters only for app_block and QoS rules; for other actions differing
        // extraData is ignored.
        if (action in setOf("app_block", "")) {
            if (!isSameContent(extraData, other.extraData)) {
                return false
            }
        } else if (action == "route") {
            // Static routes compare interface keyName and next hop. Other routes compare the
            // network uuid and the VPN profile id; each side is null when the interface is not
            // that type, so a network never equals a VPN profile.
            if (isStaticRoute()) {
                if ((routeInterface as? FWNetwork)?.intf?.keyName != (other.routeInterface as? FWNetwork)?.intf?.keyName) {
                    return false
                }
                if (nextHop != other.nextHop) {
                    return false
                }
            }else {
                if ((routeInterface as? FWNetwork)?.intf?.uuid != (other.routeInterface as? FWNetwork)?.intf?.uuid) {
                    return false
                }

                if ((routeInterface as? VPNClientProfile)?.id != (other.routeInterface as? VPNClientProfile)?.id) {
                    return false
                }
            }
        }
        // App quota rules are compared by quota text alone, not by the full schedule.
        if (action == RuleAction.APP_BLOCK.value) {
            return schedule.getQuotaText() == other.schedule.getQuotaText()
        }
        return schedule.isSame(other.schedule)
    }

    fun getBlockModeText(): String {
        // A target value without a block domain mode is shown as the "both" sensitivity.
        val tmpBlockDomainValue = targetValue as? IBlockDomainMode ?: return getString(R.string.policy_sensitivity_both)
        return if (tmpBlockDomainValue.mode == BlockDomainMode.DomainOnly) {
            getString(R.string.policy_sensitivity_dnsonly)
        } else {
            getString(R.string.policy_sensitivity_both)
        }
    }

    /**
     * Example: protocol "tcp" and port "8080" give "TCP 8080"; with an empty protocol only "8080"
     * is shown.
     */
    val localPortValueDisplay: String get() {
        if (localPort == null) {
            return ""
        }

        if (localPort!!.protocol.isEmpty()) {
            return localPort!!.localPort
        }
        return "${localPort!!.protocol.uppercase(Locale.getDefault())} ${localPort!!.localPort}"
    }

    /**
     * Linear search of the store's target list items for this box group; returns null when no id
     * matches.
     */
    fun getTargetListItem(gid:String, id: String): TargetListItem? {
        return MainApplication.appContext.store.getTargetListItems(gid).firstOrNull {
            it.id == id
        }
    }

    /**
     * Builds the human-readable target text shown in rule lists. getExistingQosRule also uses it
     * to match rules.
     */
    fun getTargetValueDisplay(box: FWBox): String {
        return when (target) {
            RuleTargetType.TARGET_APP -> {
                // App names are tried in order: the online time-usage app name, then the target
                // list item name, then the raw app code, then an empty string.
                val appCode = (targetValue as? TargetAppData)?.appName
                val timeUsageApp = OnlineConfigManager.instance.timeUsageApps.firstOrNull {
                    it.app == appCode
                }
                timeUsageApp?.name ?:
                    getTargetListItem(box.gid, appCode.orEmpty())?.name ?:
                    appCode?.orEmpty() ?: ""
            }

            RuleTargetType.TARGET_DEVICE -> {
                val deviceId = (targetValue as? TargetDeviceData)?.key ?: ""
                return box.getDeviceByTargetKey(deviceId)?.name2.orEmpty()
            }

            RuleTargetType.TARGET_DOMAIN -> {
                val tmpTarget = targetValue as? TargetDomainData ?: return ""
                val value = tmpTarget.target ?: return ""
                // hasLocalPort lets the value formatter decide how to render the remote port when
                // a local port is also set.
                value.getValue(hasLocalPort = localPort != null) ?: ""
            }

            RuleTargetType.TARGET_IP,
            RuleTargetType.TARGET_NET -> {
                val tmpTarget = targetValue as? FWTargetWithPort ?: return ""
                tmpTarget.getValue(hasLocalPort = localPort != null) ?: ""
            }

            RuleTargetType.TARGET_REMOTE_PORT -> {
                val tmpTarget = targetValue as? TargetRemotePortData
                "${tmpTarget?.protocol?.uppercase(Locale.getDefault())} ${tmpTarget?.remotePort}"
            }

            RuleTargetType.TARGET_COUNTRY -> LocalizationUtil.getCountryName((targetValue as? TargetCountryData)?.code)
            RuleTargetType.TARGET_INTERNET -> {
                val tmpTarget = targetValue as? TargetInternetData
                // Defaults to Bidirectional when the value is missing; target!! holds because this
                // branch only runs for a non-null target.
                return (tmpTarget?.direction ?: InternetDirection.Bidirectional).getLocalizedString(
                    target!!)
            }

            RuleTargetType.TARGET_NETWORK -> {
                val tmpTarget = targetValue as? TargetNetworkData
                // Here networks are matched by key, unlike getTargetTypeLocalString, which matches
                // interface uuid.
                val networkName = if (tmpTarget != null) {
                    box.networkConfig?.networks?.firstOrNull { it.key == tmpTarget.networkId }?.name2
                } else {
                    ""
                }
                return (tmpTarget?.direction ?: InternetDirection.Bidirectional).getLocalizedString(
                    target!!,
                    networkName)
            }

            RuleTargetType.TARGET_INTRANET -> {
                val data = targetValue as? TargetIntranetData
                return (data?.direction ?: InternetDirection.Bidirectional).getLocalizedString(target!!)
            }

            RuleTargetType.TARGET_DEVICE_PORT -> {
                val data = targetValue as? TargetDevicePortData
                return LocalizationUtil.getStringMustache(
                    R.string.rule_devicePort_target_template,
                    "protocol",
                    data?.protocol?.uppercase(Locale.getDefault()),
                    "port",
                    data?.localPort)
            }

            RuleTargetType.TARGET_LIST -> {
                val tmpTarget = targetValue as? TargetListData
                // Falls back to the rule id, and then to an empty string, when the list item is
                // not in the store.
                return getTargetListItem(box.gid, tmpTarget?.target.orEmpty())?.name ?: id ?: ""
            }

            else -> { target?.getText() ?: "" }
        }
    }

    /**
     * No item means all devices; an item without a name shows an empty string.
     */
    fun getApplyToDisplay(): String {
        return applyToItem?.let { it.getName() ?: "" } ?: getString(R.string.main_policy_detail_device_allDevices)
    }
    /**
     * hasApplyTo and isApplyToAll differ: after applyToAllDevices both are true, while after
     * clearApplyTo hasApplyTo is false and isApplyToAll is still true.
     */
    fun hasTarget(): Boolean {
        return target != null
    }
    fun hasApplyTo(): Boolean {
        return applyTo != null
    }
    fun isApplyToAll(): Boolean {
        return (applyToItem == null)
    }
    /**
     * Tags split into user and tag labels; a null item is also labelled as a device.
     */
    val applyToTypeLocalString: String get() {
        applyToItem?.let {
            return if (it is FWTag) {
                if (it.isUser) getString(R.string.user) else getString(R.string.main_policy_detail_device_tag)
            } else if(it is FWNetwork) {
                getString(R.string.main_policy_detail_device_network)
            } else if (it is FWVIPProfile) {
                "IP Address"
            } else {
                getString(R.string.main_policy_detail_device_device)
            }
        }
        return getString(R.string.main_policy_detail_device_device)
    }

    /**
     * Any interface other than a WAN or LAN network, such as a VPN client profile, is labelled
     * VPN; no interface gives an empty string.
     */
    val interfaceTypeLocalString: String get() {
        return routeInterface?.let {
           if(it is FWWanNetwork){
                getString(R.string.nm_type_wan)
            }else if(it is FWLanNetwork){
                getString(R.string.nm_type_lan)
            }else{
                getString(R.string.nm_type_vpn)
            }
        } ?: ""
    }

    /**
     * The item and its scope string are always set together so createInputData and readyToSave
     * agree.
     */
    fun applyTo(item: IFWPolicyHolder) {
        applyToItem = item
        applyTo = item.getApplyTo()
    }

    fun applyToAllDevices() {
        applyToItem = null
        applyTo = ""
    }

    /**
     * Resets to the "nothing chosen" state that readyToSave rejects, unlike applyToAllDevices.
     */
    fun clearApplyTo() {
        applyToItem = null
        applyTo = null
    }

    /**
     * address and snat are checked first and return early, so an address rule needs no scope and
     * an snat rule needs no target. Every other action then needs both before its own checks. The
     * target list and device port checks at the end apply to all of those actions.
     */
    fun readyToSave(box: FWBox): Boolean {
        if(action == "address"){
            return target != null && resolver.isNotEmpty()
        }else if(action == "snat"){
            return applyTo != null && snatIP.isNotEmpty()
        }
        if (applyTo == null || target == null) {
            return false
        }
        if(action == "route"){
            if(routeInterface == null){
                return false
            }
            if(isStaticRoute()){
                if(this.nextHop.isNullOrEmpty()){
                    return false
                }
            }
            if(hasTrafficOutboundError){
                return false
            }
            if(hasTrafficRemotePortError){
                return false
            }
        } else if (action == "block") {
            val data = targetValue as? TargetDomainData
            if (data != null) {
                // Only the default block mode can be set with a remote port.
                val hasPort = data.target.remotePort.isNotEmpty()
                // Only the default mode can be set with a port
                if (data.mode != BlockDomainMode.Default  && hasPort) {
                    return false
                }
            }
        } else if (action == "") {
            // On DIRECTIONAL_QOS boxes, an all-devices internet QoS rule with default priority and
            // both limits NaN is rejected: buildQosCommands would skip both creates, and saving
            // would only delete.
            val data = extraData as? QosExtraData
            if (box.hasFeature("DIRECTIONAL_QOS") &&
                applyToItem == null &&
                target == RuleTargetType.TARGET_INTERNET &&
                data != null &&
                data.priority == QosPriority.Default &&
                data.downloadLimit.isNaN() &&
                data.uploadLimit.isNaN()) {
                return false
            }
        } else if (action == RuleAction.APP_BLOCK.value) {
            // A quota rule needs a quota of at least 1 and a daily or weekly schedule.
            if (schedule.quota < 1 ||
                (schedule.type !in setOf(ScheduleType.EVERY_DAY, ScheduleType.EVERY_WEEK))) {
                return false
            }
        }

        if (target == RuleTargetType.TARGET_LIST) {
            val tmpTarget = targetValue as? TargetListData
            val targetListItem = getTargetListItem(box.gid, tmpTarget?.target.orEmpty())
            if (targetListItem != null) {
                // A list item with an empty actions list allows any action; otherwise the rule's
                // action must be one of them.
                if (targetListItem.actions.isNotEmpty() && !targetListItem.actions.contains(action)) {
                    return false
                }
            }
        }
        // Device port block and QoS rules need a specific scope, not all devices.
        if (target == RuleTargetType.TARGET_DEVICE_PORT &&
            TextUtils.isEmpty(applyTo) &&
            (action == "" || action == "block")) {
            return false
        }

        return true
    }

    /**
     * Restricts only block or QoS rules on the whole internet applied to a WAN network, on
     * multi-interface boxes that are neither in router nor bridge mode; those are supported only
     * on VLAN interfaces. Every other rule passes.
     */
    private fun isWanInternetBlockSupported(box: FWBox): Boolean {
        if (target == RuleTargetType.TARGET_INTERNET &&
            box.hasFeature("multiple_network_interfaces") &&
            !box.isRouterMode &&
            !box.isBridgeMode() &&
            applyToItem is FWWanNetwork &&
            (action == "" || action == "block")) {
            if ((applyToItem as FWWanNetwork).intf.isVLAN) {
                return true
            }
            return false
        }
        return true
    }
    /**
     * Also rejects all-devices block or QoS rules on internet, network or intranet targets unless
     * the direction is incoming, and any allow rule on an app target.
     */
    fun isSupported(box: FWBox): Boolean {
        if (!isWanInternetBlockSupported(box)) {
            return false
        }
        if (TextUtils.isEmpty(applyTo) &&
            (action == "" || action == "block") &&
            direction != InternetDirection.Incoming &&
            listOf(
                RuleTargetType.TARGET_INTERNET,
                RuleTargetType.TARGET_NETWORK,
                RuleTargetType.TARGET_INTRANET
            ).contains(target)
        ) {
            return false
        }

        if (target == RuleTargetType.TARGET_APP && action == "allow") {
            return false
        }
        return true
    }

    /**
     * Checks run in the same order as isSupported so the first failing condition picks the
     * message; anything unmatched gets the internet message.
     */
    fun getNotSupportReason(box: FWBox): String {
        if (!isWanInternetBlockSupported(box)) {
            return getString(R.string.main_policy_create_error_networksall_nonroutermode)
        }
        if (target == RuleTargetType.TARGET_INTERNET) {
            return getString(R.string.main_policy_create_error_internetall)
        }
        if (target == RuleTargetType.TARGET_NETWORK || target == RuleTargetType.TARGET_INTRANET) {
            return getString(R.string.main_policy_create_error_networksall)
        }
        if (target == RuleTargetType.TARGET_APP && action == "allow") {
            return getString(R.string.main_policy_create_action_allow_error)
        }
        return getString(R.string.main_policy_create_error_internetall)
    }

    /**
     * Converts the rule into FWPolicyInputData. Side effect: for internet, network and intranet
     * targets it writes the value's direction into this.direction. The casts throw if targetValue
     * does not match target. A device port becomes "mac:port:protocol", e.g.
     * "AA:BB:CC:DD:EE:FF:22:tcp".
     */
    fun createInputData(): FWPolicyRules.FWPolicyInputData {
        var appCategoryInfo: AppInputData? = null
        val tmpTarget = when (target) {
            RuleTargetType.TARGET_DOMAIN -> (targetValue as TargetDomainData).target.target
            RuleTargetType.TARGET_IP, RuleTargetType.TARGET_NET -> (targetValue as FWTargetWithPort).target
            // App targets get a target string and app info only for quota rules; the app info has
            // an empty rule id and the app name.
            RuleTargetType.TARGET_APP -> {
                if (action == RuleAction.APP_BLOCK.value) {
                    val tmpTarget = (targetValue as TargetAppData).appName
                    appCategoryInfo = AppInputData("", tmpTarget)
                    "$tmpTarget"
                } else {
                    null
                }
            }
            RuleTargetType.TARGET_LIST -> (targetValue as TargetListData).target
            RuleTargetType.TARGET_REMOTE_PORT -> (targetValue as TargetRemotePortData).remotePort
            RuleTargetType.TARGET_COUNTRY -> (targetValue as TargetCountryData).code
            RuleTargetType.TARGET_INTERNET -> {
                direction = (targetValue as TargetInternetData).direction
                "TAG"
            }
            RuleTargetType.TARGET_NETWORK -> {
                val data = targetValue as TargetNetworkData
                direction = data.direction
                data.networkId
            }
            RuleTargetType.TARGET_INTRANET -> {
                val data = targetValue as TargetIntranetData
                direction = data.direction
                null
            }
            RuleTargetType.TARGET_DEVICE_PORT -> {
                val data = targetValue as TargetDevicePortData
                "${data.mac}:${data.localPort}:${data.protocol}"
            }
            else -> target?.value
        }

        // All-devices rules get an empty device scope.
        val pairScope = applyToItem?.getScopeData(action) ?: ScopeData(PolicyRuleScopeType.DEVICE, mutableListOf())
        val extra: IInputExtraData? = when {
            action == "route" -> {
                RouteInputData(routeType)
            }
            action == "app_block" -> {
                extraData as? IInputExtraData
            }
            else -> null
        }

        // Network interfaces report their key and VPN profiles their targetKey; no interface gives
        // null.
        val routeUUID =
            routeInterface?.let { (it as? FWNetwork)?.key ?: (it as? VPNClientProfile)?.targetKey }


        // Without a target the type falls back to "category".
        return FWPolicyRules.FWPolicyInputData(pairScope,
            target?.type ?: "category",
            tmpTarget,
            notes,
            direction,
            targetValue,
            action,
            timestamp,
            idleTs,
            extra,
            routeUUID,
            appCategoryInfo,
            localPort,
            null)

    }

    /**
     * createInputData runs first, so direction is already updated when any saver runs. Actions
     * with a dedicated saver return early. The rest create a rule when there is no id and update
     * the existing one by id otherwise.
     */
    suspend fun saveAsync(box: FWBox): FWResult {
        val inputData = createInputData()
        if (action in listOf("allow",
                "block",
                "app_block")
        ) {
            return saveNormalRuleAsync(box, inputData)
        } else if (action == "") {
            return saveQosRuleAsync(box, inputData)
        } else if (action == "address") {
            return saveDnsRuleAsync(inputData, resolver)
        } else if (action == "snat") {
            return saveSNatRuleAsync(inputData)
        }
        if (id == null) {
            return FWBoxApi.sendCmdAsync(
                box.group,
                FWPolicyApi.buildCreatePolicyCommand(schedule, inputData))
        } else {
            return FWBoxApi.sendCmdAsync(
                box.group,
                FWPolicyApi.buildUpdatePolicyCommand(id!!, schedule, disabled, inputData))
        }
    }

    /**
     * Finds a valid QoS rule whose displayed target type, target value, scope type, scope name and
     * schedule type all equal this rule's. Because the match is by display text, different rules
     * with identical labels also match.
     */
    fun getExistingQosRule(box: FWBox): FWPolicyRules.FWPolicyRule? {
        return box.mPolicyRules.validQosRules(box).firstOrNull {
            val rule = BlockRule(box, it)
            rule.getTargetTypeLocalString(box) == getTargetTypeLocalString(box) &&
                rule.getTargetValueDisplay(box) == getTargetValueDisplay(box) &&
                rule.applyToTypeLocalString == applyToTypeLocalString &&
                rule.getApplyToDisplay() == getApplyToDisplay() &&
                rule.schedule.typeDisplay == schedule.typeDisplay
        }
    }

    /**
     * First deletes the group being replaced: the stored rule's group members, or, for a new rule,
     * those of a matching existing QoS rule. A stored rule with an empty group deletes nothing.
     * Then up to two creates follow, upload before download, reusing inputData with its extraData
     * reassigned before each build. Example: upload 100 and download NaN on an all-devices
     * default-priority internet rule adds only the upload create. The cast throws if extraData is
     * not QosExtraData.
     */
    fun buildQosCommands(
        box: FWBox,
        inputData: FWPolicyRules.FWPolicyInputData,
    ): List<FWCommand> {
        val commands = mutableListOf<FWCommand>()
        rawRule?.let {
            it.groupRules.forEach { rule ->
                commands.add(FWPolicyApi.buildDeletePolicyCommand(true, rule.pid))
            }
        } ?: getExistingQosRule(box)?.let {
            it.groupRules?.forEach { rule ->
                commands.add(FWPolicyApi.buildDeletePolicyCommand(true, rule.pid))
            }
        }
        extraData?.let {
            it as QosExtraData
            val cmds = mutableListOf<FWCommand>()
            if (applyToItem == null &&
                target == RuleTargetType.TARGET_INTERNET &&
                it.priority == QosPriority.Default &&
                it.uploadLimit.isNaN()) {
            } else {
                inputData.extraData = QosInputData(it.uploadLimit,
                    "upload",
                    it.priority,
                    it.qdisc)
                cmds.add(buildCreatePolicyCommand(inputData))
            }
            if (applyToItem == null &&
                target == RuleTargetType.TARGET_INTERNET &&
                it.priority == QosPriority.Default &&
                it.downloadLimit.isNaN()
            ) {
            } else {
                inputData.extraData = QosInputData(it.downloadLimit,
                    "download",
                    it.priority,
                    it.qdisc)
                cmds.add(buildCreatePolicyCommand(inputData))
            }
            commands.addAll(cmds)
        }

        return commands
    }

    /**
     * For app targets, the stored app rule id is reused or a new UUID is made. The app's QoS
     * category is ensured first, and the call returns an error if the category or the target list
     * item is missing. The included-elements update goes ahead of the QoS commands, and the input
     * is retargeted to the category. All commands are sent in one batch.
     */
    private suspend fun saveQosRuleAsync(
        box: FWBox,
        inputData: FWPolicyRules.FWPolicyInputData,
    ): FWResult {
        val commands = mutableListOf<FWCommand>()
        if (target == RuleTargetType.TARGET_APP) {
            val ruleID =
                rawRule?.appRuleID?.takeIf { it.isNotEmpty() } ?: UUID.randomUUID().toString()
            val appId = (targetValue as TargetAppData).appName
            val appCategories = FWQosApi.ensureQosAppCategoriesAsync(box, setOf(appId))
            val category = appCategories[appId].orEmpty()
            if (category.isEmpty()) {
                return FWResult.createError("category cannot be null")
            }
            val listItem = MainApplication.appContext.store.getTargetListItems(box.gid).firstOrNull {
                it.id == appId
            } ?: return FWResult.createError("app cannot be null")

            commands.add(FWQosApi.buildUpdateIncludedElementsCommand(listItem, category))
            inputData.appData = AppInputData(ruleID, appId)
            inputData.target = category
        }
        commands.addAll(buildQosCommands(box, inputData))
        return FWBoxApi.batchCmdAsync(box.group, commands)
    }

    /**
     * Sends a DNS address rule as a raw command. The domain is included only when targetValue is
     * TargetDomainData. Without a stored rule it creates; otherwise it updates by pid and stamps
     * updatedTime in seconds.
     */
    private suspend fun saveDnsRuleAsync(inputData: FWPolicyRules.FWPolicyInputData, resolver: String): FWResult {
        val mapData = JSONObject()
        mapData.put("action", "address")
        mapData.put("type", "dns")
        val targetData = targetValue as? TargetDomainData
        if (targetData != null) {
            mapData.put("target", targetData.target.target)
        }
        mapData.put("resolver", resolver)
        if (inputData.timestamp > 0) {
            mapData.put("timestamp", inputData.timestamp)
            mapData.put("activatedTime", inputData.timestamp)
        }
        if (inputData.notes != null) {
            mapData.put("notes", inputData.notes)
        }
        val currentRule = rawRule ?: return FWBoxApi.doCmdAsync("policy:create", mapData)
        mapData.put("pid", currentRule.pid)
        mapData.put("updatedTime", System.currentTimeMillis() / 1000)
        return FWBoxApi.doCmdAsync("policy:update", mapData)
    }

    /**
     * Device scopes go into scope, while VPN device and VIP profile scopes go into guids; other
     * scope types leave both as empty arrays. As with DNS rules, a stored rule turns the create
     * into an update by pid with updatedTime in seconds.
     */
    private suspend fun saveSNatRuleAsync(inputData: FWPolicyRules.FWPolicyInputData): FWResult {
        val mapData = JSONObject()
        mapData.put("action", "snat")
        mapData.put("snatIP", snatIP)
        mapData.put("direction", "outbound")
        mapData.put("type", "mac")
        mapData.put("guids", JSONArray())
        mapData.put("scope", JSONArray())
        if (inputData.scope.scopes.isNotEmpty()) {
            val applyToArray = JSONArray()
            inputData.scope.scopes.forEach{
                applyToArray.put(it)
            }
            if (inputData.scope.type == PolicyRuleScopeType.DEVICE) {
                mapData.put("scope", applyToArray)
            } else if (inputData.scope.type in listOf(PolicyRuleScopeType.VPN_DEVICE, PolicyRuleScopeType.VIP_PROFILE)) {
                mapData.put("guids", applyToArray);
            }
        }
        if (inputData.idleTs > 0) {
            mapData.put("idleTs", inputData.idleTs);
        } else {
            mapData.put("idleTs", "");
        }
        mapData.put("disabled", if(disabled) {"1"} else {"0"});
        if (inputData.timestamp > 0) {
            mapData.put("timestamp", inputData.timestamp);
            mapData.put("activatedTime", inputData.timestamp)
        }

        if (inputData.notes != null) {
            mapData.put("notes", inputData.notes);
        }
        val currentRule = rawRule ?: return FWBoxApi.doCmdAsync("policy:create", mapData)
        mapData.put("pid", currentRule.pid);
        mapData.put("updatedTime", System.currentTimeMillis() /1000)
        return FWBoxApi.doCmdAsync("policy:update", mapData)
    }

    /**
     * Always-on rules use the overload taking -1; scheduled rules pass the schedule.
     */
    private fun buildCreatePolicyCommand(inputData: FWPolicyRules.FWPolicyInputData): FWCommand {
        return if (schedule.type == ScheduleType.ALWAYS) {
            FWPolicyApi.buildCreatePolicyCommand(-1, inputData, disabled)
        } else {
            FWPolicyApi.buildCreatePolicyCommand(schedule, inputData, disabled)
        }
    }

    /**
     * Replaces an app block with one rule for each target of each rule in the app's target list
     * item. A stored rule with an app rule id keeps that id and deletes its whole group. A stored
     * rule without one, or a new rule, gets a fresh UUID, and a stored rule's own pid is deleted.
     * A missing item or rule list yields only deletes. Example: two rules with 3 and 2 targets
     * give 5 creates.
     */
    private fun buildOldAppRuleCommands(gid:String, inputData: FWPolicyRules.FWPolicyInputData, cmds:MutableList<FWCommand>) {
        var ruleID: String
        var newAppRule = true
        rawRule?.let {
            if (it.appRuleID.isNullOrEmpty()) {
                ruleID = UUID.randomUUID().toString()
                cmds.add(FWPolicyApi.buildDeletePolicyCommand(true, it.pid))
            } else {
                ruleID = it.appRuleID!!
                it.groupRules.forEach {
                    cmds.add(FWPolicyApi.buildDeletePolicyCommand(true, it.pid))
                }
            }
        } ?: run {
            ruleID = UUID.randomUUID().toString()
        }
        val appName = (targetValue as TargetAppData).appName
        val appCategory = MainApplication.appContext.store.getTargetListItems(gid).firstOrNull {
            it.id == appName
        }
        if(appCategory != null){
            appCategory.rules?.let {
                it.forEach { ruleItem ->
                    ruleItem.target.forEach { targetStr ->
                        val targetValue = when (ruleItem.type) {
                            "",
                            "net" -> FWTargetWithPort(
                                targetStr,
                                ruleItem.protocol,
                                ruleItem.remotePort)
                            "dns" -> {
                                TargetDomainData(
                                    FWTargetWithPort(
                                        targetStr,
                                        ruleItem.protocol,
                                        ruleItem.remotePort),
                                    ruleItem.blockDomainMode
                                )
                            }
                            else -> targetStr
                        }
                        // Every expanded rule shares the scope, notes, timestamps and app info,
                        // and is always bidirectional.
                        val data = FWPolicyRules.FWPolicyInputData(
                            inputData.scope,
                            ruleItem.type,
                            targetStr,
                            notes,
                            InternetDirection.Bidirectional,
                            targetValue,
                            ruleItem.action,
                            timestamp,
                            idleTs,
                            null,
                            null,
                            AppInputData(ruleID, appName),
                            null,
                            null,
                            ruleItem.protocol,
                        )
                        // Only the first created rule inherits the hit statistics
                        if (newAppRule) {
                            // Only the first created rule inherits the hit statistics, and only
                            // when the action is unchanged; otherwise the counts are zeroed. For a
                            // new rule nothing is set.
                            rawRule?.let {
                                if (it.action == inputData.action) {
                                    data.hitCount = it.realHitCount
                                    data.lastHitTs = it.realLastHitTs
                                } else {
                                    data.hitCount = 0
                                    data.lastHitTs = 0
                                }
                            }
                            newAppRule = false
                        }
                        cmds.add(buildCreatePolicyCommand(data))
                    }

                }
            }
        }
    }
    /**
     * App blocks are expanded. For other rules, a stored rule with an app rule id has its group
     * deleted and its hit statistics carried over, and a fresh rule is always created. A changed
     * action resets the statistics. Otherwise an existing id is updated in place. All commands go
     * out in one batch.
     */
    private suspend fun saveNormalRuleAsync(box: FWBox, inputData: FWPolicyRules.FWPolicyInputData): FWResult {
        val commands = mutableListOf<FWCommand>()
        if (target == RuleTargetType.TARGET_APP && action == RuleAction.BLOCK.value) {
            buildOldAppRuleCommands(box.gid, inputData, commands)
        } else {
            val isOldAppRule = !rawRule?.appRuleID.isNullOrEmpty()
            if (isOldAppRule) {
                rawRule!!.groupRules.forEach {
                    commands.add(FWPolicyApi.buildDeletePolicyCommand(true, it.pid))
                }
                inputData.hitCount = rawRule?.realHitCount ?: 0
                inputData.lastHitTs = rawRule?.realLastHitTs ?: 0
            }
            if (rawRule != null && rawRule?.action != inputData.action) {
                inputData.hitCount = 0
                inputData.lastHitTs = 0
            }
            if (id != null && !isOldAppRule) {
                commands.add(FWPolicyApi.buildUpdatePolicyCommand(id!!, schedule, disabled, inputData))
            } else {
                commands.add(FWPolicyApi.buildCreatePolicyCommand(schedule, inputData))
            }
        }
        return FWBoxApi.batchCmdAsync(box.group, commands)
    }

    /**
     * 0 means no expiry; otherwise idleTs must be strictly later than now in seconds, e.g. now
     * 1000 and idleTs 999 gives false.
     */
    fun idleTsValid(): Boolean {
        val now = System.currentTimeMillis() / 1000.0
        idleTs.let {
            return it == 0.0 || it > now
        }
    }

    /**
     * Enabled allow rules on inbound internet traffic. A stored rule must have an empty purpose (a
     * null purpose fails), while a new rule always qualifies.
     */
    fun shouldShowAllowInboundAlert(): Boolean {
        return action == "allow" &&
            direction == InternetDirection.Incoming &&
            !disabled &&
            target == RuleTargetType.TARGET_INTERNET &&
            rawRule?.let{ it.purpose?.isEmpty() == true } ?: true
    }

    /**
     * Same as shouldShowAllowInboundAlert, but a local port also qualifies in place of the
     * internet target.
     */
    fun shouldShowFlowAllowInboundAlert(): Boolean {
        return action == "allow" &&
            direction == InternetDirection.Incoming &&
            !disabled &&
            (target == RuleTargetType.TARGET_INTERNET || localPort != null) &&
            rawRule?.let{ it.purpose?.isEmpty() == true } ?: true
    }
    fun shouldShowAllowBidirectionalAlert(): Boolean {
        return action == "allow" &&
            direction == InternetDirection.Bidirectional &&
            !disabled
    }
    companion object {
        /**
         * Builds the raw JSON of an inbound block on all internet traffic with the firewall
         * purpose, the same shape isFirewallRule recognises.
         */
        fun firewallPolicy(): JSONObject {
            val mapData = JSONObject()
            mapData.put("action", "block")
            mapData.put("purpose", "firewall")
            mapData.put("type", "mac")
            mapData.put("target", "TAG")
            mapData.put("direction", "inbound")
            return mapData
        }
    }
}
