/*
 * Sets up the two buttons of a recent-error-event warning. The first button remembers which event
 * was dismissed for the box's group and refreshes the bar. The second opens the events dialog.
 */
package com.zentelor.chancellor.utils

import android.content.Context
import android.widget.TextView
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.events.EventsDialog
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWBoxEvents
import com.zentelor.chancellor.helpers.LocalizationUtil

class BoxHomeUtilGetWarningBarItems3(
    private val box: FWBox,
    private val recentEvent: FWBoxEvents.FWBoxRecentErrorEvent,
    private val updateWarningBar: () -> Unit,
    private val context: Context,
) : (TextView, TextView) -> Unit {
    override fun invoke(button1: TextView, button2: TextView) {
        button1.text = LocalizationUtil.getString(R.string.dismiss)
        button2.text = LocalizationUtil.getString(R.string.recent_event_view_all_title)
        button1.setOnClickListener {
            // It stores the event's own key instead of a flag, so the saved value names the event
            // that was dismissed, per gid.
            SharedPreferenceUtil.getInstance().saveString("group_last_dismiss_recent_event_key" + box.gid, recentEvent.key)
            updateWarningBar()
        }
        button2.setOnClickListener {
            // The wan_intf_uuid label is cast to String?, so a missing label passes null to the
            // dialog.
            EventsDialog(context, recentEvent.errorEvent.labels.get("wan_intf_uuid") as String?).showFromRight()
        }
    }
}
