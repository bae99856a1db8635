/*
 * Records an analytics event under the RuleShortcutDialog class, choosing the event name by
 * whether the action came from the home page.
 */
package com.zentelor.chancellor.dialogs.rules

import com.zentelor.chancellor.helpers.AnalyticsHelper

suspend fun recordManageRuleEvent(isHomePage: Boolean) {
    val eventName = if (isHomePage) {
        "dynamic_btn_manage_rule"
    } else {
        "action_btn_manage_rule"
    }
    AnalyticsHelper.recordEvent(
        RuleShortcutDialog::class.java,
        eventName
    )
}
