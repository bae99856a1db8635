/*
 * Sets up the invalid-local-subnet warning banner with a dismiss button and a guide button. Both
 * clicks first record analytics with the banner title and the button's current label. Dismissing
 * writes a per-group preference flag and then calls the caller's refresh callback.
 */
package com.zentelor.chancellor.helpers

import android.content.Context
import android.widget.TextView
import com.zentelor.chancellor.R
import com.zentelor.chancellor.WebViewActivity
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.view.WarningBarItem

class BoxHomeUtilGetWarningBarItems14(
    private val box: FWBox,
    private val updateWarningBar: () -> Unit,
    private val context: Context,

    ) : (TextView, TextView, WarningBarItem) -> Unit {
    override fun invoke(button1: TextView, button2: TextView, item: WarningBarItem) {
        button1.text =
            LocalizationUtil.getString(R.string.warning_app_invalid_local_subnet_dismiss)
        button2.text =
            LocalizationUtil.getString(R.string.warning_app_invalid_local_subnet_action)

        button1.setOnClickListener {
            AnalyticsHelper.recordBannerClickDismiss(
                item.title.toString(),
                button1.text.toString()
            )
            // The key ends with box.gid, so the flag applies to this group only, and its value is
            // the literal string "true".
            SP.instance.saveString("group_dismiss_invalid_local_subnet" + box.gid, "true")
            updateWarningBar()
        }
        button2.setOnClickListener {
            AnalyticsHelper.recordBannerClickAction(
                item.title.toString(),
                button2.text.toString()
            )
            // Opens a web page chosen by URL key, and this click does not call updateWarningBar.
            WebViewActivity.openWithUrlKey(context, "APP_GUIDE_INVALID_LOCAL_SUBNET")
        }
    }
}
