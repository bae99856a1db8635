/*
 * Shows a bottom-sheet editor that creates a new firewall policy rule or edits an existing one,
 * keeping a working BlockRule in step with the screen rows. When `rule` is null the dialog starts
 * from an empty BlockRule, optionally preset by `applyItemOption`. Otherwise it builds two
 * BlockRule copies from `rule`: `oldRule` as a baseline, and `blockRule` as the working copy that
 * the edits change. Child dialogs and EventBus events write back into `blockRule`, and each write
 * is followed by a redraw of the affected rows and `checkSaveButton`. Saving goes through
 * `saveRule`, which runs a chain of guards and confirmations before `doSave` writes the rule and
 * posts the change events that close this dialog.
 */
package com.zentelor.chancellor.dialogs.rules

import com.zentelor.chancellor.api.FWPolicyApi
import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.zentelor.chancellor.MainApplication
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.FWPolicyChangedEvent
import com.zentelor.chancellor.common.ResetRuleStatsEvent
import com.zentelor.chancellor.common.SetRuleTargetEvent
import com.zentelor.chancellor.data.FWTargetWithPort
import com.zentelor.chancellor.data.RuleTargetType
import com.zentelor.chancellor.databinding.DialogEditRuleBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.ConfirmDialogSingle
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.dialogs.SimpleOptionDialog
import com.zentelor.chancellor.dialogs.features.family.FamilyDialog
import com.zentelor.chancellor.dialogs.rules.helpers.RuleHelper
import com.zentelor.chancellor.dialogs.users.AppBlockRuleAppsDialog
import com.zentelor.chancellor.enums.BlockDomainMode
import com.zentelor.chancellor.enums.InternetDirection
import com.zentelor.chancellor.enums.RuleAction
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.ColorUtil
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.InputValidator
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.TextUtil
import com.zentelor.chancellor.managers.LocalConfigManager
import com.zentelor.chancellor.model.BlockRule
import com.zentelor.chancellor.model.FWPolicyRules
import com.zentelor.chancellor.model.FavItem
import com.zentelor.chancellor.model.FavItemType
import com.zentelor.chancellor.model.IBlockDomainMode
import com.zentelor.chancellor.model.IFWPolicyHolder
import com.zentelor.chancellor.model.LocalPortData
import com.zentelor.chancellor.model.TargetAppData
import com.zentelor.chancellor.model.TargetCountryData
import com.zentelor.chancellor.model.TargetDomainData
import com.zentelor.chancellor.model.TargetInternetData
import com.zentelor.chancellor.model.TargetIntranetData
import com.zentelor.chancellor.model.TargetListData
import com.zentelor.chancellor.model.TargetNetworkData
import com.zentelor.chancellor.view.WarningBarItem
import com.zentelor.chancellor.view.helper.ListViewHelper
import com.zentelor.chancellor.view.helper.NavBarHelper
import java.util.Locale
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The bottom-sheet dialog that edits one rule. A null `rule` means a new rule is being created;
 * `parentUIRefreshCallback` runs when the policy changes and again on dismiss, so the parent list
 * is refreshed twice after a save.
 */
class EditRuleDialog(context: Context, val rule: FWPolicyRules.FWPolicyRule?, private val applyItemOption: ApplyItemOption?, private val parentUIRefreshCallback: () -> Unit) : AbstractBottomDialog2(context), IEditRuleDialog {
    /**
     * Set in setBinding and read by every UI method, so none of them may run before the view is
     * inflated.
     */
    internal lateinit var binding: DialogEditRuleBinding
    /**
     * The working copy that all UI edits change; it is assigned in onCreate, and again in doSave
     * after a successful save.
     */
    override lateinit var blockRule: BlockRule
    /**
     * Stays null for a new rule. For an existing rule it is the untouched baseline that
     * checkSaveButton compares against, so the save button only lights up after a real change.
     */
    private var oldRule: BlockRule? = null

    /**
     * Worked out once, when the dialog is built. New rules are always editable; existing rules ask
     * the rule itself for the current fwBox.
     */
    private val canEdit = rule == null || rule.canEdit(fwBox)

