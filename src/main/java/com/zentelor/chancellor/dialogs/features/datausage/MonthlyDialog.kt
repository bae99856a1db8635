/*
 * Shows a bottom dialog with a chart and a list of monthly data usage for the group behind fwBox.
 * On create it reads cached yearly items from the app store, and when none exist it starts a
 * refresh that posts FWFetchYearlyDataUsageEvent on EventBus. The matching result event then ends
 * the refresh and rebuilds the chart and list through updateUI. Both the result handler and
 * updateUI use binding and adapter, so setBinding and onCreate must have run before a result event
 * is handled.
 */
package com.zentelor.chancellor.dialogs.features.datausage

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import com.zentelor.chancellor.MainApplication
import com.zentelor.chancellor.R
import com.zentelor.chancellor.adapters.ListItemsAdapter
import com.zentelor.chancellor.common.FWFetchYearlyDataUsageEvent
import com.zentelor.chancellor.common.FWFetchYearlyDataUsageResultEvent
import com.zentelor.chancellor.databinding.DialogDataUsageMonthlyBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.features.datausage.helpers.GroupedMonthItem
import com.zentelor.chancellor.dialogs.features.datausage.helpers.YearlyHelper
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.FormatUtil
import com.zentelor.chancellor.helpers.HumanReadbilityUtil
import com.zentelor.chancellor.helpers.initConfig
import com.zentelor.chancellor.view.ClickableRowItemView
import com.zentelor.chancellor.view.helper.ListViewHelper

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MonthlyDialog(context: Context) : AbstractBottomDialog2(context) {
    private lateinit var adapter: ListItemsAdapter<GroupedMonthItem>
    private lateinit var binding: DialogDataUsageMonthlyBinding
    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding =  DialogDataUsageMonthlyBinding.inflate(
            layoutInflater
        )
        setContentView(binding.root)
        return binding.root
    }

    /**
     * Runs on the main thread because it touches views. A result whose gid differs from fwBox.gid
     * belongs to another box and is dropped. For a matching result, finishRefresh gets the
     * result's validity, so the spinner ends as success or failure, and updateUI then re-reads the
     * stored data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWFetchYearlyDataUsageResultEvent(fwFetchYearlyDataUsageResultEvent: FWFetchYearlyDataUsageResultEvent) {
        if (fwFetchYearlyDataUsageResultEvent.gid != fwBox.gid) return

        binding.swipeRefresh.finishRefresh(fwFetchYearlyDataUsageResultEvent.result.isValid)
        updateUI()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(MonthlyDialog::class.java)
        binding.navigator.setTitle(this, "Monthly Data Usage") { dismiss() }
        adapter = ListViewHelper.createAdapter(
            mContext,
            binding.rv,
            {
                ClickableRowItemView(
                    mContext,
                    null,
                )
            },
            { view, position, items ->
                val data: ClickableRowItemView = view as ClickableRowItemView
                data.setStartEndMargin(0f)
                // Only the final row gets true. Every other row is reset to false, because views
                // are reused between positions.
                if (position == items.size - 1)  {
                    data.setLastRowValue(true)
                } else  {
                    data.setLastRowValue(false)
                }
                val groupedItem = items[position]
                // A month without an item shows "-" and no show-more marker.
                data.setShowMore(groupedItem.item != null)
                data.setKeyText(if (groupedItem.item == null) "-" else HumanReadbilityUtil.convertBytes(groupedItem.item.total))
                data.setValueText(FormatUtil.formatMonthYearWithMs(groupedItem.date))
                data.setValueTextColor(ContextCompat.getColor(mContext, R.color.text_description))
                // Tapping a row opens DailyDialog for that month's grouped item.
                data.setClickListener { DailyDialog(mContext, groupedItem).showFromRight() }
            },
        )
        adapter.topMargin = 0
        adapter.bottomMargin = 0
        binding.swipeRefresh.initConfig(mContext, null)
        // A pull-to-refresh asks for the group's yearly data. The answer arrives in
        // onFWFetchYearlyDataUsageResultEvent.
        binding.swipeRefresh.setOnRefreshListener {
            EventBus.getDefault().post(
                FWFetchYearlyDataUsageEvent(
                    fwBox.group
                )
            )
        }
        val item = MainApplication.appContext.store.getYearlyDataUsageItems(fwBox.gid)
        // With nothing cached for this gid, autoRefresh starts the same fetch as a manual pull.
        // updateUI still runs at once, so the chart and list show whatever data exists.
        if (item == null)  {
            binding.swipeRefresh.autoRefresh()
        }
        updateUI()
    }

    private fun updateUI()  {
        binding.chart.initView(fwBox)
        val mutableList = YearlyHelper.getGroupedItems(fwBox)
        // Only months that have usage data, in reverse order
        val filteredList = mutableList.filter { it.item != null }
        // reversed() flips the order that YearlyHelper returns, so for example [Mar, May] becomes
        // [May, Mar].
        adapter.replaceAll(filteredList.reversed())
        updateList()
    }

    private fun updateList()  {
        // The divider line is shown only when at least one month is listed.
        binding.line.visibility = if (adapter.mItems.isNotEmpty()) View.VISIBLE else View.GONE
    }
}
