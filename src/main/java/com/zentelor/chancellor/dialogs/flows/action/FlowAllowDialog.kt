/*
 * Shows a bottom-sheet dialog that turns one recorded flow into an "allow" rule. The candidate
 * targets and apply-to scopes are built once from the flow, and an index into each list holds the
 * current choice. Each picker sub-dialog changes one index and then redraws the rows and the
 * direction tips. Pressing allow builds a BlockRule from both choices and may ask for confirmation
 * based on its direction. The rule is then saved on the IO context, and the callback fires only
 * for a valid result.
 */
package com.zentelor.chancellor.dialogs.flows.action

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zentelor.chancellor.data.FWTargetWithPort
import com.zentelor.chancellor.data.RuleTargetType
import com.zentelor.chancellor.databinding.DialogFlowAllowBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.flows.helpers.FlowActionCategory
import com.zentelor.chancellor.dialogs.flows.helpers.FlowActionHelper
import com.zentelor.chancellor.dialogs.flows.helpers.FlowApplyToItem
import com.zentelor.chancellor.dialogs.flows.helpers.FlowMatchingItem
import com.zentelor.chancellor.dialogs.rules.helpers.RuleHelper
import com.zentelor.chancellor.enums.InternetDirection
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import com.zentelor.chancellor.model.BlockRule
import com.zentelor.chancellor.model.FWFlowDetailHistory
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.model.IDevice
import com.zentelor.chancellor.model.LocalPortData
import com.zentelor.chancellor.model.TargetDomainData

import java.util.Locale

