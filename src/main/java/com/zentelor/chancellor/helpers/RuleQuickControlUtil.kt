/*
 * Builds the confirmation dialogs shown before a rule for a device, user or group, or network is
 * created, turned on or turned off, and decides which holder a new rule is created against. Some
 * entry points build a ConfirmDialogVertical directly. Others pass a suspend block to
 * CoroutinesUtil.coroutineMain, and that block calls a same-named or launch function at package
 * level. Confirm actions are wrapped in callback classes made by private factory functions, so the
 * caller's callback runs only after the user confirms. Several paths read FWBoxManager's current
 * box with a non-null assertion, so they assume a box is selected.
 */
package com.zentelor.chancellor.helpers

import android.content.Context
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.enums.FWPolicyStatusType2
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.model.FWHosts
import com.zentelor.chancellor.model.IFWPolicyHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.zentelor.chancellor.api.FWHostApi
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.delegate.ApplyItem
import com.zentelor.chancellor.enums.CategoryType
import com.zentelor.chancellor.extensions.getTypeName
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWPolicyStatus2
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.model.FWRuntimeFeatures
import com.zentelor.chancellor.model.FWTag
import com.zentelor.chancellor.model.IDevice
import com.zentelor.chancellor.model.FWPolicyRules

object RuleQuickControlUtil {

    /**
     * Runs on the Main dispatcher because it builds and shows UI. The layout depends on whether
     * the box supports several network interfaces. On such a box the holder is cast to
     * FWHosts.FWHost, so it must be a host for the cast to succeed.
     */
    fun showVpnClientOverlaySetupRequiredConfirmDialog(context: Context, policyHolder: IFWPolicyHolder, status: FWPolicyStatusType2, callback: () -> Unit) {
        CoroutineScope(Dispatchers.Main).launch {
            // Throws if no box is selected; nothing is shown in that case.
            val box = FWBoxManager.getInstance().currentBox!!
            val confirm: ConfirmDialogVertical
            // The message fills the "wan" placeholder with the host's network name on this box; a
            // host without a network passes null.
            if (box.hasFeature("multiple_network_interfaces")) {
                // box has multiple network support
                confirm = ConfirmDialogVertical(context,
                    LocalizationUtil.getString(R.string.device_control_vpnClient_notavaible_title),
                    LocalizationUtil.getStringMustache(R.string.device_control_vpnClient_notavaible_message2,
                        "wan", (policyHolder as FWHosts.FWHost).getNetwork(box)?.name),
                    LocalizationUtil.getString(R.string.device_control_vpnClient_notavaible_hint),
                    LocalizationUtil.getString(R.string.cancel),
                    createVpnNotAvailableAction(box, context)
                )
                // The extra "turn off" row appears only for the setup-required status; other
                // statuses get just the two standard buttons.
                if (status == FWPolicyStatusType2.STATUS_SETUP_REQUIRED) {
                    confirm.addRow(LocalizationUtil.getString(R.string.device_control_vpnClient_action_required_turn_off), {
                        // Dismissing first closes the dialog before the caller's work runs, so the
                        // callback never acts with the dialog still on screen.
                        confirm.dismiss()
                        callback()
                    })
                }
            } else {
                // On a single-interface box, the confirm button opens the box's VPN join-network
                // dialog instead of a callback object.
                confirm = ConfirmDialogVertical(context,
                    LocalizationUtil.getString(R.string.device_control_vpnClient_action_required_title),
                    LocalizationUtil.getString(R.string.device_control_vpnClient_action_required_message2),
                    LocalizationUtil.getString(R.string.device_control_vpnClient_action_required_guide),
                    LocalizationUtil.getString(R.string.cancel)) {
                    box.showVPNJoinNetworkDialog(context)
                }
                if (status == FWPolicyStatusType2.STATUS_SETUP_REQUIRED) {
                    confirm.addRow(LocalizationUtil.getString(R.string.device_control_vpnClient_action_required_turn_off), {
                        confirm.dismiss()
                        callback()
                    })
                }
            }
            // Shown last so that any row added above is already part of the dialog.
            confirm.show()
        }
    }

