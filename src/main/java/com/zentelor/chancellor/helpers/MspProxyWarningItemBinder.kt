/*
 * Binds the MSP proxy warning item: blanks the first button and labels the second with the
 * localized action.
 */
package com.zentelor.chancellor.helpers

import android.content.Context
import android.widget.TextView
import com.zentelor.chancellor.R
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.view.WarningBarItem

internal class MspProxyWarningItemBinder(private val context: Context, private val box: FWBox)
    : Function3<TextView, TextView, WarningBarItem, Unit>
{
    override fun invoke(button1: TextView, button2: TextView, item: WarningBarItem) {
        button1.text = ""
        button2.text = LocalizationUtil.getString(R.string.msp_proxy_warning_action)
        // The listener reads button2's text when clicked, so this label is what analytics records.
        button2.setSafeOnClickListener(TempAccessOffClickListener(item, button2, context, box))
    }
}
