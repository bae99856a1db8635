/*
 * Extension members on IFWPolicyHolder that map a holder (host, tag, network, WireGuard peer, VIP
 * profile) to rule scopes, flow queries, favourite types and labels, and that work out
 * per-category policy status. getPolicyStatusMap keeps the block rules aimed at the holder, its
 * parent network or group/user, or at no target. It picks one winning rule per shortcut category
 * and then adds statuses for POLICY_CATEGORIES through getPolicyStatus. getPolicyStatus takes the
 * holder's own state from getPolicyStateStatus. When that state is not on, it falls back to the
 * first parent that is on, then applies VPN client adjustments. getPolicyLevel ranks specificity
 * (device 0, tag 1, anything else 2) wherever statuses compete.
 */
package com.zentelor.chancellor.extensions

import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.FWVIPProfile
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.data.networkconfig.FWWanNetwork
import com.zentelor.chancellor.enums.CategoryType
import com.zentelor.chancellor.enums.FWPolicyStatusType2
import com.zentelor.chancellor.enums.PolicyRuleScopeType
import com.zentelor.chancellor.enums.RuleAction
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.getPolicy
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWFlowData
import com.zentelor.chancellor.model.FWHosts
import com.zentelor.chancellor.model.FWPolicyRules
import com.zentelor.chancellor.model.FWPolicyStatus2
import com.zentelor.chancellor.model.FWPolicyWireguardPeer
import com.zentelor.chancellor.model.FWTag
import com.zentelor.chancellor.model.FavItemType
import com.zentelor.chancellor.model.IDevice
import com.zentelor.chancellor.model.IFWPolicyHolder
import com.zentelor.chancellor.model.ScopeData

/**
 * Any kind not listed, such as a VIP profile, yields an empty string, and getFlowType passes that
 * on unchanged.
 */
val IFWPolicyHolder.dataType: String
    get() = when (this) {
        is FWHosts.FWHost -> "host"
        is FWTag -> "tag"
        is FWNetwork -> "intf"
        is FWPolicyWireguardPeer -> "wg_peer"
        else -> ""
    }

/**
 * The scope type starts as DEVICE and is overwritten by the matching branch, so hosts and unlisted
 * kinds keep DEVICE with their own targetKey. A tag scopes as USER with its targetKey only for
 * APP_BLOCK; any other action scopes the device group as "tag:" plus policyId, e.g. policyId 5
 * gives "tag:5". The result always carries exactly one key.
 */
fun IFWPolicyHolder.getScopeData(action: String): ScopeData {
    var type = PolicyRuleScopeType.DEVICE
    val targetKey = when (this) {
        is FWTag -> {
            if (action == RuleAction.APP_BLOCK.value) {
                type = PolicyRuleScopeType.USER
                this.targetKey
            } else {
                type = PolicyRuleScopeType.DEVICE_GROUP
                "tag:${this.policyId}"
            }
        }
        is FWNetwork -> {
            type = PolicyRuleScopeType.INTERFACE
            this.targetKey
        }
        is FWPolicyWireguardPeer -> {
            type = PolicyRuleScopeType.VPN_DEVICE
            this.targetKey
        }
        is FWVIPProfile -> {
            type = PolicyRuleScopeType.VIP_PROFILE
            this.targetKey
        }
        else -> this.targetKey
    }
    
    return ScopeData(type, arrayListOf(targetKey))
}


/**
 * Unlisted kinds fall back to DEVICE_GROUP, the same value tags get.
 */
val IFWPolicyHolder.favItemType: FavItemType
    get() = when(this) {
        is FWHosts.FWHost -> FavItemType.HOST
        is FWTag -> FavItemType.DEVICE_GROUP
        is FWNetwork -> FavItemType.INTERFACE
        is FWPolicyWireguardPeer -> FavItemType.WG_PEER
        else -> FavItemType.DEVICE_GROUP
    }

/**
 * WireGuard peers are queried as hosts even though dataType reports "wg_peer"; pairs with
 * getFlowTarget, which gives the key to query.
 */
fun IFWPolicyHolder.getFlowType(): String? {
    if (this is FWPolicyWireguardPeer) {
        return "host"
    }
    return this.dataType
}