    /**
     * Warns that turning a policy on affects a whole user or group. The tag is read through
     * ApplyItem for its name. The device count is the number of the tag's devices on this box. The
     * callback runs only through the wrapper from groupEnableConfirmCallback.
     */
    fun showGroupEnablePolicyWarningConfirmDialog(context: Context, box: FWBox, policyStatus: FWPolicyStatus2, tag: FWTag, callback: (() -> Unit)) {
        val policyName1 = policyStatus.getPolicyTitle(context, box)
        val title = LocalizationUtil.getStringMustache(
            R.string.device_control_jump2tagon_policy_title, "tagName", (tag as ApplyItem).getName(), "actionName", policyName1)
        val message = LocalizationUtil.getStringMustache(
            R.string.device_control_jump2tagon_policy_message, "actionName", policyName1, "tagName", (tag as ApplyItem).getName(), "deviceNum", tag.getDevices(box).size, "type", tag.getTypeName())
        val positive = LocalizationUtil.getString(R.string.device_control_jump2tagon_policy_ok)
        // Holds the cancel label and goes into the dialog's second button slot.
        val navigative = LocalizationUtil.getString(R.string.device_control_jump2tagon_policy_cancel)
        val dialog = ConfirmDialogVertical(context, title, message, positive, navigative, groupEnableConfirmCallback(callback))
        dialog.show()
    }

    /**
     * Reached only from createRuleBefore, for a device that belongs to a user or group. The title
     * is an inline English template, while the message comes from a mustache resource with the
     * action name, tag name and device count.
     */
    private fun showGroupBlockWarningConfirmDialog(context: Context, box: FWBox, userOrGroup: FWTag, clickedItem: FWPolicyStatus2, callback: (() -> Unit)) {
        val policyName = clickedItem.getPolicyTitle(context, box)
        val title = "Block $policyName on ${userOrGroup.name}?"
        val message = LocalizationUtil.getStringMustache(
            R.string.device_control_jump2tagoff_message,
            "actionName", policyName, "tagName", userOrGroup.name, "deviceNum", userOrGroup.getDevices(box).size)
        val positive = LocalizationUtil.getString(R.string.device_control_jump2tagoff_ok)
        val navigative = LocalizationUtil.getString(R.string.device_control_jump2tagoff_cancel)
        val dialog = ConfirmDialogVertical(context, title, message, positive, navigative, groupBlockConfirmCallback(callback))
        dialog.show()
    }

    /**
     * Only an IDevice can belong to a user or group. Any other holder yields null, which makes
     * createRuleAsync create the rule on the holder itself.
     */
    fun getDeviceGroup(box: FWBox, policyHolder: IFWPolicyHolder): FWTag? {
        return when (policyHolder) {
            is IDevice -> {
                policyHolder.getGroupOrUser(box)
            }
            else -> {
                null
            }
        }
    }

    /**
     * The resource key is built by string template, so a null category looks up
     * "feature_title_null".
     */
    internal fun getFeatureName(category: String?): String? {
        val featureName = LocalizationUtil.getString("feature_title_$category")
        return featureName
    }

    /**
     * Picks the rule's target in this order: a network status holder wins; otherwise a device in a
     * group gets the rule on its group; otherwise the holder itself is used. For example, a
     * grouped device with a non-internet category creates the policy on the group, not the device.
     * The expire value is passed through unchanged.
     */
    suspend fun createRuleAsync(box: FWBox, holder: IFWPolicyHolder, category: String, currentStatusHolder: IFWPolicyHolder?, expire: Long): FWResult {
        val result: FWResult = if (currentStatusHolder is FWNetwork) {
            FWHostApi.createPolicyAsync(box, currentStatusHolder, category, expire)
        } else {
            val deviceGroup = getDeviceGroup(box, holder)
            when (deviceGroup) {
                null -> {
                    FWHostApi.createPolicyAsync(box, holder, category, expire)
                }
                else -> {
                    // The internet category stays on the device even when it is grouped, matching
                    // createRuleBefore, which skips the group warning for that category.
                    if (category == CategoryType.INTERNET.value) {
                        FWHostApi.createPolicyAsync(box, holder, category, expire)
                    } else {
                        FWHostApi.createPolicyAsync(box, deviceGroup, category, expire)
                    }
                }
            }
        }
        return result
    }

