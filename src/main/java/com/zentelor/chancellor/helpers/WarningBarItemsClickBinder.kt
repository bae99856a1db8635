/*
 * Attaches click listeners to a warning-bar item's two buttons for the given box; the item
 * argument itself is unused.
 */
package com.zentelor.chancellor.helpers

import android.content.Context
import android.widget.TextView
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.view.WarningBarItemEssential

internal class WarningBarItemsClickBinder(
    private val box: FWBox,
    private val updateWarningBar: () -> Unit,
    private val context: Context
) : Function3<TextView, TextView, WarningBarItemEssential, Unit> {
    override fun invoke(button1: TextView, button2: TextView, item: WarningBarItemEssential) {
        // Only the first button's listener gets the box and updateWarningBar; the second gets just
        // the context.
        button1.setSafeOnClickListener (BoxHomeUtilGetWarningBarItems41(box, updateWarningBar, context))
        button2.setSafeOnClickListener(BoxHomeUtilGetWarningBarItems42(context))
    }
}
