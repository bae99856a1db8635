/*
 * Validates a name: an empty string yields a list with one localized error message, and any other
 * string passes with null.
 */
package com.zentelor.chancellor.dialogs.ports

import com.zentelor.chancellor.R
import com.zentelor.chancellor.helpers.LocalizationUtil

internal object MissingNameCheck : (String) -> List<String>? {
    override fun invoke(it: String): List<String>? {
        return if (it.isEmpty()) {
            arrayListOf(LocalizationUtil.getString(R.string.nm_edit_miss_error2))
        } else {
            null
        }
    }
}
