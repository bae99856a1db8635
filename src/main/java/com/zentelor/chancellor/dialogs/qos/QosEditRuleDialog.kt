/*
 * Drives a bottom-sheet form that creates a new smart queue ("qos") rule or edits an existing one.
 * All edits go into the working copy `blockRule`; in edit mode `oldRule` holds the starting state
 * to compare against. Each row opens a child dialog that changes `blockRule`, then calls back into
 * a refresh method and `checkSaveButton`. Saving runs `saveRule`'s checks, then `doSave`, which
 * sends the rule on an IO context and merges the reply into `fwBox`'s rule cache on the main
 * thread. `onCreate` must assign `blockRule` before any row handler or refresh touches it.
 */
package com.zentelor.chancellor.dialogs.qos

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.api.FWPolicyApi
import com.zentelor.chancellor.common.FWPolicyChangedEvent
import com.zentelor.chancellor.common.SetRuleTargetEvent
import com.zentelor.chancellor.data.FWTargetWithPort
import com.zentelor.chancellor.data.RuleTargetType
import com.zentelor.chancellor.databinding.DialogQosEditRuleBinding
import com.zentelor.chancellor.delegate.ApplyItem
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.dialogs.rules.ApplyItemOption
import com.zentelor.chancellor.dialogs.rules.ApplyToDeviceListDialog
import com.zentelor.chancellor.dialogs.rules.BlockTargetListDialog
import com.zentelor.chancellor.dialogs.rules.IEditRuleDialog
import com.zentelor.chancellor.dialogs.rules.RuleScheduleDialog
import com.zentelor.chancellor.enums.BlockDomainMode
import com.zentelor.chancellor.enums.InternetDirection
import com.zentelor.chancellor.enums.QosType
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.ColorUtil
import com.zentelor.chancellor.helpers.CoroutinesUtil.coroutineIO
import com.zentelor.chancellor.helpers.CoroutinesUtil.coroutineMain
import com.zentelor.chancellor.helpers.CoroutinesUtil.withContextIO
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.HumanReadbilityUtil
import com.zentelor.chancellor.helpers.InputValidator
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.getName
import com.zentelor.chancellor.model.BlockRule
import com.zentelor.chancellor.model.FWPolicyRules
import com.zentelor.chancellor.model.IFWPolicyHolder
import com.zentelor.chancellor.model.LocalPortData
import com.zentelor.chancellor.model.QosExtraData
import com.zentelor.chancellor.model.TargetDomainData
import com.zentelor.chancellor.model.TargetInternetData
import com.zentelor.chancellor.model.TargetIntranetData
import com.zentelor.chancellor.model.TargetNetworkData
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * A null `rule` puts the dialog in create mode; `applyItemOption` preselects the device the rule
 * applies to; `parentUIRefreshCallback` runs after a save, a delete, or a policy-changed event.
 */
