/*
 * Shows a bottom dialog that turns one recorded network flow into a block rule. At construction it
 * builds two fixed lists from the flow: candidate targets to match and candidate devices to apply
 * the rule to, keeping an index into each. The target row, the apply-to row and a tip sentence are
 * redrawn from those indices, and picker sub-dialogs change an index and then rerun the matching
 * refresh methods. Pressing block closes the dialog and builds a bidirectional rule on an IO
 * coroutine. It saves the rule through fwBox, then on the main thread either merges a valid result
 * into fwBox.mPolicyRules and passes it to the callback, or shows an error.
 */
package com.zentelor.chancellor.dialogs.flows.action

import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.FWTargetWithPort
import com.zentelor.chancellor.data.RuleTargetType
import com.zentelor.chancellor.delegate.ApplyItem
import com.zentelor.chancellor.dialogs.AbstractBottomDialog
import com.zentelor.chancellor.dialogs.flows.helpers.FlowActionCategory
import com.zentelor.chancellor.dialogs.flows.helpers.FlowActionHelper
import com.zentelor.chancellor.dialogs.flows.helpers.FlowApplyToItem
import com.zentelor.chancellor.dialogs.flows.helpers.FlowMatchingItem
import com.zentelor.chancellor.enums.InternetDirection
import com.zentelor.chancellor.extensions.applyToTypeLocalString
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.TextUtil
import com.zentelor.chancellor.helpers.getName
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import com.zentelor.chancellor.model.BlockRule
import com.zentelor.chancellor.model.FWFlowDetailHistory
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.model.TargetDomainData
import com.zentelor.chancellor.view.ClickableRowItemView
import com.kproduce.roundcorners.RoundLinearLayout

class FlowBlockDialog(context: Context, val mItem: FWFlowDetailHistory, val callback: (FWResult) -> Unit) : AbstractBottomDialog(context) {
    override fun getLayout(): Int {
        return R.layout.dialog_flow_block
    }

    /**
     * Index into matchingItems for the chosen target. It starts at the first item and changes only
     * through the FlowMatchingDialog callback.
     */
    private var matchingIndex = 0

    private var applyToIndex = 0

