/*
 * Shows a list of recent box events under a header that opens the full events dialog, and switches
 * between loading, empty and list states. The host calls showLoading while events are being
 * fetched and calls initView once they arrive. initView builds one row per event through an
 * adapter, then hides the spinner and reveals either the list or the no-data view. Tapping a row
 * opens the events dialog for that event's WAN interface label.
 */
package com.zentelor.chancellor.dialogs.features.networkperformance.views

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.zentelor.chancellor.R
import com.zentelor.chancellor.databinding.ViewHpRecentEventsViewBinding
import com.zentelor.chancellor.dialogs.events.EventsDialog
import com.zentelor.chancellor.helpers.DateHelper
import com.zentelor.chancellor.helpers.FormatUtil
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWBoxEvents
import com.zentelor.chancellor.view.BaseClickableRowItemView
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.RecentEventItemView
import com.zentelor.chancellor.view.adapter.ClickableRowItemListViewAdapter

import java.time.ZoneId

class RecentEventsView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val binding = ViewHpRecentEventsViewBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * The adapter creates each row on request from events[index]. Rows and dialogs use the passed
     * context, not the view's own.
     */
    fun initView(context : Context, box: FWBox, events: List<FWBoxEvents.FWBoxEvent>) {
        ClickableRowItemListView.setAdapter(binding.eventsContainer, object : ClickableRowItemListViewAdapter {
            override fun getCount() = events.count()

            override fun getItemView(index: Int): BaseClickableRowItemView {
                val event = events[index]
                return RecentEventItemView(context, null).apply {
                    setStartEndMargin(0f)
                    setHeadIcon(event.getIconId(box))
                    setKeyText(event.getTitle(box))
                    // Flags the first and last rows so they can be styled differently; when there
                    // is a single event, both flags are true.
                    adjustUI(index == 0, index == events.size - 1)
                    // Only events that fall on yesterday in the device's time zone get the prefix.
                    // Older events show just the hour and minute, with no day.
                    if (DateHelper.isYesterday(event.tms, ZoneId.systemDefault())) {
                        setValueText("Yesterday, " + FormatUtil.formatMsToHourMinute(event.tms))
                    } else {
                        setValueText(FormatUtil.formatMsToHourMinute(event.tms))
                    }
                    setClickListener() {
                        // The label is read as String?, so an event without that key passes null
                        // to the dialog.
                        EventsDialog(context, event.labels["wan_intf_uuid"] as String?).showFromRight()
                    }
                }
            }
        }, false)

        binding.viewTitle.apply {
            setClickListener {
                EventsDialog(context).showFromRight()
            }
            setKeyTextFont(R.font.sf_ui_text_semibold)
            getKeyTextView()?.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                context.resources.getDimension(R.dimen.text_size_large3)
            )
            hideBottomLine()
        }

        binding.loading.visibility = View.GONE
        // Only the state view that matches the data is made visible; the other keeps its current
        // visibility, which after showLoading is GONE.
        if (events.isEmpty()) {
            binding.noData.visibility = View.VISIBLE
        } else {
            binding.eventsContainer.visibility = View.VISIBLE
        }
    }

    fun showLoading() {
        binding.loading.visibility = View.VISIBLE
        binding.noData.visibility = View.GONE
        binding.eventsContainer.visibility = View.GONE
    }
}
