/*
 * Shows one month of data usage in a bottom dialog as a chart plus a list of days, all taken from
 * the GroupedMonthItem passed in. onCreate records the screen, titles the navigator with the month
 * and wires its action to dismiss, builds the list adapter, turns off pull-to-refresh, then calls
 * updateUI to fill chart and list. Binding and adapter are lateinit, so updateUI must run only
 * after both are assigned.
 */
package com.zentelor.chancellor.dialogs.features.datausage

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.zentelor.chancellor.R
import com.zentelor.chancellor.adapters.ListItemsAdapter
import com.zentelor.chancellor.databinding.DialogDataUsageDailyBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.features.datausage.helpers.DailyItem
import com.zentelor.chancellor.dialogs.features.datausage.helpers.GroupedMonthItem
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.FormatUtil
import com.zentelor.chancellor.helpers.HumanReadbilityUtil
import com.zentelor.chancellor.view.ClickableRowItemView
import com.zentelor.chancellor.view.helper.ListViewHelper

class DailyDialog(context: Context, val monthItem: GroupedMonthItem): AbstractBottomDialog2(context) {

    private lateinit var binding: DialogDataUsageDailyBinding
    private lateinit var adapter: ListItemsAdapter<DailyItem>

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        // Inflates with the dialog's own layoutInflater, not the inflater argument, and also
        // installs the root as the content view.
        binding = DialogDataUsageDailyBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(DailyDialog::class.java)

        binding.navigator.setTitle(this, FormatUtil.formatFullMonthYearWithMs(monthItem.date)) {
            dismiss()
        }

        // Each row shows the day's total bytes in readable form as key and its date as value; ts
        // is multiplied by 1000, so a ts of 1700000000 is formatted as 1700000000000 ms.
        adapter = ListViewHelper.createAdapter<DailyItem>(
            mContext,
            binding.rv,
            createView = {
                ClickableRowItemView(mContext, null)
            },
            itemUpdateCallback = { view, position, items ->
                val itemView = view as ClickableRowItemView
                itemView.setStartEndMargin(0.0f)
                if (position == items.size - 1) {
                    // Both branches set the flag, so a row never keeps the value it showed at
                    // another position.
                    itemView.setLastRowValue(true)
                } else {
                    itemView.setLastRowValue(false)
                }
                val item = items[position]
                itemView.setKeyText(HumanReadbilityUtil.convertBytes(item.total))
                itemView.setValueText(FormatUtil.formatMonthDayWithMs(item.ts * 1000))
                itemView.setValueTextColor(ContextCompat.getColor(mContext, R.color.text_description))
            }
        )

        adapter.topMargin = 0
        adapter.bottomMargin = 0

        // The data comes only from monthItem, so there is nothing to refresh.
        binding.swipeRefresh.setEnableRefresh(false)

        updateUI()
    }

    private fun updateUI() {
        binding.chart.initView(monthItem)
        // Reversed, so items [d1, d2, d3] are listed d3, d2, d1.
        adapter.replaceAll(monthItem.items.reversed())
        updateList()
    }

    private fun updateList() {
        // The line view is hidden when the month has no daily items.
        binding.line.visibility = if (adapter.mItems.isNotEmpty()) View.VISIBLE else View.GONE
    }
}
