/*
 * Routes taps on policy shortcut tiles to the right dialog or network call, and builds the command
 * batches that rules need. clickShortcut reads the FWPolicyStatus2 status and then turns a policy
 * off through disablePolicyListener, turns it on through enablePolicyListener, or opens
 * RuleShortcutDialog after MSP and family checks. Both listeners choose a confirmation dialog by
 * category and box feature flags, and many of their paths end in togglePolicy, which sends the
 * change in a coroutine, updates the box rule cache and posts FWPolicyChangedEvent on EventBus.
 * The show*Warning functions return true when they have shown a dialog, so callers can stop their
 * own flow. The listeners read FWBoxManager's current box and throw if it is null.
 */
package com.zentelor.chancellor.helpers

import android.content.Context
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.api.FWHostApi
import com.zentelor.chancellor.api.FWPolicyApi
import com.zentelor.chancellor.common.FWPolicyChangedEvent
import com.zentelor.chancellor.data.RuleTargetType
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.data.policy.FamilyMode
import com.zentelor.chancellor.dialogs.ApplyToDeviceDialog
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.dialogs.devices.DNSServiceApplyToShortcutDialog
import com.zentelor.chancellor.dialogs.devices.VPNClientApplyToShortcutDialog
import com.zentelor.chancellor.dialogs.features.family.FamilyDialog
import com.zentelor.chancellor.dialogs.rules.RuleShortcutDialog
import com.zentelor.chancellor.enums.CategoryType
import com.zentelor.chancellor.enums.FWPolicyStatusType2
import com.zentelor.chancellor.extensions.applyToTypeLocalString
import com.zentelor.chancellor.extensions.isFamilyConflict
import com.zentelor.chancellor.extensions.getTypeName
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWCommand
import com.zentelor.chancellor.model.FWHosts
import com.zentelor.chancellor.model.FWPolicyStatus2
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.model.FWRuntimeFeatures
import com.zentelor.chancellor.model.FWTag
import com.zentelor.chancellor.model.IDevice
import com.zentelor.chancellor.model.IFWPolicyHolder
import org.greenrobot.eventbus.EventBus

/**
 * Holds no fields; every function works on the box and status passed in, or on FWBoxManager's
 * current box.
 */
object RuleShortcutHelper {
    /**
     * Two dialogs run in sequence: the confirm opens FamilyDialog from the right, and callback
     * runs only when FamilyDialog reports an update, so cancelling either dialog runs nothing.
     */
    private fun showFamilyWarningDialog(
        context: Context,
        category: String,
        callback: () -> Unit
    ) {
        // The title fills actionName with the string for the key "policy_category_" plus the
        // category, so category "porn" looks up "policy_category_porn"; the message is left empty.
        return ConfirmDialogVertical(
            context,
            LocalizationUtil.getStringMustache(
                R.string.device_control_category_family_title, arrayOf(
                    "actionName", LocalizationUtil.getString("policy_category_$category"),
                )
            ),
            "",
            LocalizationUtil.getString(R.string.device_control_category_family_ok),
            LocalizationUtil.getString(R.string.cancel),
            confirmCallback = {
                return@ConfirmDialogVertical FamilyDialog(context, updateCallback = {
                    return@FamilyDialog callback()
                }).showFromRight()
            },
        ).show()
    }

    /**
     * Shows the family warning and returns true only when every condition holds: category "porn",
     * status BLOCK_GLOBAL_ON, a non-null app family setting that is on, NATIVE mode, and a true
     * entry for TARGET_PORN; in all other cases it returns false without a dialog, including when
     * app or family is null.
     */
    fun showFamilyRuleWarning(
        context: Context,
        box: FWBox,
        policyStatus: FWPolicyStatus2,
        callback: () -> Unit
    ): Boolean {
        val family = policyStatus.category
        val app = box.mPolicy.app
        val familySetting = app?.family

        // Comparing the map lookup with == true treats a missing TARGET_PORN key the same as
        // false.
        if (family == "porn" &&
            policyStatus.status == FWPolicyStatusType2.BLOCK_GLOBAL_ON &&
            familySetting != null &&
            familySetting.state &&
            familySetting.mode == FamilyMode.NATIVE &&
            familySetting.settings[RuleTargetType.TARGET_PORN.value] == true
        ) {
            showFamilyWarningDialog(context, family, callback = {
                return@showFamilyWarningDialog callback()
            })
            return true
        }
        return false
    }

