/*
 * Shows one box's monthly data usage against its data plan, and lets the user switch the
 * "data_plan" runtime feature on or off. Construction records screen entry, makes dismiss post a
 * cancel event, then calls refresh. refresh builds the alarm setting section and the plan switch,
 * and fills the usage section only when the feature is enabled and a plan exists. Usage comes from
 * the box's cached value or from a posted fetch event, whose result returns through the
 * gid-filtered subscriber.
 */
package com.zentelor.chancellor.dialogs.features

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.beardedhen.androidbootstrap.BootstrapProgressBar
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.FWCancelFetchMonthlyDataUsageEvent
import com.zentelor.chancellor.common.FWFetchMonthlyDataUsageEvent
import com.zentelor.chancellor.common.FWFetchMonthlyDataUsageResultEvent
import com.zentelor.chancellor.data.FWMonthlyDataUsage
import com.zentelor.chancellor.dialogs.AbstractBottomDialog
import com.zentelor.chancellor.enums.CustomBootstrapStyle
import com.zentelor.chancellor.model.FWAlarms
import com.zentelor.chancellor.utils.AnalyticsHelper
import com.zentelor.chancellor.utils.CoroutinesUtil
import com.zentelor.chancellor.utils.DateUtil
import com.zentelor.chancellor.utils.FormatUtil
import com.zentelor.chancellor.utils.HumanReadbilityUtil
import com.zentelor.chancellor.utils.LocalizationUtil
import com.zentelor.chancellor.utils.ScreenUtil
import com.zentelor.chancellor.view.ClickableRowItemView
import com.zentelor.chancellor.view.LoadingIconView
import com.zentelor.chancellor.view.helper.AlarmCustomSettingHelper
import com.zentelor.chancellor.view.helper.NavBarHelper
import com.zentelor.chancellor.api.FWBoxApi

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DataUsageDialog(context: Context, private val updateCallback: (() -> Unit)?) : AbstractBottomDialog(context) {

    /**
     * Evaluated on first read, in refresh. The !! throws if the box has no "data_plan" runtime
     * feature.
     */
    val feature by lazy { fwBox.runtimeFeatures.getRuntimeFeature(fwBox, "data_plan")!! }

    init {
        AnalyticsHelper.recordScreenEntered(DataUsageDialog::class.java)

        NavBarHelper.setTitle(this@DataUsageDialog, findViewById(R.id.navigator), "") {
            dismiss()
        }
        // Posts a cancel event keyed by the box gid, the counterpart of the fetch event posted in
        // updateDataUsageSection.
        setOnDismiss {
            EventBus.getDefault().post(FWCancelFetchMonthlyDataUsageEvent(fwBox.gid))
        }

        refresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWFetchMonthlyDataUsageResultEvent(event: FWFetchMonthlyDataUsageResultEvent) {
        // Results for other boxes are ignored.
        if (event.gid != fwBox.gid) { return }
        val result = event.result
        // Both a valid result and non-null usage are required. On the error path the loading icon
        // stays visible, because only updateDataUsage hides it.
        if (result.isValid && event.monthlyDataUsage != null) {
            updateDataUsage(event.monthlyDataUsage!!)
        } else {
            showErrorMessage(result)
        }
    }

    private fun setupContainer() {
        // Uses the same condition as the switch's initial state and the usage-section update in
        // refresh.
        if (feature.isEnabled && fwBox.dataUsagePlan != null) {
            findViewById<LinearLayout>(R.id.settings_container).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.settings_container).visibility = View.GONE
        }
    }

    private fun updateDataUsageSection(){
        // The loader shows until updateDataUsage swaps these two visibilities.
        findViewById<LoadingIconView>(R.id.data_usage_section_loading).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.data_usage_section).visibility = View.GONE

        // A throwaway alarm with only its type set, built just to read its tips text. Empty tips
        // hide the label.
        val alarmSettings = FWAlarms.FWAlarm().apply {
            type = "ALARM_OVER_DATA_PLAN_USAGE"
        }.dataUsageAlarmSettingsTips
        findViewById<TextView>(R.id.alarm_tips).text = alarmSettings
        findViewById<TextView>(R.id.alarm_tips).visibility = if (alarmSettings.isEmpty()) View.GONE else View.VISIBLE

        // Cached usage is drawn at once. Otherwise the fetch result arrives later through
        // onFWFetchMonthlyDataUsageResultEvent.
        if (fwBox.monthlyDataUsage != null) {
            updateDataUsage(fwBox.monthlyDataUsage!!)
        } else {
            EventBus.getDefault().post(FWFetchMonthlyDataUsageEvent(fwBox))
        }
    }

    private fun updateDataUsage(monthlyDataUsage: FWMonthlyDataUsage) {
        findViewById<LoadingIconView>(R.id.data_usage_section_loading).visibility = View.GONE
        findViewById<LinearLayout>(R.id.data_usage_section).visibility = View.VISIBLE
        // The total is download plus upload. The converted string is split on a space, so index 0
        // is read as the number and index 1 as the unit.
        val totalDataUsage = monthlyDataUsage.totalDownload + monthlyDataUsage.totalUpload
        val humanReadbleDataUsage = HumanReadbilityUtil.convertBytes(totalDataUsage).split(' ')

        findViewById<TextView>(R.id.data_plan_usage_volume).text = humanReadbleDataUsage[0]
        findViewById<TextView>(R.id.data_plan_usage_used).text = "${humanReadbleDataUsage[1]} ${LocalizationUtil.getString(R.string.alarm_dataUsage_detail_used)}"
        // Without a data plan, 1 TB is used as the plan total
        val usage = FormatUtil.getDataPlanPercentageNumber(
                totalDataUsage.toDouble(),
                fwBox.dataUsagePlan?.total ?: (1000L * 1000L * 1000L * 1000L).toDouble())

        // Uses the same 1 TB fallback as the percentage. For example, 1.2e12 bytes with no plan
        // exceeds 1e12 by 2e11, which is formatted to 2 decimals.
        val differenceInBytes = if (totalDataUsage.toDouble() > (fwBox.dataUsagePlan?.total ?: (1000L * 1000L * 1000L * 1000L).toDouble())) {
            HumanReadbilityUtil.convertBytes(totalDataUsage.toDouble() - (fwBox.dataUsagePlan?.total ?: (1000L * 1000L * 1000L * 1000L).toDouble()), 2)
        } else {
            HumanReadbilityUtil.convertBytes((fwBox.dataUsagePlan?.total ?: (1000L * 1000L * 1000L * 1000L).toDouble()) - totalDataUsage.toDouble(), 2)
        }

        // The exceed text is chosen only when usage equals exactly 100. The progress bar below
        // clamps anything above 100 to 100.
        if (usage == 100) {
            findViewById<TextView>(R.id.data_plan_usage_difference).text = LocalizationUtil.getStringMustache(
                    R.string.alarm_dataUsage_detail_exceed, "size", differenceInBytes)
        } else {
            findViewById<TextView>(R.id.data_plan_usage_difference).text = LocalizationUtil.getStringMustache(
                    R.string.alarm_dataUsage_detail_remain, "size", differenceInBytes)
        }

        findViewById<BootstrapProgressBar>(R.id.data_plan_usage_percentage).bootstrapBrand = CustomBootstrapStyle.DEFAULT
        findViewById<BootstrapProgressBar>(R.id.data_plan_usage_percentage).setProgress(if (usage > 100) 100 else usage)

        // Splits the window width minus 48dp between the used column and the difference label,
        // based on the label's text.
        ScreenUtil.adjustTwoColumnWidth(mContext,
                ScreenUtil.getWindowWidth(context) - ScreenUtil.dp2Px(context, 48),
                findViewById(R.id.used_container),
                findViewById(R.id.data_plan_usage_difference),
                findViewById<TextView>(R.id.data_plan_usage_difference).text.toString()
                )



        // Seconds, to match the month-end timestamp. With no plan, day 1 is used as the cycle
        // date.
        val now = System.currentTimeMillis() / 1000
        val monthEnd = DateUtil.getMonthEndTs(fwBox.dataUsagePlan?.date?: 1)
        // Integer division truncates. For example, 129600 s left gives 1 day, and anything under
        // 86400 s gives 0, which shows the less-than-a-day text.
        val daysLeft = ((monthEnd - now) / 86400).toInt()

        findViewById<TextView>(R.id.data_plan_day_left).text = if (daysLeft == 0) LocalizationUtil.getString(R.string.alarm_dataUsage_detail_leftDays_less)
        else LocalizationUtil.getStringMustache(R.string.alarm_dataUsage_detail_leftDays, "day", daysLeft)
    }

    /**
     * Rebuilds the whole dialog. Both change callbacks below call refresh again, so the UI always
     * reflects the latest feature and plan state.
     */
    override fun refresh() {
        CoroutinesUtil.coroutineMain {

            val alarmSettings = FWAlarms.FWAlarm().apply {
                type = "ALARM_OVER_DATA_PLAN_USAGE"
            }
            // After a custom alarm setting changes, the caller is notified and the dialog redraws.
            AlarmCustomSettingHelper.setupView(mContext, findViewById(R.id.custom_setting_section), alarmSettings, true) {
                updateCallback?.invoke()
                refresh()
            }

            // The switch starts on only when the feature is enabled and a plan exists. Toggling it
            // calls the API on an IO coroutine.
            findViewById<ClickableRowItemView>(R.id.monthly_data_plan).setupSwitch(feature.isEnabled && fwBox.dataUsagePlan != null) { _, isEnabled ->
                CoroutinesUtil.coroutineIO {
                    // Both branches end with waitingForResponseDone, so the waiting state always
                    // closes.
                    waitingForResponseStart()
                    val result = FWBoxApi.enableRuntimeFeatureAsync(feature.name, isEnabled, fwBox.group)
                    if (result.isValid) {
                        // Local feature state changes only after the API accepts the change.
                        // Enabling also applies the custom alarm settings before the cache update.
                        feature.setEnable(isEnabled)
                        if (isEnabled) {
                            alarmSettings.doCustomSettingsAsync(fwBox)
                        }
                        fwBox.updateCache()
                        waitingForResponseDone()

                        // Returns to the main coroutine to notify the caller and redraw.
                        CoroutinesUtil.coroutineMain {
                            updateCallback?.invoke()
                            refresh()
                        }
                    } else {
                        waitingForResponseDone()

                        // On failure the switch goes back to its previous position and the error
                        // is shown.
                        findViewById<ClickableRowItemView>(R.id.monthly_data_plan).rollbackSwitch()
                        showErrorMessage(result)
                    }
                }
            }
            findViewById<ClickableRowItemView>(R.id.monthly_data_plan).adjustLayout()

            // The container's visibility follows the same enabled-and-plan condition as the usage
            // section below.
            setupContainer()
            if (feature.isEnabled && fwBox.dataUsagePlan != null) {
                updateDataUsageSection()
            }
        }
    }

    override val layout: Int
        get() = R.layout.dialog_data_usage

}
