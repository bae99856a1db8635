/*
 * Releases a host from quarantine through its alarm. It clears the host's tags locally, commits
 * only the tags key of its policy, and then archives the alarm. If the commit fails, the old tags
 * are put back and the error is shown. The alarm view is updated on the main thread only when
 * archiving succeeds.
 */
package com.zentelor.chancellor.activities.delegate.alarmimport

import android.content.Context
import android.view.View
import com.zentelor.chancellor.activities.delegate.alarm.AlarmViewDelegate
import com.zentelor.chancellor.api.FWHostApi
import com.zentelor.chancellor.enums.AlarmActionType
import com.zentelor.chancellor.model.FWAlarms
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWHosts
import com.zentelor.chancellor.utils.AnalyticsHelper
import com.zentelor.chancellor.utils.CoroutinesUtil
import com.zentelor.chancellor.utils.DialogUtil

class AlarmReleaseQuarantineListener(
    mContext: Context,
    val box: FWBox,
    private val screenName: String,
    alarmViewDelegate: AlarmViewDelegate
) : AlarmOperationListener(mContext, alarmViewDelegate) {

    override fun onClick(view: View) {
        val alarm = view.tag as FWAlarms.FWAlarm
        AnalyticsHelper.recordClick(screenName, "releaseQuarantine")
        // Returns without showing the indicator when the alarm has no related device or the device
        // is not a host.
        val host = alarm.getRelatedDevice(box) as? FWHosts.FWHost ?: return
        // The copy is taken before the clear because the policy list is emptied next. For example,
        // tags [a, b] are saved, both lists are emptied, and a failed commit puts [a, b] back into
        // each.
        val oldTags = host.policy.tags.toList()
        host.policy.tags.clear()
        host.tags.clear()
        DialogUtil.waitingForResponseStart()
        CoroutinesUtil.coroutineIO {
            // The key set limits the commit to the tags field of the policy.
            val res = FWHostApi.commitPolicyWithKeysAsync(box, host, host.policy, setOf("tags"))
            if (!res.isValid()) {
                DialogUtil.waitingForResponseDone()
                host.policy.tags.addAll(oldTags)
                host.tags.addAll(oldTags)
                DialogUtil.showErrorMessage(res)
                return@coroutineIO
            }
            // Archiving runs only after a valid commit; if it fails, the tags stay cleared and
            // only the error is shown.
            val result = alarmViewDelegate.archiveAlarmAsync(box.group, alarm)
            DialogUtil.waitingForResponseDone()
            CoroutinesUtil.coroutineMain {
                if (result.isValid()) {
                    // Unlike the OK listener, this passes the archive result itself to the
                    // delegate.
                    alarmViewDelegate.updateAlarm(result, alarm, AlarmActionType.RELEASE_QUARANTINE)
                } else {
                    DialogUtil.showErrorMessage(result)
                }
            }
        }
    }
}