    /**
     * Only a BLOCK_GLOBAL_ON status gets this warning. callback runs only when the user confirms
     * Pause, and false is returned at once for any other status.
     */
    fun showGlobalPauseWarning(
        context: Context,
        box: FWBox,
        policyStatus: FWPolicyStatus2,
        callback: () -> Unit
    ): Boolean {
        if (policyStatus.status == FWPolicyStatusType2.BLOCK_GLOBAL_ON) {
            val policyTitle = policyStatus.getPolicyTitle(context, box)
            val devices = box.getDevices()
            // The count in the message covers only devices that report canApplyPolicy; with 10
            // devices of which 7 can take policies, the message shows 7.
            val num = devices.count { device -> device.canApplyPolicy() }
            ConfirmDialogVertical(
                context,
                LocalizationUtil.getStringMustache(
                    R.string.shortcut_rule_pause_warning_global_title,
                    arrayOf("target", policyTitle)
                ),
                LocalizationUtil.getStringMustache(
                    R.string.shortcut_rule_pause_warning_global_message,
                    arrayOf("target", policyTitle, "num", num)
                ),
                confirm = LocalizationUtil.getString(R.string.pause),
                cancel = LocalizationUtil.getString(R.string.cancel),
                confirmCallback = {
                    return@ConfirmDialogVertical callback()
                }
            ).show()
            return true
        } else return false
    }

    /**
     * Applies when the policy comes from a tag while the holder is a device. The title and message
     * carry the tag's localized type string and its name, and the message also gives the size of
     * the tag's device list.
     */
    fun showGroupPauseWarning(
        context: Context,
        box: FWBox,
        policyStatus: FWPolicyStatus2,
        callback: () -> Unit
    ): Boolean {
        val policyHolder = policyStatus.policyHolder;
        val device = policyStatus.holder;
        if (policyHolder is FWTag && device is IDevice) {
            val tag: (FWTag) =
                ((policyHolder as? FWTag) ?: return false)
            val policyTitle = policyStatus.getPolicyTitle(context, box)
            val devices = tag.getDevices(box)
            ConfirmDialogVertical(
                context,
                LocalizationUtil.getStringMustache(
                    R.string.shortcut_rule_pause_warning_title,
                    arrayOf(
                        "target", policyTitle,
                        "type", tag.applyToTypeLocalString,
                        "name", tag.name
                    )
                ),
                LocalizationUtil.getStringMustache(
                    R.string.shortcut_rule_pause_warning_message,
                    arrayOf(
                        "target", policyTitle,
                        "type", tag.applyToTypeLocalString,
                        "name", tag.name,
                        "num", devices.size
                    )
                ),
                confirm = LocalizationUtil.getString(R.string.pause),
                cancel = LocalizationUtil.getString(R.string.cancel),
                confirmCallback = {
                    return@ConfirmDialogVertical callback()
                }
            ).show()
            return true
        } else return false
    }

    /**
     * Same flow as the group warning, but for a network-held policy; here the type is fixed text,
     * "network" in the title and "Network" in the message, not a localized string.
     */
    fun showNetworkPauseWarning(
        context: Context,
        box: FWBox,
        policyStatus: FWPolicyStatus2,
        callback: () -> Unit
    ): Boolean {
        val policyHolder = policyStatus.policyHolder;
        val device = policyStatus.holder;
        if (policyHolder is FWNetwork && device is IDevice) {
            val tag: (FWNetwork) =
                ((policyHolder as? FWNetwork) ?: return false)
            val policyTitle = policyStatus.getPolicyTitle(context, box)
            val devices = tag.getDevices(box)
            ConfirmDialogVertical(
                context,
                LocalizationUtil.getStringMustache(
                    R.string.shortcut_rule_pause_warning_title,
                    arrayOf("target", policyTitle, "type", "network", "name", tag.name)
                ),
                LocalizationUtil.getStringMustache(
                    R.string.shortcut_rule_pause_warning_message,
                    arrayOf(
                        "target", policyTitle,
                        "type", "Network",
                        "name", tag.name,
                        "num", devices.size
                    )
                ),
                confirm = LocalizationUtil.getString(R.string.pause),
                cancel = LocalizationUtil.getString(R.string.cancel),
                confirmCallback = {
                    return@ConfirmDialogVertical callback()
                }
            ).show()
            return true
        } else return false
    }

