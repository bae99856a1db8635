/*
 * Shows a short list of recent box events with a link to the full event list. The layout is
 * inflated in init, and initView must be called afterwards to bind the events.
 * ClickableRowItemListView receives an adapter that builds one RecentEventItemView per event on
 * request. Tapping a row opens EventsDialog for that event's WAN interface, while view_all opens
 * it unfiltered.
 */
package com.zentelor.chancellor.view.networks

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.events.EventsDialog
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWBoxEvents
import com.zentelor.chancellor.utils.FormatUtil
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ClickableRowItemView
import com.zentelor.chancellor.view.RecentEventItemView
import com.zentelor.chancellor.view.adapter.ClickableRowItemListViewAdapter

class RecentEventsView(val mContext: Context, attrs: AttributeSet?) : LinearLayout(mContext, attrs) {
    init {
        inflate(context, R.layout.view_recent_events_view, this)
    }

    fun initView(box: FWBox, events: List<FWBoxEvents.FWBoxEvent>) {
        findViewById<LinearLayout>(R.id.events_container).let {
            ClickableRowItemListView.setAdapter(it, object : ClickableRowItemListViewAdapter {
                override fun getCount(): Int {
                    return events.size
                }

                override fun getItemView(index: Int): ClickableRowItemView {
                    val e = events[index]
                    val ru = RecentEventItemView(mContext, null)
                    ru.setHeadIcon(e.getIconId(box), -1)
                    ru.setKeyText(e.getTitle(box))
                    // getDimension returns pixels, so the size is applied with COMPLEX_UNIT_PX to
                    // avoid scaling it twice.
                    ru.valueText?.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.resources.getDimension(R.dimen.text_size_normal))
                    ru.setValueTextColor(ContextCompat.getColor(mContext, R.color.text_description))
                    ru.setValueText(FormatUtil.formatTimeToRelative(e.ts.toLong()))
                    ru.setClickListener {
                        // The wan_intf_uuid label is cast with as String?, so a missing label
                        // passes null and a non-String value would throw.
                        EventsDialog(mContext, e.labels["wan_intf_uuid"] as String?).showFromRight()
                    }
                    return ru
                }
            })
        }

        findViewById<TextView>(R.id.view_all).setOnClickListener {
            EventsDialog(mContext).showFromRight()
        }
    }
}
