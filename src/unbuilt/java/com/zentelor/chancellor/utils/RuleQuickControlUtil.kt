/*
 * Decides when creating or removing a policy for a host needs a confirmation dialog first, builds
 * those dialogs, and picks which holder a new policy is created on. createRuleBefore and
 * deleteRuleBefore look at the FWPolicyStatus for a category. They either run the caller's
 * callback at once or show a ConfirmDialogVertical that carries the callback as its trailing
 * lambda. Every dialog fills its mustache strings with the status holder's name, the device count
 * from holder.getDevices(box), and an action name from getPolicyTitle. createRuleAsync then sends
 * the creation through FWHostApi to the network, the host's device group, or the holder itself, in
 * that order of preference.
 */
package com.zentelor.chancellor.utils

import android.content.Context

import com.zentelor.chancellor.R
import com.zentelor.chancellor.activities.delegateimport.ApplyItem
import com.zentelor.chancellor.api.FWHostApi
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.dialogs.rules.RulesListDialog
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWDeviceGroup
import com.zentelor.chancellor.model.FWHosts
import com.zentelor.chancellor.model.FWPolicy2
import com.zentelor.chancellor.model.FWPolicyRules
import com.zentelor.chancellor.model.FWPolicyStatus
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.model.IFWPolicyHolder
import com.zentelor.chancellor.view.DeviceControlShortcutView

object RuleQuickControlUtil {

    /**
     * Warns that turning on a policy for a group-level holder affects all of its devices. The text
     * comes from the jump2tagon_policy strings, and callback is passed as the dialog's trailing
     * lambda, not called directly.
     */
    fun showGroupEnablePolicyWarningConfirmDialog(
        box: FWBox,
        context: Context,
        category: String,
        policyStatus: FWPolicyStatus,
        callback: () -> Unit
    ) {
        // The `as` cast throws ClassCastException unless the status holder is an ApplyItem, so
        // callers must pass a status whose holder is a group-like ApplyItem.
        val holder = policyStatus.currentStatusHolder as ApplyItem

        val actionName = getPolicyTitle(box, policyStatus, category)

        ConfirmDialogVertical(
            context,
            LocalizationUtil.getStringMustache(
                R.string.device_control_jump2tagon_policy_title,
                "tagName",
                holder.name,
                "actionName",
                actionName
            ),
            LocalizationUtil.getStringMustache(
                R.string.device_control_jump2tagon_policy_message,
                "actionName",
                actionName,
                "tagName",
                holder.name,
                "deviceNum",
                holder.getDevices(box).size
            ),
            LocalizationUtil.getString(R.string.device_control_jump2tagon_policy_ok),
            LocalizationUtil.getString(R.string.device_control_jump2tagon_policy_cancel)
        ) {
            callback()
        }.show()
    }

    /**
     * Works like the enable-policy dialog but uses the jump2tagoff strings. Each string has its
     * own network variant, chosen when the status holder is an FWNetwork.
     */
    fun showGroupBlockWarningConfirmDialog(
        box: FWBox,
        context: Context,
        category: String,
        policyStatus: FWPolicyStatus,
        callback: () -> Unit
    ) {
        val holder = policyStatus.currentStatusHolder as ApplyItem

        val actionName = getPolicyTitle(box, policyStatus, category)

        ConfirmDialogVertical(
            context,
            LocalizationUtil.getStringMustache(
                if (policyStatus.currentStatusHolder is FWNetwork)
                    R.string.device_control_jump2tagoff_network_title
                else R.string.device_control_jump2tagoff_title,
                "tagName",
                holder.name,
                "actionName",
                actionName
            ),
            LocalizationUtil.getStringMustache(
                if (policyStatus.currentStatusHolder is FWNetwork)
                    R.string.device_control_jump2tagoff_network_message
                else R.string.device_control_jump2tagoff_message,
                "actionName",
                actionName,
                "tagName",
                holder.name,
                "deviceNum",
                holder.getDevices(box).size
            ),
            LocalizationUtil.getString(R.string.device_control_jump2tagoff_ok),
            LocalizationUtil.getString(R.string.device_control_jump2tagoff_cancel)
        ) {
            callback()
        }.show()
    }