    /**
     * The binding is inflated from the dialog's own layoutInflater; the passed inflater and
     * container are not used.
     */
    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogEditRuleBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    /**
     * Posted by doSave and by the delete flow after the policy changes. The parent is refreshed
     * and the dialog closes, so a successful save or delete never leaves a stale editor open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWPolicyChangedEvent(event: FWPolicyChangedEvent) {
        parentUIRefreshCallback()
        dismiss()
    }

    /**
     * Receives the target picked in the target list dialog, copies it into blockRule, and then
     * derives the rule direction from it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSetRuleTargetEvent(event: SetRuleTargetEvent) {
        // Read before the target is overwritten, so that below it tells apart a first target
        // choice from a change to an existing one.
        val hadTarget = blockRule.hasTarget()
        blockRule.target = event.target.target
        blockRule.targetValue = event.target.value
        // Internet, network and intranet targets carry their own direction, and it is copied onto
        // the rule. Any other target gets its direction from the action instead.
        when (blockRule.target) {
            RuleTargetType.TARGET_INTERNET -> {
                blockRule.direction = (blockRule.targetValue as TargetInternetData).direction
            }
            RuleTargetType.TARGET_NETWORK -> {
                blockRule.direction = (blockRule.targetValue as TargetNetworkData).direction
            }
            RuleTargetType.TARGET_INTRANET -> {
                blockRule.direction = (blockRule.targetValue as TargetIntranetData).direction
            }
            else -> {
                // Allow rules keep their direction, except that a first target on a rule still set
                // to Incoming is moved to Outgoing. Block and other actions always become
                // Bidirectional. For example, a new allow rule with direction Incoming that gets a
                // domain target ends up Outgoing.
                if (blockRule.action == RuleAction.ALLOW.value) {
                    if (!hadTarget && blockRule.direction == InternetDirection.Incoming) {
                        blockRule.direction = InternetDirection.Outgoing
                    }
                } else {
                    blockRule.direction = InternetDirection.Bidirectional
                }
            }
        }
        // These target types may only be Incoming when the rule is tied to a local port list; see
        // both branches below.
        val actionNoForce = arrayOf(
            RuleTargetType.TARGET_IP,
            RuleTargetType.TARGET_NET,
            RuleTargetType.TARGET_COUNTRY,
            RuleTargetType.TARGET_LIST,
        )
        // With a port target list, an IP, net, country or list target is forced to Incoming.
        // Without one, the local port is cleared, and an Incoming rule of those types drops back
        // to Bidirectional.
        if (event.isLocalPortTargetList) {
            if (actionNoForce.contains(blockRule.target)) {
                // force to incoming for port-target-list-based rule
                blockRule.direction = InternetDirection.Incoming
            }
        } else {
            // reset port-target-list
            blockRule.localPort = null
            // incoming is only kept for port-target-list-based rules of these target types
            if (blockRule.direction == InternetDirection.Incoming && actionNoForce.contains(blockRule.target)) {
                blockRule.direction = InternetDirection.Bidirectional
            }
        }

        // The UI update is scheduled on the main coroutine, so the rows redraw after the handler
        // returns.
        CoroutinesUtil.coroutineMain {
            updateTargetUI()
            updateDirectionUI()
            checkSaveButton()
        }
    }

    /**
     * Writes blockRule through saveAsync on the IO context, and then merges the response into
     * fwBox's rule list. A waiting indicator is shown from before the coroutine starts until the
     * result arrives.
     */
    internal fun doSave(successCallback: (() -> Unit)?) {
        DialogUtil.waitingForResponseStart()
        CoroutinesUtil.coroutineMain {
            var oldFavItem: FavItem? = null

            // The favourite entry is looked up before saving, by the old rule's idOrAppId, because
            // the saved rule can come back under a different id.
            if (rule != null) {
                oldFavItem = LocalConfigManager.instance.getFavItems(fwBox).find { it ->
                    return@find it.type == FavItemType.RULE && it.key == rule.idOrAppId
                }
            }

            val result = CoroutinesUtil.withContextIO {
                blockRule.saveAsync(fwBox)
            }
            DialogUtil.waitingForResponseDone()
            // A valid batch that carries "data" is applied to the local rules. A valid batch
            // without "data" is shown as an error.
            if (result.isBatchValid()) {
                if (result.asJSON().has("data")) {
                    val updateResult = fwBox.mPolicyRules.updateFromResult(result)
                    // Finds the rule in the refreshed valid list whose pid is among those the
                    // update created or updated, and rebinds blockRule to it so later edits start
                    // from the saved form.
                    val matchingRule = fwBox.mPolicyRules.validNormalRules(fwBox).find { validRule ->
                        updateResult.createdRules.any { it.pid == validRule.pid } ||
                            updateResult.updatedRules.any { it.pid == validRule.pid }
                    }
                    if (matchingRule != null) {
                        blockRule = BlockRule(fwBox, matchingRule)
                    }
                    fwBox.updateRulesCache()

                    // Re-keys the favourite. For example, if a favourite pointed at key "A" and
                    // the saved rule now has idOrAppId "B", entries of the same type with key "A"
                    // are removed and a new one with key "B" is appended and stored under
                    // fwBox.gid.
                    if (oldFavItem != null && matchingRule != null) {
                        val favItems = LocalConfigManager.instance.getFavItems(fwBox).toMutableList()
                        favItems.removeAll { it.type == oldFavItem.type && it.key == oldFavItem.key }

                        val favItem = FavItem()
                        favItem.type = oldFavItem.type
                        favItem.key = matchingRule.idOrAppId
                        favItems.add(favItem)
                        LocalConfigManager.instance.saveFavItems(fwBox.gid, favItems)
                    }

                    successCallback?.invoke()
                    if (rule == null) {
                        DialogUtil.showMessage("Rule created.")
                    } else {
                        DialogUtil.showMessage("Rule updated.")
                    }
                } else {
                    DialogUtil.showErrorMessage(result)
                }
            } else {
                // A server answer containing "Policy already exists" (case-insensitive) counts as
                // success, so the callback runs and the same created/updated message is shown.
                if (result.errorMessage.contains("Policy already exists", true)) {
                    successCallback?.invoke()
                    if (rule == null) {
                        DialogUtil.showMessage("Rule created.")
                    } else {
                        DialogUtil.showMessage("Rule updated.")
                    }
                } else {
                    DialogUtil.showErrorMessage(result)
                }
            }
            // Both events are posted whatever the result was, so the stats reset and the dialog
            // closes even after an error message.
            EventBus.getDefault().post(ResetRuleStatsEvent())
            EventBus.getDefault().post(FWPolicyChangedEvent())
        }
    }

