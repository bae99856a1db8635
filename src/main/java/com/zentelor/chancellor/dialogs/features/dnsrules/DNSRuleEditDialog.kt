/*
 * Runs a bottom dialog that creates a rule when no FWPolicyRule is passed and edits or deletes
 * that rule otherwise. The user sets a domain target and a resolver value through EditValueDialog
 * pop-ups, plus notes when editing. Each pop-up writes into blockRule, refreshes its row and
 * re-checks whether saving is allowed. Save and delete run the API call on the IO context, then
 * update fwBox's rule list and cache, call updateCallback and dismiss; on an invalid result the
 * dialog stays open.
 */
package com.zentelor.chancellor.dialogs.features.dnsrules

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWPolicyApi
import com.zentelor.chancellor.data.FWTargetWithPort
import com.zentelor.chancellor.data.RuleTargetType
import com.zentelor.chancellor.databinding.DialogDnsRuleEditBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.dialogs.EditValueDialog
import com.zentelor.chancellor.enums.BlockDomainMode
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.ColorUtil
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.model.BlockRule
import com.zentelor.chancellor.model.FWPolicyRules.FWPolicyRule
import com.zentelor.chancellor.model.TargetDomainData

class DNSRuleEditDialog : AbstractBottomDialog2 {

    /**
     * Working copy that every input writes into; it is assigned in onCreate, so any method that
     * reads it before then throws.
     */
    lateinit var blockRule: BlockRule
    private val updateCallback: () -> Unit

    // nullable: so can check if it's create or edit
    private val mRule: FWPolicyRule?

    private lateinit var binding: DialogDnsRuleEditBinding
    /**
     * Baseline built from mRule in edit mode and never modified afterwards; it stays null in
     * create mode.
     */
    private var oldRule: BlockRule? = null

    constructor(context: Context, mRule: FWPolicyRule?, updateCallback: () -> Unit) : super(context) {
        this.mRule = mRule
        this.updateCallback = updateCallback
    }

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        // Inflates with the dialog's own layoutInflater, so the inflater and container parameters
        // are not used.
        binding = DialogDnsRuleEditBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    private fun updateResolverUI() {
        // An empty resolver leaves the row in its layout default, and nothing here resets a row
        // that was filled before.
        if (blockRule.resolver.isNotEmpty()) {
            binding.resolver.setKeyTextColor(ColorUtil.getColorByResourceId(R.color.text_primary))
            binding.resolver.keyText = LocalizationUtil.getString(R.string.main_policy_create_target_ip)
            binding.resolver.valueText = blockRule.resolver
            binding.resolver.showMore = true
        }
    }

    private fun updateTargetUI() {
        // The row and the tips text change only once a target exists; the same no-reset rule
        // applies as for the resolver row.
        if (blockRule.hasTarget()) {
            binding.target.setKeyTextColor(ColorUtil.getColorByResourceId(R.color.text_primary))
            binding.target.keyText = blockRule.getTargetTypeLocalString(fwBox)
            binding.target.valueText = blockRule.getTargetValueDisplay(fwBox)
            binding.target.showMore = true

            binding.targetTips.visibility = View.VISIBLE
        }
    }

    fun checkSaveButton() {
        // In create mode there is no baseline, so readiness alone decides whether the button is
        // enabled.
        if (mRule == null) { // create
            binding.navbar.enableRightClick(blockRule.readyToSave(fwBox))
            return
        }

        // Editing needs a ready rule that differs from the baseline. For example, if notes are
        // changed and then typed back to their old text, isSame matches again and the button is
        // disabled.
        val canSave = oldRule != null && blockRule.readyToSave(fwBox) && !oldRule!!.isSame(blockRule)
        binding.navbar.enableRightClick(canSave)
    }

