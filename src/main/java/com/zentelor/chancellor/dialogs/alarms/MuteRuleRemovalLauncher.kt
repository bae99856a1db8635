/*
 * Exposes mute rule removal as a no-argument callback that runs it through
 * CoroutinesUtil.coroutineMain with the rule, dialog and alarm given at construction.
 */
package com.zentelor.chancellor.dialogs.alarms

import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.model.FWAlarms
import com.zentelor.chancellor.model.FWExceptionRules

class MuteRuleRemovalLauncher (
    private val muteRule: FWExceptionRules.FWExceptionRule,
    private val dialog: AlarmSettingCategoryDetailDialog,
    private val alarm: FWAlarms.FWAlarm
) : () -> Unit {
    override fun invoke() {
        CoroutinesUtil.coroutineMain { MuteRuleRemoval(muteRule, dialog, alarm)() }
    }
}
