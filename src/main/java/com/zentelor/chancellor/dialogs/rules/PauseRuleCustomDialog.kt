/*
 * Lets the user pick a custom end for a rule pause, either a preset duration from a number picker
 * or a clock time, and hands that end to pauseResume as epoch seconds. onCreate wires the buttons,
 * fills the picker from AclUtil.getCustomOptions and prepares the shared Schedule. The time
 * picker's change listener writes to that Schedule. updatePauseTypeUI then shows only the section
 * that matches customTimeType. Done works out the timestamp and passes a callback; once
 * pauseResume calls it, the choice is recorded on an IO context and the dialog then closes.
 */
package com.zentelor.chancellor.dialogs.rules

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.databinding.DialogPauseRuleCustomBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.enums.CustomTimeType
import com.zentelor.chancellor.helpers.AclUtil
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.ColorUtil
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.SP
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import com.zentelor.chancellor.model.Schedule

/**
 * pauseResume receives the end timestamp and a completion callback, dismissParent closes the
 * dialog that opened this one, and dialogHeight becomes the dialog's height at the end of
 * onCreate.
 */
class PauseRuleCustomDialog(context: Context, val customTimeType: CustomTimeType, val pauseResume: (Long, ()->Unit) -> Unit, val dismissParent: () -> Unit, private val dialogHeight: Int) : AbstractBottomDialog2(context) {
    override fun isBottomSheetDialog(): Boolean {
        return isBottomSheetDialog
    }

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        // binding is lateinit, so any read of it in onCreate or updatePauseTypeUI before this
        // assignment throws UninitializedPropertyAccessException.
        binding = DialogPauseRuleCustomBinding.inflate(layoutInflater)
        setContentView(binding.root)

        return binding.root
    }

    lateinit var binding: DialogPauseRuleCustomBinding
    /**
     * Index into customOptions, starting at the first option. The picker listener updates it and
     * Done reads it.
     */
    var pauseForSelect = 0
    private val isBottomSheetDialog = true

    /**
     * Shared by the time picker setup, the change listener and Done, so Done sees the most
     * recently picked hour and minute.
     */
    val schedule = Schedule()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(PauseRuleCustomDialog::class.java)
        ColorUtil.setupStatusBarColor(this, ColorUtil.getColorByResourceId(android.R.color.transparent))

        binding.navBack.navClose.setOnClickListener { dismiss() }
        binding.other.setSafeOnClickListener {
            // The other button closes both this dialog and its parent.
            dismiss(toBottom())
            dismissParent()
        }
        val customOptions = AclUtil.getCustomOptions()
        binding.done.setOnClickListener {
            // Read in both modes but used only for UNTIL, where milliseconds become seconds, for
            // example 1,700,000,000,000 ms gives 1,700,000,000 s.
            val toTimeMs = schedule.toTimeMs
            // pause end time in epoch seconds
            val ts = if (customTimeType == CustomTimeType.FOR) {
                customOptions[pauseForSelect].getTs(fwBox.zoneId)
            } else toTimeMs / 1000

            // The recording and dismissal below run only if pauseResume invokes this callback.
            pauseResume(ts) {
                CoroutinesUtil.coroutineMain {
                    CoroutinesUtil.withContextIO {
                        SP.getInstance().saveInt("rule_pause_type", customTimeType.ordinal)
                        if (customTimeType == CustomTimeType.FOR) {
                            SP.getInstance().saveInt("rule_last_selected_index", pauseForSelect)
                            AnalyticsHelper.recordEvent(PauseRuleCustomDialog::class.java, "rule_pause_for")
                        } else {
                            SP.getInstance().saveString("rule_pause_until", "${schedule.toHour}:${schedule.toMinute}")
                            AnalyticsHelper.recordEvent(PauseRuleCustomDialog::class.java, "rule_pause_until")
                        }
                    }
                    // Runs after the IO block has finished, so the choice is recorded before the
                    // dialog closes.
                    dismissWithoutAnimation()
                }
            }
        }

        binding.pauseFor.numberPickerLine.visibility = View.VISIBLE
        binding.pauseFor.setKeyText(customOptions[pauseForSelect].text)
        binding.pauseFor.numberPicker.visibility = View.VISIBLE
        // Without wrapping, scrolling stops at the first and last option instead of cycling.
        binding.pauseFor.numberPicker.wrapSelectorWheel = false
        val numberPicker = binding.pauseFor.numberPicker
        // The picker spans 25 entries (0 to 24), so customOptions must hold at least 25 items or
        // this throws IndexOutOfBoundsException.
        numberPicker.displayedValues = (0..24).map { customOptions[it].text }.toTypedArray()
        numberPicker.minValue = 0
        numberPicker.maxValue = 24
        binding.pauseFor.numberPicker.value = pauseForSelect
        binding.pauseFor.numberPicker.setOnValueChangedListener { picker, oldVal, newVal ->
            binding.pauseFor.setKeyText(customOptions[newVal].text)
            pauseForSelect = newVal
        }

        // Must run before untilTime, toHour and toMinute are read on the next lines.
        schedule.initTimePickerAsOneTime()
        binding.pauseUntilText.setKeyText(schedule.untilTime)
        binding.pauseUntilValue.initValue(schedule.toHour, schedule.toMinute)

        updatePauseTypeUI()

        // The cast requires the dialog view's parent layout to be a FrameLayout, and the params
        // are assigned back so that the new height is applied.
        val dialogLayoutParams = binding.dialog.layoutParams as FrameLayout.LayoutParams
        dialogLayoutParams.height = dialogHeight
        binding.dialog.layoutParams = dialogLayoutParams

    }

    /**
     * Shows only the section for customTimeType and sets the matching title.
     */
    private fun updatePauseTypeUI() {
        if (customTimeType == CustomTimeType.FOR) {
            binding.navTitle.text = LocalizationUtil.getString(R.string.rule_pause_custom_action)
            binding.pauseFor.adjustLayout()
            binding.pauseFor.visibility = View.VISIBLE
            binding.pauseFor.adjustLayout()
            binding.pauseUntil.visibility = View.GONE
        } else {
            binding.navTitle.text = LocalizationUtil.getString(R.string.rule_pause_custom_action_until)
            binding.pauseFor.visibility = View.GONE
            binding.pauseUntil.visibility = View.VISIBLE

            // The listener is registered only in UNTIL mode and updates schedule on the main
            // coroutine, which keeps the label and Done's toTimeMs in step with the picker.
            binding.pauseUntilValue.setOnChanged {
                    hour, minute -> CoroutinesUtil.coroutineMain {
                schedule.toHour = hour
                schedule.toMinute = minute
                binding.pauseUntilText.setKeyText(schedule.untilTime)
            }
            }
        }
    }
}