class FlowAllowDialog(
    context: Context,
    val mItem: FWFlowDetailHistory,
    val callback: ((FWResult) -> Unit)
) : AbstractBottomDialog2(context) {

    override fun isBottomSheetDialog(): Boolean = true

    /**
     * Index 0 is the default choice. Every reader uses getOrNull, so an empty list makes the row,
     * the tips and the allow action do nothing.
     */
    private val matchingItems = FlowActionHelper.getMatchingItems(mItem)
    private var matchingIndex = 0

    private val applyItems = FlowActionHelper.getAllowApplyToItems(fwBox, mItem)
    private var applyToIndex = 0

    /**
     * Every update method reads this binding, so none of them may run before setBinding has
     * assigned it.
     */
    private lateinit var binding: DialogFlowAllowBinding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogFlowAllowBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(FlowAllowDialog::class.java)

        binding.navBack.navClose.setSafeOnClickListener {
            dismiss()
        }

        // Draws the default selections. updateTips comes last because it needs both indexes.
        updateTarget()
        updateApplyTo()
        updateTips()

        binding.buttonAllow.setSafeOnClickListener {
            // The dialog is dismissed before any lookup or save. If either list is empty, it
            // closes without creating a rule.
            dismiss()

            val policyItem = matchingItems.getOrNull(matchingIndex) ?: return@setSafeOnClickListener

            val applyTo = applyItems.getOrNull(applyToIndex) ?: return@setSafeOnClickListener
            val blockRule = createBlockRule(policyItem, applyTo)

            // The bidirectional check runs first, so a rule that meets both conditions shows only
            // the bidirectional alert. After an alert, doAllow runs only from the alert's confirm
            // lambda.
            if (blockRule.shouldShowAllowBidirectionalAlert()) {
                RuleHelper.allowFlowBidirectionalTrafficAlert(mContext) {
                    doAllow(blockRule)
                }
            } else if (blockRule.shouldShowFlowAllowInboundAlert()) {
                RuleHelper.allowFlowInboundTrafficAlert(mContext) {
                    doAllow(blockRule)
                }
            } else {
                doAllow(blockRule)
            }
        }
    }

    /**
     * Builds a fresh rule from the flow and the two current selections. updateTips uses it too, so
     * the tips always describe the rule that allow would save.
     */
    private fun createBlockRule(
        policyItem: FlowMatchingItem,
        applyTo: FlowApplyToItem
    ): BlockRule {
        val blockRule = BlockRule()
        blockRule.action = "allow"
        when {
            mItem.isInbound -> {
                // An inbound flow whose target is a device with at least one known port becomes an
                // Incoming rule pinned to the first port, which is converted to a whole number and
                // back to text. Any other inbound flow becomes Bidirectional.
                if (mItem.getTarget(fwBox) is IDevice && mItem.devicePorts.isNotEmpty()) {
                    blockRule.localPort =
                        LocalPortData(
                            mItem.devicePorts[0].toInt().toString(),
                            mItem.protocol
                        )
                    blockRule.direction = InternetDirection.Incoming
                } else {
                    blockRule.direction = InternetDirection.Bidirectional
                }
            }

            else -> {
                blockRule.direction = InternetDirection.Outgoing
            }
        }
        // Any category other than CATEGORY_IP falls through to a domain target, using the box's
        // default domain block mode.
        when (policyItem.category) {
            FlowActionCategory.CATEGORY_IP -> {
                blockRule.target = RuleTargetType.TARGET_IP
                blockRule.targetValue = FWTargetWithPort(policyItem.value)
            }

            else -> {
                blockRule.target = RuleTargetType.TARGET_DOMAIN
                blockRule.targetValue =
                    TargetDomainData(
                        FWTargetWithPort(policyItem.value),
                        fwBox.defaultBlockDomainMode
                    )
            }
        }

        val policyHolder = applyTo.policyHolder
        // A null policy holder stands for all devices. updateApplyTo shows the same case as "All
        // Devices".
        if (policyHolder == null) {
            blockRule.applyToAllDevices()
        } else {
            blockRule.applyTo(policyHolder)
        }

        return blockRule
    }

    @SuppressLint("SetTextI18n")
    private fun updateTarget() {
        val policyItem = matchingItems.getOrNull(matchingIndex) ?: return

        binding.rowTarget.setKeyText(policyItem.typeText)
        binding.rowTarget.setValueText(
            policyItem.valueText
        )
        // With only one candidate there is nothing to pick, so the row loses its more indicator
        // and its click.
        if (matchingItems.size == 1) {
            binding.rowTarget.setShowMore(false)
            binding.rowTarget.enableClick(false)
        } else {
            binding.rowTarget.setShowMore(true)
            binding.rowTarget.setClickListener {
                // The picker's selection lambda refreshes only the target row and the tips,
                // because the apply-to row doesn't depend on matchingIndex. Its second lambda
                // closes this dialog as well.
                FlowMatchingDialog(
                    mContext,
                    matchingItems,
                    matchingIndex,
                    {
                        matchingIndex = it
                        updateTarget()
                        updateTips()
                    },
                    {
                        dismiss()
                    }
                ).apply {
                    setHeight(binding.dialog.height)
                    showFromRight()
                }
            }
        }

        // This repeats the Incoming condition in createBlockRule, so the local-port row shows
        // exactly when the rule carries a local port. For example, protocol "tcp" with port 443
        // displays "TCP 443".
        if (mItem.isInbound && mItem.getTarget(fwBox) is IDevice && mItem.devicePorts.isNotEmpty()) {
            binding.localPort.visibility = View.VISIBLE

            binding.localPort.setValueText(
                "${mItem.protocol.uppercase(
                    Locale.getDefault()
                )} ${mItem.devicePorts[0].toInt()}"
            )
            binding.rowTarget.setLastRowValue(false)
            binding.rowTarget.adjustLayout()
        } else {
            binding.localPort.visibility = View.GONE
            binding.rowTarget.setLastRowValue(true)
            binding.rowTarget.adjustLayout()
        }
    }


    private fun updateApplyTo() {

        val applyTo = applyItems.getOrNull(applyToIndex) ?: return

        val policyHolder = applyTo.policyHolder
        if (policyHolder == null) {
            binding.applyTo.setKeyText("All Devices")
            binding.applyTo.setValueText("")
        } else {
            binding.applyTo.setKeyText(applyTo.typeText)
            binding.applyTo.setValueText(applyTo.getValueText(fwBox))
        }

        // Same rule as the target row: a single scope disables the picker.
        if (applyItems.size == 1) {
            binding.applyTo.setShowMore(false)
            binding.applyTo.enableClick(false)
        } else {
            binding.applyTo.setShowMore(true)
            binding.applyTo.setClickListener {
                // This picker takes the sheet height as a constructor argument, while the matching
                // picker gets it through setHeight.
                FlowApplyToDialog(
                    mContext,
                    applyItems,
                    applyToIndex,
                    binding.dialog.height,
                    {
                        applyToIndex = it
                        updateApplyTo()
                        updateTips()
                    },
                    {
                        dismiss()
                    }
                ).showFromRight()
            }
        }
    }


    /**
     * Builds a throwaway rule only to describe its direction. The rule is never saved here.
     */
    private fun updateTips() {
        val policyItem = matchingItems.getOrNull(matchingIndex) ?: return

        val applyTo = applyItems.getOrNull(applyToIndex) ?: return
        val blockRule = createBlockRule(policyItem, applyTo)

        binding.tips.setText(
            RuleHelper.getAllRuleDirectionTips(fwBox, blockRule)
        )
    }

    /**
     * The waiting indicator starts before the coroutine is launched and ends once the IO save
     * returns, whatever the outcome. On a valid batch, the box's local policy rules are updated
     * before the callback runs. Otherwise an error is shown and the callback is not called.
     */
    private fun doAllow(blockRule: BlockRule) {
        DialogUtil.waitingForResponseStart()
        CoroutinesUtil.coroutineMain {
            val rlt = CoroutinesUtil.withContextIO {
                blockRule.saveAsync(fwBox)
            }
            DialogUtil.waitingForResponseDone()

            if (rlt.isBatchValid()) {
                fwBox.mPolicyRules.updateFromResult(rlt)
                callback(rlt)
            } else {
                DialogUtil.showErrorMessage(rlt)
            }
        }
    }
}
