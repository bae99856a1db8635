/*
 * Configures a warning bar item's buttons. The first gets empty text, and the second gets a
 * localized label and, when clicked, records the banner click and opens the join Wi-Fi dialog with
 * the given source.
 */
package com.zentelor.chancellor.helpers

import android.content.Context
import android.widget.TextView
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.network.wifiguide.JoinWifiNetworkDialog
import com.zentelor.chancellor.view.WarningBarItem

internal class JoinWifiWarningBarItemAction(
    private val context: Context,
    private val source: String
) : Function3<TextView, TextView, WarningBarItem, Unit> {

    override fun invoke(button1: TextView, button2: TextView, item: WarningBarItem) {
        button1.text = ""
        button2.text =
            LocalizationUtil.getString(R.string.main_connect_wifi_warning_ok)

        button2.setOnClickListener {
            // The label read here is the one set above, so analytics records the localized button
            // text.
            AnalyticsHelper.recordBannerClickAction(item.title.toString(), button2.text.toString())
            JoinWifiNetworkDialog(context, source).show()
        }
    }
}