    private val matchingItems: List<FlowMatchingItem> = FlowActionHelper.getMatchingItems(mItem)
    /**
     * Neither list changes after construction. Every refresh method simply returns when an index
     * has no item, so an empty list leaves the rows and tips unset.
     */
    private val applyItems: List<FlowApplyToItem> = FlowActionHelper.getApplyToItems(fwBox, mItem)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(FlowBlockDialog::class.java)
        findViewById<LinearLayout>(R.id.nav_close).setSafeOnClickListener {
            dismiss()
        }
        updateTarget()
        updateApplyTo()
        updateTips()
        findViewById<Button>(R.id.button_block).setSafeOnClickListener {
            // Dismissal comes before the lookups, so if either list is empty the dialog just
            // closes and no rule is saved.
            dismiss()
            val matching = matchingItems.getOrNull(matchingIndex)?:return@setSafeOnClickListener
            val applyTo = applyItems.getOrNull(applyToIndex)?:return@setSafeOnClickListener
            doBlock(matching, applyTo)
        }
    }

    private fun doBlock(matching: FlowMatchingItem, applyTo: FlowApplyToItem) {
        // Start and done bracket the save. Done is called on the IO side before the result is
        // checked on the main thread.
        waitingForResponseStart()
        CoroutinesUtil.coroutineIO {
            val rule = BlockRule()
            rule.action = "block"
            rule.direction = InternetDirection.Bidirectional
            // Only CATEGORY_IP yields an IP target. Every other category becomes a domain target
            // that uses fwBox.defaultBlockDomainMode.
            if (matching.category == FlowActionCategory.CATEGORY_IP) {
                rule.target =  RuleTargetType.TARGET_IP
                rule.targetValue = FWTargetWithPort(matching.value)
            } else {
                rule.target =  RuleTargetType.TARGET_DOMAIN
                rule.targetValue = TargetDomainData(FWTargetWithPort(matching.value), fwBox.defaultBlockDomainMode)
            }
            val applyToDevice = applyTo.policyHolder
            // A null policyHolder means the "All Devices" choice, which is the same test
            // updateApplyTo and updateTips use.
            if (applyToDevice == null) {
                rule.applyToAllDevices()
            } else {
                rule.applyTo(applyToDevice)
            }
            // saveAsync returns its result directly inside the IO coroutine, and all UI work that
            // follows is posted back with coroutineMain.
            val result = rule.saveAsync(fwBox)
            waitingForResponseDone()
            CoroutinesUtil.coroutineMain {
                if (result.isBatchValid()) {
                    // The shared rule list is updated from the result before the caller's callback
                    // sees it.
                    fwBox.mPolicyRules.updateFromResult(result)
                    callback(result)
                } else {
                    showErrorMessage(result)
                }
            }
        }
    }

    private fun updateTarget() {
        val matching = matchingItems.getOrNull(matchingIndex)?:return
        findViewById<ClickableRowItemView>(R.id.row_target).setKeyText(matching.typeText)
        findViewById<ClickableRowItemView>(R.id.row_target).setValueText(matching.valueText)
        // With exactly one candidate the row shows no arrow and ignores taps. With two or more, a
        // tap opens FlowMatchingDialog at the current index, sized to this dialog's height.
        if (matchingItems.count() == 1) {
            findViewById<ClickableRowItemView>(R.id.row_target).setShowMore(false)
            findViewById<ClickableRowItemView>(R.id.row_target).enableClick(false)
        } else {
            findViewById<ClickableRowItemView>(R.id.row_target).setShowMore(true)
            findViewById<ClickableRowItemView>(R.id.row_target).setClickListener {
                val dialog = FlowMatchingDialog(mContext, matchingItems, matchingIndex, { index ->
                    matchingIndex = index
                    updateTarget()
                    updateTips()
                }, {
                    // When the picker invokes its second callback, this dialog is dismissed too.
                    dismiss()
                })
                dialog.setHeight(findViewById<RoundLinearLayout>(R.id.dialog).height)
                dialog.showFromRight()
            }
        }
    }

    private fun updateApplyTo() {
        val applyToDevice = applyItems.getOrNull(applyToIndex)?:return
        if (applyToDevice.policyHolder == null) {
            // The value text is cleared so that a device value shown earlier does not stay after
            // switching to all devices.
            findViewById<ClickableRowItemView>(R.id.apply_to).setKeyText("All Devices")
            findViewById<ClickableRowItemView>(R.id.apply_to).setValueText("")
        } else {
            findViewById<ClickableRowItemView>(R.id.apply_to).setKeyText(applyToDevice.typeText)
            findViewById<ClickableRowItemView>(R.id.apply_to).setValueText(applyToDevice.getValueText(fwBox))
        }

        if (applyItems.count() == 1) {
            findViewById<ClickableRowItemView>(R.id.apply_to).setShowMore(false)
            findViewById<ClickableRowItemView>(R.id.apply_to).enableClick(false)
        } else {
            findViewById<ClickableRowItemView>(R.id.apply_to).setShowMore(true)
            findViewById<ClickableRowItemView>(R.id.apply_to).setClickListener {
                // Unlike the matching picker, this picker gets the height through its constructor
                // instead of setHeight.
                val dialog = FlowApplyToDialog(mContext, applyItems, applyToIndex, findViewById<RoundLinearLayout>(R.id.dialog).height, { index ->
                    applyToIndex = index
                    updateApplyTo()
                    updateTips()
                }, {
                    dismiss()
                })
                dialog.showFromRight()
            }
        }

    }

    private fun updateTips() {
        val matching = matchingItems.getOrNull(matchingIndex)?:return
        val applyTo = applyItems.getOrNull(applyToIndex)?:return
        val applyToDevice = applyTo.policyHolder
        // The empty start value is always replaced in one of the two branches below.
        var tips = SpannableString("")
        if (applyToDevice == null) {
            val target = matching.valueText
            tips = TextUtil.getRichTextWithBoldTexts("All devices will not be able to access ${target}.", arrayOf(target))
        } else {
            val applyToDeviceType = applyToDevice.applyToTypeLocalString
            // The holder is cast to ApplyItem to reach the getName extension. The device name and
            // the target are the bolded parts of the sentence.
            val applyToDeviceName = (applyToDevice as ApplyItem).getName()
            val target = matching.valueText
            // For example, a type string "Device" and a name "Laptop" give "Device Laptop will not
            // be able to access <target>.", with "Laptop" and the target in bold.
            tips = TextUtil.getRichTextWithBoldTexts("${applyToDeviceType} ${applyToDeviceName} will not be able to access ${target}.", arrayOf(applyToDeviceName, target))
        }
        findViewById<TextView>(R.id.tips).text = tips
    }
}