    /**
     * Entry point for saving. The checks run in a fixed order, and any branch that shows a dialog
     * returns, leaving doSave to that dialog's confirm action or skipping it entirely.
     */
    override fun saveRule(successCallback: (() -> Unit)?) {
        // An incomplete rule is ignored without any message; the save button is normally disabled
        // in this state anyway.
        if (!blockRule.readyToSave(fwBox)) {
            return
        }
        if (!blockRule.isSupported(fwBox)) {
            DialogUtil.showMessage(blockRule.getNotSupportReason(fwBox), 2000)
            return
        }

        // The notes are copied from the text field here because a new rule has no onTextChanged
        // listener keeping them in sync.
        blockRule.notes = binding.notes.value

        // Router-mode checks for firewall rules. Pausing an enabled firewall rule needs
        // confirmation. Turning a paused non-firewall rule into a firewall rule is refused with a
        // one-button notice.
        if (fwBox.isRouterMode) {
            if (rule != null && rule.isFirewallRule() && rule.enabled && blockRule.disabled) {
                val dialog = ConfirmDialogVertical(
                    mContext,
                    LocalizationUtil.getString(R.string.main_policy_detail_firewall_delete_title),
                    LocalizationUtil.getString(R.string.main_policy_detail_firewall_pause_message),
                    LocalizationUtil.getString(R.string.main_policy_detail_firewall_delete_ok),
                    LocalizationUtil.getString(R.string.cancel),
                    {
                        doSave(successCallback)
                    }
                )
                dialog.highlightConfirmButton()
                dialog.show()
                return
            } else if (rule != null && !rule.isFirewallRule() && !rule.enabled && blockRule.isFirewallRule()) {
                val dialog = ConfirmDialogSingle(
                    mContext,
                    LocalizationUtil.getString(R.string.rules_all_devices_ingress_firewall_failed_update_title),
                    LocalizationUtil.getString(R.string.rules_all_devices_ingress_firewall_failed_update_message),
                    confirmCallback = {}
                )
                dialog.show()
                return
            }

            // For a new firewall rule, this existing firewall rule decides between asking for
            // confirmation (none exists, or it is paused) and refusing because one is already
            // enabled.
            val existing = fwBox.mPolicyRules.listPolicyRules.find { it.isFirewallRule() }
            if (rule == null && blockRule.isFirewallRule()) {
                if (existing == null || !existing.enabled) {
                    val dialog = ConfirmDialogVertical(
                        mContext,
                        LocalizationUtil.getString(R.string.rules_all_devices_ingress_firewall_confirm_on_title),
                        LocalizationUtil.getString(R.string.rules_all_devices_ingress_firewall_confirm_on_message),
                        LocalizationUtil.getString(R.string.rules_all_devices_ingress_firewall_confirm_on_ok),
                        LocalizationUtil.getString(R.string.cancel),
                        {
                            doSave(successCallback)
                        }
                    )
                    dialog.show()
                    return
                } else {
                    val dialog = ConfirmDialogSingle(
                        mContext,
                        LocalizationUtil.getString(R.string.rules_all_devices_ingress_firewall_already_confirm_title),
                        LocalizationUtil.getString(R.string.rules_all_devices_ingress_firewall_already_confirm_message),
                        confirmCallback = {}
                    )
                    dialog.show()
                    return
                }
            }
        }

        // Accounts without isGold are limited in how many distinct regions their rules may use.
        if (blockRule.target == RuleTargetType.TARGET_COUNTRY && !fwBox.isGold) {
            // Counts the regions used by other rules, leaving out this rule's own id; a new rule
            // passes an empty id. Because the result is a set, reusing a region does not count
            // twice. For example, with a limit of 3 and used {A, B, C}, adding D makes 4 and is
            // refused, while adding A stays at 3 and passes.
            val regionIds = fwBox.mPolicyRules.getUsedCountries(
                fwBox, setOf(blockRule.id ?: "")
            ).toMutableSet()

            regionIds.add((blockRule.targetValue as TargetCountryData).code)
            if (regionIds.size > fwBox.countryRuleLimit) {
                val dialog = ConfirmDialogVertical(
                    mContext,
                    LocalizationUtil.getString(R.string.main_policy_create_country_limit_title),
                    LocalizationUtil.getStringMustache(
                        R.string.main_policy_create_country_limit_message,
                        "maxValue", fwBox.countryRuleLimit
                    ),
                    LocalizationUtil.getString(R.string.action_confirm),
                    null,
                    {}
                )
                dialog.hideCancelButton()
                dialog.show()
                return
            }
        }

        // Both alert flags are read once, before the branching, so every path below tests the same
        // values.
        val showHintAllowBidirectional = blockRule.shouldShowAllowBidirectionalAlert()
        val showHintAllowInbound = blockRule.shouldShowAllowInboundAlert()

        // Domain targets have their own precedence. An allow rule on a top domain shows an error
        // and never saves. A non-paused TLD asks for confirmation of the wildcard form. Only then
        // do the direction alerts apply.
        if (blockRule.target == RuleTargetType.TARGET_DOMAIN) {
            val targetValue = blockRule.targetValue as TargetDomainData
            if (blockRule.action == "allow" && FWTargetWithPort.topDomains.contains(targetValue.target.target)) {
                DialogUtil.showErrorMessage(
                    LocalizationUtil.getStringMustache(
                        R.string.main_policy_create_action_allow_dns_tld_error2,
                        "domain", targetValue.target.target
                    )
                )
            } else if (InputValidator.isTLDdomain(targetValue.target.target) && !blockRule.disabled) {
                val dialog = ConfirmDialogVertical(
                    mContext,
                    LocalizationUtil.getStringMustache(
                        R.string.main_policy_create_action_block_dns_tld_confirm_title,
                        "domain", "*." + targetValue.target.target
                    ),
                    LocalizationUtil.getString(R.string.main_policy_create_action_dns_tld_confirm_message),
                    LocalizationUtil.getString(R.string.create),
                    LocalizationUtil.getString(R.string.cancel),
                    {
                        doSave(successCallback)
                    }
                )
                dialog.highlightConfirmButton()
                dialog.show()
            } else if (showHintAllowBidirectional) {
                RuleHelper.allowBidirectionalTrafficAlert(mContext) { doSave(successCallback) }
            } else if (showHintAllowInbound) {
                RuleHelper.allowInboundTrafficAlert(mContext) { doSave(successCallback) }
            } else {
                doSave(successCallback)
            }
        } else if (showHintAllowBidirectional) {
            RuleHelper.allowBidirectionalTrafficAlert(mContext) { doSave(successCallback) }
        } else if (showHintAllowInbound) {
            RuleHelper.allowInboundTrafficAlert(mContext) { doSave(successCallback) }
        } else if (blockRule.localPort != null && blockRule.rawRule == null) {
            val dialog = ConfirmDialogVertical(
                mContext,
                LocalizationUtil.getString(R.string.policy_rule_add),
                "",
                LocalizationUtil.getString(R.string.add),
                LocalizationUtil.getString(R.string.cancel),
                {
                    doSave(successCallback)
                }
            )

            dialog.updateMessage(getLocalPortAlertMessage())
            dialog.show()
        } else {
            doSave(successCallback)
        }
    }

