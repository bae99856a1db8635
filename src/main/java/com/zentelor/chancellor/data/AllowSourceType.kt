/*
 * Lists the three allow-source modes and maps each one to a localized tip. A separate set of tips
 * is used when the type is "dmz".
 */
package com.zentelor.chancellor.data

import com.zentelor.chancellor.R
import com.zentelor.chancellor.helpers.LocalizationUtil

enum class AllowSourceType {
    NONE,
    SELECTED_SOURCES,
    ANY_SOURCES;

    /**
     * The comparison is exact, so any type other than "dmz", including a differently cased one,
     * gets the general tips.
     */
    fun getDescription(type: String) = if (type == "dmz") {
        when (this) {
            NONE -> LocalizationUtil.getString(R.string.nm_allow_source_dmz_none_tips)
            SELECTED_SOURCES -> LocalizationUtil.getString(R.string.nm_allow_source_dmz_select_tips)
            ANY_SOURCES -> LocalizationUtil.getString(R.string.nm_allow_source_dmz_any_tips)
        }
    } else {
        when (this) {
            NONE -> LocalizationUtil.getString(R.string.nm_allow_source_none_tips)
            SELECTED_SOURCES -> LocalizationUtil.getString(R.string.nm_allow_source_select_tips)
            ANY_SOURCES -> LocalizationUtil.getString(R.string.nm_allow_source_any_tips)
        }
    }
}