    /**
     * Block rules that come from a group or a network first show the unblock warning, and
     * confirmCallback runs only if the user confirms it; any other status runs confirmCallback
     * immediately.
     */
    fun deleteRuleBefore(
        box: FWBox,
        context: Context,
        policyHolder: IFWPolicyHolder,
        policyStatus: FWPolicyStatus2,
        confirmCallback: () -> Unit
    ) {
        if (policyStatus.status in setOf(
                FWPolicyStatusType2.BLOCK_GROUP_ON,
                FWPolicyStatusType2.BLOCK_NETWORK_ON
            )
        ) {
            showGroupUnblockWarningConfirmDialog(context, box, policyStatus, confirmCallback)
        } else {
            confirmCallback()
        }
    }

    /**
     * The checks run in this order: UNAVAILABLE returns silently, an on state goes to the disable
     * flow, an off state goes to the enable flow, and every other status falls through to the rule
     * branch.
     */
    fun clickShortcut(
        context: Context,
        box: FWBox,
        policyHolder: IFWPolicyHolder,
        policyStatus: FWPolicyStatus2,
        sourceClass: Class<*>,
    ) {
        if (policyStatus.status == FWPolicyStatusType2.UNAVAILABLE)
            return
        if (policyStatus.status.isStateOn) {
            disablePolicyListener(context, policyStatus)
        } else if (policyStatus.status.isStateOff) {
            enablePolicyListener(context, policyStatus)
        } else {
            // The MSP and family checks apply only when exactly one rule exists; with zero or
            // several rules the shortcut dialog opens directly.
            if (policyStatus.rules.size == 1) {
                val rule = policyStatus.rule
                // A single MSP rule can't be changed here in three cases: it is blocking; it is an
                // allow rule inherited from a tag while the holder is in a group or user; or it is
                // an allow rule set directly on the holder. Each case shows an error and returns
                // before any dialog opens.
                if (rule != null && rule.isMSPRule()) {
                    if (policyStatus.status.isBlockOn) {
                        DialogUtil.showErrorMessage(LocalizationUtil.getString(R.string.policy_msp_warning_description))
                        return
                    }
                    if (rule.action == "allow") {
                        val groupOrUser = getGroupOrUser(box, policyStatus.holder)
                        if (groupOrUser != null && policyStatus.policyHolder is FWTag) {
                            DialogUtil.showErrorMessage(LocalizationUtil.getString(R.string.policy_msp_warning_description))
                            return
                        }
                        if (policyStatus.policyHolder == policyStatus.holder) {
                            DialogUtil.showErrorMessage(LocalizationUtil.getString(R.string.policy_msp_warning_description))
                            return
                        }
                    }
                }
                // A family rule sends the user to family settings instead of the rule editor, and
                // posts FWPolicyChangedEvent for policyHolder once FamilyDialog reports an update.
                if (rule?.isFamilyRule() == true) {
                    showFamilyWarningDialog(
                        context,
                        policyStatus.category,
                        callback = {
                            EventBus.getDefault().post(FWPolicyChangedEvent(policyHolder))
                        }
                    )
                    return
                }
            }
            // Reached for every rule-based status that none of the checks above stopped.
            RuleShortcutDialog(context, policyHolder, policyStatus, sourceClass).show()
        }
    }

