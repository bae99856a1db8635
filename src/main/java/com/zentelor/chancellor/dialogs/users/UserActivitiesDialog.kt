/*
 * Shows a bottom dialog of app time usage for a tag, a device or a single app, with a week chart
 * and a pager of seven day charts above a nested list. Stats are requested by posting
 * FWFetchUserActivitiesEvent and arrive through onFWFetchUserActivitiesResultEvent, which replaces
 * statsList and beginTs, rebuilds the day fragments and rebinds the list. Entry 0 of statsList
 * feeds the week chart, while entries 1 to 7 each hold one day, entry 1 being the day that starts
 * at beginTs. mTabIndex, mDayChartIndex and topApps are shared by updateCharts, the page callbacks
 * and the item binders, which rebind list position 1 after each change.
 */
package com.zentelor.chancellor.dialogs.users

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.core.view.updateLayoutParams
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.linear
import com.drake.brv.utils.models
import com.drake.brv.utils.setup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.FWFetchUserActivitiesEvent
import com.zentelor.chancellor.common.FWFetchUserActivitiesResultEvent
import com.zentelor.chancellor.core.utils.ScreenUtil
import com.zentelor.chancellor.data.FWAppInfo
import com.zentelor.chancellor.data.FWAppTimeUsageStats
import com.zentelor.chancellor.databinding.DialogUserActivitiesBinding
import com.zentelor.chancellor.databinding.ItemRvBinding
import com.zentelor.chancellor.databinding.ItemUserActivitiesHeaderBinding
import com.zentelor.chancellor.delegate.ApplyItem
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.users.views.AppUsageDayChartFragment
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.DateHelper
import com.zentelor.chancellor.helpers.FormatUtil
import com.zentelor.chancellor.helpers.ViewPagerUtil
import com.zentelor.chancellor.helpers.getName
import com.zentelor.chancellor.helpers.initConfig
import com.zentelor.chancellor.managers.OnlineConfigManager
import com.zentelor.chancellor.model.FWTag
import com.zentelor.chancellor.model.IDevice
import com.zentelor.chancellor.model.RVBody
import com.zentelor.chancellor.model.RVHeader

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * A non-empty statsList skips the first fetch in initView, so beginTs must then match it, since
 * every day timestamp is derived from beginTs.
 */