    /**
     * Gatekeeper before createRuleAsync. The block warning appears only when a device has a user
     * or group and the category is not internet, which is exactly the case where the rule lands on
     * the group. Every other holder or category runs confirmCallback at once.
     */
    fun createRuleBefore(context: Context, policyStatus: FWPolicyStatus2, confirmCallback: (() -> Unit)) {
        val it = policyStatus.holder
        when (it) {
            is IDevice -> {
                // Needs a selected box; the assertion throws otherwise.
                val box = FWBoxManager.instance.currentBox!!
                val userOrGroup = it.getGroupOrUser(box)
                if (userOrGroup != null && policyStatus.category != CategoryType.INTERNET.value) {
                    showGroupBlockWarningConfirmDialog(context, box, userOrGroup, policyStatus, confirmCallback)
                } else {
                    confirmCallback()
                }
            }
            else -> {
                confirmCallback()
            }
        }
    }

    /**
     * Warns before turning a policy off. The title and message resources are chosen from two
     * inputs: whether the holder is a network, and the category. The tag name, type name and
     * device count are taken from the holder through ApplyItem; a null holder leaves them null.
     */
    fun showGroupDisablePolicyWarningConfirmDialog(context: Context, box: FWBox, policyStatus: FWPolicyStatus2, callback: (() -> Unit)) {
        policyStatus.getPolicyTitle(context, box)
        val item = policyStatus.policyHolder
        val category = policyStatus.category
        // True only for the "vpn_client" category on a box with "route_vpn_profile". It replaces
        // the title with the generic warning and selects the route-specific messages.
        val isRouteVpnProfileFeature = category == "vpn_client" && box.hasFeature("route_vpn_profile")
        val title = LocalizationUtil.getStringMustache(
                if (isRouteVpnProfileFeature) {
                    R.string.warning
                } else {
                    when (policyStatus.policyHolder) {
                        is FWNetwork -> {
                            when (category) {
                                "safe_search" -> {
                                    R.string.device_control_jump2tagon_safesearch_network_title
                                }
                                "unbound", "doh" -> {
                                    // "unbound" and "doh" share one branch. hasDNSServiceUI picks
                                    // DNS-service wording over DoH wording, so the same category
                                    // reads differently on different boxes.
                                    if (box.hasDNSServiceUI())
                                        R.string.device_control_jump2tagon_dns_service_network_title
                                    else
                                        R.string.device_control_jump2tagon_doh_network_title
                                }
                                "family_protect" -> {
                                    R.string.device_control_jump2tagon_familyMode_network_title
                                }
                                "vpn_client" -> R.string.device_control_jump2tagon_vpnClient_network_title
                                else -> {
                                    // Any category not matched above, including an unknown one,
                                    // falls back to the ad-block strings.
                                    R.string.device_control_jump2tagon_adBlock_network_title
                                }
                            }
                        }
                        else -> {
                            when (category) {
                                "safe_search" -> {
                                    R.string.device_control_jump2tagon_safesearch_title
                                }
                                "unbound", "doh" -> {
                                    if (box.hasDNSServiceUI())
                                        R.string.device_control_jump2tagon_dns_service_title
                                    else
                                        R.string.device_control_jump2tagon_doh_title
                                }
                                "family_protect" -> {
                                    R.string.device_control_jump2tagon_familyMode_title
                                }
                                "vpn_client" -> R.string.device_control_jump2tagon_vpnClient_title
                                else -> {
                                    R.string.device_control_jump2tagon_adBlock_title
                                }
                            }
                        }
                    }
                },
                "tagName", (item as ApplyItem?)?.getName())
        // Mirrors the title's selection, except that on route-profile boxes the message still
        // depends on whether the holder is a network.
        val message = LocalizationUtil.getStringMustache(
            if (isRouteVpnProfileFeature) {
                if (policyStatus.policyHolder is FWNetwork) {
                    R.string.device_control_jump2tagon_vpnClient_route_network_message
                } else {
                    R.string.device_control_jump2tagon_vpnClient_route_message
                }
            } else {
                when (policyStatus.policyHolder) {
                    is FWNetwork -> {
                        when (category) {
                            "safe_search" -> {
                                R.string.device_control_jump2tagon_safesearch_network_message
                            }
                            "unbound", "doh" -> {
                                if (box.hasDNSServiceUI())
                                    R.string.device_control_jump2tagon_dns_service_network_message
                                else
                                    R.string.device_control_jump2tagon_doh_network_message
                            }
                            "family_protect" -> {
                                R.string.device_control_jump2tagon_familyMode_network_message
                            }
                            "vpn_client" -> R.string.device_control_jump2tagon_vpnClient_network_message
                            else -> {
                                R.string.device_control_jump2tagon_adBlock_network_message
                            }
                        }
                    }
                    else -> {
                        when (category) {
                            "safe_search" -> {
                                R.string.device_control_jump2tagon_safesearch_message
                            }
                            "unbound", "doh" -> {
                                if (box.hasDNSServiceUI())
                                    R.string.device_control_jump2tagon_dns_service_message
                                else
                                    R.string.device_control_jump2tagon_doh_message
                            }
                            "family_protect" -> {
                                R.string.device_control_jump2tagon_familyMode_message
                            }
                            "vpn_client" -> R.string.device_control_jump2tagon_vpnClient_message
                            else -> {
                                R.string.device_control_jump2tagon_adBlock_message
                            }
                        }
                    }
                }
            },
            "type", policyStatus.policyHolder?.getTypeName(), "tagName", (item as ApplyItem?)?.getName(), "deviceNum", (item as ApplyItem?)?.getDevices(box)?.size)
        // The button labels come from the "tagoff" resources, while the title and message use
        // "tagon" ones.
        val positive = LocalizationUtil.getString(R.string.device_control_jump2tagoff_policy_ok)
        val navigative = LocalizationUtil.getString(R.string.device_control_jump2tagoff_policy_cancel)
        val dialog = ConfirmDialogVertical(context, title, message, positive, navigative, groupDisableConfirmCallback(callback))
        dialog.show()
    }

