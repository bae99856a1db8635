/*
 * Represents a selectable DNS-over-HTTPS server entry. Its display name is a localized string
 * keyed by the name, with hyphens turned into underscores, and falls back to the raw name when
 * that string is empty.
 */
package com.zentelor.chancellor.model

import com.zentelor.chancellor.helpers.LocalizationUtil

class DOHConfigureItem(val name: String, var isSelected: Boolean, var isCustom: Boolean, var stamp: String = "", var url: String = "") {

    fun switchStatus() {
        isSelected = !isSelected
    }

    fun getDisplayName(): String {
        val localized = LocalizationUtil.getString("main_doh_servers_" + name.replace("-".toRegex(), "_"))
        return localized.ifEmpty { name }
    }

}
