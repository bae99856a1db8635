/*
 * Lets the user edit a working copy of a Schedule in a bottom dialog: either every day or every
 * week, the days of the week, and a quota in minutes. onCreate loads the passed schedule into
 * mSchedule, builds the type rows and the seven day rows through list adapters, and wires up the
 * quota control. The adapters fill options and daysInWeek as they create rows, and selectOption
 * and updateDaysInWeek work through those lists to refresh the ticks. The callback gets mSchedule
 * only from the right navbar button; the left button closes the dialog without calling it.
 */
package com.zentelor.chancellor.dialogs.rules

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.databinding.DialogSelectTimeLimitBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.enums.ScheduleType
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.FormatUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.model.Schedule
import com.zentelor.chancellor.view.BaseClickableRowItemView
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ClickableRowItemView
import com.zentelor.chancellor.view.adapter.ClickableRowItemListViewAdapter

class SelectTimeLimitDialog(
    context: Context,
    val schedule: Schedule,
    val callback: (Schedule) -> Unit
): AbstractBottomDialog2(context) {
    private val dp = mContext.resources.getDimension(R.dimen.size_normal).toInt()
    /**
     * The order of this array sets the order of the type rows, and each adapter index maps to it.
     */
    private val types = arrayOf(ScheduleType.EVERY_DAY, ScheduleType.EVERY_WEEK)
    private val options = mutableListOf<ClickableRowItemView>()
    /**
     * updateDaysInWeek treats a row's position here as its day index, so rows must be added in
     * index order.
     */
    private val daysInWeek = mutableListOf<ClickableRowItemView>()
    /**
     * This is the working copy. It stays EVERY_DAY until onCreate loads the passed schedule into
     * it.
     */
    private val mSchedule = Schedule().apply { type = ScheduleType.EVERY_DAY }

    /**
     * Re-syncs every day tick from mSchedule after a bulk change such as initDaysInWeek.
     */
    private fun updateDaysInWeek() {
        daysInWeek.forEachIndexed { i, spSwitch -> spSwitch.showTick(mSchedule.hasDayInWeek(i)) }
    }

    override fun setBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): View {
        binding = DialogSelectTimeLimitBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    /**
     * Ticks only the given row, shows or hides the day list to match the type, and then stores the
     * type; other types store it without changing visibility.
     */
    private fun selectOption(option: ClickableRowItemView, type: ScheduleType) {
        options.forEach { if (option == it) { it.showTick(true) } else { it.showTick(false) } }

        when(type) {
            ScheduleType.EVERY_DAY -> {
                binding.daysContainer.visibility = View.GONE
                binding.tipsEveryWeek.visibility = View.GONE
            }
            ScheduleType.EVERY_WEEK -> {
                binding.daysContainer.visibility = View.VISIBLE
                binding.tipsEveryWeek.visibility = View.VISIBLE
                // This can run from the type adapter before any day rows exist. updateDaysInWeek
                // then loops over an empty list, and the day adapter later reads mSchedule
                // directly.
                if (mSchedule.daysInWeek.isEmpty()) mSchedule.initDaysInWeek()
                updateDaysInWeek()
            }
            else -> {}
        }
        mSchedule.type = type
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(this::class.java)

        binding.navbar.setLeftClick { dismiss() }
        setTwoLayerTheme()

        // fixInvalidAppLimit runs before the quota is read, so the row and slider show the
        // corrected value.
        mSchedule.setValue(schedule)
        mSchedule.fixInvalidAppLimit()
        binding.rowQuota.setValueText(FormatUtil.formatMinutes(mSchedule.quota))

        ClickableRowItemListView.setAdapter(binding.options, object : ClickableRowItemListViewAdapter {
            override fun getCount(): Int {
                return types.size
            }

            override fun getItemView(index: Int): BaseClickableRowItemView {
                val item = ClickableRowItemView(context)
                val type = types[index]

                item.setKeyText(type.text)

                options.add(item)
                // The stored type's row is selected while it is being built, which also sets the
                // initial day-list visibility.
                if (type == mSchedule.type) {
                    selectOption(item, mSchedule.type)
                }
                item.setClickListener { selectOption(item, type) }
                return item
            }

        })
        ClickableRowItemListView.setAdapter(binding.daysContainer, object : ClickableRowItemListViewAdapter {
            // Each index 0 to 6 looks up Schedule.DAY_IN_WEEK_NAME to build the localisation key
            // for that day's label.
            override fun getCount() = 7

            override fun getItemView(index: Int): BaseClickableRowItemView {
                val item = ClickableRowItemView(mContext)

                item.setKeyText(LocalizationUtil.getString("main_policy_schedule_everyweek_${Schedule.DAY_IN_WEEK_NAME[index]}"))

                if (mSchedule.hasDayInWeek(index)) {
                    item.showTick(true)
                } else {
                    item.showTick(false)
                }

                item.setClickListener {
                    if (mSchedule.hasDayInWeek(index)) {
                        mSchedule.removeDayInWeek(index)
                        item.showTick(false)
                        // Unticking the last day resets the selection instead of leaving it empty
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

        // The starting value is set before the change listener is attached.
        binding.quota.initValue(mSchedule.quota)
        binding.quota.setOnChanged { level ->
            CoroutinesUtil.coroutineMain {
                // A quota of zero is not allowed; fall back to one minute
                if (level == 0) {
                    mSchedule.quota = 1
                    // Pushes 1 back to the control so it no longer shows zero.
                    binding.quota.initValue(1)
                } else {
                    mSchedule.quota = level
                }
                binding.rowQuota.setValueText(FormatUtil.formatMinutes(mSchedule.quota))
            }
        }

        // This is the only place the callback runs, and it hands over the working copy itself.
        binding.navbar.setRightClick { callback(mSchedule); dismiss() }
    }

    /**
     * setBinding assigns this; reading it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: DialogSelectTimeLimitBinding
}
