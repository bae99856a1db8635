/*
 * Maps adblock modes to their string values and looks up a localized title and description from a
 * resource key derived per mode.
 */
package com.zentelor.chancellor.model

import com.zentelor.chancellor.helpers.LocalizationUtil

enum class AdblockMode(val value: String) {
    DEFAULT("ads"),
    STRICT("ads-adv"),
    ;

    /**
     * STRICT's key uses an underscore where its value has a hyphen, so the value cannot be used in
     * the key directly.
     */
    private fun getResourceKey() = when (this) {
        DEFAULT -> "ads"
        STRICT -> "ads_adv"
    }

    val title: String
        get() = LocalizationUtil.getString("main_adblock_mode_${getResourceKey()}_title")

    val description: String
        get() = LocalizationUtil.getString("main_adblock_mode_${getResourceKey()}_description")
}
