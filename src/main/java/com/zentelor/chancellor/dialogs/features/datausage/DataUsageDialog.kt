/*
 * A bottom dialog that shows one box's data usage for the current month against its data plan,
 * with a switch that turns the "data_plan" runtime feature on or off. When the box has the
 * DATA_USAGE_FULL_DATA feature, the dialog also shows a swipe-refresh and a two-tab chart pager.
 * refresh() builds the alarm settings section and the switch, then loads usage only when the plan
 * is active. Usage comes from the box's cached value or from a fetch event posted on EventBus. The
 * results return through the two main-thread subscribers, which act only on events whose gid
 * matches this box.
 */
package com.zentelor.chancellor.dialogs.features.datausage

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.zentelor.chancellor.BaseActivity
import com.zentelor.chancellor.MainApplication
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.common.FWFeatureChangedEvent
import com.zentelor.chancellor.common.FWFetchMonthlyDataUsageEvent
import com.zentelor.chancellor.common.FWFetchMonthlyDataUsageResultEvent
import com.zentelor.chancellor.common.FWFetchYearlyDataUsageEvent
import com.zentelor.chancellor.common.FWFetchYearlyDataUsageResultEvent
import com.zentelor.chancellor.core.utils.ScreenUtil
import com.zentelor.chancellor.data.FWMonthlyDataUsage
import com.zentelor.chancellor.databinding.DialogDataUsageBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.features.datausage.fragments.DaysChartFragment
import com.zentelor.chancellor.dialogs.features.datausage.fragments.MonthsChartFragment
import com.zentelor.chancellor.dialogs.features.datausage.helpers.YearlyHelper
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DateHelper
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.FormatUtil
import com.zentelor.chancellor.helpers.HumanReadbilityUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.initConfig
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import com.zentelor.chancellor.model.DataUsagePlan
import com.zentelor.chancellor.model.FWAlarms
import com.zentelor.chancellor.model.FWCommand
import com.zentelor.chancellor.model.FWRuntimeFeatures
import com.zentelor.chancellor.view.helper.AlarmCustomSettingHelper
import com.zentelor.chancellor.view.progressbar.CustomBootstrapStyle
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * pageIndex picks the tab and pager page shown first; with the default of 1 that is the Days
 * chart, since the adapter puts Days at position 1.
 */
class DataUsageDialog(context: Context, private val pageIndex: Int = 1) : AbstractBottomDialog2(context) {

