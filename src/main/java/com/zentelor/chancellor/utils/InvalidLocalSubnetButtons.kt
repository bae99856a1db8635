/*
 * Labels the two buttons of the invalid-local-subnet warning bar and sets their clicks. The first
 * stores a per-box dismissal flag in shared preferences and then calls updateWarningBar; the
 * second opens the guide page in WebViewActivity.
 */
package com.zentelor.chancellor.utils

import android.content.Context
import android.view.View
import android.widget.TextView
import com.zentelor.chancellor.R
import com.zentelor.chancellor.WebViewActivity
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.helpers.LocalizationUtil

internal class InvalidLocalSubnetButtons(
    private val box: FWBox,
    private val updateWarningBar: () -> Unit,
    private val context: Context
) : (TextView, TextView) -> Unit {
    override fun invoke(button1: TextView, button2: TextView) {
        button1.text = LocalizationUtil.getString(R.string.warning_app_invalid_local_subnet_dismiss)
        button2.text = LocalizationUtil.getString(R.string.warning_app_invalid_local_subnet_action)

        button1.setOnClickListener { view -> dismissInvalidLocalSubnet(box, updateWarningBar, view) }
        button2.setOnClickListener { view -> openInvalidLocalSubnetGuide(context, view) }
    }

    private fun dismissInvalidLocalSubnet(box: FWBox, updateWarningBar: () -> Unit, view: View) {
        // The key carries the box gid, so each box keeps its own dismissal; updateWarningBar runs
        // after the save so the refresh can read the stored flag.
        SharedPreferenceUtil.getInstance().saveString("group_dismiss_invalid_local_subnet" + box.gid, "true")
        updateWarningBar()
    }
    
    private fun openInvalidLocalSubnetGuide(context: Context, view: View) {
        WebViewActivity.openWithUrlKey(context, "APP_GUIDE_INVALID_LOCAL_SUBNET")
    }
}
