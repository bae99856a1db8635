/*
 * Configures a warning bar item for a recent error event: the first button dismisses it and the
 * second opens the events dialog. Dismissing records analytics, stores the event's key under a
 * per-group key in shared storage, then refreshes the warning bar, so both buttons act on the same
 * box and event given at construction.
 */
package com.zentelor.chancellor.helpers

import android.content.Context
import android.widget.TextView
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.events.EventsDialog
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWBoxEvents
import com.zentelor.chancellor.view.WarningBarItem

internal class RecentErrorWarningBarItemAction(
    private val box: FWBox,
    private val recentEvent: FWBoxEvents.FWBoxRecentErrorEvent,
    private val updateWarningBar: () -> Unit,
    private val context: Context
) : Function3<TextView, TextView, WarningBarItem, Unit> {

    override fun invoke(button1: TextView, button2: TextView, item: WarningBarItem) {
        button1.text = LocalizationUtil.getString(R.string.dismiss)
        button2.text = LocalizationUtil.getString(R.string.recent_event_view_all_title)

        button1.setSafeOnClickListener {
            AnalyticsHelper.recordBannerClickDismiss(
                item.title.toString(),
                button1.text.toString()
            )

            // The storage key is suffixed with box.gid, so gid g1 gives
            // group_last_dismiss_recent_event_keyg1 and each group keeps its own last dismissed
            // event.
            SP.getInstance()
                .saveString("group_last_dismiss_recent_event_key" + box.gid, recentEvent.key)
            updateWarningBar()
        }

        button2.setSafeOnClickListener {
            AnalyticsHelper.recordBannerClickAction(item.title.toString(), button2.text.toString())
            EventsDialog(
                context,
                recentEvent.errorEvent.labels["wan_intf_uuid"] as String?
            ).showFromRight()
        }
    }
}
