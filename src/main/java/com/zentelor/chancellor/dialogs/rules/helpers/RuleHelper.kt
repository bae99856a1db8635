/*
 * Builds the rule lists a rules screen shows for one box, writes the direction hint text for a
 * block rule, and asks the user to confirm before allow rules are saved. getRules first narrows
 * the box's valid rules by the filter mode. It then splits them into allow, block and app_block
 * groups under the search text, and also returns a separate auto list and the first firewall rule.
 * getAllRuleDirectionTips picks a localized template from the rule's direction value and target
 * kind, then bolds the values it fills in. The object holds no state, and each of the four alert
 * methods builds, highlights and shows its own dialog.
 */
package com.zentelor.chancellor.dialogs.rules.helpers

import android.content.Context
import android.text.SpannableString

import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.RuleTargetType
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.enums.PolicyRuleScopeType
import com.zentelor.chancellor.enums.RuleFilterBy
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.TextUtil
import com.zentelor.chancellor.helpers.search
import com.zentelor.chancellor.model.BlockRule
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWPolicyRules
import com.zentelor.chancellor.model.TargetNetworkData

object RuleHelper {

    fun getRules(
        box: FWBox,
        filter: RuleFilter
    ): RulesResult {
        val allRules = box.mPolicyRules
        // Every later step draws from this list, and it is returned unchanged as the first field
        // of the result.
        val allowedRules = allRules.validNormalRules(box)

        val filteredRules = when (filter.filterBy) {
            RuleFilterBy.ALL_DEVICES -> {
                allowedRules.filter { it.isAllDevicesRule() }
            }
            RuleFilterBy.ITEM_DETAIL -> {
                // When filterItem is null the list starts empty, so only extraScopes add rules. If
                // extraScopes is also null, the result is empty.
                val rules = if (filter.filterItem == null) {
                    mutableListOf()
                } else {
                    allowedRules.search(filter.filterItem!!).toMutableList()
                }

                // No de-duplication is done here, so a rule found by filterItem and by an extra
                // scope is added once per match.
                filter.extraScopes?.forEach {
                    rules.addAll(allowedRules.search(it))
                }

                rules
            }
            RuleFilterBy.ITEM_DETAIL_BY_CATEGORY -> {
                // The category filter runs before any search, so extra scopes here also match only
                // rules in the chosen category.
                val categorizedRules = allowedRules.filter { it.shortcutTargetCategory == filter.category }

                val rules = if (filter.filterItem == null) {
                    mutableListOf()
                } else {
                    categorizedRules.search(filter.filterItem!!) { it.isAllDevicesRule() }.toMutableList()
                }

                filter.extraScopes?.forEach {
                    rules.addAll(categorizedRules.search(it))
                }

                rules
            }
            RuleFilterBy.OTHERS -> {
                allowedRules.filter { it.scopeType == PolicyRuleScopeType.VIP_PROFILE }
            }
            else -> {
                // Any other filter mode keeps every allowed rule.
                allowedRules.toList()
            }
        }

        // Groups are added in the order allow, block, app_block, and the first two are added only
        // when their filtered list is non-empty.
        val rules = mutableListOf<VMRuleGroup>()

        // An empty searchText turns off the search test, so every rule whose action is "allow" is
        // kept.
        val allowRules = filteredRules.filter { it.action == "allow" && (filter.searchText.isEmpty() || it.match(box, filter.searchText)) }
        if (allowRules.isNotEmpty()) {
            rules.add(VMRuleGroup("allow", allowRules))
        }

        // Auto rules only show up among block rules while searching
        val blockRules = filteredRules.filter { it.isBlock() && (if (filter.searchText.isNotEmpty()) it.match(box, filter.searchText) else !it.isAuto()) }
        if (blockRules.isNotEmpty()) {
            // In router mode with the all-devices filter, firewall rules are dropped after the
            // emptiness check. For block rules [firewall A, B] the group holds [B]; if A is the
            // only block rule, an empty "block" group is still added.
            if (box.isRouterMode && filter.filterBy == RuleFilterBy.ALL_DEVICES) {
                rules.add(VMRuleGroup("block", blockRules.filter { !it.isFirewallRule() }))
            } else {
                rules.add(VMRuleGroup("block", blockRules))
            }
        }

        val appBlockRules = filteredRules.filter { it.isAppBlock() && (filter.searchText.isEmpty() || it.match(box, filter.searchText)) }
        if (appBlockRules.isNotEmpty()) {
            rules.add(VMRuleGroup("app_block", appBlockRules))
        }

        // In category mode the auto list is always empty. Otherwise it holds the auto rules that
        // pass the same search test as allow rules.
        val autoRules = if (filter.filterBy == RuleFilterBy.ITEM_DETAIL_BY_CATEGORY) listOf() else filteredRules.filter { it.isAuto() && (filter.searchText.isEmpty() || it.match(box, filter.searchText)) }
        // This is taken from filteredRules without the search test, and only the first firewall
        // rule found is returned.
        val firewallRule = filteredRules.firstOrNull { it.isFirewallRule() }

        return RulesResult(
            allowedRules,
            autoRules,
            firewallRule,
            rules
        )
    }

