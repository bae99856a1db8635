/*
 * A bottom-sheet dialog that creates a new source NAT rule or edits an existing one, then saves or
 * deletes it through the API. onCreate builds the working blockRule, either fresh with action
 * "snat" or as a copy of the passed rule with a second copy kept as an untouched baseline, and
 * then wires the nav bar, notes, IP picker and apply-to picker. Each edit writes into blockRule
 * and calls checkSaveButton, which enables Save only when the rule is ready and, when editing,
 * differs from the baseline. Save and delete run their API calls on the IO context, then update
 * fwBox's rule list and cache and call updateCallback.
 */
package com.zentelor.chancellor.dialogs.network.nat

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWPolicyApi
import com.zentelor.chancellor.common.FWPolicyChangedEvent
import com.zentelor.chancellor.databinding.DialogSnatRuleEditBinding
import com.zentelor.chancellor.delegate.ApplyItem
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.dialogs.rules.ApplyToDeviceListDialog
import com.zentelor.chancellor.dialogs.rules.IEditRuleDialog
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.ColorUtil
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.getName
import com.zentelor.chancellor.model.BlockRule
import com.zentelor.chancellor.model.FWPolicyRules
import com.zentelor.chancellor.model.IDevice
import com.zentelor.chancellor.model.IFWPolicyHolder
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SourceNatRuleEditDialog(context: Context, private val mRule: FWPolicyRules.FWPolicyRule?, private val updateCallback: () -> Unit) : AbstractBottomDialog2(context), IEditRuleDialog {
    /**
     * Assigned only in onCreate, so calling setApplyTo or saveRule before onCreate throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var blockRule: BlockRule
    /**
     * Baseline copy for edit mode; stays null for a new rule, and in edit mode a null baseline
     * makes checkSaveButton keep Save disabled.
     */
    private var oldRule: BlockRule? = null

    private lateinit var binding: DialogSnatRuleEditBinding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        // The inflater and container parameters are ignored; the dialog's own layoutInflater is
        // used and the root is both set as content and returned.
        binding = DialogSnatRuleEditBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    /**
     * Delivered on the main thread; any policy-changed event refreshes the caller and closes this
     * dialog, even with unsaved edits.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWPolicyChangedEvent(event: FWPolicyChangedEvent) {
        updateCallback.invoke()
        dismiss()
    }

    private fun updateIPUI() {
        // The row is restyled only once an IP is set; an empty snatIP leaves it in its initial
        // look.
        if (blockRule.snatIP.isNotEmpty()) {
            binding.ip.keyTextColor = ColorUtil.getColorByResourceId(R.color.text_primary)
            binding.ip.setKeyText(LocalizationUtil.getString(R.string.main_policy_create_target_ip))
            binding.ip.setValueText(blockRule.snatIP)
            binding.ip.setShowMore(true)
        }
    }

    private fun refreshApplyToUI(item: ApplyItem) {
        // Like updateIPUI, the row changes only when the rule actually has an apply-to target.
        if (blockRule.hasApplyTo()) {
            binding.applyTo.keyTextColor = ColorUtil.getColorByResourceId(R.color.text_primary)
            binding.applyTo.setShowMore(true)
            binding.applyTo.setKeyText(blockRule.applyToTypeLocalString)
            binding.applyTo.setValueText(item.getName())
        }
    }

    override fun setApplyTo(item: IFWPolicyHolder?) {
        // A null item throws here, and the cast below throws ClassCastException if the holder is
        // not also an ApplyItem.
        blockRule.applyTo(item!!)
        refreshApplyToUI(item as ApplyItem)
        checkSaveButton()
    }

    private fun checkSaveButton() {
        // New rule: readiness alone decides. Existing rule: it must also differ from oldRule, so
        // changing the notes and then typing them back disables Save again.
        if (mRule == null) {
            binding.navbar.enableRightClick(blockRule.readyToSave(fwBox))
        } else {
            binding.navbar.enableRightClick(oldRule?.let { blockRule.readyToSave(fwBox) && it.isSame(blockRule).not() } ?: false)
        }
    }

    private fun doSave(rule: BlockRule, successCallback: (() -> Unit)?) {
        // Returns without calling successCallback, so a not-ready rule leaves the dialog open with
        // no message.
        if (rule.readyToSave(fwBox).not()) {
            return
        }

        DialogUtil.waitingForResponseStart()
        CoroutinesUtil.coroutineMain {
            val result = CoroutinesUtil.withContextIO { rule.saveAsync(fwBox) }
            // Runs after the IO call returns, whether the result is valid or not, so the waiting
            // indicator is always closed.
            DialogUtil.waitingForResponseDone()
            if (result.isValid) {
                // The stored rule is rebuilt from the server response rather than from blockRule.
                // Removing by pid before adding keeps an edited rule from being listed twice.
                val policyRule = FWPolicyRules.FWPolicyRule()
                policyRule.parseFromJson(result.dataJSON)

                fwBox.mPolicyRules.apply {
                    removeRule(policyRule.pid)
                    addRuleAndSort(policyRule)
                }
                fwBox.updateRulesCache()
                updateCallback()

                successCallback?.invoke()
            } else {
                DialogUtil.showErrorMessage(result)
            }
        }
    }

    override fun saveRule(successCallback: (() -> Unit)?) {
        return doSave(blockRule, successCallback)
    }

    private fun updatePauseResume() {
        // Pause and resume views are set up only for an existing rule; a new rule hides the
        // warning view.
        mRule?.let {
            binding.pauseWarningView.initView(fwBox, blockRule)
            binding.pauseResume.initView(mContext, fwBox, it, SourceNatRuleEditDialog::class.java)
        } ?: run {
            binding.pauseWarningView.visibility = View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(SourceNatRuleEditDialog::class.java)

        // Keeps the keyboard hidden on open and pans the window instead of resizing it when the
        // keyboard appears.
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        binding.navbar.setLeftClick { dismiss() }
        binding.navbar.showRightText(true)
        binding.navbar.setRightClick {
            // beforeSave runs before hasInputError, and any input error stops the save; on success
            // saveRule's callback closes the dialog.
            beforeSave()
            if (hasInputError()) return@setRightClick
            saveRule { dismiss() }
        }
        // Starts disabled; checkSaveButton near the end of onCreate sets the real state once
        // blockRule exists.
        binding.navbar.enableRightClick(false)
        setTwoLayerTheme()

        if (mRule == null) {
            binding.navbar.setCenterText("New Source NAT Rule")
            binding.delete.visibility = View.GONE
            binding.createdTime.visibility = View.GONE
            blockRule = BlockRule()
            // A new rule has no baseline, so only readyToSave gates the Save button.
            blockRule.action = "snat"
            binding.pauseResume.visibility = View.GONE
        } else {
            binding.navbar.setCenterText("Source NAT Rule")
            // Two separate instances built from the same rule: edits go to blockRule while oldRule
            // stays as the comparison baseline.
            oldRule = BlockRule(fwBox, mRule!!)
            blockRule = BlockRule(fwBox, mRule!!)
            binding.createdTime.text = mRule!!.createdTimeMessage

            binding.notes.value = blockRule.notes
            binding.createdTime.visibility = View.VISIBLE
            binding.pauseResume.visibility = View.VISIBLE

            updateIPUI()

            // setApplyTo also runs checkSaveButton; oldRule is already assigned, so at this point
            // both copies hold the same target.
            mRule?.getApplyToItem(fwBox)?.let {
                setApplyTo(it)
            }

            binding.delete.apply {
                visibility = View.VISIBLE
                setButtonTextRed()
                setClickListener {
                    var confirmDialog = ConfirmDialogVertical(mContext,
                            LocalizationUtil.getString(R.string.main_policy_detail_delete_title),
                            LocalizationUtil.getString(R.string.main_policy_detail_delete_message),
                            LocalizationUtil.getString(R.string.nm_static_router_delete_ok),
                            LocalizationUtil.getString(R.string.nm_static_router_delete_cancel)) {
                        // Runs only after the user confirms in the dialog; the local list and
                        // cache are changed only if the server call succeeds.
                        DialogUtil.waitingForResponseStart()
                        CoroutinesUtil.coroutineMain {
                            val result = CoroutinesUtil.withContextIO { FWPolicyApi.deletePolicyAsync(fwBox.group, mRule!!.pid) }
                            DialogUtil.waitingForResponseDone()
                            if (result.isValid) {
                                fwBox.mPolicyRules.removeRule(mRule!!.pid)
                                fwBox.updateRulesCache()
                                updateCallback.invoke()
                                DialogUtil.showMessage("Rule deleted.")
                                dismiss()
                            } else {
                                DialogUtil.showErrorMessage(result)
                            }
                        }
                    }
                    confirmDialog.highlightConfirmButton()
                    confirmDialog.show()
                }
            }

            // Each keystroke copies the notes into blockRule and re-evaluates Save against the
            // baseline.
            binding.notes.onTextChanged {
                blockRule.notes = binding.notes.value
                checkSaveButton()
            }

        }

        updatePauseResume()
        checkSaveButton()

        binding.dialog.setOnTouchListener { _, _ ->
            blurAllInputs()
            // Returning false leaves the touch unconsumed, so it still reaches child views after
            // the inputs lose focus.
            false
        }

        onKeyboardChanged { blurAllInputs() }
        // Returns the error messages, and an empty list means valid: 256 characters pass, while
        // 257 characters yield one message.
        binding.notes.validate = { ret ->
            val value = ret
            var list = ArrayList<String>()

            if (value.length > 256) {
                list.add("The notes must be 256 characters or less.")
            }

            list
        }

        binding.ip.setClickListener {
            // The picker opens with the current IP; the chosen value is stored, then the row and
            // the Save button are refreshed.
            SourceNatIPListDialog(mContext, blockRule.snatIP) {
                blockRule.snatIP = it
                updateIPUI()
                checkSaveButton()
            }.showFromRight()
        }

        binding.applyTo.setClickListener {
            // only devices that accept policies can be picked
            ApplyToDeviceListDialog(mContext, "Internal Device",
                    {
                        // Candidates are the selectable items that accept policies, narrowed to
                        // those that are IDevice instances.
                        fwBox.getSelectableItems(null) { it.canApplyPolicy() }.filterIsInstance<IDevice>()
                    },
                    false) {
                // A null selection throws here before setApplyTo is reached.
                setApplyTo(it!!)
            }.show()
        }

        mEditViewItems.add(binding.notes)

    }
}