    /**
     * Builds the confirmation sentence for a local-port rule, and is only called once localPort
     * has been checked as non-null. For example, action block, protocol "tcp", port "22", an
     * apply-to type shown as "Device", and item "Laptop" give "Block Internet from accessing TCP
     * Port 22 on device Laptop", with "Internet", "TCP Port 22" and "Laptop" set in bold.
     */
    private fun getLocalPortAlertMessage(): SpannableString {
        val actionText = if (blockRule.action == RuleAction.ALLOW.value) "Allow" else "Block"
        val actionText2 = if (blockRule.action == RuleAction.ALLOW.value) "to access" else "from accessing"
        // When the protocol is empty, no protocol prefix is added; otherwise the protocol is
        // upper-cased in the default locale.
        val localPortString = if (blockRule.localPort!!.protocol.isEmpty()) {
            "Port ${blockRule.localPort!!.localPort}"
        } else {
            "${blockRule.localPort!!.protocol.uppercase(Locale.getDefault())} Port ${blockRule.localPort!!.localPort}"
        }
        val applyToItem = binding.applyTo.getValueText().text.toString()

        // When the rule applies to all devices, only the apply-to row text is used, without the
        // type word in front.
        val applyToText = if (!blockRule.isApplyToAll()) "${blockRule.applyToTypeLocalString.lowercase(Locale.getDefault())} $applyToItem" else applyToItem

        val richString = when (blockRule.target) {
            RuleTargetType.TARGET_INTERNET -> {
                val message = "${actionText} Internet ${actionText2} ${localPortString} on ${applyToText}"
                TextUtil.getRichTextWithBoldTexts(
                    message,
                    arrayOf(
                        "Internet",
                        localPortString,
                        applyToItem,
                    )
                )
            }

            RuleTargetType.TARGET_NETWORK -> {
                // The network name falls back to an empty string when the target data or the
                // network lookup is missing, which leaves a double space in the sentence.
                val value = blockRule.targetValue as? TargetNetworkData
                var network = ""
                if (value != null) {
                    val localNetwork = fwBox.getNetworkByKey(value.networkId)
                    localNetwork?.name2?.let {
                        network = it
                    }
                }
                val message = "${actionText} Local Network ${network} ${actionText2} ${localPortString} on ${applyToText}"
                TextUtil.getRichTextWithBoldTexts(
                    message,
                    arrayOf(
                        network,
                        localPortString,
                        applyToItem,
                    )
                )
            }

            RuleTargetType.TARGET_INTRANET -> {
                val message = "${actionText} All Local Networks ${actionText2} ${localPortString} on ${applyToText}"
                TextUtil.getRichTextWithBoldTexts(
                    message,
                    arrayOf(
                        "All Local Networks",
                        localPortString,
                        applyToItem,
                    )
                )
            }

            RuleTargetType.TARGET_LIST -> {
                val target = blockRule.getTargetValueDisplay(fwBox)
                val message = "${actionText} target list ${target} ${actionText2} ${localPortString} on ${applyToText}"
                TextUtil.getRichTextWithBoldTexts(message, arrayOf(target, localPortString, applyToItem))
            }

            RuleTargetType.TARGET_IP -> {
                val value = blockRule.targetValue as FWTargetWithPort
                val message = "${actionText} ip ${value.target} ${actionText2} ${localPortString} on ${applyToText}"
                TextUtil.getRichTextWithBoldTexts(message, arrayOf(value.target, localPortString, applyToItem))
            }

            RuleTargetType.TARGET_NET -> {
                val value = blockRule.targetValue as FWTargetWithPort
                val message = "${actionText} ip range ${value.target} ${actionText2} ${localPortString} on ${applyToText}"
                TextUtil.getRichTextWithBoldTexts(message, arrayOf(value.target, localPortString, applyToItem))
            }

            RuleTargetType.TARGET_COUNTRY -> {
                val message =
                    "${actionText} region ${blockRule.getTargetValueDisplay(fwBox)} ${actionText2} ${localPortString} on ${applyToText}"
                TextUtil.getRichTextWithBoldTexts(
                    message,
                    arrayOf(blockRule.getTargetValueDisplay(fwBox), localPortString, applyToItem)
                )
            }

            else -> SpannableString("")
        }

        return richString
    }

    /**
     * Wires the row click handlers and the state-only views, and is called once from onCreate
     * after the rule and actions are set up.
     */
    private fun initView() {
        binding.target.setClickListener {
            // App-block rules choose apps in their own dialog. Every other action opens the target
            // list, which is told whether the rule already has a local port.
            if (blockRule.action == RuleAction.APP_BLOCK.value) {
                AppBlockRuleAppsDialog(
                    mContext, (blockRule.targetValue as? TargetAppData)?.appName ?: ""
                ).showFromRight()
            } else {
                BlockTargetListDialog(mContext, this, blockRule.localPort != null).showForData(blockRule)
            }
        }

        binding.applyTo.setClickListener {
            ApplyToDeviceListDialog(
                mContext,
                LocalizationUtil.getString(R.string.main_policy_detail_device_header),
                ApplyToCandidates(this@EditRuleDialog),
                allowAllDevices = blockRule.action != RuleAction.APP_BLOCK.value,
                action = blockRule.action,
                callback = { setApplyTo(it) }
            ).show()
        }

        binding.schedule.setClickListener {
            // The schedule dialogs edit blockRule.schedule in place, so refresh only needs to
            // redraw the row and re-check the save button.
            RuleScheduleDialog(mContext, blockRule.schedule) { refresh() }.show()
        }

        binding.timeLimit.setClickListener {
            SelectTimeLimitDialog(mContext, blockRule.schedule) { refresh() }.show()
        }

        // Existing rules get pause, main-screen and warning views. A rule of the MSP-global kind
        // takes priority over the family banner.
        if (rule != null) {
            binding.pauseWarningView.initView(fwBox, blockRule)

            binding.mainScreen.initView(mContext, fwBox, FavItemType.RULE, rule.idOrAppId)
            binding.pauseResume.initView(mContext, fwBox, rule, EditRuleDialog::class.java)

            if (rule.isMSPGlobalRule()) {
                binding.warningBars.replaceAll(arrayListOf(
                    WarningBarItem(R.string.policy_msp_warning_title, R.string.policy_msp_warning_description)
                ))
                binding.warningBars.visibility = View.VISIBLE
            } else if (rule.isFamilyRule()) {
                binding.warningBars.replaceAll(arrayListOf(
                    WarningBarItem(
                        LocalizationUtil.getString(R.string.policy_family_warning_title),
                        LocalizationUtil.getString(R.string.policy_family_warning_description),
                        0,
                        null,
                        { button1, button2, item ->
                            button1.visibility = View.GONE
                            val action2Txt = LocalizationUtil.getString(R.string.policy_family_warning_setting)
                            button2.text = action2Txt
                            button2.setOnClickListener {
                                AnalyticsHelper.recordBannerClickAction(item.title.toString(), button2.text.toString())
                                FamilyDialog(mContext) { dismiss() }.showFromRight()
                            }
                        }
                    )
                ))
                binding.warningBars.visibility = View.VISIBLE
            }
        } else {
            binding.pauseWarningView.visibility = View.GONE
            binding.warningBars.visibility = View.GONE
        }
    }