class UserActivitiesDialog constructor(
    context: Context,
    val mItem: FWTag?,
    val mApp: FWAppInfo?,
    var beginTs: Long,
    var mTabIndex: Int,
    var mDayChartIndex: Int,
    var mApplyToItem: IDevice? = null,
    var statsList: List<FWAppTimeUsageStats> = emptyList(),
    val updateCallback: () -> Unit
) : AbstractBottomDialog2(context) {
    lateinit var binding: DialogUserActivitiesBinding
    /**
     * Adapter for the day pager; null means updateCharts must build and attach a new one, which
     * the result handler forces after replacing the fragments.
     */
    private var mSlider: FragmentStateAdapter? = null

    /**
     * Pixel sizes from dimension resources: dp is the chart container's bottom margin when there
     * are no top apps, and smDp is the side margin of the body row.
     */
    internal val dp = context.resources.getDimension(R.dimen.size_normal).toInt()
    internal val smDp = context.resources.getDimension(R.dimen.size_sm).toInt()
    internal val rvHeader = RVHeader()
    private val rvBody = RVBody()
    internal val fragments = mutableListOf<AppUsageDayChartFragment>()
    /**
     * Only mApp when given, otherwise the online config list; mApps.size == 1 selects per-app
     * minutes instead of totals further down.
     */
    private val mApps = if (mApp != null) listOf(mApp) else OnlineConfigManager.getInstance().timeUsageApps
    /**
     * Apps ranked by minutes for the current tab and day, recomputed by updateCharts and the page
     * callback before the body row is rebound.
     */
    internal var topApps = listOf<VMStatsTopItem>()
    internal val dotMarginTop = ScreenUtil.dp2Px(context, 18f).toInt()

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogUserActivitiesBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    /**
     * Runs on the main thread because it touches views; results for another box, parent key or
     * device are ignored, and a null mItem matches an empty parentId.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWFetchUserActivitiesResultEvent(event: FWFetchUserActivitiesResultEvent) {
        if (
            event.gid != fwBox.gid
            || event.parentId != (mItem?.key ?: "")
            || event.device != mApplyToItem
        ) {
            return
        }

        if (event.result.isValid) {
            statsList = event.list
            beginTs = event.beginTs
            // Fresh fragments are created instead of reused, and mSlider is cleared so the next
            // updateCharts builds a new pager adapter over them.
            fragments.clear()
            repeat(7) { fragments.add(AppUsageDayChartFragment()) }
            updateFragments()
            mSlider = null
            // Removing and re-adding the header makes it bind again; position 1 is the body row
            // that follows the single header.
            binding.rv.bindingAdapter.clearHeader(false)
            binding.rv.bindingAdapter.addHeader(rvHeader)
            binding.rv.bindingAdapter.notifyItemChanged(1)
        }
        // The refresh indicator stops on every result, reporting failure when the result is
        // invalid.
        binding.swipeRefresh.finishRefresh(event.result.isValid)
    }

    internal fun updateCharts(b: ItemUserActivitiesHeaderBinding) {
        // With no stats yet nothing changes, so the loading view stays visible.
        if (statsList.isNotEmpty()) {
            b.loading.visibility = View.GONE
            topApps = getTopApps()
            if (mTabIndex == 0) {
                b.weekChart.visibility = View.VISIBLE
                b.dayChartContainer.visibility = View.GONE
                // Entry 0 holds the week totals; a missing entry falls back to an empty
                // FWAppTimeUsageStats.
                val stats = statsList.getOrNull(0) ?: FWAppTimeUsageStats()
                b.weekChart.initView(
                    mContext,
                    fwBox.zoneId,
                    mApps.map { it.app }.toSet(),
                    stats.getSlots(mApps),
                    stats.appTimeUsageTotal,
                    if (mApps.size == 1) {
                        stats.appTimeUsage[mApps.first().app]?.uniqueMins ?: 0
                    } else {
                        stats.appTimeUsageTotal.uniqueMins
                    }
                ) {
                    // Tapping a day in the week chart opens that day in the day tab; the guard
                    // skips the tap while RecyclerView computes layout, when its adapter must not
                    // be notified.
                    if (binding.rv.isComputingLayout) return@initView
                    mTabIndex = 1
                    b.tabs.setSelectedTabIndex(mTabIndex)
                    mDayChartIndex = it
                    updateCharts(b)
                    binding.rv.bindingAdapter.notifyItemChanged(1)
                }
            } else {
                b.weekChart.visibility = View.GONE
                b.dayChartContainer.visibility = View.VISIBLE
                if (mSlider == null) {
                    // The adapter is built only when mSlider is null. Casting mContext requires
                    // the dialog to be shown from a FragmentActivity.
                    mSlider = object : FragmentStateAdapter(mContext as FragmentActivity) {
                        override fun getItemCount(): Int = fragments.size

                        override fun createFragment(position: Int): Fragment = fragments[position]
                    }
                    b.dayChartPager.adapter = mSlider
                    b.dayChartPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                        // Selecting a page stores the day, moves the indicator among 7 dots and
                        // re-ranks topApps from that day's fragment before rebinding the body.
                        override fun onPageSelected(position: Int) {
                            if (binding.rv.isComputingLayout) return
                            mDayChartIndex = position
                            ViewPagerUtil.updateChartIndicator(mContext, b.chartIndicator, position, 7)
                            topApps = getTopApps()
                            binding.rv.bindingAdapter.notifyItemChanged(1)
                        }
                    })
                }
            }
            // Runs for both tabs, so the pager and indicator stay on mDayChartIndex even while
            // hidden.
            b.dayChartPager.setCurrentItem(mDayChartIndex, false)
            ViewPagerUtil.updateChartIndicator(mContext, b.chartIndicator, mDayChartIndex, 7)

            // With top apps below, the chart gets a top-half background and no bottom margin so it
            // joins the list; otherwise it is a full row with bottom margin dp.
            b.chartContainer.setBackgroundResource(
                if (topApps.isNotEmpty()) R.drawable.background_row_top_half else R.drawable.background_row_full
            )
            b.chartContainer.updateLayoutParams<LinearLayout.LayoutParams> {
                bottomMargin = if (topApps.isEmpty()) dp else 0
            }
        }
    }

    private fun getTopApps(): List<VMStatsTopItem> {
        // A single-app dialog has nothing to rank.
        if (mApp != null) return emptyList()
        return if (mTabIndex == 0) {
            val stats = statsList.getOrNull(0) ?: FWAppTimeUsageStats()
            stats.getStatsList(mApps)
                .filter { it.uniqueMins > 0 }
                .sortedByDescending { it.uniqueMins }
                .map { VMStatsTopItem(it.app, it.uniqueMins) }
        } else {
            // mDayChartIndex must lie within 0 to 6, the fragment count, or this throws.
            fragments[mDayChartIndex].list
                .filter { it.uniqueMins > 0 }
                .sortedByDescending { it.uniqueMins }
                .map { VMStatsTopItem(it.app, it.uniqueMins) }
        }
    }

    private fun updateFragments() {
        // Fragment at index i shows the day (6 - i) days before beginTs
        fragments.forEachIndexed { index, fragment ->
            fragment.ts = beginTs - (6 - index) * 86400L
            fragment.zoneId = fwBox.zoneId
            // Worked example: fragment 6 is the day at beginTs and reads entry 1, while fragment 0
            // is six days earlier and reads entry 7.
            val stats = statsList.getOrNull(7 - index) ?: FWAppTimeUsageStats()
            fragment.slots = stats.getSlots(mApps)
            fragment.apps = mApps.map { it.app }.toSet()
            fragment.appTimeUsageTotal = stats.appTimeUsageTotal
            val firstStats = statsList.getOrNull(0) ?: FWAppTimeUsageStats()
            // For several apps the minutes come from the week total's slot at the fragment's own
            // index, not from the day's entry.
            val minutes = if (mApps.size == 1) {
                stats.appTimeUsage[mApps.first().app]?.uniqueMins ?: 0
            } else {
                firstStats.appTimeUsageTotal.slots.values.toList().getOrNull(index)?.uniqueMins ?: 0
            }
            fragment.uniqueMins = minutes
            fragment.list = stats.getStatsList(mApps)
        }
    }

    private fun initView() {
        // Seven fragments exist before any data arrives, so the pager has its pages from the
        // start.
        repeat(7) { fragments.add(AppUsageDayChartFragment()) }
        binding.rv.linear().setup {
            addType<RVHeader>(R.layout.item_user_activities_header)
            addType<RVBody>(R.layout.item_rv)

            onCreate {
                // The body row drops its background, wraps its content and gets side margins of
                // smDp.
                if (getItemViewType() == R.layout.item_rv) {
                    getBinding<ItemRvBinding>().root.background = null
                    getBinding<ItemRvBinding>().root.layoutParams =
                        getBinding<ItemRvBinding>().root.layoutParams.apply {
                            height = ViewGroup.LayoutParams.WRAP_CONTENT
                        }
                    (getBinding<ItemRvBinding>().root.layoutParams as ViewGroup.MarginLayoutParams)
                        .setMargins(smDp, 0, smDp, 0)
                }
                // The nested list gets its row types once; UserActivitiesItemBinder fills it on
                // every bind.
                UserActivitiesItemCreator(this@UserActivitiesDialog).invoke(this, it)
            }

            onBind(UserActivitiesItemBinder(this@UserActivitiesDialog))
        }
        // The header sits at position 0 and the single rvBody at position 1, the position notified
        // elsewhere.
        binding.rv.bindingAdapter.addHeader(rvHeader)
        binding.rv.models = listOf(rvBody)

        binding.swipeRefresh.initConfig(mContext, null)
        binding.swipeRefresh.setOnRefreshListener {
            fetchStats()
        }

        // Preloaded stats are shown at once without a fetch; pulling to refresh always refetches.
        if (statsList.isEmpty()) {
            fetchStats()
        } else {
            updateFragments()
            binding.rv.bindingAdapter.notifyDataSetChanged()
        }
    }

    private fun fetchStats() {
        // beginTs is reset to the start of today in the box's zone, so each fetch covers the week
        // ending today.
        beginTs = DateHelper.getTodayBeginTs(fwBox.zoneId)
        EventBus.getDefault().post(FWFetchUserActivitiesEvent(fwBox, mItem, setOf(), beginTs, mApplyToItem))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(UserActivitiesDialog::class.java)
        // Title example: a tag named Kids with app Video gives "Kids - Video", the tag alone gives
        // "Kids - Activities"; without a tag the device name is used, which needs mApplyToItem to
        // be an ApplyItem.
        val name = if (mItem != null) {
            mItem.name + (if (mApp != null) " - " + mApp.name else " - Activities")
        } else if (mApplyToItem != null) {
            val deviceName = (mApplyToItem!! as ApplyItem).getName()
            deviceName + " - Activities"
        } else "Activities"
        // Back navigation on the title bar dismisses the dialog.
        binding.navigator.setTitle(this, name) { dismiss() }

        initView()
    }

    /**
     * Lists each usage interval of one day, index 0 meaning entry 1, as an item with its app and
     * device, newest begin first; apps outside mApps are skipped and an out-of-range index gives
     * an empty list.
     */
    internal fun getGroups(index: Int): List<VMStatsDeviceItem> {
        val list = mutableListOf<VMStatsDeviceItem>()
        statsList.drop(1).getOrNull(index)?.let {
            it.appTimeUsage.forEach { (app, item) ->
                mApps.firstOrNull { it.app == app }?.let { appInfo ->
                    item.devices.forEach { (deviceMac, device) ->
                        device.intervals.forEach { interval ->
                            list.add(
                                VMStatsDeviceItem(
                                    appInfo,
                                    fwBox.getDeviceByTargetKey(deviceMac),
                                    interval.begin,
                                    interval.end
                                )
                            )
                        }
                    }
                }
            }
            if (list.size > 1) {
                list.sortByDescending { it.begin }
            }
        }
        return list
    }

    /**
     * Largest single-app minutes across all days, set as a side effect of getGroups() and reset to
     * 0 at its start.
     */
    internal var maxMinutes = 0
    internal fun getGroups(): List<VMStatsItemGroup> {
        val list = mutableListOf<VMStatsItemGroup>()
        maxMinutes = 0
        // Example: eight entries give seven groups stamped beginTs, beginTs minus 86400 and so on
        // back six days; a day with no positive minutes still gets a group with no items.
        statsList.drop(1).forEachIndexed { index, stat ->
            val ts = beginTs - index * 86400L
            val items = mutableListOf<VMStatsItem>()
            stat.appTimeUsage.forEach { (app, item) ->
                mApps.firstOrNull { it.app == app }?.let { appInfo ->
                    val minutes = item.uniqueMins
                    if (minutes <= 0) return@let
                    if (minutes > maxMinutes) {
                        maxMinutes = minutes
                    }
                    items.add(VMStatsItem(appInfo, minutes))
                }
            }
            list.add(VMStatsItemGroup(ts, items.sortedByDescending { it.uniqueMins }))
        }
        return list
    }

    /**
     * One item per app per day with positive minutes, carrying the day's offset from beginTs and
     * its label.
     */
    internal fun getStatsDateItems(): List<VMStatsDateItem> {
        val list = mutableListOf<VMStatsDateItem>()
        statsList.drop(1).forEachIndexed { statsIndex, stat ->
            val ts = beginTs - statsIndex * 86400L
            stat.appTimeUsage.forEach { (app, item) ->
                mApps.firstOrNull { it.app == app }?.let { appInfo ->
                    if (item.uniqueMins <= 0) return@let
                    list.add(VMStatsDateItem(statsIndex, item.uniqueMins, formatDate(ts)))
                }
            }
        }
        return list
    }

    /**
     * ts is in seconds and becomes milliseconds for DateHelper, while FormatUtil takes seconds;
     * today and yesterday get a prefix before month name and day, other days use the week-day
     * format.
     */
    internal fun formatDate(ts: Long): String {
        val zoneId = fwBox.zoneId
        val milliseconds = ts * 1000
        return when {
            DateHelper.isToday(milliseconds, zoneId) -> {
                "Today, " + FormatUtil.getDate(ts, zoneId, "MMMM dd")
            }
            DateHelper.isYesterday(milliseconds) -> {
                "Yesterday, " + FormatUtil.getDate(ts, zoneId, "MMMM dd")
            }
            else -> {
                FormatUtil.formatDateWithWeek(ts, zoneId)
            }
        }
    }
}