/**
 * Peers use targetKey, users use their affiliatedTag, and every other holder uses key.
 */
fun IFWPolicyHolder.getFlowTarget() : String {
    if (this is FWPolicyWireguardPeer) {
        return this.targetKey
    }
    if (this is FWTag && this.isUser) {
        return this.affiliatedTag
    }
    return this.key
}

/**
 * A lower number means more specific, so callers use minByOrNull to pick the most specific holder;
 * networks and any other kind share level 2.
 */
fun IFWPolicyHolder.getPolicyLevel(): Int {
    if (this is IDevice) {
        return 0
    }
    if (this is FWTag) {
        return 1
    }
    return 2
}

/**
 * A missing map entry defaults to STATUS_OFF with holder as both owner and policy holder. Example:
 * doh on at a tag (level 1) and unbound on at a device (level 0) gives unbound. A null policy
 * holder counts as level 0, and a tie keeps doh because it is listed first. If neither is on, the
 * first GLOBAL_ON wins; otherwise doh is returned.
 */
fun IFWPolicyHolder.getDNSServicePolicyStatus2(box: FWBox, holder: IFWPolicyHolder, statusMap: Map<String, FWPolicyStatus2>): FWPolicyStatus2 {
    val dohStatus = (statusMap.get("doh") ?: FWPolicyStatus2(holder, FWPolicyStatusType2.STATUS_OFF, holder, "doh"))
    val unboundStatus = (statusMap.get("unbound") ?: FWPolicyStatus2(holder, FWPolicyStatusType2.STATUS_OFF, holder, "unbound"))

    val statuses = arrayListOf(dohStatus, unboundStatus)
    
    // return the one which is turned on at the most specific policy level
    var status = statuses.filter { it.status.isStateOn }.minByOrNull { it.policyHolder?.getPolicyLevel() ?: 0 }
    if (status == null) {
        // otherwise return the first one that is globally on
        status = statuses.find { it.status == FWPolicyStatusType2.STATUS_GLOBAL_ON }
    }
    return status ?: statuses[0]
}

/**
 * Conflict means category is on and its level number is not above category2's. Example: category
 * on at a device (0) and category2 at a network (2) conflict; the reverse does not. Boxes with
 * native family support never conflict.
 */
fun IFWPolicyHolder.isFamilyConflict(box: FWBox, category: String, category2: String): Boolean {
    if (box.isFamilyNative) {
        return false
    }
    
    // conflict when the first category is on at the same or a more specific level than the second one
    val vpnStatus2 = getPolicyStatus2(box, category)
    if (!vpnStatus2.status.isStateOn || vpnStatus2.policyHolder?.getPolicyLevel() ?: 0 > getPolicyStatus2(box, category2).policyHolder?.getPolicyLevel() ?: 0) {
        return false
    }
    return true
}

/**
 * Tags whose type is "user" read "User" and all other tags read "Group"; unlisted kinds get an
 * empty string.
 */
val IFWPolicyHolder.applyToTypeLocalString: String
    get() {
        return when(this) {
            is FWHosts.FWHost -> "Device"
            is FWTag -> {
                if (this.type == "user") "User" else "Group"
            }
            is FWNetwork -> "Network"
            is FWPolicyWireguardPeer -> "Device"
            else -> "" 
        }
    }

/**
 * Only devices have extra scopes: their group or user first, then their network, each added only
 * when found. The list therefore holds zero to two entries.
 */
fun IFWPolicyHolder.getExtraScopes(box: FWBox): List<IFWPolicyHolder> {
    if (this is IDevice) {
        val newScopes = ArrayList<IFWPolicyHolder>()

        // additional scope: group or user
        val groupOrUser = this.getGroupOrUser(box)
        if (groupOrUser != null) {
            newScopes.add(groupOrUser)
        }

        // additional scope: network
        val networkScope = this.getNetwork(box)
        if (networkScope != null) {
            newScopes.add(networkScope)
        }

        return newScopes
    }
    else {
        return emptyList()
    }
}

/**
 * A user takes the flow data of its group, or an empty FWFlowData when it has no group; every
 * other holder uses its own.
 */
