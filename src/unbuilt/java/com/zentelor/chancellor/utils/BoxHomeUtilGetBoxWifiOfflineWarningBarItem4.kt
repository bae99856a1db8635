/*
 * Sets up a single-action warning bar. The first button's text is cleared, and the second opens
 * the join Wi-Fi network dialog when clicked.
 */
package com.zentelor.chancellor.utils

import android.content.Context
import android.widget.TextView
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.network.wifiguide.JoinWifiNetworkDialog
import com.zentelor.chancellor.helpers.LocalizationUtil

class BoxHomeUtilGetBoxWifiOfflineWarningBarItem4(private val context: Context) : (TextView, TextView) -> Unit {
    override fun invoke(button1: TextView, button2: TextView) {
        button1.text = ""
        button2.text = LocalizationUtil.getString(R.string.main_connect_wifi_warning_ok)
        button2.setOnClickListener {
            JoinWifiNetworkDialog(context).show()
        }
    }
}
