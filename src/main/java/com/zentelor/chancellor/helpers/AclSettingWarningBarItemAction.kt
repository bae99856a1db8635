/*
 * Click handler for a warning bar item: it records the banner click with the item title and the
 * second button's label, then opens the ACL setting dialog.
 */
package com.zentelor.chancellor.helpers

import android.content.Context
import android.view.View
import android.widget.TextView
import com.zentelor.chancellor.dialogs.acl.AclSettingDialog
import com.zentelor.chancellor.view.WarningBarItem

internal class AclSettingWarningBarItemAction(
    private val item: WarningBarItem,
    private val button2: TextView,
    private val context: Context,
    private val updateWarningBar: () -> Unit
) : (View) -> Unit {

    override fun invoke(it: View) {
        AnalyticsHelper.recordBannerClickAction(item.title.toString(), button2.text.toString())
        // Passing updateWarningBar lets the dialog refresh the warning bar through its callback.
        AclSettingDialog(context) { updateWarningBar() }.show()
    }
}