fun IFWPolicyHolder.getFlowData2(box: FWBox): FWFlowData {
    if (this is FWTag && this.isUser) {
        return this.getGroup(box)?.flowData ?: FWFlowData()
    }
    return this.flowData
}

/**
 * Hosts, peers and other unlisted kinds get an empty string.
 */
fun IFWPolicyHolder.getTypeName(): String {
    return when(this) {
        is FWTag -> LocalizationUtil.getString(if (this.isUser) R.string.user else R.string.device_tag)
        is FWNetwork -> LocalizationUtil.getString(R.string.device_intf)
        else -> ""
    }
}

/**
 * Returns a linked map, so rule categories keep the order in which they first appear in the
 * filtered rules. POLICY_CATEGORIES entries are written last and replace any rule-based entry with
 * the same key.
 */
fun IFWPolicyHolder.getPolicyStatusMap(box: FWBox, blockRules: List<FWPolicyRules.FWPolicyRule>): MutableMap<String, FWPolicyStatus2> {
    // build filter of target keys:
    //   - include self
    //   - include network and group or user
    //   - include the affiliated tag of a user
    val targetKeys = mutableSetOf(targetKey)
    var myGroup: FWTag? = null
    var myInterface: FWNetwork? = null
    // myGroup and myInterface are kept so the winning rule can later be mapped back to the parent
    // it targets. With the USERS feature, a user's underlying tag key is added so that rules on
    // that tag also match.
    if (this is IDevice) {
        myInterface = this.getNetwork(box)
        if (myInterface != null) {
            targetKeys.add(myInterface.targetKey)
        }

        myGroup = this.getGroupOrUser(box)
        if (myGroup != null) {
            targetKeys.add(myGroup.targetKey)
            if (box.hasFeature("USERS") && myGroup.isUser) {
                targetKeys.add("tag:" + myGroup.affiliatedTag)
            }
        }
    }
    else if (this is FWTag) {
        // For a tag, myGroup is the tag itself, so rules on its affiliated tag map back to it.
        // Networks and other holders match only their own key.
        targetKeys.add(this.targetKey)
        if (box.hasFeature("USERS") && this.isUser) {
            targetKeys.add("tag:" + this.affiliatedTag)
        }
        myGroup = this
    }

    // keep rules without target or targeting self or a parent
    val blockRules = blockRules.filter {
        // Only the first target key is checked; a rule naming this holder in a later position is
        // dropped. Rules with no targets are kept as box-wide rules.
        it.targetKeys.isEmpty() || targetKeys.contains(it.targetKeys[0])
    }
    // group by target category
    val blockRulesPerTargetCategory = blockRules.groupBy {
        it.shortcutTargetCategory
    }

    // skip rules without a shortcut target category
    val shortcutBlockRulesPerTargetCategory = linkedMapOf<String, List<FWPolicyRules.FWPolicyRule>>()
    // Rules whose shortcut category is empty are dropped here and get no status entry.
    for ((category, rules) in blockRulesPerTargetCategory.entries) {
        if (category.isNotEmpty()) {
            shortcutBlockRulesPerTargetCategory[category] = rules
        }
    }

    val policyStatusMap = linkedMapOf<String, FWPolicyStatus2>()
    for ((category, rules) in shortcutBlockRulesPerTargetCategory.entries) {
        // prefer a rule working now, then an enabled one, then a disabled one with valid idle timeout; lowest rank wins
        var rule = rules.filter { it.isWorkingNow(box, box.zoneId) }.minByOrNull { it.getRank() }
        if (rule == null) {
            rule = rules.filter { it.enabled }.minByOrNull { it.getRank() }
        }
        if (rule == null) {
            rule = rules.filter { !it.enabled && it.idleTsValid(box.group) }.minByOrNull { it.getRank() }
        }

        // find the holder the rule is applied to
        var appliedPolicyHolder: IFWPolicyHolder? = null
        // Box-wide rules (no target keys) leave the applied holder null. The when takes the first
        // match, so a key equal to the holder's own wins over parent keys.
        if (rule != null && rule.targetKeys.isNotEmpty()) {
            appliedPolicyHolder = when (rule.targetKeys[0]) {
                this.targetKey -> {
                    this
                }
                // For a tag holder the first branch already catches its own key, so this branch
                // only adds its affiliated tag.
                myGroup?.targetKey, "tag:" + myGroup?.affiliatedTag -> {
                    myGroup
                }
                myInterface?.targetKey -> {
                    myInterface
                }
                else -> {
                    null
                }
            }
        }
        
        var status: FWPolicyStatus2
        // A paused winning rule with siblings is shown as BLOCK_OFF with no single rule; all
        // candidates travel in rules.
        if (rule?.isPaused(box) == true && rules.size > 1) {
            status = FWPolicyStatus2(this, FWPolicyStatusType2.BLOCK_OFF, appliedPolicyHolder, category = category, rule = null, rules = rules.toMutableList())
        }
        else {
            // The status type comes from the winning rule as seen from this holder, or BLOCK_OFF
            // when no rule was found.
            status = FWPolicyStatus2(this, rule?.getPolicyStatusType(box, this) ?: FWPolicyStatusType2.BLOCK_OFF, appliedPolicyHolder, category = category, rule = rule, rules = rules.toMutableList())
        }
        
        // INTERNET on a WAN network is forced to UNAVAILABLE on multi-interface boxes in neither
        // router nor bridge mode, whatever the rule says.
        if (category == CategoryType.INTERNET.value
            && this is FWWanNetwork
            && box.hasFeature("multiple_network_interfaces") && !box.isRouterMode && !box.isBridgeMode()) {
            status.status = FWPolicyStatusType2.UNAVAILABLE
        }


        policyStatusMap[category] = status
    }

    // Non-device holders have no parents in getPolicyStatus, so for them only their own state
    // counts.
    for (category in CategoryType.POLICY_CATEGORIES) {
        policyStatusMap[category] = getPolicyStatus(box, myGroup, myInterface, category)
    }
    return policyStatusMap
}

