/*
 * Shows a bottom-sheet dialog for choosing a custom pause for `mItem`: either a duration picked
 * from `AclUtil.getCustomOptions()` (`CustomTimeType.FOR`) or a clock time held in `schedule`
 * (otherwise). `onCreate` wires the buttons and sets up both pickers, then `updatePauseTypeUI`
 * shows only the section that matches `customTimeType`. Done turns the choice into an end
 * timestamp in seconds and saves it with `AclUtil.save`. Only when that result is valid does it
 * store the choice in `SP` on the IO context and close the dialog.
 */
package com.zentelor.chancellor.dialogs.acl

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.isVisible
import com.zentelor.chancellor.R
import com.zentelor.chancellor.databinding.DialogAclTimerCustomBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.enums.CustomTimeType
import com.zentelor.chancellor.helpers.AclUtil
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.ColorUtil
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.SP
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import com.zentelor.chancellor.model.IFWPolicyHolder
import com.zentelor.chancellor.model.Schedule

class AclTimerCustomDialog(
    context: Context,
    var mItem: IFWPolicyHolder?,
    val customTimeType: CustomTimeType,
    val dismissParent: () -> Unit,
    private val dialogHeight: Int
) : AbstractBottomDialog2(context) {

    lateinit var binding: DialogAclTimerCustomBinding

    /**
     * Index into the custom options list. The number picker listener updates it, and Done reads it
     * in FOR mode.
     */
    var pauseForSelect = 0

    private val isBottomSheet = true;

    override fun isBottomSheetDialog() = isBottomSheet

    /**
     * Holds the "until" hour and minute. `onCreate` initialises it, the time picker in UNTIL mode
     * changes it, and Done reads `toTimeMs`.
     */
    val schedule = Schedule()

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogAclTimerCustomBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(this::class.java)

        ColorUtil.setupStatusBarColor(this, ColorUtil.getColorByResourceId(android.R.color.transparent))

        binding.navBack.navClose.setSafeOnClickListener {
            dismiss()
        }

        // Closes this dialog with the `toBottom()` animation and also closes the parent through
        // the callback.
        binding.other.setSafeOnClickListener {
            dismiss(toBottom())
            dismissParent()
        }


        val customOptions = AclUtil.getCustomOptions()

        binding.done.setSafeOnClickListener {
            // Pause end timestamp in seconds
            val ts = if (customTimeType.equals(CustomTimeType.FOR)) customOptions[pauseForSelect].getTs(fwBox.zoneId) else schedule.toTimeMs / 1000
            CoroutinesUtil.coroutineMain {
                val result = AclUtil.save(fwBox, mItem, ts)
                // If the save is not valid, nothing is stored and the dialog stays open.
                if (result.isValid) {
                    CoroutinesUtil.withContextIO {
                        // Stores the enum ordinal, so reordering `CustomTimeType` changes what
                        // stored values mean.
                        SP.getInstance().saveInt("acl_pause_type", customTimeType.ordinal)
                        if (customTimeType.equals(CustomTimeType.FOR)) {
                            SP.getInstance().saveInt("acl_last_selected_index", pauseForSelect)
                            AnalyticsHelper.recordEvent(AclTimerCustomDialog::class.java, "acl_pause_for")

                        } else {
                            // Saved without zero padding, so 9 and 5 are stored as "9:5".
                            SP.getInstance().saveString("acl_pause_until", "${schedule.toHour}:${schedule.toMinute}")
                            AnalyticsHelper.recordEvent(AclTimerCustomDialog::class.java, "acl_pause_until")
                        }

                    }
                    dismiss()
                }
            }
        }

        binding.pauseFor.numberPickerLine.isVisible = true
        binding.pauseFor.keyText = customOptions[pauseForSelect.toInt()].text
        binding.pauseFor.numberPicker.isVisible = true
        binding.pauseFor.numberPicker.wrapSelectorWheel = false
        // Builds labels for indexes 0 to 24, so the custom options list needs at least 25 entries
        // or this lookup fails.
        binding.pauseFor.numberPicker.setDisplayedValues((0..24).map { customOptions[it].text }.toTypedArray())
        binding.pauseFor.numberPicker.minValue = 0
        binding.pauseFor.numberPicker.maxValue = 24
        binding.pauseFor.numberPicker.value = pauseForSelect
        // Keeps the label text and `pauseForSelect` in step with the wheel.
        binding.pauseFor.numberPicker.setOnValueChangedListener { picker, oldVal, newVal ->
            binding.pauseFor.valueText = customOptions[newVal].text
            pauseForSelect = newVal
        }

        // Must run before `toHour`, `toMinute` and `untilTime` are read below.
        schedule.initTimePickerAsOneTime()

        binding.pauseUntilText.keyText = schedule.untilTime
        binding.pauseUntilValue.initValue(schedule.toHour, schedule.toMinute)

        updatePauseTypeUI()

        // The cast requires the dialog's layout params to be `FrameLayout.LayoutParams`. The
        // height comes from the caller's `dialogHeight`.
        binding.dialog.layoutParams = (binding.dialog.layoutParams as FrameLayout.LayoutParams).apply { this.height = dialogHeight }
    }


    private fun updatePauseTypeUI() {
        if (customTimeType.equals(CustomTimeType.FOR)) {
            binding.navTitle.text = LocalizationUtil.getString(R.string.rule_pause_custom_action)
            binding.pauseFor.adjustLayout()
            binding.pauseFor.isVisible = true
            binding.pauseFor.adjustLayout()
            binding.pauseUntil.isVisible = false
        } else {
            binding.navTitle.text = LocalizationUtil.getString(R.string.rule_pause_custom_action_until)
            binding.pauseFor.isVisible = false
            binding.pauseUntil.isVisible = true
            // The time listener is registered only in UNTIL mode. Each change updates `schedule`
            // and then refreshes the label from it.
            binding.pauseUntilValue.setOnChanged { hour, minute ->
                CoroutinesUtil.coroutineMain {
                    schedule.toHour = hour
                    schedule.toMinute = minute
                    binding.pauseUntilText.keyText = schedule.untilTime
                }
            }
        }
    }

}
