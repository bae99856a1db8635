/*
 * Handles a tap on an alarm row by offering a one-item dialog that reverses the alarm's earlier
 * result, either unblocking a blocked alarm or unallowing an allowed one. The chosen action
 * records an analytics event, shows a waiting indicator and calls the matching API for the current
 * group on an IO coroutine. Back on the main thread, it updates the UI through the alarm view
 * delegate or shows the error.
 */
package com.zentelor.chancellor.dialogs.alarms.helpers

import android.content.Context
import android.view.View
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWAlarmBlockApi
import com.zentelor.chancellor.api.FWAlarmMuteApi
import com.zentelor.chancellor.common.UpdateAlarmCategoriesEvent
import com.zentelor.chancellor.dialogs.OperationDialog
import com.zentelor.chancellor.enums.AlarmActionType
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import com.zentelor.chancellor.managers.FWGroupManager
import com.zentelor.chancellor.model.FWAlarms
import com.zentelor.chancellor.view.OperationItemView
import org.greenrobot.eventbus.EventBus

/**
 * screenName is passed as the screen argument of every analytics event recorded here.
 */
class AlarmUnDoListener (
    mContext: Context,
    val screenName: String,
    alarmViewDelegate: AlarmViewDelegate) : AlarmOperationListener(mContext, alarmViewDelegate) {

    override fun onClick(view: View) {
        // The view's tag must hold an FWAlarm, because any other tag makes this cast throw.
        val alarm = view.tag as FWAlarms.FWAlarm
        // Ignored alarms open no dialog, and the case-insensitive match means "IGNORE" also
        // returns here.
        if (alarm.result.equals("ignore", ignoreCase = true)) {
            return
        }
        // Declared nullable before the item so the click lambda can dismiss the dialog that is
        // only created further down.
        var dialogOp: OperationDialog? = null
        val items: MutableList<OperationItemView> = ArrayList()

        // An "allow" result gets the unallow label, and every other result gets the unblock label.
        val alarmUnDo = OperationItemView(mContext, null, R.drawable.undo,
            if (alarm.result.equals("allow", ignoreCase = true))  LocalizationUtil.getString(R.string.newalarm_unallow) else LocalizationUtil.getString(R.string.action_unblock),
            null)
        alarmUnDo.setSafeOnClickListener {
            if (alarm.result.equals("block", ignoreCase = true)) {
                AnalyticsHelper.recordEvent(screenName, "alarm_unblock", "")

                DialogUtil.waitingForResponseStart()
                CoroutinesUtil.coroutineIO {
                    val currentGroup = FWGroupManager.getInstance().currentGroup
                    val resultReturn = FWAlarmBlockApi.unblockAlarmAsync(currentGroup!!, alarm)
                    // The waiting indicator ends on the IO thread, before the switch to the main
                    // thread.
                    DialogUtil.waitingForResponseDone()
                    CoroutinesUtil.coroutineMain {
                        if (resultReturn.isValid) {
                            alarmViewDelegate.removeRuleFromUI(alarm)
                            alarmViewDelegate.updateAlarm(resultReturn, alarm, AlarmActionType.UNDO_BLOCK)
                        } else {
                            DialogUtil.showErrorMessage(resultReturn)
                        }
                    }
                }
            } else if (alarm.result.equals("allow", ignoreCase = true)) {
                AnalyticsHelper.recordEvent(screenName, "alarm_unmute", "")
                DialogUtil.waitingForResponseStart()
                CoroutinesUtil.coroutineIO {
                    val currentGroup = FWGroupManager.getInstance().currentGroup
                    val resultReturn = FWAlarmMuteApi.unallowAlarmAsync(currentGroup!!, alarm)
                    DialogUtil.waitingForResponseDone()
                    
                    CoroutinesUtil.coroutineMain {
                        if (resultReturn.isValid) {
                            alarmViewDelegate.removeRuleFromUI(alarm)
                            alarmViewDelegate.updateAlarm(resultReturn, alarm, AlarmActionType.UNDO_MUTE)
                            // Only the unallow path posts an event asking listeners to refresh
                            // alarm categories.
                            EventBus.getDefault().post(UpdateAlarmCategoriesEvent())
                        } else {
                            DialogUtil.showErrorMessage(resultReturn)
                        }
                    }
                }
            }
            // Runs right after the request is launched, without waiting for its result, and a
            // result other than block or allow only closes the dialog.
            dialogOp?.dismiss()
        }
        items.add(alarmUnDo)

        dialogOp = OperationDialog(mContext, items)
        dialogOp.show()
    }
}