    fun saveRule() {
        beforeSave()
        // Validation errors stop the save before the spinner starts or any request is sent.
        if (hasInputError()) return

        if (!blockRule.readyToSave(fwBox)) return
        // The spinner starts only after all early returns, so each start is paired with the done
        // call inside the coroutine.
        DialogUtil.waitingForResponseStart()

        CoroutinesUtil.coroutineMain {
            val result = CoroutinesUtil.withContextIO { blockRule.saveAsync(fwBox) }

            DialogUtil.waitingForResponseDone()
            if (result.isValid) {
                val newRule = FWPolicyRule()
                // The local entry is rebuilt from the server's response, not from blockRule.
                newRule.parseFromJson(result.dataJSON)

                // Any entry with the same pid is removed first, so an edited rule replaces its old
                // entry instead of appearing twice after the sorted insert.
                fwBox.mPolicyRules.removeRule(newRule.pid)
                fwBox.mPolicyRules.addRuleAndSort(newRule)
                fwBox.updateRulesCache()

                if (mRule == null) {
                    DialogUtil.showMessage("Rule created.")
                } else {
                    DialogUtil.showMessage("Rule updated.")
                }

                // The caller is notified before dismiss, while the list and cache already hold the
                // new rule.
                updateCallback()
                dismiss()
                return@coroutineMain
            }
            DialogUtil.showErrorMessage(result)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(DNSRuleEditDialog::class.java)
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)

        binding.navbar.setLeftClick { dismiss() }
        binding.navbar.showRightText(true)
        binding.navbar.setRightClick {
            saveRule()
        }
        // The button starts disabled, and checkSaveButton near the end of onCreate sets its real
        // state once blockRule exists.
        binding.navbar.enableRightClick(false)
        setTwoLayerTheme()

        if (mRule == null) {
            binding.navbar.setCenterText(LocalizationUtil.getString(R.string.policy_dns_rule_add_title))
            binding.delete.visibility = View.GONE
            binding.createdTime.visibility = View.GONE

            blockRule = BlockRule()
            // A new rule starts with action "address", and only target, resolver and notes are
            // edited afterwards.
            blockRule.action = "address"
        } else { // edit
            binding.navbar.setCenterText(LocalizationUtil.getString(R.string.policy_dns_rule_edit_title))
            // Both are built from mRule as separate objects, so edits to blockRule can be compared
            // against oldRule.
            oldRule = BlockRule(fwBox, mRule)
            blockRule = BlockRule(fwBox, mRule)

            binding.createdTime.text = mRule.createdTimeMessage
            binding.notes.value = blockRule.notes
            binding.createdTime.visibility = View.VISIBLE

            updateResolverUI()
            updateTargetUI()

            binding.delete.visibility = View.VISIBLE
            binding.delete.setButtonTextRed()
            binding.delete.setClickListener {
                val vertical = ConfirmDialogVertical(mContext,
                    LocalizationUtil.getString(R.string.main_policy_detail_delete_title),
                    LocalizationUtil.getString(R.string.main_policy_detail_delete_message),
                    LocalizationUtil.getString(R.string.nm_static_router_delete_ok),
                    LocalizationUtil.getString(R.string.nm_static_router_delete_cancel),
                ) {
                    DialogUtil.waitingForResponseStart()
                    CoroutinesUtil.coroutineMain {
                        // Deletion is sent by the rule's group and pid. The local list changes
                        // only after the server reports success.
                        val result = CoroutinesUtil.withContextIO { FWPolicyApi.deletePolicyAsync(fwBox.group, mRule.pid) }

                        DialogUtil.waitingForResponseDone()
                        if (result.isValid) {
                            fwBox.mPolicyRules.removeRule(mRule.pid)
                            fwBox.updateRulesCache()

                            updateCallback()
                            DialogUtil.showMessage("Rule deleted.")
                            dismiss()
                            return@coroutineMain
                        }
                        DialogUtil.showErrorMessage(result)
                    }
                }
                vertical.highlightConfirmButton()
                vertical.show()
            }

            // The notes listener is wired only in edit mode, so create mode never copies typed
            // notes into blockRule.
            binding.notes.onTextChanged {
                blockRule.notes = binding.notes.value
                checkSaveButton()
            }
        }

        binding.target.setClickListener {
            val ev = EditValueDialog(mContext)
            ev.setInitDialog { dd ->
                dd.setNavbarRightText(LocalizationUtil.getString(R.string.done))
                dd.setNavbarCenterText(LocalizationUtil.getString(R.string.domain))
                dd.setTips(LocalizationUtil.getString(R.string.main_policy_create_target_domain_tips2))

                // The field is prefilled from an existing domain target, or left empty when the
                // target is missing or of another kind.
                val target1 = (blockRule.targetValue as? TargetDomainData)?.target?.target ?: ""
                dd.initData(
                    target1,
                    LocalizationUtil.getString(R.string.main_policy_create_target_domain_placeholder),
                    21,
                    null
                ) {
                    // first set destination type
                    blockRule.target = RuleTargetType.TARGET_DOMAIN

                    // then update data model (blockRule)
                    val port = FWTargetWithPort(it.result as String)
                    // The domain mode is always DomainOnly here, and the text is wrapped in
                    // FWTargetWithPort as typed.
                    val mode = BlockDomainMode.DomainOnly
                    blockRule.targetValue = TargetDomainData(port, mode)
                    // The row refreshes before the save button is re-checked, so the display and
                    // button match the new target.
                    updateTargetUI()

                    checkSaveButton()
                }
            }
            ev.show()
        }

        binding.resolver.setClickListener {
            val ev = EditValueDialog(mContext)
            ev.setInitDialog { dd ->
                dd.setNavbarRightText(LocalizationUtil.getString(R.string.done))
                dd.setNavbarCenterText(LocalizationUtil.getString(R.string.main_policy_create_target_ip))
                dd.setTips(LocalizationUtil.getString(R.string.main_policy_create_target_ip_tips2))

                dd.initData(
                    blockRule.resolver,
                    LocalizationUtil.getString(R.string.main_policy_create_target_ip_placeholder),
                    22, null) {
                    // update data model (blockRule)
                    blockRule.resolver = it.result as String
                    // The resolver text is stored without checks here; readyToSave decides whether
                    // it is acceptable.
                    updateResolverUI()

                    checkSaveButton()
                }
            }
            ev.show()
        }

        checkSaveButton()

        // Returning false lets the touch reach other views after inputs lose focus.
        binding.dialog.setOnTouchListener { _, _ ->
            blurAllInputs()
            false // touch event is not consumed
        }

        onKeyboardChanged { blurAllInputs() }

        // The validator returns its messages as a list, and an empty list means valid. A
        // 257-character note gives exactly one message.
        binding.notes.setValidate {
            val results = ArrayList<String>()
            if (it.length > 256) {
                results.add("The notes must be 256 characters or less.")
            }
            return@setValidate results
        }

        // Registers notes with the base dialog's list of edit views.
        mEditViewItems.add(binding.notes)
    }
}