    /**
     * Redraws the local port, target and block-mode rows from blockRule. It can also change
     * blockRule: a target list marked dnsmasqOnly has its mode forced to DomainOnly below.
     */
    internal fun updateTargetUI() {
        binding.targetTips.visibility = View.GONE
        // The local port row reopens the target list without the local-port flag, so the user can
        // change the port target.
        if (blockRule.localPort != null) {
            binding.localPort.visibility = View.VISIBLE
            binding.localPort.setValueText(blockRule.localPortValueDisplay)

            binding.localPort.setClickListener {
                val dialog = BlockTargetListDialog(mContext, this)
                dialog.showForData(blockRule)
            }
        } else {
            binding.localPort.visibility = View.GONE
        }
        // Internet, network and intranet targets show their value in the key text and leave the
        // value empty. Other targets show the type as the key and the value beside it.
        if (blockRule.hasTarget()) {
            binding.target.setKeyTextColor(ColorUtil.getColorByResourceId(R.color.text_primary))
            if (canEdit) {
                binding.target.setShowMore(true)
            }

            if (listOf(
                    RuleTargetType.TARGET_INTERNET,
                    RuleTargetType.TARGET_NETWORK,
                    RuleTargetType.TARGET_INTRANET
                ).contains(blockRule.target)
            ) {
                binding.target.setKeyText(blockRule.getTargetValueDisplay(fwBox))
                binding.target.setValueText("")
            } else {
                binding.target.setKeyText(blockRule.getTargetTypeLocalString(fwBox))
                binding.target.setValueText(blockRule.getTargetValueDisplay(fwBox))
            }

            // Allowing an app target is flagged as an error on the row, but that alone does not
            // block saving.
            if (blockRule.target == RuleTargetType.TARGET_APP && blockRule.action == RuleAction.ALLOW.value) {
                binding.target.showError(LocalizationUtil.getString(R.string.main_policy_create_action_allow_error))
            } else {
                binding.target.cleanError()
            }

            binding.targetExtra.cleanError()
            // The block-mode option offers "both" or "DNS only". The chosen index maps straight
            // onto BlockDomainMode.values(), so the option order has to follow the enum order.
            if (blockRule.shouldHaveBlockModeOption(fwBox.gid)) {
                binding.target.setLastRowValue(false)
                binding.target.adjustLayout()
                binding.targetExtra.visibility = View.VISIBLE
                binding.targetExtra.setValueText(blockRule.getBlockModeText())
                binding.targetExtra.setClickListener {
                    val blockModeTarget = blockRule.targetValue as? IBlockDomainMode

                    val selectBlockModeDialog = SimpleOptionDialog(
                        context = mContext,
                        title = LocalizationUtil.getString(R.string.policy_sensitivity_title),
                        options = arrayListOf<String?>(
                            LocalizationUtil.getString(R.string.policy_sensitivity_both),
                            LocalizationUtil.getString(R.string.policy_sensitivity_dnsonly)
                        ),
                        { index: Int ->
                            blockModeTarget?.mode = BlockDomainMode.values()[index]
                            updateTargetUI()
                            checkSaveButton()
                        },
                        blockModeTarget?.mode?.ordinal ?: if (fwBox.hasFeature("RULE_DOMAIN_ONLY_BY_DEFAULT")) 1 else 0
                    )

                    selectBlockModeDialog.initDialog = { }

                    selectBlockModeDialog.showFromRight()
                }
                // For saved rules on a target list whose id does not start with "TL-", a tip names
                // the block mode that matches the list's dnsmasqOnly flag when the rule's mode
                // disagrees with it.
                if (blockRule.target == RuleTargetType.TARGET_LIST) {
                    (blockRule.targetValue as? TargetListData)?.target?.let { targetListId ->
                        if (!targetListId.startsWith("TL-")) {
                            val targetListItem = MainApplication.appContext.store.getTargetListItems(fwBox.gid)
                                .find { it.id == targetListId }
                            if (targetListItem != null && blockRule.rawRule != null && blockRule.notMatchingTargetListDnsmasqOnly(blockRule.targetValue as TargetListData, targetListItem)) {
                                binding.targetTips.visibility = View.VISIBLE
                                val optimalBlockMode = if (targetListItem.dnsmasqOnly == true) {
                                    LocalizationUtil.getString(R.string.policy_sensitivity_dnsonly)
                                } else {
                                    LocalizationUtil.getString(R.string.policy_sensitivity_both)
                                }
                                binding.targetTips.text = TextUtil.getRichTextWithBoldTexts(
                                    "Set the block mode to ${optimalBlockMode} for this target list to reach optimal results.",
                                    arrayOf(optimalBlockMode)
                                )
                            }
                        }
                    }
                }

                val targetValue = blockRule.targetValue as? TargetDomainData
                if (targetValue != null) {
                    // A domain with a remote port only works in the Default mode, so any other
                    // mode shows an error on the block-mode row. A TLD domain hides that row
                    // altogether.
                    if (targetValue.mode != BlockDomainMode.Default && targetValue.target.remotePort.isNotEmpty()) {
                        binding.targetExtra.showError(LocalizationUtil.getString(R.string.policy_rule_domain_port_dnsonly_error))
                    }
                    if (InputValidator.isTLDdomain(targetValue.target.target)) {
                        binding.targetExtra.visibility = View.GONE
                    }
                }
                if (blockRule.target == RuleTargetType.TARGET_LIST) {
                    val targetValue =
                        blockRule.getTargetListItem(fwBox.gid, (blockRule.targetValue as? TargetListData)?.target ?: "")
                    // A dnsmasqOnly target list on a new rule, or on a rule that was already
                    // dnsmasqOnly, is rewritten to DomainOnly with the same list id, and the mode
                    // choice is hidden.
                    if (targetValue != null && targetValue.dnsmasqOnly == true) {
                        if (blockRule.rawRule == null || blockRule.rawRule?.dnsmasqOnly == true) {
                            blockRule.targetValue = TargetListData(
                                BlockDomainMode.DomainOnly,
                                (blockRule.targetValue as? TargetListData)?.target ?: ""
                            )
                            binding.targetExtra.visibility = View.GONE
                        }
                    }
                }
            } else {
                binding.targetExtra.visibility = View.GONE
            }

            val targetValue = blockRule.targetValue as? TargetDomainData
            if (targetValue != null) {
                // An allow rule on a top-level TLD shows the same error that saveRule refuses
                // with. Any other domain target shows the TLD blocking tip.
                if (InputValidator.isTLDdomain(targetValue.target.target) && blockRule.action == "allow" && FWTargetWithPort.topDomains.contains(
                        targetValue.target.target
                    )
                ) {
                    binding.target.showError(
                        LocalizationUtil.getStringMustache(
                            R.string.main_policy_create_action_allow_dns_tld_error2,
                            "domain", targetValue.target.target
                        )
                    )
                } else {
                    binding.targetTips.visibility = View.VISIBLE
                    binding.targetTips.text = LocalizationUtil.getString(R.string.main_policy_create_action_block_dns_tld_tips)
                }
            }
            if (blockRule.target == RuleTargetType.TARGET_LIST) {
                val targetValue =
                    blockRule.getTargetListItem(fwBox.gid, (blockRule.targetValue as? TargetListData)?.target ?: "")
                // A target list that names its allowed actions flags any rule action outside them.
                // A block rule gets the allow-list error text; any other action gets the
                // block-list error.
                if (targetValue != null && targetValue.actions.isNotEmpty() && !targetValue.actions.contains(blockRule.action)) {
                    binding.target.showError(if (blockRule.action == "block") LocalizationUtil.getString(
                        R.string.main_policy_create_action_target_list_allow_error
                    ) else LocalizationUtil.getString(R.string.main_policy_create_action_target_list_block_error))
                }
            }
            dnsBlockingUI()
        } else {
            // With no target yet, the row shows a placeholder in the accent colour, and app-block
            // rules use their own wording.
            binding.target.setKeyTextColor(ColorUtil.getColorByResourceId(R.color.primary_blue))
            binding.target.setKeyText(LocalizationUtil.getString(if (blockRule.action == RuleAction.APP_BLOCK.value) R.string.user_limit_time_app_placeholder else R.string.main_policy_create_target_placeholder))
            binding.target.setValueText("")
            binding.target.setShowMore(false)
            binding.targetExtra.visibility = View.GONE
        }
        // Row borders: the target row is the last row only when the block-mode row is hidden, and
        // the first row only when the local port row is hidden.
        if (binding.targetExtra.visibility == View.VISIBLE) {
            binding.target.setLastRowValue(false)
        } else {
            binding.target.setLastRowValue(true)
        }
        binding.target.setFirstRow(binding.localPort.visibility != View.VISIBLE)
        binding.localPort.adjustLayout()
        binding.target.adjustLayout()
    }