    /**
     * The callback is wrapped with the category and context first. The dialog itself is built by
     * launchGlobalOffWarningConfirmDialog inside a Main coroutine.
     */
    fun showGlobalOffWarningConfirmDialog(context: Context, category: String, callback: (() -> Unit)) {
        CoroutinesUtil.coroutineMain(globalOffWarningCoroutine(category, context, globalOffConfirmCallback(category, context, callback)))
    }

    /**
     * Unlike the other launchers, the callback receives the FWResult and is passed on unwrapped.
     */
    fun showGlobalBlockOnWarningConfirmDialog(context: Context, policyStatus: FWPolicyStatus2,
                                              callback: ((FWResult) -> Unit)) {
        CoroutinesUtil.coroutineMain(globalBlockOnWarningCoroutine(policyStatus, context, callback))
    }

    /**
     * The confirm wrapper adapts the FWResult callback to the no-argument form that
     * launchStatusGlobalOnWarningConfirmDialog expects.
     */
    fun showStatusGlobalOnWarningConfirmDialog(context: Context, category: String, callback: ((FWResult) -> Unit)) {
        CoroutinesUtil.coroutineMain(statusGlobalOnWarningCoroutine(category, context, statusGlobalOnConfirmCallback(category, context, callback)))
    }

    /**
     * Falls back to the category string itself when the box has no runtime feature for it.
     */
    fun getHostPolicyResourceKey(category: String): String = getRuntimeFeature(category)?.getHostPolicyResourceKey() ?: category

    /**
     * Two category values are renamed before lookup: the game category becomes "game" and the
     * social category becomes "social_hour". Any other value is looked up as given.
     */
    fun getRuntimeFeature(category: String): FWRuntimeFeatures.FWRuntimeFeature? {
        val s = when (category) {
            CategoryType.GAME.value -> {
                "game"
            }
            CategoryType.SOCIAL.value -> {
                "social_hour"
            }
            else -> {
                category
            }
        }
        // Feature lookup needs the selected box; the assertion throws when none is selected.
        val box = FWBoxManager.instance.currentBox!!
        return box.runtimeFeatures.getRuntimeFeature(box, s)
    }

