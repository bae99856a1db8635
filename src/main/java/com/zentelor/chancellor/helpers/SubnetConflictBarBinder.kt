/*
 * Acts as the button binder for the subnet-conflict warning bar. The first button is blanked, and
 * the second records a banner click, then opens the network manager dialog for the box.
 */
package com.zentelor.chancellor.helpers

import android.content.Context
import android.widget.TextView
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.network.NetworkManagerDialog
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.view.WarningBarItem

internal class SubnetConflictBarBinder(
    private val box: FWBox,
    private val context: Context,
    private val updateWarningBar: () -> Unit,
) : (TextView, TextView, WarningBarItem) -> Unit {

    override fun invoke(button1: TextView, button2: TextView, item: WarningBarItem) {
        button1.text = ""
        button2.text = LocalizationUtil.getString(R.string.main_subnet_conflict_warning_action)
        button2.setOnClickListener {
            AnalyticsHelper.recordBannerClickAction(item.title.toString(), button2.text.toString())
            // updateWarningBar is passed as the dialog's callback rather than called after open,
            // so the bar refreshes only when the dialog invokes it.
            NetworkManagerDialog.open(box, context) {
                updateWarningBar()
            }
        }
    }
}
