/*
 * Three alarm sensitivity levels, each carrying a lowercase string value that also keys its
 * localized label.
 */
package com.zentelor.chancellor.enums

import com.zentelor.chancellor.helpers.LocalizationUtil

enum class AlarmSensitivityLevel(val value: String) {
    Loose("loose"),
    Moderate("moderate"),
    Strict("strict");

    /**
     * Looks up the key "sensitivity_" plus value, so Strict reads "sensitivity_strict".
     */
    val text: String
        get() {
            return LocalizationUtil.getString("sensitivity_$value")
        }
}