    /**
     * Shows the DNS-only switch when blockRule asks for it. The switch reads its state from the
     * current TargetInternetData.
     */
    private fun dnsBlockingUI() {
        val dnsBlockingShow = blockRule.shouldHaveDNSBlockingOption(fwBox)
        binding.dnsBlockingContainer.visibility = if (dnsBlockingShow) View.VISIBLE else View.GONE
        if (dnsBlockingShow) {
            val targetValue = blockRule.targetValue as TargetInternetData
            // Toggling builds a new TargetInternetData that keeps the direction captured when the
            // switch was set up, and changes only the mode.
            binding.dnsBlocking.setupSwitch(targetValue.mode == BlockDomainMode.DomainOnly, { _, checked: Boolean ->
                blockRule.targetValue = TargetInternetData(
                    targetValue.direction,
                    if (checked) BlockDomainMode.DomainOnly else BlockDomainMode.Default
                )
                checkSaveButton()
            })
            binding.dnsBlocking.adjustLayout()
        }
    }

    /**
     * Redraws the apply-to row. "More" is shown only while the rule is editable, and an empty
     * selection shows a placeholder that depends on the action.
     */
    internal fun updateApplyToUI() {
        if (blockRule.hasApplyTo()) {
            binding.applyTo.setKeyTextColor(ColorUtil.getColorByResourceId(R.color.text_primary))
            binding.applyTo.setKeyText(blockRule.applyToTypeLocalString)
            binding.applyTo.setValueText(blockRule.getApplyToDisplay())
            binding.applyTo.setShowMore(canEdit)
        } else {
            binding.applyTo.setKeyTextColor(ColorUtil.getColorByResourceId(R.color.primary_blue))
            binding.applyTo.setKeyText(LocalizationUtil.getString(if (blockRule.action == RuleAction.APP_BLOCK.value) R.string.main_policy_create_user_placeholder else R.string.main_policy_create_device_placeholder))
            binding.applyTo.setValueText("")
            binding.applyTo.setShowMore(false)
        }
    }

    /**
     * New rules only need to be ready to save. Existing rules also have to differ from oldRule
     * through isSame, so reopening and saving an unchanged rule stays disabled.
     */
    internal fun checkSaveButton() {
        CoroutinesUtil.coroutineMain {
            if (rule == null) {
                binding.navbar.enableRightClick(blockRule.readyToSave(fwBox))
            } else {
                binding.navbar.enableRightClick(oldRule != null && blockRule.readyToSave(fwBox) && !oldRule!!.isSame(blockRule))
            }
        }
    }

