/*
 * Shows a bottom sheet of mute choices for the category of one alarm and turns each choice into an
 * expiry time in seconds. The timed choices close the sheet and call FWAlarmMuteApi with that
 * expiry. On success they update the views through alarmViewDelegate and post
 * UpdateAlarmCategoriesEvent. The always-mute choice opens AlarmMuteDialog instead.
 */
package com.zentelor.chancellor.dialogs.alarms.action

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zentelor.chancellor.api.FWAlarmMuteApi
import com.zentelor.chancellor.common.UpdateAlarmCategoriesEvent
import com.zentelor.chancellor.databinding.DialogAlarmMuteScheduleBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.alarms.helpers.AlarmViewDelegate
import com.zentelor.chancellor.enums.AlarmActionType
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DateHelper
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.FormatUtil
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import com.zentelor.chancellor.model.FWAlarms

import org.greenrobot.eventbus.EventBus

class AlarmMuteScheduleDialog(context: Context, val alarmViewDelegate: AlarmViewDelegate, private val screenName: String, val mAlarm: FWAlarms.FWAlarm) : AbstractBottomDialog2(context) {
    lateinit var binding: DialogAlarmMuteScheduleBinding

    private val isBottomSheet = true

    /**
     * The value is fixed at true, so this dialog always reports itself as a bottom sheet.
     */
    override fun isBottomSheetDialog(): Boolean {
        return isBottomSheet
    }

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        // binding is lateinit and onCreate dereferences it, so this must run before onCreate or it
        // throws.
        binding = DialogAlarmMuteScheduleBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    private fun doMute(expireTs: Long) {
        // Dismissal comes first, so the sheet is gone while the waiting indicator shows, and the
        // coroutine keeps running after it.
        dismiss()

        CoroutinesUtil.coroutineMain {
            DialogUtil.waitingForResponseStart()
            // The request runs on the IO context, bracketed by the waiting start and done calls on
            // main.
            val ret = CoroutinesUtil.withContextIO {
                FWAlarmMuteApi.allowParentalControlAlarmAsync(fwBox, mAlarm, null, expireTs)
            }
            DialogUtil.waitingForResponseDone()

            if (ret.isValid) {
                alarmViewDelegate.addRuleToUI(ret, mAlarm)
                alarmViewDelegate.updateAlarm(ret, mAlarm, AlarmActionType.MUTE)

                // The expiry is in seconds and is passed to the formatter as a Double.
                val timeText = FormatUtil.formatTimeText(expireTs.toDouble())
                DialogUtil.showMessage("${mAlarm.category} alarms are muted until ${timeText}.")
                EventBus.getDefault().post(UpdateAlarmCategoriesEvent())
            } else {
                DialogUtil.showErrorMessage(ret)
            }
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        AnalyticsHelper.recordScreenEntered(AlarmMuteScheduleDialog::class.java)

        binding.navBack.navClose.setSafeOnClickListener {
            dismiss()
        }

        // expiry timestamps are in seconds
        binding.for1Hour.setClickListener {
            // For example, 1,700,000,000,000 ms becomes 1,700,000,000 s, plus 3600 gives
            // 1,700,003,600.
            doMute(System.currentTimeMillis() / 1000 + 3600)
        }

        binding.forToday.setClickListener {
            doMute(DateHelper.getTodayTs(fwBox.zoneId))
        }

        binding.tips1.text = "Mute all ${mAlarm.category} alarms temporarily."

        binding.alwaysMute.setClickListener {
            // The lambda passed in dismisses this sheet, and initDialog gives the new dialog this
            // sheet's current height.
            with(AlarmMuteDialog(mContext, alarmViewDelegate, screenName, mAlarm, true, {
                dismiss()
            })) {
                initDialog = { dd ->
                    dd.setHeight(this@AlarmMuteScheduleDialog.binding.dialog.height)
                }
                showFromRight()
            }
        }
    }
}
