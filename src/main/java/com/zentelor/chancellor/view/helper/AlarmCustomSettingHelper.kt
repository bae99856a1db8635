/*
 * Builds the data-plan rows for an alarm of type ALARM_OVER_DATA_PLAN_USAGE and hands them to
 * ClickableRowItemListView, which lays them out in the container. The total and day rows each open
 * a dialog. On submit, a main-thread coroutine sends a set-month-plan command to the current box
 * on the IO context while a waiting indicator is shown. On a valid response it stores the plan on
 * the box, refreshes the box cache and the row text, then runs the caller's callback. The current
 * box from FWBoxManager must be non-null when the view is built and when a row is clicked, because
 * it is read with !!.
 */
package com.zentelor.chancellor.view.helper

import android.content.Context
import android.view.ViewGroup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.dialogs.SelectValueDialog
import com.zentelor.chancellor.dialogs.alarms.DataPlanVolumeDialog
import com.zentelor.chancellor.dialogs.features.datausage.DataUsageAlarmSettingsDialog
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.HumanReadbilityUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.model.DataUsagePlan
import com.zentelor.chancellor.model.FWAlarms
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ClickableRowItemView

object AlarmCustomSettingHelper {

    /**
     * ignoreFirstRowRadius is passed straight to makeList. callback runs after each successful
     * plan save, and after the alarm-settings dialog reports back.
     */
    fun setupView(mContext: Context,
                  container: ViewGroup,
                  alarm: FWAlarms.FWAlarm,
                  includeAlarmSettings: Boolean = false,
                  ignoreFirstRowRadius: Boolean = false,
                  callback: (() -> Unit)? = null
    ) {

        val items = mutableListOf<ClickableRowItemView>()

        // Only this alarm type gets rows; for any other type nothing is added to the container,
        // since makeList is called inside this branch.
        if ("ALARM_OVER_DATA_PLAN_USAGE" == alarm.type) {
            val total = ClickableRowItemView(mContext, null)
            total.keyText = LocalizationUtil.getString(R.string.feature_title_data_plan_plan)
            // A box without a plan shows a total of 1000 * 1000 * 1000 * 1000 bytes, formatted
            // with the GB and TB unit labels.
            total.valueText = HumanReadbilityUtil.formatBytes(FWBoxManager.getInstance().currentBox!!.dataUsagePlan?.total ?: (1000.0 * 1000 * 1000 * 1000), "GB", "TB")
            total.showMore = true
            total.clickListener = {
                val box = FWBoxManager.getInstance().currentBox
                val totalData = HumanReadbilityUtil.formatBytes(box!!.dataUsagePlan?.total ?: (1000.0 * 1000 * 1000 * 1000), "GB", "TB")
                val dialog = DataPlanVolumeDialog(mContext, (box.dataUsagePlan?.total ?: (1000.0 * 1000 * 1000 * 1000)), totalData.split(" ")[1]) { dialog, inputValue ->
                    CoroutinesUtil.coroutineMain {
                        // The new plan keeps the box's existing day, so changing the total does
                        // not reset the day; with no existing plan the day keeps DataUsagePlan's
                        // default.
                        val plan = DataUsagePlan().also { p ->
                            p.total = inputValue
                            box.dataUsagePlan?.let {
                                p.date = it.date
                            }
                        }
                        DialogUtil.waitingForResponseStart()
                        val resp = CoroutinesUtil.withContextIO {
                            return@withContextIO FWBoxApi.sendCmdAsync(box.group, FWBoxApi.buildSetDataMonthPlanCommand(plan))
                        }
                        // The indicator is cleared before the response is checked, so it ends on
                        // both success and error.
                        DialogUtil.waitingForResponseDone()
                        // The box state changes only on a valid response; on error the dialog
                        // stays open and the old plan is kept.
                        if (resp.isValid) {
                            box.dataUsagePlan = plan
                            box.updateCache()
                            total.valueText = HumanReadbilityUtil.formatBytes(box.dataUsagePlan?.total ?: (1000.0 * 1000 * 1000 * 1000), "GB", "TB")
                            dialog.dismiss()
                            callback?.let {
                                it()
                            }
                        } else {
                            DialogUtil.showErrorMessage(resp)
                        }
                    }
                }
                dialog.show()
            }
            items.add(total)

            val day = ClickableRowItemView(mContext, null)
            day.keyText = LocalizationUtil.getString(R.string.dataUsage_setting_date_title)
            day.valueText = HumanReadbilityUtil.convertDateOfMonth(FWBoxManager.getInstance().currentBox!!.dataUsagePlan?.date ?: 1)
            day.showMore = true
            day.clickListener = {
                val box = FWBoxManager.getInstance().currentBox
                val dialog = SelectValueDialog(mContext, (1  .. 31).toList(), box!!.dataUsagePlan?.date ?: 1)
                dialog.initDialog = { d: SelectValueDialog ->
                    d.setKeyText(LocalizationUtil.getString(R.string.dateUsage_setting_date_input_title))
                    d.submitAction = { inputDate ->
                        CoroutinesUtil.coroutineMain {
                            DialogUtil.waitingForResponseStart()

                            // This mirrors the total row: the existing total is carried over, so
                            // only the day changes.
                            val plan = DataUsagePlan().also { p ->
                                p.date = inputDate
                                box.dataUsagePlan?.let {
                                    p.total = it.total
                                }
                            }

                            val resp = CoroutinesUtil.withContextIO {
                                return@withContextIO FWBoxApi.sendCmdAsync(box.group, FWBoxApi.buildSetDataMonthPlanCommand(plan))
                            }
                            DialogUtil.waitingForResponseDone()

                            if (resp.isValid) {
                                box.dataUsagePlan = plan
                                box.updateCache()
                                day.valueText = HumanReadbilityUtil.convertDateOfMonth(box.dataUsagePlan?.date ?: 1)
                                callback?.let {
                                    it()
                                }
                                // Unlike the total row, here the callback runs before the dialog
                                // is dismissed.
                                dialog.dismiss()
                            } else {
                                DialogUtil.showErrorMessage(resp)
                            }
                        }
                    }
                }
                dialog.show()
            }
            items.add(day)

            if (includeAlarmSettings) {
                val setting = ClickableRowItemView(mContext, null)
                setting.keyText = LocalizationUtil.getString(R.string.dataUsage_setting_setting_title)
                setting.showMore = true
                // Both feature and notification enabled gives the notif label, and feature alone
                // gives the alarm label. Anything else shows off, including notification enabled
                // with the feature disabled.
                setting.valueText = if (alarm.isFeatureEnabled() && alarm.isNotifEnabled()) {
                    LocalizationUtil.getString(R.string.alarm_setting_notif)
                } else if (alarm.isFeatureEnabled()) {
                    LocalizationUtil.getString(R.string.alarm_setting_alarm)
                } else {
                    LocalizationUtil.getString(R.string.alarm_setting_off)
                }
                setting.clickListener = {
                    DataUsageAlarmSettingsDialog(mContext) {
                        // This row's text is not refreshed here; refreshing is left to whatever
                        // the callback does.
                        CoroutinesUtil.coroutineMain {
                            callback?.invoke()
                        }
                    }.showFromRight()
                }
                items.add(setting)
            }

            // Rows are listed in order total, day, then the optional settings row.
            ClickableRowItemListView.makeList(items, container, ignoreFirstRowRadius)
        }
    }
}
