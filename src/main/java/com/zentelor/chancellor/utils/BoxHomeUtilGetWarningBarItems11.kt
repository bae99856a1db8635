/*
 * Sets up the two buttons of the same-local-subnet warning. The first button records a dismissal
 * for the box's group and refreshes the bar. The second opens a web page chosen by a URL key.
 */
package com.zentelor.chancellor.utils

import android.content.Context
import android.widget.TextView
import com.zentelor.chancellor.R
import com.zentelor.chancellor.WebViewActivity
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.helpers.LocalizationUtil

class BoxHomeUtilGetWarningBarItems11(
    private val box: FWBox,
    private val updateWarningBar: () -> Unit,
    private val context: Context,
) : (TextView, TextView) -> Unit {
    override fun invoke(button1: TextView, button2: TextView) {
        button1.text = LocalizationUtil.getString(R.string.dismiss)
        button2.text = LocalizationUtil.getString(R.string.warning_app_invalid_local_subnet_action)
        button1.setOnClickListener {
            // The key ends with the box's gid, so the dismissal is stored per group, and the value
            // saved is the text "true".
            SharedPreferenceUtil.getInstance().saveString("group_dismiss_same_local_subnet" + box.gid, "true")
            updateWarningBar()
        }
        button2.setOnClickListener {
            WebViewActivity.openWithUrlKey(
                context,
                "OVERLAY_NETWORK_SAME_SUBNET_URL"
            )
        }
    }
}
