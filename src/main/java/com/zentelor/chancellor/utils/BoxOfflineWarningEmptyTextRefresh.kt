/*
 * Fills two warning-bar buttons: the first is left with empty text, and the second shows the
 * localized refresh label and reloads box home.
 */
package com.zentelor.chancellor.utils

import android.widget.TextView
import com.zentelor.chancellor.R
import com.zentelor.chancellor.helpers.LocalizationUtil

class BoxOfflineWarningEmptyTextRefresh(val reloadBoxHome: () -> Unit) : (TextView, TextView) -> Unit {
    override fun invoke(button1: TextView, button2: TextView) {
        // Blanked so no earlier label remains on a reused view.
        button1.text = ""
        button2.text = LocalizationUtil.getString(R.string.refresh)
        button2.setOnClickListener {
            reloadBoxHome()
        }
    }
}
