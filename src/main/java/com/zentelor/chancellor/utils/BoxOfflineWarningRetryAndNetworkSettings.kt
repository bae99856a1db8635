/*
 * Fills two warning-bar buttons with localized retry and network-settings labels. Retry reloads
 * box home. Network settings opens the network manager dialog for this box in the given context.
 */
package com.zentelor.chancellor.utils

import android.content.Context
import android.widget.TextView
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.network.NetworkManagerDialog
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.helpers.LocalizationUtil

class BoxOfflineWarningRetryAndNetworkSettings(val reloadBoxHome: () -> Unit, val box: FWBox, val context: Context, val updateWarningBar: () -> Unit) : (TextView, TextView) -> Unit {
    override fun invoke(button1: TextView, button2: TextView) {
        button1.text = LocalizationUtil.getString(R.string.warning_offline_gold_retry)
        button2.text = LocalizationUtil.getString(R.string.warning_offline_gold_network_settings)

        button1.setOnClickListener {
            reloadBoxHome()
        }

        button2.setOnClickListener {
            // The trailing lambda is handed to the dialog, and the warning bar is refreshed
            // whenever the dialog invokes it.
            NetworkManagerDialog.open(
                box,
                context
            ) {
                updateWarningBar()
            }
        }
    }

}