    /**
     * Returns a readable action name for a category, used as actionName in the dialogs. For
     * "vpn_client" it returns the matching profile name only when the box has MULTIPLE_VPN_CLIENT,
     * a profile's id equals the policy's vpnClient.profileId, and vpnClient.state is true.
     * Otherwise it returns an empty string.
     */
    fun getPolicyTitle(
        box: FWBox,
        policyStatus: FWPolicyStatus,
        category: String
    ): String {
        return if (category == "vpn_client") {
            if (box.hasFeature("MULTIPLE_VPN_CLIENT")) {
                if (category == "vpn_client") {
                    val policy = policyStatus.currentStatusHolder.policy
                    val profile = box.vpnClientProfiles?.find { it.id == policy.vpnClient.profileId }

                    if (profile != null && policy.vpnClient.state) {
                        "" + profile.name
                    } else {
                        ""
                    }
                } else {
                    ""
                }
            } else {
                ""
            }
        } else {
            // Other categories are tried in order: app block categories use the "app_" key,
            // policy-related ones use "feature_title_", and the rest use "device_control_".
            if (category in DeviceControlShortcutView.APP_BLOCK_CATEGORIES) {
                LocalizationUtil.getString("app_$category")
            } else {
                if (FWPolicy2.policyRelatedCategory(category)) {
                    LocalizationUtil.getString("feature_title_$category")
                } else {
                    LocalizationUtil.getString("device_control_$category").let {
                        // An empty lookup result counts as "no string for this key". The name then
                        // comes from the box's target list item whose id equals the category, and
                        // falls back to the category itself. For example, an unknown category
                        // "abc" with no such item returns "abc".
                        if (it.isEmpty()) {
                            val targetItem =
                                MainApplication.appContext.store.getTargetListItems(box.gid).find {
                                    it.id == category
                                }
                            targetItem?.name ?: category
                        } else {
                            it
                        }
                    }
                }
            }
        }
    }

    /**
     * Only an FWHosts.FWHost can yield a device group. Every other holder, and a host without a
     * group, gives null, which createRuleAsync and createRuleBefore take as "apply to the holder
     * itself".
     */
    fun getDeviceGroup(policyHolder: IFWPolicyHolder): FWDeviceGroup? {
        return if (policyHolder is FWHosts.FWHost) {
            policyHolder.deviceGroup
        } else {
            null
        }
    }

    /**
     * Creates the policy on the network when the network holds the current status,
     * otherwise on the host's device group if it has one, otherwise on the holder itself.
     */
    suspend fun createRuleAsync(
        box: FWBox,
        policyHolder: IFWPolicyHolder,
        category: String,
        policyStatus: FWPolicyStatus,
        expire: Long? = null
    ): FWResult {
        return if (policyStatus.currentStatusHolder is FWNetwork) {
            // expire is passed on unchanged to FWHostApi; it defaults to null when the caller
            // omits it.
            FWHostApi.createPolicyAsync(box, policyStatus.currentStatusHolder, category, expire)
        } else {
            getDeviceGroup(policyHolder)?.let {
                FWHostApi.createPolicyAsync(box, it, category, expire)
            } ?: run {
                FWHostApi.createPolicyAsync(box, policyHolder, category, expire)
            }
        }
    }

    /**
     * Must run with a current box selected, since the `!!` throws NullPointerException otherwise.
     * The policy status is computed here from that box, not passed in.
     */
    fun createRuleBefore(
        context: Context,
        policyHolder: IFWPolicyHolder,
        category: String,
        confirmCallback: () -> Unit,
    ) {
        val box = FWBoxManager.instance.currentBox!!
        val policyStatus = policyHolder.getPolicyStatus(box, category)

        // When a network or device group holds the current status, changing the rule affects every
        // device under it, so the block warning is shown before confirmCallback.
        if (policyStatus.currentStatusHolder is FWNetwork || policyStatus.currentStatusHolder is FWDeviceGroup) {
            showGroupBlockWarningConfirmDialog(
                box,
                context,
                category,
                policyStatus,
                confirmCallback
            )
        } else {
            // A host that belongs to a device group also gets the warning, because createRuleAsync
            // would create the policy on that group rather than on the host. A host with no group
            // confirms at once.
            getDeviceGroup(policyHolder)?.let {
                showGroupBlockWarningConfirmDialog(
                    box,
                    context,
                    category,
                    policyStatus,
                    confirmCallback
                )
            } ?: run {
                confirmCallback()
            }
        }
    }

    /**
     * Looks up the rule tied to whichever holder currently decides the status, which may be a
     * network or group, not the holder that was tapped.
     */
    fun getRelatedPolicyRule(
        box: FWBox,
        policyStatus: FWPolicyStatus,
        policyRules: FWPolicyRules,
        category: String
    ): FWPolicyRules.FWPolicyRule? {
        val targetHolder = policyStatus.currentStatusHolder
        return policyRules.getRelatedPolicyRule(box, targetHolder, category)
    }

