/*
 * Sets up a single-action subnet conflict warning. The first button's text is cleared, and the
 * second opens the network manager for the box.
 */
package com.zentelor.chancellor.utils

import android.content.Context
import android.widget.TextView
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.network.NetworkManagerDialog
import com.zentelor.chancellor.model.FWBox

class BoxHomeUtilGetWarningBarItems12(
    private val box: FWBox,
    private val context: Context,
    private val updateWarningBar: () -> Unit,
) : (TextView, TextView) -> Unit {
    override fun invoke(button1: TextView, button2: TextView) {
        button1.text = ""
        button2.text = LocalizationUtil.getString(R.string.main_subnet_conflict_warning_action)
        button2.setOnClickListener {
            // The callback passed to open refreshes the warning bar through updateWarningBar.
            NetworkManagerDialog.open(box, context) { updateWarningBar() }
        }
    }
}
