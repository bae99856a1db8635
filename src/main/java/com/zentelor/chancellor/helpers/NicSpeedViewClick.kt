/*
 * View handler: records the action click with the item title and button label, then opens the
 * event's details in an EventDialog that slides in from the right.
 */
package com.zentelor.chancellor.helpers

import android.content.Context
import android.view.View
import android.widget.TextView
import com.zentelor.chancellor.dialogs.events.EventDialog
import com.zentelor.chancellor.model.FWBoxEvents
import com.zentelor.chancellor.view.WarningBarItem

internal class NicSpeedViewClick(private val item: WarningBarItem, private val button2: TextView, private val context: Context, private val event: FWBoxEvents.FWBoxEvent) : (View) -> Unit {
    override fun invoke(it: View) {
        AnalyticsHelper.recordBannerClickAction(item.title.toString(), button2.text.toString())
        // Each click builds and shows a new dialog.
        val eventDialog = EventDialog(context, event)
        eventDialog.showFromRight()
    }
}