class QosEditRuleDialog(
    context: Context,
    val rule: FWPolicyRules.FWPolicyRule?,
    private val applyItemOption: ApplyItemOption?,
    val parentUIRefreshCallback: () -> Unit,
): AbstractBottomDialog2(context), IEditRuleDialog {

    private lateinit var binding: DialogQosEditRuleBinding
    /**
     * Lateinit; both branches of `onCreate` assign it. Reading it before `onCreate` throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var blockRule: BlockRule
    /**
     * Set only in edit mode. Picks the "created" or "updated" message and is the baseline that
     * `checkSaveButton` compares against.
     */
    private var oldRule: BlockRule? = null

    /**
     * Inflates with the dialog's own `layoutInflater` and ignores the passed inflater and
     * container, then sets and returns the root view.
     */
    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogQosEditRuleBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWPolicyChangedEvent(event: FWPolicyChangedEvent) {
        parentUIRefreshCallback()
        dismiss()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSetRuleTargetEvent(event: SetRuleTargetEvent) {
        blockRule.target = event.target.target
        blockRule.targetValue = event.target.value

        if (!event.isLocalPortTargetList){
            blockRule.localPort = null
        }
        coroutineMain {
            refreshTargetUI()
            checkSaveButton()
        }
    }

    /**
     * Shows a waiting indicator, saves off the main thread, then shows a message that depends on
     * whether the batch reply is valid and carries "data". The parent refresh always runs at the
     * end.
     */
    private fun doSave(rule: BlockRule, successCallback: (() -> Unit)?) {
        DialogUtil.waitingForResponseStart()

        coroutineMain {
            val api = withContextIO { rule.saveAsync(fwBox) }
            DialogUtil.waitingForResponseDone()
            if (api.isBatchValid()) {
                // A valid batch without a "data" key counts as a failure and shows the API error.
                if (api.asJSON().has("data")) {
                    val partialResult = fwBox.mPolicyRules.updateFromResult(api)
                    var newRule: FWPolicyRules.FWPolicyRule? = null
                    // Looks for the first valid qos rule whose pid matches a created or updated
                    // rule in this reply. If one is found, `blockRule` is rebuilt from the
                    // server-side rule.
                    fwBox.mPolicyRules.validQosRules(fwBox).firstOrNull {
                        partialResult.createdRules.any { cRule -> cRule.pid == it.pid }
                            ||
                            partialResult.updatedRules.any { uRule -> uRule.pid == it.pid }
                    }?.let {
                        newRule = it
                    }
                    if (newRule != null) {
                        blockRule = BlockRule(fwBox, newRule!!)
                    }
                    fwBox.updateRulesCache()

                    // The message depends only on create versus edit mode, not on what the server
                    // did.
                    if (oldRule == null) {
                        DialogUtil.showMessage("Rule created.")
                    } else {
                        DialogUtil.showMessage("Rule updated.")
                    }
                    successCallback?.invoke()
                } else {
                    DialogUtil.showErrorMessage(api)
                }
            } else {
                // Check if it caused by Policy Already exists
                val jsonObject = api.result as? JSONObject
                // An invalid batch can still carry "data"; it is merged so the cache reflects any
                // rules the server did change.
                if (jsonObject != null && jsonObject.has("data") ) {
                    fwBox.mPolicyRules.updateFromResult(api)
                    fwBox.updateRulesCache()
                }
                // A "Policy already exists" error (any case) is treated as success, with the same
                // message and callback as a normal save.
                if (api.errorMessage.contains("Policy already exists", ignoreCase = true)) {
                    if (oldRule == null) {
                        DialogUtil.showMessage("Rule created.")
                    } else {
                        DialogUtil.showMessage("Rule updated.")
                    }
                    successCallback?.invoke()
                } else {
                    DialogUtil.showErrorMessage(api)
                }
            }
            parentUIRefreshCallback()
        }

    }

    /**
     * Checks run in order: `beforeSave`, input errors, `readyToSave`, then `isSupported` (its
     * reason is shown with a 2000 argument). Only after all pass are the notes copied into the
     * rule.
     */
    override fun saveRule(successCallback: (() -> Unit)?) {
        beforeSave()
        if (hasInputError()) {
            return
        }
        if (!blockRule.readyToSave(fwBox)) {
            return
        }

        if (!blockRule.isSupported(fwBox)) {
            DialogUtil.showMessage(blockRule.getNotSupportReason(fwBox), 2000)
            return
        }

        blockRule.notes = binding.notes.value

        // Domain targets get extra handling. A domain in `topDomains` shows an error and is never
        // saved. A TLD domain on an enabled rule needs confirmation first. Every other case saves
        // at once.
        if (blockRule.target == RuleTargetType.TARGET_DOMAIN) {
            val data = blockRule.targetValue as TargetDomainData
            if (FWTargetWithPort.topDomains.contains(data.target.target)) {
                DialogUtil.showErrorMessage(LocalizationUtil.getStringMustache(R.string.main_qos_create_action_dns_tld_error, *arrayOf("domain", data.target.target)))
            } else if (InputValidator.isTLDdomain(data.target.target) && !blockRule.disabled) {
                // The title shows the domain as "*." plus the target, for example "*.com" for
                // "com". `doSave` runs only on confirm; cancel leaves the form open.
                ConfirmDialogVertical(mContext,
                    LocalizationUtil.getStringMustache(
                        R.string.main_policy_create_action_block_dns_tld_confirm_title,
                        arrayOf("domain", "*." + data.target.target)
                    ),
                    LocalizationUtil.getString(R.string.main_policy_create_action_dns_tld_confirm_message),
                    LocalizationUtil.getString(R.string.create),
                    LocalizationUtil.getString(R.string.cancel)
                ) {
                    doSave(blockRule, successCallback)
                }.apply {
                    highlightConfirmButton()
                }.show()
            } else {
                doSave(blockRule, successCallback)
            }
        } else {
            doSave(blockRule, successCallback)
        }
    }

    /**
     * The flag passed tells the target list whether a local port is already set.
     */
    private fun setupBlockTargetListDialog() {
        binding.target.setClickListener {
            BlockTargetListDialog(mContext, this, blockRule.localPort != null).showForData(
                blockRule)
        }
    }

    /**
     * The device list gets a lambda that fetches selectable items when needed. The chosen item
     * goes through `setApplyTo`, so the rule and the UI change together.
     */
    private fun setupAddRuleBlockDeviceListDialog() {
        binding.applyTo.setClickListener {
            ApplyToDeviceListDialog(mContext,
                LocalizationUtil.getString(R.string.main_policy_detail_device_header),
                { fwBox.getSelectableItems(null) }
            ) {
                setApplyTo(it)
            }.show()
        }
    }

    /**
     * Rebuilds the local-port and target rows from `blockRule`. The local-port visibility is set
     * first because `setFirstRow` below reads it.
     */
    private fun refreshTargetUI() {
        binding.targetTips.visibility = View.GONE

        if (blockRule.localPort != null) {
            binding.localPort.visibility = View.VISIBLE
            binding.localPort.setValueText(blockRule.localPortValueDisplay)
            binding.localPort.setClickListener {
                // Unlike the target row, the local-port row opens the list without the local-port
                // flag.
                BlockTargetListDialog(mContext, this).showForData(blockRule)
            }
        } else {
            binding.localPort.visibility = View.GONE
        }

        if (blockRule.hasTarget()) {
            binding.target.cleanError()
            binding.target.keyTextColor = ColorUtil.getColorByResourceId(R.color.text_primary)

            // Internet, network and intranet targets put their display value in the key text and
            // leave the value empty. Other types show the type label as key and the value beside
            // it.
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

            (blockRule.targetValue as? TargetDomainData)?.let {
                // An error appears only when the domain is both a TLD and in `topDomains`. Every
                // other domain target shows the tips line instead.
                if (InputValidator.isTLDdomain(it.target.target) && FWTargetWithPort.topDomains.contains(
                        it.target.target)) {
                    binding.target.showError(LocalizationUtil.getStringMustache(R.string.main_policy_create_action_allow_dns_tld_error2, *arrayOf("domain", it.target.target)))
                } else {
                    binding.targetTips.visibility = View.VISIBLE
                    binding.targetTips.setText(LocalizationUtil.getString(R.string.main_policy_create_action_block_dns_tld_tips))
                }
            }

            // The show-more arrow is switched on in create mode or for an editable rule. This
            // branch never switches it off.
            if (null == rule || rule?.canEdit(fwBox) == true) {
                binding.target.setShowMore(true)
            }
        } else {
            binding.target.keyTextColor = ColorUtil.getColorByResourceId(R.color.primary_blue)
            binding.target.setKeyText(LocalizationUtil.getString(R.string.main_policy_create_target_placeholder))
            binding.target.setValueText("")

            binding.target.setShowMore(false)
        }

        // The target row is styled as first only when the local-port row is hidden.
        binding.target.setFirstRow(binding.localPort.visibility != View.VISIBLE)
        binding.localPort.adjustLayout()
        binding.target.adjustLayout()
    }

    private fun refreshApplyToUI(item: ApplyItem?) {
        // Without an apply-to set, nothing is updated. A null item means the rule covers all
        // devices.
        if (blockRule.hasApplyTo()) {
            binding.applyTo.keyTextColor = ColorUtil.getColorByResourceId(R.color.text_primary)
            if (rule == null || rule?.canEdit(fwBox) == true) {
                binding.applyTo.setShowMore(true)
            }
            binding.applyTo.setKeyText(blockRule.applyToTypeLocalString)
            if (item == null) {
                binding.applyTo.setValueText(LocalizationUtil.getString(R.string.main_policy_detail_device_allDevices))
            } else {
                binding.applyTo.setValueText(item.getName())
            }
        }
    }

    /**
     * A NaN limit means no limit and shows the "none" text. Any other number is formatted as a
     * rate, for upload and download separately.
     */
    internal fun refreshBandwidthLimit() {
        (blockRule.extraData as QosExtraData?)?.let {
            if (it.uploadLimit.isNaN()) {
                binding.upload.setValueText(LocalizationUtil.getString(R.string.main_policy_qos_create_bandwidth_none))
            } else {
                binding.upload.setValueText(HumanReadbilityUtil.formatLimitRate(it.uploadLimit))
            }
            if (it.downloadLimit.isNaN()) {
                binding.download.setValueText(LocalizationUtil.getString(R.string.main_policy_qos_create_bandwidth_none))
            } else {
                binding.download.setValueText(HumanReadbilityUtil.formatLimitRate(it.downloadLimit))
            }
        }

    }

    internal fun refreshPriority() {
        // If `extraData` is not `QosExtraData`, the value text is set to null.
        binding.priority.setValueText((blockRule.extraData as? QosExtraData)?.priority?.title)
    }

    /**
     * Create mode enables Save once the rule is ready. Edit mode also needs `oldRule` to exist and
     * the rule to differ from it; an unchanged but valid rule keeps Save disabled.
     */
    internal fun checkSaveButton() {
        coroutineMain {
            if (rule == null) {
                binding.navbar.enableRightClick(blockRule.readyToSave(fwBox))
            } else {
                binding.navbar.enableRightClick(oldRule != null && blockRule.readyToSave(fwBox) && !oldRule!!.isSame(blockRule))
            }
        }
    }

    /**
     * A null item applies the rule to all devices. The UI refresh and save-button check are posted
     * to the main thread.
     */
    override fun setApplyTo(item: IFWPolicyHolder?) {
        if (item == null) {
            blockRule.applyToAllDevices()
        } else {
            blockRule.applyTo(item)
        }
        coroutineMain {
            refreshApplyToUI(item as ApplyItem?)
            checkSaveButton()
        }
    }

    /**
     * Called after the schedule dialog so the save button and the schedule text follow the new
     * schedule.
     */
    override fun refresh() {
        checkSaveButton()
        binding.schedule.setValueText(blockRule.schedule.typeDisplay)
    }

    /**
     * The pause warning and pause/resume views are set up only in edit mode. In create mode
     * `onCreate` has already hidden pause/resume.
     */
    private fun updateView() {
        if (rule != null) {
            binding.pauseWarningView.initView(fwBox, blockRule)
            binding.pauseResume.initView(mContext, fwBox, rule,
                QosEditRuleDialog::class.java)
        } else {
            binding.pauseWarningView.visibility = View.GONE
        }
    }

    /**
     * Setting a local port forces the direction to Incoming. Internet and intranet targets get
     * fresh target data (internet with the default domain mode); a network target's existing data
     * is changed in place; other target types are left as they are.
     */
    fun setLocalPort(port: String, protocol: String) {
        blockRule.localPort = LocalPortData(port, protocol)

        when (blockRule.target) {
            RuleTargetType.TARGET_INTERNET -> {
                blockRule.direction = InternetDirection.Incoming
                blockRule.targetValue = TargetInternetData(
                    InternetDirection.Incoming,
                    BlockDomainMode.Default)
            }
            RuleTargetType.TARGET_INTRANET -> {
                blockRule.direction = InternetDirection.Incoming
                blockRule.targetValue = TargetIntranetData(
                    InternetDirection.Incoming)
            }
            RuleTargetType.TARGET_NETWORK -> {
                (blockRule.targetValue as? TargetNetworkData)?.let {
                    it.direction = InternetDirection.Incoming
                }
            }
            else -> {}
        }


        coroutineMain {
            refreshTargetUI()
            checkSaveButton()
        }
    }

    /**
     * Sets up the navbar and input handling, builds `blockRule` for create or edit mode, then
     * attaches the row handlers that read it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(QosEditRuleDialog::class.java)

        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

        binding.navbar.setLeftClick {
            dismiss()
        }
        binding.navbar.showRightText(true)
        // Save goes through `saveRule`; the dialog closes only from its success callback.
        binding.navbar.setRightClick {
            saveRule {
                dismiss()
            }
        }

        // Save starts disabled until `checkSaveButton` enables it.
        binding.navbar.enableRightClick(false)

        setTwoLayerTheme()

        // Returning false lets the touch carry on to child views after the inputs lose focus.
        binding.dialog.setOnTouchListener { _, _ ->
            blurAllInputs()
            false
        }
        onKeyboardChanged {
            blurAllInputs()
        }

        if (rule == null) {
            // Creating Queue Rule
            binding.navbar.setCenterText("New Smart Queue Rule")
            binding.pauseResume.visibility = View.GONE
            binding.delete.visibility = View.GONE
            binding.createdTime.visibility = View.GONE

            // A new rule is a "qos" action. The qdisc is CAKE only when the box's qos policy says
            // CAKE; any other value, including a missing qos policy, gives FQ_CODEL.
            blockRule = BlockRule()
            blockRule.action = "qos"
            val extraData = QosExtraData()
            extraData.qdisc = if (fwBox.mPolicy.qos?.qdisc == QosType.CAKE) QosType.CAKE.value else QosType.FQ_CODEL.value
            blockRule.extraData = extraData

            // A preselected item goes through `setApplyTo` so the rule, row and save button stay
            // in step.
            applyItemOption?.let {
                setApplyTo(it.applyItem)
            }

        } else {
            // Editing Queue Rule
            binding.navbar.setCenterText("Smart Queue Rule")

            binding.applyTo.setValueText(rule?.getApplyTo(fwBox))
            binding.pauseResume.visibility = View.VISIBLE
            binding.delete.visibility = View.VISIBLE

            // Two instances are built from the same rule: `oldRule` is the baseline for `isSame`,
            // while `blockRule` takes the edits.
            oldRule = BlockRule(fwBox, rule!!)
            blockRule = BlockRule(fwBox, rule!!)

            binding.createdTime.visibility = View.VISIBLE
            binding.createdTime.setText(rule?.createdTimeMessage)

            // Runs only after `blockRule` is assigned, since both calls read it.
            refreshTargetUI()
            checkSaveButton()
            setApplyTo(rule?.getApplyToItem(fwBox))
            binding.createdTime.setText(rule?.createdTimeMessage)

            binding.notes.value = rule?.notes.orEmpty()

            binding.delete.setButtonTextRed()
            binding.delete.setClickListener {
                ConfirmDialogVertical(mContext,
                    LocalizationUtil.getString(R.string.main_policy_detail_delete_title),
                    LocalizationUtil.getString(R.string.main_policy_detail_delete_message),
                    LocalizationUtil.getString(R.string.main_policy_detail_delete_ok),
                    LocalizationUtil.getString(R.string.main_policy_detail_delete_cancel)
                ) {
                    DialogUtil.waitingForResponseStart()
                    // Sends one batch with a delete command for every rule in the group. Only on
                    // success is each one removed from the local cache. The parent refresh and
                    // dismiss run whether or not the delete worked.
                    coroutineIO {
                        val groupRules = rule!!.groupRules

                        val api =
                            FWBoxApi.batchCmdAsync(groupRules.map {
                                FWPolicyApi.buildDeletePolicyCommand(it.isPolicy(), it.id)
                            })
                        DialogUtil.waitingForResponseDone()

                        if (api.isValid) {
                            groupRules.forEach {
                                fwBox.mPolicyRules.removeRule(it.id)
                            }
                            fwBox.updateRulesCache()
                            DialogUtil.showMessage("Rule deleted.")
                        } else {
                            // The failure text depends on whether the rule is a policy or an
                            // exception rule.
                            DialogUtil.showErrorMessage(
                                if (rule!!.isPolicy()) LocalizationUtil.getString(R.string.policy_rule_delete_failed)
                                else LocalizationUtil.getString(R.string.exception_rule_delete_failed)
                            )
                        }
                        parentUIRefreshCallback()
                        dismiss()
                    }
                }.apply {
                    highlightConfirmButton()
                }.show()

            }

            // Copying notes into `blockRule` on every change lets a notes-only edit enable Save.
            binding.notes.onTextChanged {
                blockRule.notes = binding.notes.value
                checkSaveButton()
            }

            // A rule that can't be edited loses its save button, and its notes, target, apply-to
            // and schedule rows are disabled.
            if (rule?.canEdit(fwBox) == false) {
                binding.navbar.enableRightClick(false)
                binding.navbar.hideRightButton()

                binding.notes.editText.isEnabled = false
                binding.target.enableClick(false)
                binding.target.setShowMore(false)
                binding.applyTo.enableClick(false)
                binding.applyTo.setShowMore(false)
                binding.schedule.enableClick(false)
                binding.schedule.setShowMore(false)
            }
            // Delete is hidden when the rule can't be deleted.
            if (rule?.canDelete() == false) {
                binding.delete.visibility = View.GONE
            }
        }

        // The schedule dialog writes straight into `blockRule.schedule`, then `refresh` updates
        // the text and the save button.
        binding.schedule.setClickListener {
            RuleScheduleDialog(mContext, blockRule.schedule) {
                blockRule.schedule.setValue(it)
                refresh()
            }.show()
        }
        binding.schedule.setValueText(blockRule.schedule.typeDisplay)


        // These handlers are attached in both modes, after `blockRule` exists.
        setupBlockTargetListDialog()
        setupAddRuleBlockDeviceListDialog()

        refreshBandwidthLimit()
        refreshPriority()

        // The "upload" and "download" strings tell the same bandwidth dialog which limit to change
        // in `blockRule`.
        binding.upload.setClickListener {
            BandwidthLimitDialog(mContext, "upload", blockRule) {
                refreshBandwidthLimit()
                checkSaveButton()
            }.show()
        }

        binding.download.setClickListener {
            BandwidthLimitDialog(mContext, "download", blockRule) {
                refreshBandwidthLimit()
                checkSaveButton()
            }.show()
        }


        binding.priority.setClickListener {
            // The priority dialog changes `blockRule`, then the row and save button are refreshed.
            QosPrioritiesDialog(mContext, blockRule) {
                refreshPriority()
                checkSaveButton()
            }.showFromRight()
        }

        // Returns every error for the notes text. 256 characters pass; 257 give the length error.
        binding.notes.validate = {
            val errors = mutableListOf<String>()
            if (it.length > 256) {
                errors.add("The notes must be 256 characters or less.")
            }
            errors
        }

        // Adds the notes field to `mEditViewItems`, the list of editable views the dialog keeps.
        mEditViewItems.add(binding.notes)

        // Runs last, once `blockRule` exists, because the pause warning view is set up from it.
        updateView()
    }
}
