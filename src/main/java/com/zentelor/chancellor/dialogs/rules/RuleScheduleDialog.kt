/*
 * A bottom-sheet dialog that edits a schedule. It copies the passed schedule into a private
 * working Schedule and lists four schedule types. Picking a type shows either a time picker or the
 * weekday rows. Picker changes, day taps and the nested week-duration dialog all change that
 * working copy. The navbar's right button passes the copy to the callback and closes the dialog,
 * while the left button closes it without calling back.
 */
package com.zentelor.chancellor.dialogs.rules

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zentelor.chancellor.R
import com.zentelor.chancellor.databinding.DialogRuleScheduleBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.enums.ScheduleType
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.model.Schedule
import com.zentelor.chancellor.view.BaseClickableRowItemView
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ClickableRowItemView
import com.zentelor.chancellor.view.adapter.ClickableRowItemListViewAdapter

class RuleScheduleDialog(context: Context, val schedule: Schedule, val callback : (schedule: Schedule) -> Unit) : AbstractBottomDialog2(context) {
    lateinit var binding: DialogRuleScheduleBinding
    /**
     * The picker listeners write into mSchedule only while this is true. selectOption clears it at
     * its start and sets it again as its last step.
     */
    private var readyToChange = false
    /**
     * Holds the schedule-type rows in the order the options adapter builds them. selectOption
     * ticks the clicked row and unticks every other row in this list.
     */
    private val options = ArrayList<ClickableRowItemView>()
    /**
     * Holds the weekday rows. updateDaysInWeek uses each row's position here as the day index, so
     * rows must be added in the same order as their adapter index.
     */
    private val daysInWeek = ArrayList<ClickableRowItemView>()

    /**
     * The working copy that every edit in this dialog changes. The callback receives this copy,
     * and the nested week-duration dialog is handed it too.
     */
    private val mSchedule = Schedule()

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        // Inflates with the dialog's own layoutInflater rather than the inflater parameter, and
        // sets the content view here as well as returning the root.
        binding = DialogRuleScheduleBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    /**
     * Re-ticks every weekday row from mSchedule. This is needed after the day set is replaced as a
     * whole, for example by initDaysInWeek.
     */
    private fun updateDaysInWeek() {
        for (i in daysInWeek.indices) {
            daysInWeek[i].showTick(mSchedule.hasDayInWeek(i))
        }
    }

