/*
 * Configures the two buttons of a warning bar item: the first gets empty text, and the second gets
 * a localized action label and opens a web page looked up by the key APP_EOL_LINK.
 */
package com.zentelor.chancellor.helpers

import android.content.Context
import android.widget.TextView
import com.zentelor.chancellor.R
import com.zentelor.chancellor.WebViewActivity
import com.zentelor.chancellor.view.WarningBarItem

internal class EolWarningBarItemAction(
    private val context: Context
) : Function3<TextView, TextView, WarningBarItem, Unit> {
    override fun invoke(button1: TextView, button2: TextView, item: WarningBarItem) {
        button1.text = ""
        button2.text = LocalizationUtil.getString(R.string.warning_box_EOF_action)

        button2.setSafeOnClickListener { WebViewActivity.openWithUrlKey(context, "APP_EOL_LINK") }
    }
}
