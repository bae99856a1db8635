/*
 * Sets up the same-local-subnet warning banner, where the first button dismisses it and the second
 * opens an explanatory web page. Both clicks first record analytics with the banner title and the
 * button's current label.
 */
package com.zentelor.chancellor.helpers

import android.content.Context
import android.widget.TextView
import com.zentelor.chancellor.R
import com.zentelor.chancellor.WebViewActivity
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.view.WarningBarItem

class BoxHomeUtilGetWarningBarItems17(
    private val box: FWBox,
    private val updateWarningBar: () -> Unit,
    private val context: Context,

    ) : (TextView, TextView, WarningBarItem) -> Unit {
    override fun invoke(button1: TextView, button2: TextView, item: WarningBarItem) {
        button1.text = LocalizationUtil.getString(R.string.dismiss)
        // This reuses the action label from the invalid-local-subnet banner.
        button2.text =
            LocalizationUtil.getString(R.string.warning_app_invalid_local_subnet_action)

        button1.setOnClickListener {
            AnalyticsHelper.recordBannerClickDismiss(
                item.title.toString(),
                button1.text.toString()
            )
            // This key differs from the invalid-subnet key, so each banner kind has its own
            // dismissal, stored per gid as the string "true".
            SP.instance.saveString("group_dismiss_same_local_subnet" + box.gid, "true")
            updateWarningBar()
        }
        button2.setOnClickListener {
            AnalyticsHelper.recordBannerClickAction(
                item.title.toString(),
                button2.text.toString()
            )
            // Only the web page opens here, and updateWarningBar is not called on this path.
            WebViewActivity.openWithUrlKey(
                context,
                "OVERLAY_NETWORK_SAME_SUBNET_URL"
            )
        }
    }
}
