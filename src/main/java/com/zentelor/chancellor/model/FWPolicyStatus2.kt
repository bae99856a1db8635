/*
 * Holds the resolved state of one policy category for a holder, together with the rule or rules
 * behind it and the holder whose policy applies, and turns that state into text and a timestamp
 * for display. getPolicyTitle resolves a title by trying several sources in a fixed order.
 * getStatusText maps the status value to a localized label and checks DNS categories before that
 * mapping. getRuleTs compares a locally recorded update time with the newest rule time. The
 * methods only read fields and the passed box, so they can be called in any order.
 */
package com.zentelor.chancellor.model

import android.content.Context
import com.zentelor.chancellor.MainApplication
import com.zentelor.chancellor.R
import com.zentelor.chancellor.enums.CategoryType
import com.zentelor.chancellor.enums.FWPolicyStatusType2
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.getPolicy
import com.zentelor.chancellor.managers.OnlineConfigManager

class FWPolicyStatus2(
    var holder: IFWPolicyHolder,
    var status: FWPolicyStatusType2,
    var policyHolder: IFWPolicyHolder?,
    var category: String,
    var rule: FWPolicyRules.FWPolicyRule? = null,
    val rules: MutableList<FWPolicyRules.FWPolicyRule> = arrayListOf(),
    var parentStates: List<FWPolicyStatus2> = listOf()
) {

    /**
     * True only when more than one parent state is present, so an empty list or a list with one
     * entry gives false.
     */
    val hasMultiplePolicies: Boolean
        get() = parentStates.count() > 1

    /**
     * Returns the first title that matches, and the order matters. For example, an entry for
     * "unbound" in the online apps map is returned before the "DNS Service" check is reached.
     */
    fun getPolicyTitle(context: Context, box: FWBox): String {
        if (category == "vpn_client") {
            // A profile name is added only when the box supports several VPN clients, the policy
            // holder's VPN client is on and its profileId matches a profile on the box; every
            // other case gives plain "VPN".
            if (box.hasFeature("MULTIPLE_VPN_CLIENT")) {
                val policy = policyHolder?.getPolicy(box)
                if (policy != null) {
                    val profile = box.vpnClientProfiles.find { it.id == policy.vpnClient.profileId }
                    if (profile != null && policy.vpnClient.state)
                        return "VPN - ${profile.name}"
                }
            }
            return "VPN"
        }
        OnlineConfigManager.getInstance().getAppsMap(context)[category]?.let {
            return it.name
        }
        if (setOf("unbound", "doh").contains(category) && box.hasDNSServiceUI()) {
            return "DNS Service"
        }
        if (CategoryType.POLICY_CATEGORIES.contains(category)) {
            return LocalizationUtil.getString("feature_title_$category")
        }
        // An empty localized string counts as no device-control title. The fallback is then the
        // name of the box's target list item with this id, or else the raw category string.
        val deviceControlTitle = LocalizationUtil.getString("device_control_$category")
        if (deviceControlTitle.isEmpty()) {
            return MainApplication.appContext.store.getTargetListItems(box.gid).find { it.id == category }?.name ?: category
        }
        return deviceControlTitle
    }

    /**
     * The local update time is divided by 1000 to bring it to the rule timestamps' scale. Each
     * rule uses updatedTime, then activatedTime, then timestamp, moving on whenever the value is
     * null or zero. Example: an update time of 5000 gives 5, rules with times 3 and 4 give 4, and
     * the result is 5. With no rules and no map entry the result is 0.
     */
    fun getRuleTs(updateTime: Map<String, Long>): Long {
        val cache = (updateTime[category] ?: 0L) / 1000
        val ruleTs = rules.map {
            var ts = it.updatedTime ?: 0L
            if (ts == 0L)
                ts = (it.activatedTime ?: 0).toLong()
            if (ts == 0L)
                ts = (it.timestamp ?: 0).toLong()
            ts
        }.maxOrNull() ?: 0L
        return if (cache > ruleTs) cache else ruleTs
    }

    /**
     * Applies the same fallback to the single rule only and labels which source won; when the two
     * values are equal it reports the rule.
     */
    fun getRuleTsForDebug(updateTime: Map<String, Long>): String {
        val cache = (updateTime[category] ?: 0L) / 1000
        val ruleTs = rule?.let {
            var ts = rule!!.updatedTime ?: 0L
            if (ts == 0L)
                ts = (rule!!.activatedTime ?: 0).toLong()
            if (ts == 0L)
                ts = (rule!!.timestamp ?: 0).toLong()
            ts
        } ?: 0L
        return if (cache > ruleTs) "local: $cache" else "rule: $ruleTs"
    }

    fun getStatusText(box: FWBox): String {
        // For DNS categories on a box with the DNS service UI, the status value only decides on or
        // off, and the label names the service instead.
        if (setOf("unbound", "doh").contains(category) && box.hasDNSServiceUI()) {
            if (!status.isStateOn) {
                return LocalizationUtil.getString(R.string.device_control_off)
            }

            if (category == "doh") {
                return LocalizationUtil.getString(R.string.feature_title_doh)
            } else if (category == "unbound") {
                return LocalizationUtil.getString(R.string.feature_title_unbound)
            }

            return LocalizationUtil.getString(R.string.device_control_off)
        }

        when (status) {
            FWPolicyStatusType2.STATUS_GLOBAL_ON -> return LocalizationUtil.getString(R.string.device_control_globalon)
            FWPolicyStatusType2.BLOCK_GLOBAL_ON -> return LocalizationUtil.getString(R.string.shortcut_rule_block_on_global)
            // A block from a group reads as user or tag text on devices, depending on whether the
            // policy's tag is a user. Any other holder sees it as its own block.
            FWPolicyStatusType2.BLOCK_GROUP_ON -> {
                if (holder is IDevice) {
                    val value = if (policyHolder is FWTag && (policyHolder as FWTag).isUser)
                        LocalizationUtil.getString(R.string.device_control_useron)
                    else
                        LocalizationUtil.getString(R.string.device_control_tagon)
                    return value
                }
                return LocalizationUtil.getString(R.string.device_control_on_category)
            }
            // A network holder owns this block. Any other holder is told the block comes from its
            // network.
            FWPolicyStatusType2.BLOCK_NETWORK_ON -> {
                if (holder is com.zentelor.chancellor.data.networkconfig.FWNetwork)
                    return LocalizationUtil.getString(R.string.device_control_on_category)
                return LocalizationUtil.getString(R.string.device_control_networkoff)
            }
            FWPolicyStatusType2.BLOCK_PAUSED -> return LocalizationUtil.getString(R.string.shortcut_rule_paused)
            FWPolicyStatusType2.BLOCK_ON -> return LocalizationUtil.getString(R.string.device_control_on_category)
            FWPolicyStatusType2.BLOCK_OFF -> return LocalizationUtil.getString(R.string.device_control_allowed)
            FWPolicyStatusType2.UNAVAILABLE -> return LocalizationUtil.getString(R.string.device_control_unavailable)
            FWPolicyStatusType2.STATUS_GROUP_ON -> {
                if (holder is IDevice)
                    // The user case returns a fixed English string, not a localized resource.
                    return if (policyHolder is FWTag && (policyHolder as FWTag).isUser)
                        "User On"
                    else
                        LocalizationUtil.getString(R.string.device_control_tagon2)

                return LocalizationUtil.getString(R.string.device_control_on)
            }
            FWPolicyStatusType2.STATUS_NETWORK_ON -> {
                if (holder is com.zentelor.chancellor.data.networkconfig.FWNetwork)
                    return LocalizationUtil.getString(R.string.device_control_on)
                return LocalizationUtil.getString(R.string.device_control_networkon)
            }
            FWPolicyStatusType2.STATUS_ON -> return LocalizationUtil.getString(R.string.device_control_on)
            FWPolicyStatusType2.STATUS_NOT_CONNECTED -> return LocalizationUtil.getString(R.string.device_control_vpnClient_not_connected)
            FWPolicyStatusType2.STATUS_SETUP_REQUIRED -> {
                // The wording depends on whether the box supports multiple network interfaces.
                return if (box.hasFeature("multiple_network_interfaces"))
                    LocalizationUtil.getString(R.string.device_control_vpnClient_notavaible)
                else
                    LocalizationUtil.getString(R.string.device_control_vpnClient_action_required)
            }
            FWPolicyStatusType2.STATUS_OFF -> return LocalizationUtil.getString(R.string.device_control_off)
            FWPolicyStatusType2.STATUS_GLOBAL_OFF -> return LocalizationUtil.getString(R.string.device_control_off)
        }

        // Reached only when no branch above matches the status.
        return ""
    }
}