    /**
     * Called by the apply-to picker and from onCreate. A null item means all devices. The redraw
     * runs on the main coroutine because the picker callback may come from elsewhere.
     */
    override fun setApplyTo(item: IFWPolicyHolder?) {
        if (item == null) {
            blockRule.applyToAllDevices()
        } else {
            blockRule.applyTo(item)
        }

        CoroutinesUtil.coroutineMain {
            updateApplyToUI()
            updateAllowRuleDirectionTips()
            this@EditRuleDialog.checkSaveButton()
        }
    }

    /**
     * Sets the local port picked in the target list. A port-based rule always listens for incoming
     * traffic, so the direction-carrying targets are switched to Incoming.
     */
    fun setLocalPort(
        port: String,
        protocol: String
    ) {
        blockRule.localPort = LocalPortData(port, protocol)
        when (blockRule.target) {
            // Internet and intranet targets are rebuilt from scratch, which also resets an
            // internet target's DNS-only mode to Default.
            RuleTargetType.TARGET_INTERNET -> {
                blockRule.direction = InternetDirection.Incoming
                blockRule.targetValue = TargetInternetData(InternetDirection.Incoming, BlockDomainMode.Default)
            }

            // Network targets keep their data object and only change its direction;
            // blockRule.direction itself is left untouched here.
            RuleTargetType.TARGET_NETWORK -> {
                (blockRule.targetValue as? TargetNetworkData)?.direction = InternetDirection.Incoming
            }

            RuleTargetType.TARGET_INTRANET -> {
                blockRule.direction = InternetDirection.Incoming
                blockRule.targetValue = TargetIntranetData(InternetDirection.Incoming)
            }

            else -> {

            }
        }

        CoroutinesUtil.coroutineMain {
            updateTargetUI()
            updateDirectionUI()
            this@EditRuleDialog.checkSaveButton()
        }
    }

    /**
     * The callback used by the schedule and time-limit dialogs once they change the schedule.
     */
    override fun refresh() {
        updateScheduleUI()
        this@EditRuleDialog.checkSaveButton()
    }

    /**
     * Fills the action selector. Editable rules list every action the fwBox supports. Read-only
     * rules show only their current action, and isReadonly stops the user from changing it.
     */
    internal fun updateActionsUI() {
        CoroutinesUtil.coroutineMain {
            val actions = arrayListOf<RuleAction>()
            if (canEdit) {
                actions.addAll(RuleAction.getSupportedActions(fwBox))
            } else {
                actions.add(RuleAction.parse(blockRule.action))
            }

            binding.actions.setupView(
                actions.map { it.text },
                ActionSelectedCallback(actions, this@EditRuleDialog),
                actions.map { it.value }.indexOf(blockRule.action),
                ActionRowFactory(this@EditRuleDialog, actions)
            )
            binding.actions.isReadonly = !canEdit
        }
    }

    /**
     * The direction picker is shown only for allow rules that have no local port, are not DMZ or
     * port-forwarding rules, and whose type does not carry its own default direction.
     */
    internal fun updateDirectionUI() {
        var directionVisible = blockRule.action == "allow"
        if (directionVisible) {
            if (blockRule.rawRule != null && setOf("dmz", "port_forwarding").contains(blockRule.rawRule?.purpose)) {
                directionVisible = false
            } else if (!blockRule.isRuleDefaultWithDirection()) {
                if (blockRule.localPort == null) {
                    binding.directionContainer.visibility = View.VISIBLE
                    binding.directionContainer.initView(
                        fwBox, blockRule
                    ) {
                        updateAllowRuleDirectionTips()
                        checkSaveButton()
                    }
                } else {
                    directionVisible = false
                }
            } else {
                directionVisible = false
            }
        }
        if (!directionVisible) {
            binding.directionContainer.visibility = View.GONE
        }
        // The direction tips are refreshed even when the picker is hidden, so stale tips are
        // cleared after an action change.
        updateAllowRuleDirectionTips()
    }

