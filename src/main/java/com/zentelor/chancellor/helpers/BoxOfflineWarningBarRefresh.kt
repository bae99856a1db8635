/*
 * Blanks the first button's text and labels the second with the localized refresh string; tapping
 * the second calls the supplied reload callback.
 */
package com.zentelor.chancellor.helpers

import android.widget.TextView
import com.zentelor.chancellor.R
import com.zentelor.chancellor.view.WarningBarItem

internal class BoxOfflineWarningBarRefresh(
    private val reloadBoxHome: () -> Unit,
) : (TextView, TextView, WarningBarItem) -> Unit {
    override fun invoke(firstButton: TextView, secondButton: TextView, warningBarItem: WarningBarItem) {
        // Empty text leaves the first button with no visible label.
        firstButton.text = ""
        secondButton.text = LocalizationUtil.getString(R.string.refresh)

        secondButton.setOnClickListener {
            reloadBoxHome()
        }
    }
}
