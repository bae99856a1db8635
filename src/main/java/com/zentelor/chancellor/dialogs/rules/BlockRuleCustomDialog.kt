/*
 * Shows a bottom-sheet dialog that creates a block rule for the given policy status, lasting
 * either a duration picked from a list (FOR) or until a picked clock time (any other type).
 * onCreate wires the close, other and done buttons, fills a 25-entry number picker from AclUtil
 * custom options and seeds the until-time picker from the schedule, then updatePauseTypeUI shows
 * only the panel for customTimeType. Done works out the rule's lifetime in seconds, creates the
 * rule on an IO context and records an analytics event. On a valid batch result it updates the
 * box's rules, runs the callback and closes; otherwise it shows the error.
 */
package com.zentelor.chancellor.dialogs.rules

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.databinding.DialogBlockRuleCustomBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.enums.CustomTimeType
import com.zentelor.chancellor.helpers.AclUtil
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.ColorUtil
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.RuleQuickControlUtil
import com.zentelor.chancellor.helpers.RuleShortcutHelper
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import com.zentelor.chancellor.model.FWPolicyStatus2
import com.zentelor.chancellor.model.Schedule

class BlockRuleCustomDialog(
    context: Context,
    val policyStatus: FWPolicyStatus2,
    val customTimeType: CustomTimeType,
    val dismissParent: () -> Unit,
    val callback: () -> Unit,
    private val dialogHeight: Int
) : AbstractBottomDialog2(context) {
    lateinit var binding: DialogBlockRuleCustomBinding
    /**
     * Index into customOptions picked in the number picker; starts at 0 and stays within 0..24
     * because of the picker bounds.
     */
    var pauseForSelect = 0
    private val bottomSheet = true
    /**
     * Holds the until hour and minute edited by the time picker; done reads its toTimeMs.
     */
    val schedule = Schedule()

    override fun isBottomSheetDialog(): Boolean {
        return bottomSheet
    }

    /**
     * The inflater and container arguments are ignored; the dialog's own layoutInflater is used
     * and the root is set as the content view.
     */
    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogBlockRuleCustomBinding.inflate(layoutInflater).apply {
            setContentView(root)
        }
        return binding.root
    }

    /**
     * Needs binding to be inflated first, and the cast fails unless the dialog view sits in a
     * FrameLayout.
     */
    fun setHeight(height: Int) {
        val lp = binding.dialog.layoutParams as FrameLayout.LayoutParams
        lp.height = height
        binding.dialog.layoutParams = lp
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(BlockRuleCustomDialog::class.java)
        ColorUtil.setupStatusBarColor(this, ColorUtil.getColorByResourceId(android.R.color.transparent))

        binding.navBack.navClose.setOnClickListener {
            dismiss()
        }

        // Closes the parent dialog as well, then this one without animation.
        binding.other.setSafeOnClickListener {
            dismissParent()
            dismissWithoutAnimation()
        }

        // Must hold at least 25 entries, since the picker labels and the done handler index it
        // from 0 to 24.
        val customOptions = AclUtil.getCustomOptions()

        binding.done.setOnClickListener {
            val category = policyStatus.category
            RuleQuickControlUtil.createRuleBefore(mContext, policyStatus) {
                DialogUtil.waitingForResponseStart()
                CoroutinesUtil.coroutineMain {
                    val toTimeMs = schedule.toTimeMs
                    // Seconds until the rule expires
                    val timeInSeconds = when (customTimeType) {
                        // FOR converts the chosen option to seconds using the box's zone id;
                        // otherwise the gap to toTimeMs is used, so a target 90,000 ms ahead gives
                        // 90 seconds, with leftover milliseconds dropped by integer division.
                        CustomTimeType.FOR -> {
                            customOptions[pauseForSelect].getFinalSeconds(fwBox.zoneId)
                        }

                        else -> {
                            (toTimeMs - System.currentTimeMillis()) / 1000
                        }
                    }
                    // Rule creation runs off the main thread and is awaited before the analytics
                    // and result handling continue.
                    val result = CoroutinesUtil.withContextIO {
                        RuleShortcutHelper.createRuleAsync(fwBox, policyStatus, timeInSeconds)
                    }
                    CoroutinesUtil.withContextIO {
                        if (customTimeType == CustomTimeType.FOR) {
                            AnalyticsHelper.recordEvent(BlockRuleCustomDialog::class.java, "rule_block_for")
                        } else {
                            AnalyticsHelper.recordEvent(BlockRuleCustomDialog::class.java, "rule_block_until")
                        }
                    }
                    // The waiting indicator is closed before branching, so it ends on both success
                    // and error.
                    DialogUtil.waitingForResponseDone()

                    if (result.isBatchValid()) {
                        // Local rules are updated before callback runs, so the caller sees the new
                        // rule.
                        fwBox.mPolicyRules.updateFromResult(result)
                        callback.invoke()
                        dismissWithoutAnimation()
                    } else {
                        DialogUtil.showErrorMessage(result)
                    }
                }
            }
        }

        binding.blockFor.numberPickerLine.visibility = View.VISIBLE
        binding.blockFor.setKeyText(customOptions[pauseForSelect].text)
        binding.blockFor.numberPicker.visibility = View.VISIBLE
        // Without wrapping, scrolling cannot jump from the last option back to the first.
        binding.blockFor.numberPicker.wrapSelectorWheel = false
        // Provides exactly 25 labels, matching the 0..24 range set below.
        binding.blockFor.numberPicker.displayedValues = (0..24).map { customOptions[it].text }.toTypedArray()
        binding.blockFor.numberPicker.minValue = 0
        binding.blockFor.numberPicker.maxValue = 24
        binding.blockFor.numberPicker.value = pauseForSelect
        // Keeps the label and pauseForSelect in step; done reads pauseForSelect at click time.
        binding.blockFor.numberPicker.setOnValueChangedListener { _, _, newVal ->
            binding.blockFor.setKeyText(customOptions[newVal].text)
            pauseForSelect = newVal
        }

        // Must run before toHour, toMinute and untilTime are read below.
        schedule.initTimePickerAsOneTime()
        binding.blockUntilText.setKeyText(schedule.untilTime)
        binding.blockUntilValue.initValue(schedule.toHour, schedule.toMinute)
        updatePauseTypeUI()

        // Applies the constructor height in the same way as setHeight.
        val lp = binding.dialog.layoutParams as FrameLayout.LayoutParams
        lp.height = dialogHeight
        binding.dialog.layoutParams = lp
    }

    private fun updatePauseTypeUI() {
        if (customTimeType == CustomTimeType.FOR) {
            binding.navTitle.setText(LocalizationUtil.getString(R.string.shortcut_rule_block_for_title))
            binding.blockFor.adjustLayout()
            binding.blockFor.visibility = View.VISIBLE
            binding.blockFor.adjustLayout()
            binding.blockUntil.visibility = View.GONE
        } else {
            binding.navTitle.setText(LocalizationUtil.getString(R.string.shortcut_rule_block_until_title))
            binding.blockFor.visibility = View.GONE
            binding.blockUntil.visibility = View.VISIBLE
            // Each pick updates the schedule on the main coroutine, so the until label and the
            // toTimeMs read by done follow the latest choice.
            binding.blockUntilValue.setOnChanged { hourOfDay: Int, minute: Int ->
                CoroutinesUtil.coroutineMain {
                    schedule.toHour = hourOfDay
                    schedule.toMinute = minute
                    binding.blockUntilText.setKeyText(schedule.untilTime)
                }
            }
        }
    }
}