    /**
     * Only allow rules show direction tips, and the row stays hidden when RuleHelper returns no
     * text for the current rule.
     */
    private fun updateAllowRuleDirectionTips() {
        if (blockRule.action != "allow") {
            binding.allowDirectionTips.visibility = View.GONE
        } else {
            val tips = RuleHelper.getAllRuleDirectionTips(fwBox, blockRule, true)
            if (tips.isEmpty()) {
                binding.allowDirectionTips.visibility = View.GONE
            } else {
                binding.allowDirectionTips.text = tips
                binding.allowDirectionTips.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Sets up the whole screen. blockRule and oldRule are created first, then the action, target,
     * schedule and stats rows are drawn from them. initView must run after blockRule exists
     * because its handlers read it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(EditRuleDialog::class.java)
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

        setOnDismiss {
            parentUIRefreshCallback()
        }

        binding.navbar.setLeftClick {
            this.dismiss()
        }
        binding.navbar.showRightText(true)
        // The save click first runs beforeSave and the input check. saveRule closes the dialog
        // only through its success callback.
        binding.navbar.setRightClick {
            beforeSave()
            if (hasInputError()) {
                return@setRightClick
            }
            saveRule { dismiss() }
        }
        // The save button starts disabled and is enabled later by checkSaveButton.
        binding.navbar.enableRightClick(false)
        setTwoLayerTheme()

        // Any touch on the dialog clears input focus. Returning false lets the touch carry on to
        // the views underneath.
        binding.dialog.setOnTouchListener { _, _ ->
            blurAllInputs()
            false
        }

        onKeyboardChanged {
            blurAllInputs()
        }

        if (rule == null) {
            binding.pauseResume.visibility = View.GONE
            binding.mainScreen.visibility = View.GONE
            binding.delete.visibility = View.GONE
            binding.createdTime.visibility = View.GONE

            // A new rule starts empty. When an apply-item option was given, its action and target
            // holder are applied first.
            blockRule = BlockRule()

            // preset action and target from the given option
            applyItemOption?.let {
                blockRule.action = it.action.value
                setApplyTo(it.applyItem)
            }
        } else {
            // In developer mode, a rule with raw data gets a Formatted/Raw switch in the nav bar
            // instead of the edit title.
            if (LocalConfigManager.instance.isDeveloperModeEnabled && rule.raw != null) {
                NavBarHelper.setNavSelector(
                    binding.navbar,
                    "Formatted",
                    "Raw",
                    {
                        binding.formattedContainer.visibility = View.VISIBLE
                        binding.rawRecycler.visibility = View.GONE
                    },
                    {
                        binding.rawRecycler.visibility = View.VISIBLE
                        binding.formattedContainer.visibility = View.GONE
                    }
                )
                ListViewHelper.renderRawData(
                    mContext, binding.rawRecycler, rule.raw!!
                )
            } else {
                binding.navbar.setCenterText(LocalizationUtil.getString(R.string.main_policy_detail_edit_title))
            }

            // Two separate BlockRule objects are built from the same rule, so edits to blockRule
            // leave the baseline in oldRule as it was.
            oldRule = BlockRule(fwBox, rule)
            blockRule = BlockRule(fwBox, rule)
            setApplyTo(rule.getApplyToItem(fwBox))

            binding.pauseResume.visibility = View.VISIBLE
            binding.mainScreen.visibility = View.VISIBLE
            binding.createdTime.visibility = View.VISIBLE
            binding.createdTime.text = rule.createdTimeMessage
            updateTargetUI()
            updateDirectionUI()
            checkSaveButton()
            binding.notes.value = rule.getNotes(fwBox)

            binding.delete.visibility = View.VISIBLE
            binding.delete.setButtonTextRed()
            // Deleting asks for confirmation first, with firewall wording in router mode. A
            // successful delete posts FWPolicyChangedEvent, which closes this dialog.
            binding.delete.setClickListener {
                val isRouterModeFirewall = fwBox.isRouterMode && rule.isFirewallRule()
                val dialog = ConfirmDialogVertical(
                    mContext,
                    LocalizationUtil.getString(if (isRouterModeFirewall) R.string.main_policy_detail_firewall_delete_title else R.string.main_policy_detail_delete_title),
                    LocalizationUtil.getString(if (isRouterModeFirewall) R.string.main_policy_detail_firewall_delete_message else R.string.main_policy_detail_delete_message),
                    LocalizationUtil.getString(if (isRouterModeFirewall) R.string.main_policy_detail_firewall_delete_ok else R.string.main_policy_detail_delete_ok),
                    LocalizationUtil.getString(R.string.main_policy_detail_delete_cancel),
                    {
                        CoroutinesUtil.coroutineMain {
                            val result = CoroutinesUtil.withContextIO { FWPolicyApi.deletePolicyAsync(fwBox.group, rule) }
                            if (result.isBatchValid()) {
                                EventBus.getDefault().post(FWPolicyChangedEvent())
                            } else {
                                DialogUtil.showErrorMessage(result)
                            }
                        }
                    }
                )
                dialog.highlightConfirmButton()
                dialog.show()
            }

            // For existing rules, each notes change updates blockRule at once so the save button
            // can react to it.
            binding.notes.onTextChanged {
                blockRule.notes = binding.notes.value
                this@EditRuleDialog.checkSaveButton()
            }

            // Read-only rules lock the notes, target, apply-to and local port rows. When the
            // schedule cannot be changed either, saving is removed entirely.
            if (!rule.canEdit(fwBox)) {
                binding.notes.editText.isEnabled = false

                binding.target.enableClick(false)
                binding.target.setShowMore(false)

                binding.applyTo.enableClick(false)
                binding.applyTo.setShowMore(false)

                binding.localPort.enableClick(false)
                binding.localPort.setShowMore(false)

                if (!rule.canSchedule(fwBox)) {
                    binding.navbar.hideRightButton()
                    binding.navbar.enableRightClick(false)

                    binding.schedule.enableClick(false)
                    binding.schedule.setShowMore(false)
                }
            }

            if (!rule.canPause()) {
                binding.pauseResume.visibility = View.GONE
                binding.mainScreen.visibility = View.GONE
            }
            if (!rule.canDelete()) {
                binding.delete.visibility = View.GONE
            }
        }

        updateRuleStats()
        updateActionsUI()
        initView()
        updateScheduleUI()

        // The notes field always validates, since the validator returns null; it is added to the
        // edit items the base dialog manages.
        binding.notes.setValidate { null }
        mEditViewItems.add(binding.notes)
    }

    /**
     * App-block rules show a time-limit row instead of a schedule row. An empty quota text shows
     * the placeholder in the accent colour.
     */
    internal fun updateScheduleUI() {
        if (blockRule.action == RuleAction.APP_BLOCK.value) {
            binding.timeLimit.visibility = View.VISIBLE
            binding.schedule.visibility = View.GONE
            val quotaText = blockRule.schedule.getQuotaText()
            if (quotaText.isNotEmpty()) {
                binding.timeLimit.setKeyText(LocalizationUtil.getString(R.string.limit))
                binding.timeLimit.setValueText(quotaText)
                binding.timeLimit.setShowMore(true)
                binding.timeLimit.setKeyTextColor(ColorUtil.getColorByResourceId(R.color.text_primary))
            } else {
                binding.timeLimit.setKeyText(LocalizationUtil.getString(R.string.user_limit_time_limit_placeholder))
                binding.timeLimit.setValueText("")
                binding.timeLimit.setShowMore(false)
                binding.timeLimit.setKeyTextColor(ColorUtil.getColorByResourceId(R.color.primary_blue))
            }
        } else {
            binding.timeLimit.visibility = View.GONE
            binding.schedule.visibility = View.VISIBLE
            binding.schedule.setValueText(blockRule.schedule.typeDisplay)
        }
    }

    /**
     * Hit statistics appear only for existing rules, and only when fwBox has the RULE_STATS
     * feature.
     */
    private fun updateRuleStats() {
        if (fwBox.hasFeature("RULE_STATS") && rule != null) {
            binding.hitStats.visibility = View.VISIBLE
            binding.hitStats.initView(rule, R.string.policy_stats_tips)
        } else {
            binding.hitStats.visibility = View.GONE
        }
    }

}