/**
 * Looks up a device's parents itself; other holders pass nulls, which getPolicyStatus ignores for
 * non-devices anyway.
 */
fun IFWPolicyHolder.getPolicyStatus2(box: FWBox, category: String): FWPolicyStatus2 {
    var networkInterface: FWNetwork? = null
    var affiliatedTag: FWTag? = null
    if (this is IDevice) {
        // device's parent is a interface and/or tag
        networkInterface = this.getNetwork(box)
        val groupOrUser = this.getGroupOrUser(box)
        if (groupOrUser != null) {
            affiliatedTag = groupOrUser
        }
    }
    return getPolicyStatus(box, affiliatedTag, networkInterface, category)
}

fun IFWPolicyHolder.getPolicyStatus(box: FWBox, groupOrUser: FWTag?, network: FWNetwork?, category: String): FWPolicyStatus2 {
    // 1. get parents states, device may have multiple parents
    val parentStates = ArrayList<FWPolicyStatus2>()
    if (this is IDevice) {
        // A parent counts only when isStateOnOnly holds. The group is checked before the network,
        // so the group becomes the fallback when both are on.
        val groupStatusType = groupOrUser?.getPolicyStateStatus(box, this, category)
        if (groupStatusType?.isStateOnOnly == true) {
            val groupStatus = FWPolicyStatus2(this, groupStatusType, groupOrUser, category)
            parentStates.add(groupStatus)
        }

        val networkStatusType = network?.getPolicyStateStatus(box, this, category)
        if (networkStatusType?.isStateOnOnly == true) {
            var netStatus = networkStatusType
            // A WAN network parent for vpn_client on a multi-interface box outside DHCP mode is
            // recorded as UNAVAILABLE but still added as a parent.
            if (network is FWWanNetwork && category == "vpn_client") {
                if (box.hasFeature("multiple_network_interfaces") && !box.isDHCPMode()) {
                    netStatus = FWPolicyStatusType2.UNAVAILABLE
                }
            }

            val networkStatus = FWPolicyStatus2(this, netStatus, network, category)
            parentStates.add(networkStatus)
        }
    }
    
    // 2. get self policy status
    val selfStatusType = getPolicyStateStatus(box, this, category)
    var status = FWPolicyStatus2(this, selfStatusType, this, category)
    
    // 3. if self policy state is not on, use the parent state
    if (parentStates.any() && !status.status.isStateOnOnly) {
        // any parent policy state is on, return the 1st parent
        status = parentStates.firstOrNull() ?: status
    }
    // Parents that are on are attached even when the holder's own status is kept. When status is a
    // parent's object, that same object receives the list.
    status.parentStates = parentStates
    
    // 4. special case for VPN_CLIENT
    if (category == "vpn_client") {
        if (this is FWHosts.FWHost) {
            // Also applies when status came from a parent, in which case that parent's status
            // object is changed in place.
            if (arrayOf(FWPolicyStatusType2.STATUS_ON, FWPolicyStatusType2.STATUS_NOT_CONNECTED).contains(status.status) && this.needVPNClientNetworkSetup()) {
                status.status = FWPolicyStatusType2.STATUS_SETUP_REQUIRED
            }
        } else if (this is FWWanNetwork && box.hasFeature("multiple_network_interfaces") && this is FWWanNetwork) {
            if (!box.isDHCPMode()) {
                status.status = FWPolicyStatusType2.UNAVAILABLE
            }
        }
    }

    return status
}

