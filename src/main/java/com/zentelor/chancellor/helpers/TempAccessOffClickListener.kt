/*
 * On click, logs the banner title and button label to analytics, then turns off temporary access
 * for the box's group, passing GotoMainPageAction as the callback.
 */
package com.zentelor.chancellor.helpers

import android.content.Context
import android.view.View
import android.widget.TextView
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.view.WarningBarItem

internal class TempAccessOffClickListener(
    private val item: WarningBarItem,
    private val button2: TextView,
    private val context: Context,
    private val box: FWBox
) : Function1<View, Unit> {
    override fun invoke(it: View) {
        AnalyticsHelper.recordBannerClickAction(item.title.toString(), button2.text.toString())
        MSPProxyUtil.turnOffTempAccess(context, box.group, GotoMainPageAction)
    }
}
