/*
 * Sets up a two-button warning banner where the first button is blanked and the second opens the
 * ACL settings dialog. A click records an analytics action with the banner title and button label,
 * shows the dialog, then calls updateWarningBar.
 */
package com.zentelor.chancellor.helpers

import android.content.Context
import android.widget.TextView
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.acl.AclSettingDialog
import com.zentelor.chancellor.view.WarningBarItem

class BoxHomeUtilGetWarningBarItems12 (
    private val context: Context,
    private val updateWarningBar: () -> Unit
) : (TextView, TextView, WarningBarItem) -> Unit {
    override fun invoke(button1: TextView, button2: TextView, item: WarningBarItem) {
        button1.text = ""
        button2.text = LocalizationUtil.getString(R.string.device_control_acl_off_title)
        button2.setSafeOnClickListener {
            AnalyticsHelper.recordBannerClickAction(item.title.toString(), button2.text.toString())
            AclSettingDialog(context).show()
            updateWarningBar()
        }
    }
}