    /**
     * Assigned in setBinding; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var binding: DialogDataUsageBinding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        // The binding is both set as the content view here and returned to the caller.
        binding = DialogDataUsageBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    /**
     * Resolved on first use and then kept; the `!!` throws a NullPointerException if the box has
     * no "data_plan" runtime feature.
     */
    val feature: FWRuntimeFeatures.FWRuntimeFeature by lazy {
        fwBox.runtimeFeatures.getRuntimeFeature(fwBox, "data_plan")!!
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWFetchMonthlyDataUsageResultEvent(event: FWFetchMonthlyDataUsageResultEvent) {
        // Result events are broadcast for every box, so results for other gids are dropped.
        if(event.gid != fwBox.gid) {
            return
        }
        val result = event.result
        val dataUsage =  event.monthlyDataUsage
        // A valid result with a null usage object is also shown as an error rather than leaving
        // the section in its loading state.
        if(result.isValid && dataUsage != null) {
            updateDataUsage(dataUsage)
        } else {
            DialogUtil.showErrorMessage(result)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWFetchYearlyDataUsageResultEvent(event: FWFetchYearlyDataUsageResultEvent) {
        if(event.gid != fwBox.gid) {
            return
        }
        // Ends the pull-to-refresh indicator and passes whether the yearly fetch succeeded.
        val finish = event.result.isValid
        binding.swipeRefresh.finishRefresh(finish)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(DataUsageDialog::class.java)

        binding.navigator.setTitle(this, "") { dismiss() }

        // The cast requires the dialog's context to be a BaseActivity, or it throws
        // ClassCastException.
        binding.pager.adapter = SlidePagerAdapter(mContext as BaseActivity)

        refresh()
        if (fwBox.hasFeature("DATA_USAGE_FULL_DATA")) {
            binding.dataUsageCharts.visibility = View.VISIBLE
            updateTabs()
        } else {
            binding.dataUsageCharts.visibility = View.GONE
        }

        // Every open posts a yearly fetch. The spinner is started only when the store has no
        // yearly items for this gid yet. A manual pull posts both the yearly and the monthly
        // fetch.
        if (fwBox.hasFeature("DATA_USAGE_FULL_DATA")) {
            binding.swipeRefresh.initConfig(mContext, null)
            binding.swipeRefresh.setOnRefreshListener {
                EventBus.getDefault().post(FWFetchYearlyDataUsageEvent(fwBox.group))
                EventBus.getDefault().post(FWFetchMonthlyDataUsageEvent(fwBox))
            }
            EventBus.getDefault().post(FWFetchYearlyDataUsageEvent(fwBox.group))
            val yearlyItems = MainApplication.appContext.store.getYearlyDataUsageItems(fwBox.gid)
            if(yearlyItems == null) {
                binding.swipeRefresh.autoRefresh()
            }
        }

    }

    private fun setupContainer() {
        // This uses the same condition as featureEnabled in refresh, so the settings are visible
        // only when the feature is on and a plan exists.
        if (feature.enabled && fwBox.dataUsagePlan != null) {
            binding.settingsContainer.visibility = View.VISIBLE
        } else {
            binding.settingsContainer.visibility = View.GONE
        }
    }

    private fun updateDataUsageSection() {
        // The loading view stays up until updateDataUsage runs, either right away from the cached
        // value or later from the result event.
        binding.dataUsageSectionLoading.visibility = View.VISIBLE
        binding.dataUsageSection.visibility = View.GONE

        val dataUsage = fwBox.monthlyDataUsage
        if(dataUsage != null) {
            updateDataUsage(dataUsage)
        } else {
            EventBus.getDefault().post(FWFetchMonthlyDataUsageEvent(fwBox))
        }

        if(fwBox.hasFeature("DATA_USAGE_FULL_DATA")) {
            // Tapping the section opens a DailyDialog for the current month's item, but only for
            // boxes that have full data.
            binding.dataUsageSection.setSafeOnClickListener {
                val dailyDlg = DailyDialog(mContext, YearlyHelper.getCurrentMonthItem(fwBox) )
                dailyDlg.showFromRight()
            }
        }
    }

    private fun updateDataUsage(dataUsage: FWMonthlyDataUsage) {
        binding.dataUsageSectionLoading.visibility = View.GONE
        binding.dataUsageSection.visibility = View.VISIBLE

        binding.dataUsageTitle.text = "This Month, ${FormatUtil.formatDateYearWithMs(System.currentTimeMillis())}"
        val total = HumanReadbilityUtil.convertBytes(dataUsage.totalDownload + dataUsage.totalUpload)
        binding.cycle.dataPlanUsageVolume.text = total

        binding.cycle.dataPlanUsageUsed.text = LocalizationUtil.getString(R.string.alarm_dataUsage_detail_used)

        // Usage is total download plus total upload in bytes, taken as a Double for the percentage
        // and difference math.
        val usage = (dataUsage.totalDownload + dataUsage.totalUpload).toDouble()
        // This 1 TB cap is used whenever the box has no plan. For example, 1.2E12 bytes with no
        // plan gives 2E11 bytes over the cap, formatted to two decimals.
        val limit: Double = 1E12 // 1 TB
        val dataPlan = fwBox.dataUsagePlan

        val totalPercentage = FormatUtil.getDataPlanPercentageNumber(usage, (dataPlan?.total ?: limit).toDouble())
        val different = if (usage > (dataPlan?.total?: limit).toDouble()) {
            val exceed = usage - (dataPlan?.total?: limit).toDouble()
            HumanReadbilityUtil.convertBytes(exceed, 2)
        } else {
            val remain = (dataPlan?.total?: limit).toDouble() - usage
            HumanReadbilityUtil.convertBytes(remain, 2)
        }

        // The difference amount is chosen by comparing bytes, while the exceed or remain wording
        // is chosen by the percentage; both use the same total.
        if(totalPercentage > 100) {
            val usageDifference: String = LocalizationUtil.getStringMustache(
                R.string.alarm_dataUsage_detail_exceed, "size", different
            )
            binding.cycle.dataPlanUsageDifference.text = usageDifference

        } else {
            val usageDifference: String = LocalizationUtil.getStringMustache(
                R.string.alarm_dataUsage_detail_remain, "size", different
            )
            binding.cycle.dataPlanUsageDifference.text = usageDifference
        }
        binding.cycle.dataPlanUsagePercentage.setBootstrapBrand(CustomBootstrapStyle.DEFAULT)
        // The bar is capped at 100 even when usage is over the plan.
        binding.cycle.dataPlanUsagePercentage.setProgress(if(totalPercentage > 100) 100 else totalPercentage)
        // The available width is the window width minus 48dp of side margins.
        ScreenUtil.adjustTwoColumnWidth(
            mContext,
            ScreenUtil.getWindowWidth(context) - ScreenUtil.dp2Px(context, 48),
            binding.cycle.usedContainer,
            binding.cycle.dataPlanUsageDifference,
            binding.cycle.dataPlanUsageDifference.text.toString()
        )
        val currentSec = System.currentTimeMillis() / 1000
        // The plan's date is passed as the cycle day, or 1 when there is no plan.
        val monthEndTs = DateHelper.getMonthEndTs(dataPlan?.date ?: 1)
        // Integer division rounds down to whole days, so 36 hours left (129600 s) shows 1 day.
        // Under 24 hours gives 0, which shows the "less than a day" text instead.
        val left = ((monthEndTs - currentSec) / (24 * 3600)).toInt()
        binding.cycle.dataPlanDayLeft.text = if (left == 0) {
            LocalizationUtil.getString(R.string.dataUsage_detail_leftDays_less)
        } else {
            LocalizationUtil.getStringMustache(R.string.dataUsage_detail_leftDays, "day", left)
        }
    }

    override fun refresh() {
        // The whole rebuild runs in a main-thread coroutine and is called again after each setting
        // change or switch toggle.
        CoroutinesUtil.coroutineMain {

            // A fresh alarm of the over-data-plan type is built on each call only to drive the
            // custom settings view.
            val alarm = FWAlarms.FWAlarm().apply {
                this.type = "ALARM_OVER_DATA_PLAN_USAGE"
            }

            AlarmCustomSettingHelper.setupView(
                mContext,
                binding.customSettingSection,
                alarm,
                true,
                true
            ) {
                // After a setting changes, other screens are told via FWFeatureChangedEvent.
                // Full-data boxes scroll to the top and re-fetch, and then this view is rebuilt.
                EventBus.getDefault().post(FWFeatureChangedEvent(fwBox.gid))
                if(fwBox.hasFeature("DATA_USAGE_FULL_DATA")) {
                    binding.scrollView.smoothScrollTo(0, 0)
                    binding.swipeRefresh.autoRefresh()
                }
                refresh()
            }

            // The feature counts as enabled only when its flag is on and the box also has a plan.
            val featureEnabled = feature.enabled && fwBox.dataUsagePlan != null
            binding.monthlyDataPlan.setupSwitch(featureEnabled) { _, isChecked ->
                CoroutinesUtil.coroutineMain {
                    DialogUtil.waitingForResponseStart()
                    // The toggle command is always sent. A default plan command is added only when
                    // the box has no plan, so both go in one batch.
                    val commands = mutableListOf<FWCommand>()
                    commands.add(FWBoxApi.buildRuntimeFeatureCommand(feature.name, isChecked))
                    if(fwBox.dataUsagePlan == null) {
                        val dataPlan = DataUsagePlan()
                        val cmd: FWCommand = FWBoxApi.buildSetDataMonthPlanCommand(dataPlan)
                        commands.add(cmd)
                    }
                    // The batch call runs on the IO dispatcher while the waiting indicator is
                    // shown.
                    val result =
                        CoroutinesUtil.withContextIO { FWBoxApi.batchCmdAsync(fwBox.group, commands) }
                    DialogUtil.waitingForResponseDone()
                    if (!result.isValid) {
                        // On failure, the switch goes back to its previous state, and no local
                        // state is changed.
                        binding.monthlyDataPlan.rollbackSwitch()
                        DialogUtil.showErrorMessage(result)
                        return@coroutineMain
                    } else {
                        // On success, the local copy is updated to match what was sent: the
                        // feature flag, a default plan if none existed, and the cache. Then the
                        // change is broadcast and the view is rebuilt.
                        feature.setEnable(isChecked)
                        if(fwBox.dataUsagePlan == null) {
                            val dataPlan = DataUsagePlan()
                            fwBox.dataUsagePlan = dataPlan
                        }
                        fwBox.updateCache()
                        EventBus.getDefault().post(FWFeatureChangedEvent(fwBox.gid))

                        refresh()
                    }
                }
            }

            binding.monthlyDataPlan.setLastRowValue(!featureEnabled)
            binding.monthlyDataPlan.adjustLayout()

            setupContainer()

            // With the feature off, no usage is loaded or fetched, and the container stays hidden.
            if(featureEnabled) {
                updateDataUsageSection()
            }
        }
    }

    /**
     * Position 0 is the months chart, and any other position is the days chart.
     */
    private inner class SlidePagerAdapter(fa: FragmentActivity) : FragmentStateAdapter(fa) {
        override fun getItemCount(): Int = 2

        override fun createFragment(position: Int): Fragment {
            return if(position == 0) {
                MonthsChartFragment()
            } else {
                DaysChartFragment()
            }
        }
    }

    private fun updateTabs() {
        // Tab clicks move the pager, and the page callback below moves the tab back, which keeps
        // the two in step for both swipes and taps.
        binding.tabs.initView(arrayListOf("Months", "Days")) { index ->
            binding.pager.currentItem = index
        }
        binding.tabs.selectedTabIndex = pageIndex
        // The first page is set without animation so the dialog opens on pageIndex directly.
        binding.pager.setCurrentItem(pageIndex, false)
        binding.pager.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                binding.tabs.selectedTabIndex = position
            }
        })
    }


}
