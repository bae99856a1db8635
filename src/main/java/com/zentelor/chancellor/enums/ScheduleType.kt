/*
 * Pairs each schedule kind with its stored string and a localized label.
 */
package com.zentelor.chancellor.enums

import com.zentelor.chancellor.helpers.LocalizationUtil

enum class ScheduleType(val value: String) {
    ALWAYS("always"),
    EVERY_DAY("everyday"),
    EVERY_WEEK("everyweek"),
    ONETIME("onetime");

    /**
     * The key is built from the value, so EVERY_DAY reads "main_policy_schedule_everyday".
     */
    val text: String
        get() = LocalizationUtil.getString("main_policy_schedule_$value")
}
