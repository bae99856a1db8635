/*
 * Validates a name: an empty string gives a one-item list holding the localized missing-name
 * error, and any other string gives null.
 */
package com.zentelor.chancellor.dialogs.ports

import com.zentelor.chancellor.R
import com.zentelor.chancellor.helpers.LocalizationUtil

internal object MissingNameValidator : (String) -> List<String>? {
    override fun invoke(it: String): List<String>? {
        return if (it.isEmpty()) {
            arrayListOf(LocalizationUtil.getString(R.string.nm_edit_miss_error2))
        } else {
            null
        }
    }
}
