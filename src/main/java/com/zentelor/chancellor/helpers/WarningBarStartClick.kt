/*
 * Action handler that records the click with the item title and button label, then shows a new
 * CreateNetworkDialog opened with "home".
 */
package com.zentelor.chancellor.helpers

import android.content.Context
import android.view.View
import android.widget.TextView
import com.zentelor.chancellor.dialogs.network.create.CreateNetworkDialog
import com.zentelor.chancellor.view.WarningBarItem

internal class WarningBarStartClick(private val item: WarningBarItem,
                                    private val button2: TextView,
                                    private val context: Context) : (View) -> Unit {
    override fun invoke(it: View) {
        AnalyticsHelper.recordBannerClickAction(item.title.toString(), button2.text.toString())
        CreateNetworkDialog(context, "home").show()
    }
}