    /**
     * The holder and category are passed through to the package-level dialog of the same name on
     * the Main dispatcher.
     */
    fun showFamilyProtectOnConfirmDialog(context: Context, policyHolder: IFWPolicyHolder, category: String, callback: (() -> Unit)) {
        CoroutinesUtil.coroutineMain(familyProtectOnCoroutine(category, context, policyHolder, callback))
    }

    fun showDNSServiceOnConflictConfirmDialog(context: Context, policyHolder: IFWPolicyHolder, category: String, callback: (() -> Unit)) {
        CoroutinesUtil.coroutineMain(dnsServiceOnConflictCoroutine(context, policyHolder, category, callback))
    }

    /**
     * The caller supplies the box, so this path does not read FWBoxManager.
     */
    fun showDnsBoosterOffConfirmDialog(context: Context, box: FWBox, category: String, callback: (() -> Unit)) {
        CoroutinesUtil.coroutineMain(dnsBoosterOffCoroutine(context, box, category, callback))
    }

    // Confirm callbacks and dialog launches of the warnings above, each handing back the class or
    // function that holds it.
    private fun createVpnNotAvailableAction(box: FWBox, context: Context) = VpnClientOverlaySetupRequiredCallback(box, context)
    /**
     * Each wrapper keeps the caller's callback, and the dialog invokes the wrapper only on
     * confirm.
     */
    private fun groupEnableConfirmCallback(callback: () -> Unit) = GroupEnablePolicyWarningConfirmCallback(callback)
    private fun groupBlockConfirmCallback(callback: () -> Unit) = GroupBlockWarningConfirmCallback(callback)
    private fun groupDisableConfirmCallback(callback: () -> Unit) = GroupDisablePolicyWarningConfirmCallback(callback)
    private fun globalOffConfirmCallback(category: String, context: Context, callback: () -> Unit) =
        GlobalOffWarningConfirmCallback(category, context, callback)
    private fun statusGlobalOnConfirmCallback(category: String, context: Context, callback: (FWResult) -> Unit) =
        StatusGlobalOnWarningConfirmCallback(category, context, callback)

    /**
     * Returns a suspend lambda with a CoroutineScope receiver. Building it starts nothing; it runs
     * only when coroutineMain launches it.
     */
    private fun globalOffWarningCoroutine(category: String, context: Context, confirmCallback: () -> Unit): suspend CoroutineScope.() -> Unit =
        { launchGlobalOffWarningConfirmDialog(category, context, confirmCallback) }

    /**
     * The package-qualified name calls the top-level function of the same name, not this object's
     * member with the reordered parameters.
     */
    private fun globalBlockOnWarningCoroutine(policyStatus: FWPolicyStatus2, context: Context, callback: (FWResult) -> Unit): suspend CoroutineScope.() -> Unit =
        { com.zentelor.chancellor.helpers.showGlobalBlockOnWarningConfirmDialog(policyStatus, context, callback) }

    private fun statusGlobalOnWarningCoroutine(category: String, context: Context, confirmCallback: () -> Unit): suspend CoroutineScope.() -> Unit =
        { launchStatusGlobalOnWarningConfirmDialog(category, context, confirmCallback) }

    private fun familyProtectOnCoroutine(category: String, context: Context, policyHolder: IFWPolicyHolder, callback: () -> Unit): suspend CoroutineScope.() -> Unit =
        { com.zentelor.chancellor.helpers.showFamilyProtectOnConfirmDialog(category, context, policyHolder, callback) }

    private fun dnsServiceOnConflictCoroutine(context: Context, policyHolder: IFWPolicyHolder, category: String, callback: () -> Unit): suspend CoroutineScope.() -> Unit =
        { com.zentelor.chancellor.helpers.showDNSServiceOnConflictConfirmDialog(context, policyHolder, category, callback) }

    /**
     * Same pattern as the launchers above: the lambda only captures its arguments until
     * coroutineMain runs it.
     */
    private fun dnsBoosterOffCoroutine(context: Context, box: FWBox, category: String, callback: () -> Unit): suspend CoroutineScope.() -> Unit =
        { com.zentelor.chancellor.helpers.showDnsBoosterOffConfirmDialog(context, box, category, callback) }
}
