/*
 * Lets the user set a Schedule's weekly time window as either all day or a custom start and end
 * time, writing each choice straight into the passed-in schedule object. Two row views show the
 * start and end text, and tapping one row reveals its own time picker while hiding the other, so
 * only one picker is visible at a time. Picker changes reach the schedule only once the initDone
 * flag is set at the end of onCreate. Every dismissal runs callback, so the caller can then read
 * the mutated schedule.
 */
package com.zentelor.chancellor.dialogs.rules

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.databinding.DialogRuleScheduleWeekDurationBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.model.Schedule

class RuleScheduleWeekDurationDialog(context: Context, val schedule: Schedule, val callback: () -> Unit)
    : AbstractBottomDialog2(context) {
    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        // Inflates with the dialog's own layoutInflater rather than the inflater argument, and
        // also sets the content view. onCreate reads binding right after super.onCreate, so
        // setBinding must already have run by then or the lateinit access throws.
        binding = DialogRuleScheduleWeekDurationBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    lateinit var binding: DialogRuleScheduleWeekDurationBinding
    /**
     * Stays false while onCreate seeds the pickers, so the onChanged handlers leave the schedule
     * untouched during setup.
     */
    private var initDone = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(RuleScheduleWeekDurationDialog::class.java)

        // Hooked on dismiss rather than on a save button, so the callback fires on every way out,
        // including the navigator's close action.
        setOnDismiss {
            callback()
        }

        binding.navigator.setTitle(this, LocalizationUtil.getString(R.string.main_policy_schedule_everyweek_duration), {
            this@RuleScheduleWeekDurationDialog.dismiss()
        })

        binding.timeEnd.showTopLine(true)
        // initDone is checked inside the coroutineMain block, so it is read when that block runs,
        // not when the picker fires. A start change refreshes the end row text as well as the
        // start row text.
        binding.timePickerStart.setOnChanged { h, m ->
            CoroutinesUtil.coroutineMain {
                if (initDone) {
                    schedule.fromHour = h
                    schedule.fromMinute = m

                    binding.timeStart.setValueText(schedule.fromTime)
                    binding.timeEnd.setValueText(schedule.toTime)
                }
            }
        }

        // An end change refreshes only the end row text.
        binding.timePickerEnd.setOnChanged { h, m ->
            CoroutinesUtil.coroutineMain {
                if (initDone) {
                    schedule.toHour = h
                    schedule.toMinute = m

                    binding.timeEnd.setValueText(schedule.toTime)
                }
            }
        }

        // Selecting the start row makes it unclickable and the end row clickable, so the two rows
        // swap which one can be tapped. The end row's lines are restyled to sit below the start
        // picker.
        binding.timeStart.setClickListener {
            CoroutinesUtil.coroutineMain {
                binding.timeStart.enableClick(false)
                binding.timeEnd.enableClick(true)

                binding.timeEnd.showTopLine(true)
                binding.timeEnd.setLastRowValue(true)
                binding.timePickerEnd.visibility = View.GONE
                binding.timePickerStart.visibility = View.VISIBLE

                binding.timeStart.adjustLayout()
                binding.timeEnd.adjustLayout()
            }
        }

        binding.timeEnd.setClickListener {
            CoroutinesUtil.coroutineMain {
                binding.timeStart.enableClick(true)
                binding.timeEnd.enableClick(false)

                binding.timeEnd.showTopLine(false)
                binding.timeEnd.setLastRowValue(false)
                binding.timeEnd.showBottomLine()

                binding.timePickerEnd.visibility = View.VISIBLE
                binding.timePickerStart.visibility = View.GONE

                binding.timeStart.adjustLayout()
                binding.timeEnd.adjustLayout()
            }
        }

        // Only the schedule's all-day setup is called here. The picker values are left as they
        // were, and the pickers are hidden with their container.
        binding.durationAllday.setClickListener {
            binding.durationCustom.showTick(false)
            binding.durationAllday.showTick(true)
            binding.timePickerContainer.visibility = View.GONE

            schedule.initTimePickerAsWeekDurationAllDay()
        }

        binding.durationCustom.setClickListener {
            binding.durationCustom.showTick(true)
            binding.durationAllday.showTick(false)
            binding.timePickerContainer.visibility = View.VISIBLE

            // default is 21:00
            schedule.initTimePickerAsWeekDurationCustom()

            binding.timePickerStart.visibility = View.VISIBLE
            binding.timePickerEnd.visibility = View.GONE

            // These seed values run after initDone is true. If initValue fires onChanged, the
            // handlers write 21:00 and 7:00 into the schedule too.
            binding.timePickerStart.initValue(21, 0)
            binding.timePickerEnd.initValue(7, 0)

            binding.timeStart.enableClick(false)
            binding.timeEnd.enableClick(true)

            binding.timeStart.setValueText(schedule.fromTime)
            binding.timeEnd.setValueText(schedule.toTime)
        }

        // Mirrors the two click handlers, but the custom branch seeds the pickers from the
        // schedule's stored hours and minutes instead of the fixed 21:00 and 7:00.
        if (schedule.isWeekDurationAllDay()) {
            binding.durationAllday.showTick(true)
            binding.durationCustom.showTick(false)
            binding.timePickerContainer.visibility = View.GONE
        } else {
            binding.durationAllday.showTick(false)
            binding.durationCustom.showTick(true)
            binding.timePickerContainer.visibility = View.VISIBLE

            binding.timePickerStart.visibility = View.VISIBLE
            binding.timePickerEnd.visibility = View.GONE

            binding.timePickerStart.initValue(schedule.fromHour, schedule.fromMinute)
            binding.timePickerEnd.initValue(schedule.toHour, schedule.toMinute)

            binding.timeStart.setValueText(schedule.fromTime)
            binding.timeEnd.setValueText(schedule.toTime)
        }

        initDone = true
    }
}
