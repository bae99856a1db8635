/*
 * Handles a tap on an alarm's undo control by offering a one-row dialog that reverses an earlier
 * block or allow. onClick reads the alarm from the view's tag; the row's handler records the
 * click, shows a waiting indicator, runs the reverse request in the IO coroutine, then updates the
 * UI or shows the error on the main thread.
 */
package com.zentelor.chancellor.activities.delegate.alarm

import android.content.Context
import android.view.View
import com.zentelor.chancellor.R
import com.zentelor.chancellor.activities.delegate.alarmimport.AlarmOperationListener
import com.zentelor.chancellor.dialogs.OperationDialog
import com.zentelor.chancellor.enums.AlarmActionType
import com.zentelor.chancellor.managers.FWGroupManager
import com.zentelor.chancellor.model.FWAlarms
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.utils.AnalyticsHelper
import com.zentelor.chancellor.utils.CoroutinesUtil
import com.zentelor.chancellor.utils.DialogUtil
import com.zentelor.chancellor.utils.LocalizationUtil
import com.zentelor.chancellor.view.OperationItemView

class AlarmUnDoListener(
    mContext: Context,
    private val screenName: String,
    alarmViewDelegate: AlarmViewDelegate,
) : AlarmOperationListener(mContext, alarmViewDelegate) {

    override fun onClick(view: View) {
        val alarm = view.tag as FWAlarms.FWAlarm
        // Result comparisons ignore case; an ignored alarm opens no dialog at all.
        if ("ignore".equals(alarm.result, true)) {
            return
        }
        val dialog =  OperationDialog(mContext)
        val operationItemView = OperationItemView(
            mContext, null, R.drawable.undo,
            if ("allow".equals(alarm.result, true)) {
                LocalizationUtil.getString(R.string.newalarm_unallow)
            } else {
                LocalizationUtil.getString(R.string.action_unblock)
            },
            null
        )
        operationItemView.setOnClickListener(View.OnClickListener {
            // A result that is neither block nor allow only dismisses the dialog when the row is
            // tapped.
            if ("block".equals(alarm.result, true)) {
                AnalyticsHelper.recordClick(screenName, "unblock")
                DialogUtil.waitingForResponseStart()
                CoroutinesUtil.coroutineIO {
                    // Needs a current group: the !! throws inside the coroutine if none is set.
                    val result: FWResult =
                        alarmViewDelegate.unblockAlarmAsync(FWGroupManager.getInstance().currentGroup!!, alarm)
                    // The waiting indicator is closed from the IO coroutine, before the switch to
                    // the main thread.
                    DialogUtil.waitingForResponseDone()
                    CoroutinesUtil.coroutineMain {
                        if (result.isValid) {
                            // On success the rule leaves the list first, then updateAlarm gets the
                            // result with UNDO_BLOCK; the allow branch passes UNDO_MUTE instead.
                            alarmViewDelegate.removeRuleFromUI(alarm)
                            alarmViewDelegate.updateAlarm(result, alarm, AlarmActionType.UNDO_BLOCK)
                        } else {
                            DialogUtil.showErrorMessage(result)
                        }
                    }
                }
            } else if ("allow".equals(alarm.result, true)) {
                AnalyticsHelper.recordClick(screenName, "unallow")
                DialogUtil.waitingForResponseStart()
                CoroutinesUtil.coroutineIO {
                    val result: FWResult =
                        alarmViewDelegate.unallowAlarmAsync(FWGroupManager.getInstance().currentGroup!!, alarm)
                    DialogUtil.waitingForResponseDone()
                    CoroutinesUtil.coroutineMain {
                        if (result.isValid) {
                            alarmViewDelegate.removeRuleFromUI(alarm)
                            alarmViewDelegate.updateAlarm(result, alarm, AlarmActionType.UNDO_MUTE)
                        } else {
                            DialogUtil.showErrorMessage(result)
                        }
                    }
                }
            }
            // Runs right after the request is launched, so the dialog closes while the response is
            // still pending.
            dialog.dismiss()
        })
        dialog.addRow(operationItemView)
        dialog.show()
    }
}