/**
 * The receiver is the holder whose policy is read; holder is the one the status is shown for. When
 * holder is a device but the receiver is a network or tag, an on state is reported as NETWORK_ON
 * or GROUP_ON to mark it as inherited.
 */
fun IFWPolicyHolder.getPolicyStateStatus(box: FWBox, holder: IFWPolicyHolder, category: String): FWPolicyStatusType2 {
    val policy = getPolicy(box)
    
    if (box.hasFeature("MULTIPLE_VPN_CLIENT") && category == "vpn_client") {
        // On requires a non-empty profileId whose profile exists and is on. An unknown or
        // disconnected profile gives NOT_CONNECTED.
        if (policy.vpnClient.state && policy.vpnClient.profileId.isNotEmpty()) {
            val profile = box.vpnClientProfiles.firstOrNull { it.id == policy.vpnClient.profileId }
            val connected = profile?.isOn(box) == true
            if (connected) {
                return if (holder is IDevice) {
                    if (this is FWNetwork) {
                        FWPolicyStatusType2.STATUS_NETWORK_ON
                    } else if (this is FWTag) {
                        FWPolicyStatusType2.STATUS_GROUP_ON
                    }
                    else {
                        FWPolicyStatusType2.STATUS_ON
                    }
                }
                else {
                    FWPolicyStatusType2.STATUS_ON
                }
            }
            else {
                return FWPolicyStatusType2.STATUS_NOT_CONNECTED
            }
        }
        else {
            return FWPolicyStatusType2.STATUS_OFF
        }
    }
    else {
        val globalEnable: Boolean

        // Family protection counts as enabled through either the runtime feature or the family
        // state in the box policy.
        if (category == "family_protect") {
            if (box.runtimeFeatures.isEnabled(box, category)) {
                globalEnable = true
            } else {
                // otherwise enabled when the box policy has family protection on
                val policyApp = box.mPolicy.app
                globalEnable = policyApp?.family?.state == true
            }
        } else {
            globalEnable = box.runtimeFeatures.isEnabled(box, category)
        }
        
        // GLOBAL_OFF outranks everything and GLOBAL_ON outranks the holder's own policy. The
        // holder's policy is consulted only when the feature is enabled and the box-wide policy is
        // off.
        if (!globalEnable) return FWPolicyStatusType2.STATUS_GLOBAL_OFF
            
        // global policy is on
        if (box.mPolicy.isOn(category)) return FWPolicyStatusType2.STATUS_GLOBAL_ON
        
        return if (policy.isPolicyOn(box, category)) {
            if (holder is IDevice) {
                if (this is FWNetwork) {
                    FWPolicyStatusType2.STATUS_NETWORK_ON
                } else if (this is FWTag) {
                    FWPolicyStatusType2.STATUS_GROUP_ON
                }
                else {
                    FWPolicyStatusType2.STATUS_ON
                }
            }
            else {
                FWPolicyStatusType2.STATUS_ON
            }
        } else FWPolicyStatusType2.STATUS_OFF
    }
}
