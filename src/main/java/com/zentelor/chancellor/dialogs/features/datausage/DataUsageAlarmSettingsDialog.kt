/*
 * A bottom-sheet dialog lets the user put the data-plan usage alarm in one of three states: alarm
 * with notification, alarm only, or off. refresh reads the alarm's feature and notification flags,
 * ticks the matching option, stores its number in currentTarget and rebinds the three click
 * listeners. selectGeneralSetting compares the chosen number with currentTarget and sends one or
 * two switch requests on an IO coroutine. On success it calls refresh and then updateCallback.
 * Each branch ends the waiting indicator that was started before the coroutine.
 */
package com.zentelor.chancellor.dialogs.features.datausage

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zentelor.chancellor.R
import com.zentelor.chancellor.databinding.DialogDataUsageAlarmSettingsBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.model.FWAlarms

/**
 * updateCallback may be null; when set, it runs only after a change has been accepted.
 */
class DataUsageAlarmSettingsDialog(context: Context, val updateCallback: (() -> Unit)?) : AbstractBottomDialog2(context) {
    private lateinit var binding: DialogDataUsageAlarmSettingsBinding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogDataUsageAlarmSettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(javaClass)

        binding.navigator.setTitle(
            this,
            LocalizationUtil.getString(R.string.dataUsage_setting_setting_title)
        ) { dismiss() }

        refresh()
    }

    /**
     * A new FWAlarm of the data-plan type is built on each call, so the ticks always come from its
     * current flags.
     */
    override fun refresh() {
        CoroutinesUtil.coroutineMain {
            val alarm = FWAlarms.FWAlarm().apply {
                type = "ALARM_OVER_DATA_PLAN_USAGE"
            }

            // The flags map to options as follows: feature and notification on gives 1, feature on
            // with notification off gives 2, and feature off gives 3 whatever the notification
            // flag says.
            if (alarm.isFeatureEnabled() && alarm.isNotifEnabled()) {
                currentTarget = 1
                binding.apply {
                    optionAlarmNotif.showTick(true)
                    optionAlarmNotif.setValueText("")
                    optionAlarm.showTick(false)
                    optionOff.showTick(false)
                }
            } else if (alarm.isFeatureEnabled()) {
                currentTarget = 2
                binding.apply {
                    optionAlarmNotif.showTick(false)
                    optionAlarm.showTick(true)
                    optionOff.showTick(false)
                }
            } else {
                currentTarget = 3
                binding.apply {
                    optionAlarmNotif.showTick(false)
                    optionAlarm.showTick(false)
                    optionOff.showTick(true)
                }
            }

            binding.tips.setText(alarm.dataUsageAlarmSettingsTips)

            // The listeners are replaced on each refresh, so every click works on the alarm object
            // from the latest refresh.
            binding.optionAlarmNotif.setClickListener {
                selectGeneralSetting(alarm, 1)
            }
            binding.optionAlarm.setClickListener {
                selectGeneralSetting(alarm, 2)
            }
            binding.optionOff.setClickListener {
                selectGeneralSetting(alarm, 3)
            }
        }
    }

    /**
     * This stays 0 until the first refresh. After that it holds 1, 2 or 3 in option order, and the
     * switch branches depend on it.
     */
    private var currentTarget = 0

    private fun selectGeneralSetting(alarm: FWAlarms.FWAlarm, newSetting: Int) {
        // Clicking the option that is already ticked sends no request.
        if (currentTarget == newSetting) {
            return
        }

        DialogUtil.waitingForResponseStart()
        CoroutinesUtil.coroutineIO {
            // Options 1 and 2 differ only in the notification flag. The notification flag gets the
            // wanted state: true when moving to 1 and false when moving to 2.
            if (newSetting == 1 && currentTarget == 2 || newSetting == 2 && currentTarget == 1) {
                // only change notification option
                val response = alarm.switchNotifAsync(fwBox, newSetting == 1)
                DialogUtil.waitingForResponseDone()

                if (response.isValid) {
                    refresh()
                    updateCallback?.invoke()
                } else {
                    DialogUtil.showErrorMessage(response)
                }
            } else if (newSetting == 3 && currentTarget == 2 || newSetting == 2 && currentTarget == 3) {
                // only change feature option
                val response = alarm.switchFeatureAsync(fwBox)
                DialogUtil.waitingForResponseDone()

                if (response.isValid) {
                    refresh()
                    updateCallback?.invoke()
                } else {
                    DialogUtil.showErrorMessage(response)
                }
            } else if (newSetting == 3 && currentTarget == 1 || newSetting == 1 && currentTarget == 3) {
                // change both
                val resp1 = alarm.switchNotifAsync(fwBox, newSetting == 1)
                // For example, moving from 1 to 3 first sends notification false and then switches
                // the feature. If the first request fails, the second is not sent.
                if (!resp1.isValid) {
                    // show error and return
                    DialogUtil.waitingForResponseDone()
                    DialogUtil.showErrorMessage(resp1)

                    return@coroutineIO
                }

                val resp2 = alarm.switchFeatureAsync(fwBox)
                // The indicator stays up across both requests and is ended only after the second
                // one returns.
                DialogUtil.waitingForResponseDone()
                if (resp2.isValid) {
                    refresh()
                    updateCallback?.invoke()
                } else {
                    DialogUtil.showErrorMessage(resp2)
                }
            }
        }
    }
}