    /**
     * Returns an empty SpannableString unless the rule has both a target and an applyTo. A local
     * port is checked before the target type, so a port rule uses the port template whatever its
     * target.
     */
    fun getAllRuleDirectionTips(box: FWBox, blockRule: BlockRule, includeType: Boolean = false): SpannableString {
        if (blockRule.target != null && blockRule.hasApplyTo()) {
            val applyTo = getDirectionApplyTo(box, blockRule)
            val applyToDisplay = blockRule.getApplyToDisplay()

            if (blockRule.localPort != null) {
                // With includeType, the localized type name and a space come before the displayed
                // value.
                val targetValue = if (includeType) blockRule.getTargetTypeLocalString(box) + " " + blockRule.getTargetValueDisplay(box) else blockRule.getTargetValueDisplay(box)
                val localPort = LocalizationUtil.getString(R.string.main_policy_create_target_devicePort) + " " + blockRule.localPortValueDisplay

                val message = LocalizationUtil.getStringMustache(
                    "main_policy_create_target_direction_${blockRule.direction.value}_tips_local_port",
                    "device", applyTo,
                    "target", targetValue,
                    "port", localPort
                )

                // Only applyToDisplay is bolded, not the full applyTo. For example, in "device
                // Laptop" only "Laptop" is bold.
                return TextUtil.getRichTextWithBoldTexts(message, arrayOf(applyToDisplay, targetValue, localPort))
            } else if (blockRule.target == RuleTargetType.TARGET_INTERNET) {
                val mac = LocalizationUtil.getStringMustache(
                    "main_policy_create_target_direction_${blockRule.direction.value}_tips_mac",
                    "device", applyTo
                )

                return TextUtil.getRichTextWithBoldTexts(mac, arrayOf(applyToDisplay))
            } else if (blockRule.target == RuleTargetType.TARGET_NETWORK) {
                val targetData = blockRule.targetValue as? TargetNetworkData
                // Falls back to an empty name when targetValue is not TargetNetworkData, when the
                // box has no network config, or when no network key equals networkId.
                val networkName = targetData?.let { target ->
                    box.networkConfig?.networks?.firstOrNull { it.key == target.networkId }?.name2 ?: ""
                } ?: ""

                val message = LocalizationUtil.getStringMustache(
                    "main_policy_create_target_direction_${blockRule.direction.value}_tips_network",
                    "device", applyTo,
                    "network", networkName
                )

                return TextUtil.getRichTextWithBoldTexts(message, arrayOf(applyToDisplay, networkName))
            } else {
                val targetValue = if (includeType) blockRule.getTargetTypeLocalString(box) + " " + blockRule.getTargetValueDisplay(box) else blockRule.getTargetValueDisplay(box)
                val message = LocalizationUtil.getStringMustache(
                    "main_policy_create_target_direction_${blockRule.direction.value}_tips",
                    "device", applyTo,
                    "target", targetValue
                )

                return TextUtil.getRichTextWithBoldTexts(message, arrayOf(applyToDisplay, targetValue))
            }
        }

        return SpannableString("")
    }

    /**
     * save is passed only as the dialog's callback, so nothing is saved before the dialog is acted
     * on.
     */
    fun allowBidirectionalTrafficAlert(context: Context, save: () -> Unit) {
        val dialog = ConfirmDialogVertical(
            context,
            LocalizationUtil.getString(R.string.main_policy_create_action_allow_bidirection_confirm_title),
            LocalizationUtil.getString(R.string.main_policy_create_action_allow_bidirection_confirm_message),
            LocalizationUtil.getString(R.string.action_allow2),
            LocalizationUtil.getString(R.string.cancel),
            {
                save.invoke()
            }
        )

        // The confirm button is highlighted before show.
        dialog.highlightConfirmButton()
        dialog.show()
    }

    /**
     * Uses the same message string as allowBidirectionalTrafficAlert; only the title string
     * differs.
     */
    fun allowInboundTrafficAlert(context: Context, save: () -> Unit) {
        val dialog = ConfirmDialogVertical(
            context,
            LocalizationUtil.getString(R.string.main_policy_create_action_allow_inbound_confirm_title),
            LocalizationUtil.getString(R.string.main_policy_create_action_allow_bidirection_confirm_message),
            LocalizationUtil.getString(R.string.action_allow2),
            LocalizationUtil.getString(R.string.cancel),
            {
                save.invoke()
            }
        )

        dialog.highlightConfirmButton()
        dialog.show()
    }

    /**
     * The flow variants use their own title, message and confirm-button strings, but follow the
     * same build, highlight and show steps.
     */
    fun allowFlowBidirectionalTrafficAlert(context: Context, save: () -> Unit) {
        val dialog = ConfirmDialogVertical(
            context,
            LocalizationUtil.getString(R.string.flow_allow_bidirection_confirm_title),
            LocalizationUtil.getString(R.string.flow_allow_bidirection_confirm_message),
            LocalizationUtil.getString(R.string.flow_allow_bidirection_confirm_action_title),
            LocalizationUtil.getString(R.string.cancel),
            {
                save.invoke()
            }
        )

        dialog.highlightConfirmButton()
        dialog.show()
    }

    fun allowFlowInboundTrafficAlert(context: Context, save: () -> Unit) {
        val dialog = ConfirmDialogVertical(
            context,
            LocalizationUtil.getString(R.string.flow_allow_inbound_confirm_title),
            LocalizationUtil.getString(R.string.flow_allow_inbound_confirm_message),
            LocalizationUtil.getString(R.string.flow_allow_inbound_confirm_action_title),
            LocalizationUtil.getString(R.string.cancel),
            {
                save.invoke()
            }
        )

        dialog.highlightConfirmButton()
        dialog.show()
    }

    /**
     * When the rule applies to all, the display text stands alone. Otherwise the localized type
     * label is lowercased and put in front, so type "Device" with display "Laptop" gives "device
     * Laptop".
     */
    private fun getDirectionApplyTo(box: FWBox, blockRule: BlockRule) = if (blockRule.isApplyToAll()) {
        blockRule.getApplyToDisplay()
    } else {
        val applyToType = blockRule.applyToTypeLocalString.lowercase()
        "$applyToType ${blockRule.getApplyToDisplay()}"
    }

}