    /**
     * Holder type, name and device count are read through safe calls, so a null policyHolder
     * passes null values into the template instead of throwing. The confirm action is callback
     * itself.
     */
    private fun showGroupUnblockWarningConfirmDialog(
        context: Context,
        box: FWBox,
        policyStatus: FWPolicyStatus2,
        callback: () -> Unit
    ) {
        val policyHolder = policyStatus.policyHolder;
        val policyTitle = policyStatus.getPolicyTitle(context, box)
        return ConfirmDialogVertical(
            context,
            LocalizationUtil.getStringMustache(
                R.string.shortcut_rule_unblock_warning_title,
                arrayOf("target", policyTitle, "name", policyHolder?.getName())
            ),
            LocalizationUtil.getStringMustache(
                R.string.shortcut_rule_unblock_warning_message,
                arrayOf(
                    "target", policyTitle,
                    "type", policyHolder?.getTypeName(),
                    "name", policyHolder?.getName(),
                    "num", policyHolder?.getDevices(box)?.size
                )
            ),
            confirm = LocalizationUtil.getString(R.string.device_control_jump2tagon_ok),
            cancel = LocalizationUtil.getString(R.string.device_control_jump2tagon_cancel),
            confirmCallback = callback
        ).show()
    }

    /**
     * Collects the commands in a list and sends them to box.group in one batchCmdAsync call, whose
     * result is returned. A positive expire, in seconds, becomes an absolute timestamp for the
     * pause command: with now at 1,000,000 and expire at 3600, idleTs is 1,003,600, while 0 or a
     * negative value gives 0. createPolicyCommands still receives the relative expire.
     */
    suspend fun createRuleAsync(
        box: FWBox,
        policyStatus: FWPolicyStatus2,
        expire: Long
    ): FWResult {
        val rule = policyStatus.rule
        val commands = arrayListOf<FWCommand>()
        // Epoch milliseconds divided by 1000 gives epoch seconds, the unit that expireTimeStamp is
        // built in.
        val now = System.currentTimeMillis() / 1000
        val expireTimeStamp = if (expire > 0L) now + expire else 0L
        val groupOrUser = getGroupOrUser(box, policyStatus.holder)
        // if the holder belongs to a group or user and it's not an internet rule, create the rule with the group or user
        if (groupOrUser != null && policyStatus.category != CategoryType.INTERNET.value) {
            // An allow rule inherited from a tag is paused by the first command in the batch, so
            // it comes before the new group or user policy commands.
            if (rule != null && rule.action == "allow" && policyStatus.policyHolder is FWTag) {
                commands.add(
                    FWPolicyApi.createPauseResumeRuleCommand(
                        rule.pid,
                        false,
                        idleTs = expireTimeStamp
                    )
                )
            }
            // create the rule for group or user
            commands += FWHostApi.createPolicyCommands(
                box, groupOrUser,
                policyStatus.category, expire
            )
        } else {
            // Reached when the holder has no group or user, or the category is internet. The
            // existing allow rule is paused only when it was set on the holder itself.
            if (rule != null && rule.action == "allow" && policyStatus.policyHolder == policyStatus.holder) {
                commands.add(
                    FWPolicyApi.createPauseResumeRuleCommand(
                        rule.pid,
                        false,
                        idleTs = expireTimeStamp
                    )
                )
            }
            commands += FWHostApi.createPolicyCommands(
                box, policyStatus.holder,
                policyStatus.category, expire
            )
        }
        return FWBoxApi.batchCmdAsync(box.group, commands)
    }

    /**
     * Only a device can have a group or user; any other holder yields null.
     */
    fun getGroupOrUser(
        box: FWBox,
        policyHolder: IFWPolicyHolder
    ): FWTag? =
        if (policyHolder is IDevice) policyHolder.getGroupOrUser(box) else null

