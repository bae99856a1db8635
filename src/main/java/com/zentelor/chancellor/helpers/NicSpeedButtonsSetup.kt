/*
 * Fills in the two buttons of a NIC speed warning bar item. The first button dismisses the warning
 * through NicSpeedDismissClick and the second opens the event through NicSpeedViewClick. The box,
 * event, refresh callback and context are captured at construction and handed on to those click
 * handlers.
 */
package com.zentelor.chancellor.helpers

import android.content.Context
import android.widget.TextView
import com.zentelor.chancellor.R
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWBoxEvents
import com.zentelor.chancellor.view.WarningBarItem

internal class NicSpeedButtonsSetup(private val box: FWBox, private val event: FWBoxEvents.FWBoxEvent, private val updateWarningBar: () -> Unit, private val context: Context) : (TextView, TextView, WarningBarItem) -> Unit {
    /**
     * The handlers read the button text when clicked, so the analytics labels follow whatever text
     * the button shows at that moment.
     */
    override fun invoke(button1: TextView, button2: TextView, item: WarningBarItem) {
        button1.text = LocalizationUtil.getString(R.string.warning_app_invalid_local_subnet_dismiss)
        button2.text = LocalizationUtil.getString(R.string.warning_nice_speed_view)

        button1.setSafeOnClickListener(NicSpeedDismissClick(item, button1, box, event, updateWarningBar))
        button2.setSafeOnClickListener(NicSpeedViewClick(item, button2, context, event))
    }
}
