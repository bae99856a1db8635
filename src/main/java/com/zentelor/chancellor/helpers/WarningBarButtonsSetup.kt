/*
 * Fills in a warning bar item's two buttons with fixed English labels. "Maybe Later" marks the USB
 * Wi-Fi notice as seen and refreshes the bar, while "Get Started" opens network creation.
 */
package com.zentelor.chancellor.helpers

import android.content.Context
import android.widget.TextView
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.view.WarningBarItem

internal class WarningBarButtonsSetup(private val box: FWBox, private val updateWarningBar: () -> Unit, private val context: Context) : (TextView, TextView, WarningBarItem) -> Unit {
    override fun invoke(button1: TextView, button2: TextView, item: WarningBarItem) {
        // These labels are literal strings, unlike the localized ones in NicSpeedButtonsSetup.
        button1.text = "Maybe Later"
        button1.setSafeOnClickListener(WarningBarLaterClick(item, button1, box, updateWarningBar))

        button2.text = "Get Started"
        button2.setSafeOnClickListener(WarningBarStartClick(item, button2, context))
    }
}