    /**
     * Branches are tested in order and the first match wins. For example, "doh" on a box with DNS
     * service UI opens the apply-to dialog even if the status is STATUS_GLOBAL_OFF.
     */
    private fun enablePolicyListener(context: Context, policyStatus: FWPolicyStatus2) {
        // The !! throws if no box is current, so this must run only after a box is selected.
        val box = FWBoxManager.instance.currentBox!!
        val it = policyStatus.holder
        val family = policyStatus.category
        if (family == "doh" && box.hasDNSServiceUI()) {
            DNSServiceApplyToShortcutDialog(context, policyStatus).show()
        } else if (policyStatus.status == FWPolicyStatusType2.STATUS_GLOBAL_OFF) {
            // show global off warning confirm dialog
            RuleQuickControlUtil.showGlobalOffWarningConfirmDialog(
                context,
                family,
                callback = {
                    EventBus.getDefault().post(FWPolicyChangedEvent(it))
                },
            )
        } else if (family == "vpn_client") {
            // A host that still needs VPN client network setup sees the setup-required dialog
            // first, and its callback then calls togglePolicy for this status.
            if (it is FWHosts.FWHost && it.needVPNClientNetworkSetup()) {
                RuleQuickControlUtil.showVpnClientOverlaySetupRequiredConfirmDialog(
                    context, it, policyStatus.status
                ) {
                    togglePolicy(context, box, policyStatus, false)
                }
            } else if (box.hasFeature("MULTIPLE_VPN_CLIENT")) {
                // With several VPN client profiles allowed, the profile picker or setup prompt
                // takes over and togglePolicy is not called here.
                handleMultiVPNClientPolicy(context, box, policyStatus)
            } else {
                togglePolicy(context, box, policyStatus, true)
            }
        } else if (FWRuntimeFeatures.isDnsBoosterRelated(family)
            && policyStatus.policyHolder is IDevice
            && !it.policy.dns_booster
        ) {
            // Enabling a DNS booster related category on a device whose dns_booster is off asks
            // for confirmation first.
            RuleQuickControlUtil.showDnsBoosterOffConfirmDialog(
                context, box, family,
            ) {
                togglePolicy(context, box, policyStatus, true)
            }
        } else if (family == "family_protect" && (it.isFamilyConflict(box, "doh", family) ||
                    it.isFamilyConflict(box, "unbound", family))
        ) {
            // family_protect clashing with an active doh or unbound policy shows a conflict
            // confirm before the toggle.
            RuleQuickControlUtil.showDNSServiceOnConflictConfirmDialog(
                context, it, family
            ) {
                togglePolicy(context, box, policyStatus, true)
            }
        } else if (family in setOf("doh", "unbound") &&
            it.isFamilyConflict(box, "family_protect", family)
        ) {
            // The reverse case: doh or unbound clashing with an active family_protect policy.
            RuleQuickControlUtil.showFamilyProtectOnConfirmDialog(
                context, it, family
            ) {
                togglePolicy(context, box, policyStatus, true)
            }
        } else
            togglePolicy(context, box, policyStatus, true)
    }

