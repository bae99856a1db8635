/*
 * Dismiss handler: records the dismiss in analytics, stores the current time in SP under a key
 * built from the box and event, then refreshes the warning bar.
 */
package com.zentelor.chancellor.helpers

import android.view.View
import android.widget.TextView
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWBoxEvents
import com.zentelor.chancellor.view.WarningBarItem

internal class NicSpeedDismissClick(private val item: WarningBarItem,
                                    private val button1: TextView,
                                    private val box: FWBox,
                                    private val event: FWBoxEvents.FWBoxEvent,
                                    private val updateWarningBar: () -> Unit) : (View) -> Unit {
    override fun invoke(it: View) {
        AnalyticsHelper.recordBannerClickDismiss(item.title.toString(), button1.text.toString())
        // The key joins its parts with no separator after the prefix, so gid "g1" and key "k" give
        // "group_dismiss_nic_speed_event_keyg1:k".
        SP.getInstance()
                .saveLong("group_dismiss_nic_speed_event_key" + box.gid + ":" + event.key, System.currentTimeMillis())
        updateWarningBar()
    }
}
