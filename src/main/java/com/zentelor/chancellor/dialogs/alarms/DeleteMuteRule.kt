/*
 * Deletes a mute rule and, on success, removes its row from the dialog. The alarm the rule points
 * to comes from the cache or from the API. If this rule currently allows that alarm, the allow is
 * undone; otherwise the policy with the rule's eid is deleted. A valid result removes the rule
 * locally, clears the alarm's result and slides the row out on the main thread. Any other result
 * shows an error message.
 */
package com.zentelor.chancellor.dialogs.alarms

import com.zentelor.chancellor.api.FWAlarmApi
import com.zentelor.chancellor.api.FWAlarmMuteApi
import com.zentelor.chancellor.api.FWPolicyApi
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.model.FWAlarms
import com.zentelor.chancellor.model.FWExceptionRules
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.view.BaseClickableRowItemView
import com.zentelor.chancellor.view.OperationItemView

suspend fun AlarmSettingCategoryMuteDialog.deleteMuteRule(rule: FWExceptionRules.FWExceptionRule, view: BaseClickableRowItemView) {
    AnalyticsHelper.recordEvent(
        OperationItemView::class.java,
        "alarm_mute_delete",
        ""
    )

    // Null when aid is null or empty. The cached alarm wins, the API fetch is only a fallback, and
    // a failed fetch also leaves null.
    var alarm: FWAlarms.FWAlarm? = rule.aid?.run {
        if (this.isEmpty()) {
            null
        } else {
            fwBox.mAlarms.getAlarm(this) ?: run {
                val result = FWAlarmApi.getAlarmDetailAsync(fwBox.group, this)
                if (result.isValid) {
                    val fwAlarm = FWAlarms.FWAlarm()
                    fwAlarm.parseFromJson(result.dataJSON)
                    fwAlarm
                } else {
                    null
                }
            }
        }
    }

    val result: FWResult

    // True only if the alarm exists, its resultException equals this rule's eid, and its result is
    // "allow" in any letter case.
    val isAllowed = alarm?.run {
        ((this.resultException == rule.eid) && ("allow".equals(this.result, true)))
    } ?: false

    //delete allow
    if (isAllowed) {
        result = FWAlarmMuteApi.unallowAlarmAsync(fwBox.group, alarm!!)
    } else {
        result = FWPolicyApi.deletePolicyAsync(fwBox.group, false, rule.eid)
    }

    // Runs before the branch, so the waiting state ends on both success and failure.
    DialogUtil.waitingForResponseDone()
    if (result.isValid) {
        fwBox.mExceptionRules.removeRule(rule)

        if (isAllowed) {
            // Clearing result stops the cached alarm from still matching the "allow" check above.
            alarm!!.result = ""
        }

        //animation
        CoroutinesUtil.coroutineMain { slideOutRow(view) }
    } else {
        DialogUtil.showErrorMessage(result)
    }
}