    /**
     * Every path either opens a dialog or ends in function. function is the global-off flow for
     * STATUS_GLOBAL_ON and togglePolicy with enable false for any other status.
     */
    private fun disablePolicyListener(context: Context, policyStatus: FWPolicyStatus2) {
        val box = FWBoxManager.instance.currentBox!!
        val family = policyStatus.category
        // Built as a lambda so the branches below can run it directly or hand it to a dialog as
        // the confirm action.
        val function = {
            if (policyStatus.status == FWPolicyStatusType2.STATUS_GLOBAL_ON) {
                val resourceName = RuleQuickControlUtil.getHostPolicyResourceKey(family)
                RuleQuickControlUtil.showStatusGlobalOnWarningConfirmDialog(
                    context, family
                ) { result ->
                    CoroutinesUtil.coroutineMain {
                        // The result handler runs on the main coroutine. It clears the waiting
                        // indicator, shows a success or error message, and posts a general
                        // FWPolicyChangedEvent in either case so views refresh.
                        DialogUtil.waitingForResponseDone()
                        if (result.isValid) {
                            ItemDetailUtil.addToRecentFavItem(box, policyStatus.holder)
                            DialogUtil.showMessage(
                                LocalizationUtil.getString("device_control_" + resourceName + "_global_off_success")
                            )
                        } else {
                            DialogUtil.showErrorMessage(
                                LocalizationUtil.getString("device_control_" + resourceName + "_global_off_error")
                            )
                        }
                        EventBus.getDefault().post(FWPolicyChangedEvent())
                    }
                }
            } else {
                togglePolicy(context, box, policyStatus, false)
            }
        }
        // Branch order: multi VPN client, then doh or unbound with DNS service UI, then a device
        // whose policy comes from a non-device holder, then VPN client with route_vpn_profile, and
        // finally the direct call.
        if (box.hasFeature("MULTIPLE_VPN_CLIENT") && family == "vpn_client") {
            handleMultiVPNClientPolicy(context, box, policyStatus)
        } else if (family in setOf("doh", "unbound") && box.hasDNSServiceUI()) {
            DNSServiceApplyToShortcutDialog(context, policyStatus).show()
        } else if (policyStatus.holder is IDevice && policyStatus.policyHolder !is IDevice) {
            // With several policies in play, the user chooses targets in ApplyToDeviceDialog.
            // createByCategory may return null, in which case nothing is shown.
            if (policyStatus.hasMultiplePolicies) {
                // if hasMultiplePolicies, show apply to dialog
                val dialog = ApplyToDeviceDialog.createByCategory(context, family, finishCallback = {
                    CoroutinesUtil.coroutineMain {
                        EventBus.getDefault().post(FWPolicyChangedEvent())
                    }
                })
                dialog?.show()
            } else if (family == "doh") {
                function()
            } else {
                // Warns that turning off the inherited policy affects the group, and runs function
                // only on confirm.
                RuleQuickControlUtil.showGroupDisablePolicyWarningConfirmDialog(
                    context, box, policyStatus, function
                )
            }
        } else if (policyStatus.category == "vpn_client" && box.hasFeature("route_vpn_profile")) {
            // Turning off the VPN client with route profiles needs an explicit confirm; cancel
            // does nothing.
            val vertical = ConfirmDialogVertical(
                context, LocalizationUtil.getString(R.string.warning),
                LocalizationUtil.getString(R.string.vpnClient_disable_message),
                LocalizationUtil.getString(R.string.confirm),
                LocalizationUtil.getString(R.string.cancel),
                confirmCallback = { function() }, cancelCallback = {}
            )
            // The highlight must be set before show so the dialog opens with the confirm button
            // emphasised.
            vertical.highlightConfirmButton()
            vertical.show()
        } else
            function()
    }

