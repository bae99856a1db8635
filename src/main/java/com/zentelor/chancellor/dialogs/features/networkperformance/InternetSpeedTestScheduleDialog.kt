/*
 * Lets the user pick the hour of day for a daily internet speed test and shows the window in which
 * the next run will start. Moving the hour picker updates the hour field, the start label and the
 * tip text. The right navbar button then takes one of two paths. When notSave is set, it closes
 * the dialog and hands the hour back to the caller. Otherwise it writes a cron schedule into the
 * box policy and commits it, and it calls back only after the commit succeeds.
 */
package com.zentelor.chancellor.dialogs.features.networkperformance

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.policy.FWPolicyInternetSpeedTest
import com.zentelor.chancellor.databinding.DialogInternetSpeedTestScheduleBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.FormatUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import java.util.Calendar
import kotlin.random.Random

/**
 * hour starts as the current setting and is overwritten on each picker change. The save handler
 * and updateTips read it later.
 */
class InternetSpeedTestScheduleDialog(context: Context, var hour: Int, val notSave: Boolean, val callback: (Int) -> Unit) :
    AbstractBottomDialog2(context) {

    lateinit var binding: DialogInternetSpeedTestScheduleBinding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogInternetSpeedTestScheduleBinding.inflate(layoutInflater)

        setContentView(binding.root)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(InternetSpeedTestScheduleDialog::class.java)

        binding.navbar.setLeftClick { dismiss() }

        if (notSave) {
            binding.navbar.setRightText(LocalizationUtil.getString(R.string.done))
        }
        setTwoLayerStatusBar()
        binding.navbar.setRightClick {

            // This path leaves the policy untouched. The caller receives the chosen hour and
            // decides what to do with it.
            if (notSave) {
                dismiss()
                callback.invoke(hour)
                return@setRightClick
            }

            CoroutinesUtil.coroutineMain {
                DialogUtil.waitingForResponseStart()

                // An empty speed test policy is created when none exists, so setConfig below has
                // an object to update.
                if (fwBox.mPolicy.internetSpeedTest == null) {
                    fwBox.mPolicy.internetSpeedTest = FWPolicyInternetSpeedTest()
                }
                // The cron runs at a random minute in the chosen hour every day. For example, hour
                // 3 with a random 17 gives "17 3 * * *".
                val s = "${Random.nextInt(0, 60)} $hour * * *"
                fwBox.mPolicy.internetSpeedTest?.setConfig(fwBox, fwBox.networkConfig?.primaryWanInterface) {
                    it.cron = s
                }
                // Only the internet_speedtest key of the policy is committed, and the request runs
                // off the main thread.
                val result = CoroutinesUtil.withContextIO {
                    FWBoxApi.commitBoxPolicyWithKeyAsync(fwBox, "internet_speedtest")
                }

                // The waiting indicator is closed before the result is checked, so it stops on
                // both success and failure.
                DialogUtil.waitingForResponseDone()
                if (result.isValid) {
                    dismiss()
                    callback.invoke(hour)
                } else {
                    DialogUtil.showErrorMessage(result)
                }
            }

        }

        binding.timeStart.setValueText(FormatUtil.formatHour(hour))

        binding.hourPicker.initValue(hour)
        binding.hourPicker.setOnChanged {
            CoroutinesUtil.coroutineMain {
                hour = it
                binding.timeStart.setValueText(FormatUtil.formatHour(it))
                updateTips()
            }
        }

        updateTips()
    }

    /**
     * Finds the next time the clock reaches hour:00:00, moving to tomorrow when that time is now
     * or already past. For example, at 14:30 with hour 9 the tip starts from 09:00 tomorrow.
     */
    fun updateTips() {
        val nextStart = Calendar.getInstance()
        nextStart.set(Calendar.HOUR_OF_DAY, hour)
        nextStart.set(Calendar.MINUTE, 0)
        nextStart.set(Calendar.SECOND, 0)

        val calendar = Calendar.getInstance()
        if (nextStart.time.before(calendar.time) || nextStart.time == calendar.time) {
            nextStart.add(Calendar.DAY_OF_MONTH, 1)
        }

        val sa = FormatUtil.getTimeAMPM(nextStart.timeInMillis)
        // 59 minutes (3,540,000 ms) after the start covers the latest random minute the cron can
        // get.
        val so = FormatUtil.getTimeAMPM(nextStart.timeInMillis + (1000 * 60 * 59))
        // The time1 and time2 placeholders receive the start and end of that window.
        binding.tips.text = LocalizationUtil.getStringMustache(R.string.network_perf_internet_speed_test_schedule_schedule_value_tips,
            *arrayOf("time1", sa, "time2", so))

    }

}