    /**
     * Switches the visible sections to match the chosen type and fills in default times or days
     * only when the schedule lacks them. The type is assigned at the end, so the ONETIME branch
     * can still see the previous type.
     */
    private fun selectOption(option: ClickableRowItemView, optionName: ScheduleType) {
        readyToChange = false

        options.forEach {
            if (option == it) {
                it.showTick(true)
            } else {
                it.showTick(false)
            }
        }

        when (optionName) {
            ScheduleType.ALWAYS -> {
                binding.timePickerContainer.setVisibility(View.GONE)
                binding.weekContainer.setVisibility(View.GONE)
            }
            ScheduleType.EVERY_DAY -> {
                binding.timePickerContainer.setVisibility(View.VISIBLE)
                binding.weekContainer.setVisibility(View.GONE)
                binding.timePickerStart.setVisibility(View.VISIBLE)
                binding.timePickerEnd.setVisibility(View.GONE)

                // Only the start picker is shown. The start row is disabled because it is the
                // active one, and the end row stays clickable so the user can switch to the end
                // picker.
                if (mSchedule.shouldInitTime()) {
                    mSchedule.initTimePickerAsEveryDay()
                }

                binding.timePickerStart.initValue(mSchedule.fromHour, mSchedule.fromMinute)
                binding.timePickerEnd.initValue(mSchedule.toHour, mSchedule.toMinute)

                binding.timeStart.enableClick(false)
                binding.timeStart.showBottomLine()
                binding.timeEnd.enableClick(true)
                binding.timeEnd.setLastRowValue(true)

                binding.timeStart.setValueText(mSchedule.fromTime)
                binding.timeEnd.setValueText(mSchedule.toTime)
            }
            ScheduleType.EVERY_WEEK -> {
                binding.timePickerContainer.setVisibility(View.GONE)
                binding.weekContainer.setVisibility(View.VISIBLE)

                // An empty day set gets its defaults here, so the week view never opens with no
                // day ticked.
                if (mSchedule.daysInWeek.isEmpty()) {
                    mSchedule.initDaysInWeek()
                }

                if (mSchedule.shouldInitTime()) {
                    mSchedule.initTimePickerAsWeekDurationCustom()
                }

                updateDaysInWeek()
                binding.weekDuration.setValueText(mSchedule.getWeekDuration())
            }
            ScheduleType.ONETIME -> {
                // The time is reset only when moving to ONETIME from another type. Selecting
                // ONETIME again, or opening a schedule that is already ONETIME, keeps its stored
                // times.
                if (mSchedule.type != ScheduleType.ONETIME) {
                    mSchedule.initTimePickerAsOneTime()
                }

                binding.weekContainer.setVisibility(View.GONE)
                binding.timePickerContainer.setVisibility(View.VISIBLE)
                binding.timePickerEnd.setVisibility(View.VISIBLE)
                binding.timePickerStart.setVisibility(View.GONE)

                binding.timePickerStart.initValue(mSchedule.fromHour, mSchedule.fromMinute)
                binding.timePickerEnd.initValue(mSchedule.toHour, mSchedule.toMinute)

                binding.timeStart.enableClick(false)
                binding.timeStart.hideBottomLine()
                binding.timeEnd.enableClick(false)
                binding.timeEnd.setLastRowValue(false)

                // The start label gets a localized suffix, and both rows are made unclickable. In
                // this mode the end picker is the only time the user can edit.
                var s = mSchedule.fromTime + " (" + LocalizationUtil.getString(R.string.main_policy_schedule_timepicker_now) + ')'
                binding.timeStart.setValueText(s)
                binding.timeEnd.setValueText(mSchedule.toTime)
            }
        }

        mSchedule.type = optionName
        readyToChange = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(RuleScheduleDialog::class.java)

        binding.navbar.setLeftClick {
            dismiss()
        }

        setTwoLayerTheme()

        // This must run before the adapters below are set, because their getItemView reads
        // mSchedule.type and its days.
        mSchedule.setValue(schedule)

        binding.timeEnd.showTopLine(true)

        // A start change rewrites both labels, the end label included.
        binding.timePickerStart.setOnChanged { hour, minute ->
            CoroutinesUtil.coroutineMain {
                if (readyToChange) {
                    mSchedule.fromHour = hour
                    mSchedule.fromMinute = minute

                    binding.timeStart.setValueText(mSchedule.fromTime)
                    binding.timeEnd.setValueText(mSchedule.toTime)
                }
            }
        }

        binding.timePickerEnd.setOnChanged { hour, minute ->
            CoroutinesUtil.coroutineMain {
                if (readyToChange) {
                    mSchedule.toHour = hour
                    mSchedule.toMinute = minute

                    binding.timeEnd.setValueText(mSchedule.toTime)
                }
            }
        }

        // Both row listeners act only in EVERY_DAY mode, where they swap which picker is visible.
        // The row whose picker is showing is disabled, so clicking the active row has no effect.
        binding.timeStart.setClickListener {
            if (mSchedule.type == ScheduleType.EVERY_DAY) {
                binding.timeStart.enableClick(false)
                binding.timeStart.showBottomLine()
                binding.timeEnd.enableClick(true)
                binding.timeEnd.showTopLine(true)
                binding.timeEnd.setLastRowValue(true)

                binding.timePickerEnd.setVisibility(View.GONE)
                binding.timePickerStart.setVisibility(View.VISIBLE)

                binding.timeStart.adjustLayout()
                binding.timeEnd.adjustLayout()
            }
        }
        binding.timeEnd.setClickListener {
            if (mSchedule.type == ScheduleType.EVERY_DAY) {
                binding.timeStart.enableClick(true)
                binding.timeEnd.enableClick(false)
                binding.timeEnd.showTopLine(false)
                binding.timeEnd.setLastRowValue(false)
                binding.timeEnd.showBottomLine()

                binding.timePickerEnd.setVisibility(View.VISIBLE)
                binding.timePickerStart.setVisibility(View.GONE)

                binding.timeStart.adjustLayout()
                binding.timeEnd.adjustLayout()
            }
        }

        // Each getItemView call adds its row to options. The row whose type equals mSchedule.type
        // runs selectOption while the rows are being built, which applies the initial selection
        // and visibility.
        ClickableRowItemListView.setAdapter(binding.optionContainer, object : ClickableRowItemListViewAdapter {
            override fun getCount(): Int {
                return optionNames.size
            }

            override fun getItemView(index: Int): BaseClickableRowItemView {
                val item = ClickableRowItemView(context, null)
                val optionName = optionNames[index]
                item.setKeyText(optionName.text)
                options.add(item)
                if (optionName == mSchedule.type) {
                    selectOption(item, mSchedule.type)
                }
                item.setClickListener {
                    selectOption(item, optionName)
                }

                return item
            }

        })

        // Builds seven day rows. Index 0 to 6 picks the name from Schedule.DAY_IN_WEEK_NAME for
        // the localization key and is the day index used by mSchedule.
        ClickableRowItemListView.setAdapter(binding.daysContainer, object : ClickableRowItemListViewAdapter {

            override fun getCount(): Int {
                return 7
            }

            override fun getItemView(index: Int): BaseClickableRowItemView {
                val item = ClickableRowItemView(mContext, null)

                item.setKeyText(LocalizationUtil.getString("main_policy_schedule_everyweek_" + Schedule.DAY_IN_WEEK_NAME[index]))

                if (mSchedule.hasDayInWeek(index)) {
                    item.showTick(true)
                } else {
                    item.showTick(false)
                }
                // A tap toggles the day. If removing the day leaves the set empty, the default
                // days are restored and all rows are re-ticked, so a user can never clear the last
                // day.
                item.setClickListener {
                    if (mSchedule.hasDayInWeek(index)) {
                        mSchedule.removeDayInWeek(index)
                        item.showTick(false)
                        if (mSchedule.isDayInWeekEmpty()) {
                            mSchedule.initDaysInWeek()
                            updateDaysInWeek()
                        }
                    } else {
                        mSchedule.addDayInWeek(index)
                        item.showTick(true)
                    }
                }

                daysInWeek.add(item)

                return item
            }

        })

        binding.weekDuration.setClickListener {
            // The nested dialog edits mSchedule directly. Its callback only needs to redraw the
            // duration label through refresh.
            RuleScheduleWeekDurationDialog(mContext, mSchedule) {
                refresh()
            }.showFromRight()
        }

        binding.navbar.setRightClick {
            // The callback gets the working copy, with the type last chosen in selectOption.
            callback(mSchedule)
            dismiss()
        }
    }

    override fun refresh() {
        // Reads the week-duration text again from mSchedule after the nested dialog has changed
        // it.
        binding.weekDuration.setValueText(mSchedule.getWeekDuration())
    }

    companion object {
        /**
         * The order here sets the order of the option rows, because the options adapter looks up
         * its index in this array.
         */
        private val optionNames = arrayOf(ScheduleType.ALWAYS, ScheduleType.EVERY_DAY, ScheduleType.EVERY_WEEK, ScheduleType.ONETIME)
    }
}