    /**
     * Logs an analytics event first. Enabling "vpn_client" records
     * "device_shortcut_enable_vpn_client". Then it chains up to two optional confirmations, an
     * IPv6 warning and a group warning, before the request is sent.
     */
    internal fun togglePolicy(
        context: Context,
        box: FWBox,
        policyStatus: FWPolicyStatus2,
        enable: Boolean
    ) {
        val family = policyStatus.category
        AnalyticsHelper.recordEvent(
            "DeviceControl",
            "device_shortcut_" + (if (enable) "enable_" else "disable_") + family, ""
        )
        val it = policyStatus.holder
        val resourceName = RuleQuickControlUtil.getHostPolicyResourceKey(family)
        // Runs for both values of enable. The inner func does the request, and the outer part
        // inserts the group confirmation when it applies.
        val enablePolicyFunc: () -> Unit = {
            val func: () -> Unit = {
                DialogUtil.waitingForResponseStart()
                CoroutinesUtil.coroutineMain {
                    // The holder is refreshed with getUpdated before the request, so the call
                    // works on current data rather than the tile's snapshot.
                    val device = it.getUpdated()
                    // Chooses the target on the IO dispatcher. A network holder changes the
                    // network policy, and turning off a host-held policy changes the device
                    // itself. Otherwise it changes the device's group, or the device when
                    // getDeviceGroup returns null.
                    val result = CoroutinesUtil.withContextIO {
                        if (policyStatus.policyHolder is FWNetwork) {
                            policyStatus.policyHolder?.enablePolicyAsync(box, family, enable)
                        } else if (policyStatus.policyHolder is FWHosts.FWHost && !enable) {
                            device.enablePolicyAsync(box, family, enable)
                        } else {
                            val deviceGroup = RuleQuickControlUtil.getDeviceGroup(box, device)
                            deviceGroup?.enablePolicyAsync(box, family, enable)
                                ?: device.enablePolicyAsync(box, family, enable)
                        }
                    }
                    DialogUtil.waitingForResponseDone()
                    val on_or_off = if (enable) "on" else "off"
                    // A null result, for example from a null network holder in the first branch,
                    // takes the error path just as an invalid result does.
                    if (result != null && result.isValid) {
                        // On success the result is merged into the box rule cache before the event
                        // is posted, so listeners read the new state.
                        box.mPolicyRules.updateFromResult(result)
                        box.updateCache()
                        ItemDetailUtil.addToRecentFavItem(box, it)
                        EventBus.getDefault().post(FWPolicyChangedEvent(it))
                        // The message key is built from the resource key and the direction:
                        // enabling gives "device_control_" + resourceName + "_on_success".
                        var message = LocalizationUtil.getString(
                            "device_control_" + resourceName +
                                    "_" + on_or_off + "_success"
                        )
                        // Enabling the VPN client on a host that still needs overlay setup
                        // replaces the success text with the setup-required message.
                        if (family == "vpn_client" && enable && needVPNClientOverlaySetup(it)) {
                            message = LocalizationUtil.getString(
                                R.string.device_control_vpnClient_on_with_setup_required
                            )
                        }
                        DialogUtil.showMessage(message)
                    } else {
                        DialogUtil.showErrorMessage(
                            LocalizationUtil.getString(
                                "device_control_" + resourceName +
                                        "_" + on_or_off + "_error"
                            )
                        )
                    }
                }
            }
            val groupOrUser =
                if (it is IDevice && enable) it.getGroupOrUser(box) else null
            if (groupOrUser != null) {
                // Only enabling a device that belongs to a group or user asks first, because
                // groupOrUser is null whenever enable is false.
                RuleQuickControlUtil.showGroupEnablePolicyWarningConfirmDialog(
                    context, box, policyStatus, groupOrUser, callback = func
                )
            } else {
                func()
            }
        }
        // The IPv6 warning applies only when enabling; the warning's continuation is
        // enablePolicyFunc, so the group confirm and the request come after it.
        if (enable && VPNClientUtil.shouldShowIPv6Warning(box, policyStatus)) {
            VPNClientUtil.showIPv6Warning(
                context, enablePolicyFunc
            )
        } else {
            enablePolicyFunc()
        }
    }

    /**
     * True only for an FWHost that still reports it needs VPN client network setup; every other
     * holder type returns false.
     */
    internal fun needVPNClientOverlaySetup(mItem: IFWPolicyHolder): Boolean {
        return mItem is FWHosts.FWHost && mItem.needVPNClientNetworkSetup()
    }

    /**
     * With no VPN client profiles, the user is offered the VPN client setup, and a refresh event
     * is posted when that dialog's callback runs. With at least one profile, the apply-to dialog
     * opens instead.
     */
    private fun handleMultiVPNClientPolicy(
        context: Context, box: FWBox, policyStatus: FWPolicyStatus2
    ) {
        if (box.vpnClientProfiles.isEmpty()) {
            ConfirmDialogVertical(
                context,
                LocalizationUtil.getString(R.string.device_control_vpnClient_jump2feature_title),
                "Configure VPN Client before connecting to VPN.",
                LocalizationUtil.getString(R.string.device_control_vpnClient_jump2feature_edit),
                LocalizationUtil.getString(R.string.cancel),
                confirmCallback = {
                    VPNClientUtil.showVPNClientDialog(context, box) {
                        EventBus.getDefault().post(FWPolicyChangedEvent())
                    }
                },
            ).show()
        } else {
            VPNClientApplyToShortcutDialog(context, policyStatus).show()
        }
    }
}
