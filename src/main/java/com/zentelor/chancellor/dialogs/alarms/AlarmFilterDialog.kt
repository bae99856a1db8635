/*
 * Shows a bottom dialog for choosing which alarm types to list, where an empty selection means all
 * alarms. The saved selection for the current box's gid is loaded into an in-memory set that row
 * taps toggle. The set is saved, and update events are posted, only when the right navbar action
 * is tapped. Tapping the left action closes the dialog without saving.
 */
package com.zentelor.chancellor.dialogs.alarms

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.common.AlarmFiltersUpdateEvent
import com.zentelor.chancellor.common.FWForceUpdateAlarmsEvent
import com.zentelor.chancellor.databinding.DialogAlarmFilterBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.helpers.AlarmUtil
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.SP
import com.zentelor.chancellor.model.FWAlarms
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ClickableRowItemView
import org.greenrobot.eventbus.EventBus

class AlarmFilterDialog(context: Context) : AbstractBottomDialog2(context) {
    private lateinit var binding:DialogAlarmFilterBinding
    /**
     * Alarm type strings that are selected; an empty set stands for "all alarms" rather than
     * "none".
     */
    private lateinit var filters:MutableSet<String>

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?):View {
        binding = DialogAlarmFilterBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    /**
     * Relies on every child of the container being a ClickableRowItemView whose tag holds its
     * alarm type.
     */
    private fun updateUI() {
        binding.allAlarms.showTick(filters.isEmpty())
        for (i in 0 until binding.container.childCount) {
            val row = binding.container.getChildAt(i) as ClickableRowItemView
            row.showTick(filters.contains(row.tag))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(AlarmFilterDialog::class.java)

        setTwoLayerStatusBar()
        binding.navbar.setLeftClick { dismiss() }
        // Saving comes before the events are posted, so listeners that handle them read the new
        // filters.
        binding.navbar.setRightClick {
            SP.getInstance().saveAlarmFilters(fwBox.gid, filters)
            if (filters.isEmpty()) {
                AnalyticsHelper.recordEvent("alarmFilter", "alarmFilter_all", "0")
            }else {
                // For example, three selected types are recorded as the label "3".
                AnalyticsHelper.recordEvent("alarmFilter", "alarmFilter_select", "" + filters.size)
            }
            EventBus.getDefault().post(AlarmFiltersUpdateEvent())
            EventBus.getDefault().post(FWForceUpdateAlarmsEvent())
            dismiss()
        }

        // toMutableSet gives a separate set, so toggling rows does not change the stored filters
        // until they are saved.
        filters = SP.getInstance().getAlarmFilters(fwBox.gid).toMutableSet()
        binding.allAlarms.setClickListener {
            // Clearing the set selects every alarm, so updateUI ticks only the "all" row.
            filters.clear()
            updateUI()
        }

        val rows = arrayListOf<ClickableRowItemView>()
        AlarmUtil.getAlarmOptions(fwBox, AlarmUtil.filterCategories(fwBox)).forEach { alarmOption ->
            val row = ClickableRowItemView(mContext)
            // The tag is what updateUI compares against the filters.
            row.tag = alarmOption.type
            row.setHeadIcon(alarmOption.iconResourceId, alarmOption.iconColor)
            row.setKeyText(alarmOption.filterText)
            row.setClickListener {
                // Selecting the first type makes the set non-empty, which also removes the tick
                // from the "all" row.
                if (filters.contains(alarmOption.type)) {
                    filters.remove(alarmOption.type)
                }else {
                    filters.add(alarmOption.type)
                }
                updateUI()
            }

            rows.add(row)
        }

        ClickableRowItemListView.makeList(rows, binding.container)

        // Draws the ticks for the loaded filters before any tap.
        updateUI()
    }

}
