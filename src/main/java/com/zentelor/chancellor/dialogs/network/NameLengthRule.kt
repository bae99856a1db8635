/*
 * Validates a name's length, returning one localized error when it exceeds 32 characters and an
 * empty list otherwise.
 */
package com.zentelor.chancellor.dialogs.network

import com.zentelor.chancellor.R
import com.zentelor.chancellor.helpers.LocalizationUtil

object NameLengthRule : (String) -> List<String> {
    override fun invoke(value: String): List<String> {
        val errorList = mutableListOf<String>()
        // A 33-character name gets the error, while exactly 32 passes.
        if (value.length > 32) {
            errorList += LocalizationUtil.getStringMustache(
                R.string.name_length_invalid,
                "length", 32
            )
        }
        return errorList
    }
}
