/*
 * Releases a host from quarantine when an alarm view is tapped. It takes the alarm from the view's
 * tag, removes the box's new-device tag from the related host's policy, and commits only the
 * "tags" key on an IO coroutine. If the commit fails, the old tags are restored and an error is
 * shown. Otherwise the alarm is archived and the delegate is updated on the main thread.
 */
package com.zentelor.chancellor.dialogs.alarms.helpers

import android.content.Context
import android.view.View
import com.zentelor.chancellor.api.FWHostApi
import com.zentelor.chancellor.enums.AlarmActionType
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.model.FWAlarms.FWAlarm
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWHosts.FWHost

class AlarmReleaseQuarantineListener(
    mContext: Context,
    val box: FWBox,
    private val screenName: String,
    alarmViewDelegate: AlarmViewDelegate
) : AlarmOperationListener(mContext, alarmViewDelegate) {

    override fun onClick(view: View) {
        val alarm = view.tag as FWAlarm
        AnalyticsHelper.recordEvent(screenName, "alarm_release_quarantine", "")
        // Returns silently when the related device is not an FWHost; this happens before the
        // spinner starts, so there is nothing to undo.
        val device = alarm.getRelatedDevice(box) as? FWHost ?: return
        // Copies the tags before they are changed so a failed commit can put them back. If the box
        // has no new-device tag, nothing is removed and the commit sends the tags unchanged.
        val beforeTags = device.policy.tags.toList()
        // Drop the new-device quarantine tag from the host's policy
        device.policy.tags.removeIf { box.mPolicy.newDeviceTag?.tag?.toString() == it }
        DialogUtil.waitingForResponseStart()
        CoroutinesUtil.coroutineIO {
            val commitResult =
                FWHostApi.commitPolicyWithKeysAsync(box, device, device.policy, setOf("tags"))
            if (!commitResult.isValid) {
                DialogUtil.waitingForResponseDone()
                device.policy.tags.clear()
                device.policy.tags.addAll(beforeTags)
                DialogUtil.showErrorMessage(commitResult)
                return@coroutineIO
            }
            // Archiving runs only after a successful commit. The spinner is closed here, still on
            // the IO coroutine, before switching to main.
            val deleteResult = alarmViewDelegate.archiveAlarmAsync(box.group, alarm)
            DialogUtil.waitingForResponseDone()
            CoroutinesUtil.coroutineMain {
                if (deleteResult.isValid) {
                    alarmViewDelegate.updateAlarm(
                        deleteResult,
                        alarm,
                        AlarmActionType.RELEASE_QUARANTINE
                    )
                } else {
                    DialogUtil.showErrorMessage(deleteResult)
                }
            }
        }
    }
}
