/*
 * Pairs each protection mode with a string value and looks up its localized title from a resource
 * key built from that value.
 */
package com.zentelor.chancellor.model

import com.zentelor.chancellor.helpers.LocalizationUtil

enum class ActiveProtectMode(val value: String) {
    DEFAULT("default"),
    STRICT("strict"),
    ;

    fun getText(): String = LocalizationUtil.getString("main_active_protect_mode_${value}_title")
}