    /**
     * When only the group is on, either opens the rule list (several policies)
     * or warns before unblocking; otherwise confirms right away.
     */
    fun deleteRuleBefore(
        box: FWBox,
        context: Context,
        policyHolder: IFWPolicyHolder,
        policyStatus: FWPolicyStatus,
        category: String,
        confirmCallback: () -> Unit,
        updateCallback: () -> Unit
    ) {
        // The dialogs apply only when the status comes solely from the group. With several
        // policies the rules list opens and is handed updateCallback, and confirmCallback is not
        // called on that path.
        if (policyStatus.onlyGroupOn) {
            if (policyStatus.hasMultiplePolicies) {
                RulesListDialog.openRulesList(
                    context,
                    box,
                    policyHolder
                ) {
                    updateCallback()
                }
            } else {
                showGroupUnblockWarningConfirmDialog(
                    box,
                    context,
                    category,
                    policyStatus,
                    confirmCallback
                )
            }
        } else {
            // The holder has its own rule, so deleting needs no group warning.
            confirmCallback()
        }
    }


    // disable block policy need warn
    private fun showGroupUnblockWarningConfirmDialog(
        box: FWBox,
        context: Context,
        category: String,
        policyStatus: FWPolicyStatus,
        callback: () -> Unit
    ) {
        // Reached only from deleteRuleBefore, and it uses the same ApplyItem cast as the other
        // dialogs. The text comes from the jump2tagon strings, with network variants for an
        // FWNetwork holder.
        val holder = policyStatus.currentStatusHolder as ApplyItem

        val actionName = getPolicyTitle(box, policyStatus, category)

        ConfirmDialogVertical(
            context,
            LocalizationUtil.getStringMustache(
                if (policyStatus.currentStatusHolder is FWNetwork)
                    R.string.device_control_jump2tagon_network_title
                else R.string.device_control_jump2tagon_title,
                "tagName",
                holder.name,
                "actionName",
                actionName
            ),
            LocalizationUtil.getStringMustache(
                if (policyStatus.currentStatusHolder is FWNetwork)
                    R.string.device_control_jump2tagon_network_message
                else R.string.device_control_jump2tagon_message,
                "actionName",
                actionName,
                "tagName",
                holder.name,
                "deviceNum",
                holder.getDevices(box).size
            ),
            LocalizationUtil.getString(R.string.device_control_jump2tagon_ok),
            LocalizationUtil.getString(R.string.device_control_jump2tagon_cancel)
        ) {
            callback()
        }.show()
    }

    /**
     * Unlike the other dialogs, this one takes context before box. isVpnClientEnable depends on
     * the route_vpn_profile feature, while getPolicyTitle depends on MULTIPLE_VPN_CLIENT, so the
     * action name can be empty even when the VPN-specific texts are chosen.
     */
    fun showGroupDisablePolicyWarningConfirmDialog(
        context: Context,
        box: FWBox,
        category: String,
        policyStatus: FWPolicyStatus,
        callback: () -> Unit
    ) {
        val holder = policyStatus.currentStatusHolder as ApplyItem
        val actionName = getPolicyTitle(box, policyStatus, category)

        val isVpnClientEnable =
            "vpn_client" == category && box.hasFeature("route_vpn_profile")

        ConfirmDialogVertical(
            context,
            LocalizationUtil.getStringMustache(
                when {
                    // When the VPN case applies, the generic warning title is used whatever the
                    // holder type. For example, category "vpn_client" on a box with
                    // route_vpn_profile and a network holder gives the warning title and the
                    // vpnClient network message.
                    isVpnClientEnable -> R.string.warning
                    policyStatus.currentStatusHolder is FWNetwork -> R.string.device_control_jump2tagoff_policy_network_title
                    else -> R.string.device_control_jump2tagoff_policy_title
                },
                "tagName",
                holder.name,
                "actionName",
                actionName
            ),
            LocalizationUtil.getStringMustache(
                when {
                    isVpnClientEnable -> {
                        if (policyStatus.currentStatusHolder is FWNetwork) {
                            R.string.device_control_vpnClient_jump2tagoff_policy_network_message
                        } else {
                            R.string.device_control_vpnClient_jump2tagoff_policy_group_message
                        }
                    }

                    // Outside the VPN case, the network and group texts are chosen by holder type,
                    // as in the block dialog.
                    policyStatus.currentStatusHolder is FWNetwork -> R.string.device_control_jump2tagoff_policy_network_message
                    else -> R.string.device_control_jump2tagoff_policy_message
                },
                "actionName",
                actionName,
                "tagName",
                holder.name,
                "deviceNum",
                holder.getDevices(box).size
            ),
            LocalizationUtil.getString(R.string.device_control_jump2tagoff_policy_ok),
            LocalizationUtil.getString(R.string.device_control_jump2tagoff_policy_cancel)
        ) {
            callback()
        }.show()
    }
}
