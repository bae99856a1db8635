/*
 * Bottom dialog for choosing one of three states of the over-data-plan-usage alarm: on with
 * notifications, on without, or off. refresh reads the alarm, ticks the matching row, records it
 * in currentTarget, shows the tips text and wires each row to selectGeneralSetting. A selection
 * works out which flags differ between currentTarget and the chosen row, sends those toggles on an
 * IO coroutine, and handleResult either refreshes and invokes the callback or shows the error.
 * currentTarget is the state shared between refresh and selection.
 */
package com.zentelor.chancellor.dialogs.features

import android.content.Context
import android.view.View
import android.widget.TextView
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.AbstractBottomDialog
import com.zentelor.chancellor.model.FWAlarms
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.utils.AnalyticsHelper
import com.zentelor.chancellor.utils.CoroutinesUtil
import com.zentelor.chancellor.utils.LocalizationUtil
import com.zentelor.chancellor.view.ClickableRowItemView
import com.zentelor.chancellor.view.helper.NavBarHelper

class DataUsageAlarmSettingsDialog(context: Context, private val updateCallback: (() -> Unit)?) : AbstractBottomDialog(context) {
    /**
     * Mirrors the ticked row: 1 alarm with notifications, 2 alarm only, 3 off. It is set in
     * refresh before the row listeners are attached.
     */
    var currentTarget = 0

    override fun getLayout(): Int = R.layout.dialog_data_usage_alarm_settings

    init {
        AnalyticsHelper.recordScreenEntered(DataUsageAlarmSettingsDialog::class.java)
        val navigator = findViewById<View>(R.id.navigator)
        NavBarHelper.setTitle(this, navigator, LocalizationUtil.getString(R.string.dataUsage_setting_setting_title)) { dismiss() }
        // First fill of the rows; handleResult calls refresh again after each successful change.
        refresh()
    }

    override fun refresh() {
        CoroutinesUtil.coroutineMain {
            val featureAlarm = FWAlarms.FWAlarm()
            featureAlarm.type = "ALARM_OVER_DATA_PLAN_USAGE"
            // Notifications only count while the feature is enabled, so a disabled alarm maps to 3
            // whatever its notification flag is.
            if (featureAlarm.isFeatureEnabled && featureAlarm.isNotifEnabled) {
                findViewById<ClickableRowItemView>(R.id.option_alarm_notif).showTick(true)
                findViewById<ClickableRowItemView>(R.id.option_alarm).showTick(false)
                findViewById<ClickableRowItemView>(R.id.option_off).showTick(false)
                currentTarget = 1
            } else if (featureAlarm.isFeatureEnabled) {
                findViewById<ClickableRowItemView>(R.id.option_alarm_notif).showTick(false)
                findViewById<ClickableRowItemView>(R.id.option_alarm).showTick(true)
                findViewById<ClickableRowItemView>(R.id.option_off).showTick(false)
                currentTarget = 2
            } else {
                findViewById<ClickableRowItemView>(R.id.option_alarm_notif).showTick(false)
                findViewById<ClickableRowItemView>(R.id.option_alarm).showTick(false)
                findViewById<ClickableRowItemView>(R.id.option_off).showTick(true)
                currentTarget = 3
            }

            findViewById<TextView>(R.id.tips).text = featureAlarm.dataUsageAlarmSettingsTips

            // The listeners capture this refresh's featureAlarm, and each refresh replaces them
            // along with the object.
            findViewById<ClickableRowItemView>(R.id.option_alarm_notif).setClickListener {
                selectGeneralSetting(featureAlarm, 1)
            }
            findViewById<ClickableRowItemView>(R.id.option_alarm).setClickListener {
                selectGeneralSetting(featureAlarm, 2)
            }
            findViewById<ClickableRowItemView>(R.id.option_off).setClickListener {
                selectGeneralSetting(featureAlarm, 3)
            }
        }
    }

    /**
     * @param target 1 -> on, notif on; 2 -> on, notif off; 3 -> off, notif off
     */
    private fun selectGeneralSetting(alarm: FWAlarms.FWAlarm, target: Int) {
        // Picking the already ticked row sends nothing and never enters the waiting state.
        if(currentTarget == target) return
        waitingForResponseStart()
        CoroutinesUtil.coroutineIO {
            val box = fwBox
            when {
                // Between 1 and 2 the feature stays on, so only the notification flag flips.
                target == 1 && currentTarget == 2 || target == 2 && currentTarget == 1 -> { //  just be enable and notif
                    val result = alarm.switchNotifAsync(box)
                    handleResult(result)
                }
                // Between 2 and 3 notifications are off on both sides, so only the feature flag
                // flips.
                target == 3 && currentTarget == 2 || target == 2 && currentTarget == 3 -> { // disable enable
                    val result = alarm.switchFeatureAsync(box)
                    handleResult(result)
                }
                // Between 1 and 3 both flags differ, so the notification flag is switched first
                // and the feature only after that succeeds; for example, 1 to 3 turns
                // notifications off, then disables the alarm.
                target == 3 && currentTarget == 1 || target == 1 && currentTarget == 3 -> {
                    //disable need disable notif and enable at the same time
                    val notifResult = alarm.switchNotifAsync(box)
                    // On failure the feature call is skipped and no refresh runs, so the tick and
                    // currentTarget stay unchanged.
                    if (!notifResult.isValid) {
                        waitingForResponseDone()
                        showErrorMessage(notifResult)
                        return@coroutineIO
                    }
                    val result = alarm.switchFeatureAsync(box)
                    handleResult(result)
                }
            }
        }
    }

    /**
     * Ends the waiting state on both outcomes; on success the refresh moves the tick and updates
     * currentTarget before the caller is told.
     */
    private fun handleResult(result:FWResult) {
        waitingForResponseDone()
        if (result.isValid) {
            refresh()
            updateCallback?.invoke()
        } else {
            showErrorMessage(result)
        }
    }



}
