/*
 * Shows the dashboard for one box group, picked by the "gid" intent extra. It draws any valid
 * cached box at once, then asks for fresh data over EventBus. Result events arrive on the main
 * thread and feed updateUI, which stores the box in mFwBox and FWBoxManager. updateView then
 * rebuilds the navigator, warning bars, charts, grids and connectivity label from mFwBox and
 * mGroup. Live-stats requests follow window focus through a rotating liveStatsUUID, and the
 * hasPaused and rendering flags keep onResume from repeating a render that reloadData already
 * queued.
 */
package com.zentelor.chancellor.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zentelor.chancellor.R
import com.zentelor.chancellor.activities.delegateimport.FlowChartMultiplePageDelegate
import com.zentelor.chancellor.activities.settings.FWBoxSettingActivity
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.common.FWCancelFetchLiveStatsEvent
import com.zentelor.chancellor.common.FWCancelFetchWANConnectivityEvent
import com.zentelor.chancellor.common.FWCheckChannelAvailabilityEvent
import com.zentelor.chancellor.common.FWFetchBoxEvent
import com.zentelor.chancellor.common.FWFetchBoxResultEvent
import com.zentelor.chancellor.common.FWFetchCloudDataEvent
import com.zentelor.chancellor.common.FWFetchLiveStatsEvent
import com.zentelor.chancellor.common.FWFetchMonthlyDataUsageResultEvent
import com.zentelor.chancellor.common.FWFetchWANConnectivityEvent
import com.zentelor.chancellor.common.FWFetchWANConnectivityResultEvent
import com.zentelor.chancellor.common.FWLANAvailabilityChangedEvent
import com.zentelor.chancellor.common.FWLiveStatsDataEvent
import com.zentelor.chancellor.common.FWPolicyChangedEvent
import com.zentelor.chancellor.common.FWReloadBoxHomeEvent
import com.zentelor.chancellor.common.FWWebViewActivityClosedEvent
import com.zentelor.chancellor.data.BadgeCount
import com.zentelor.chancellor.data.FWBoxLoader
import com.zentelor.chancellor.dialogs.FlowsDialog
import com.zentelor.chancellor.dialogs.pairing.safelaunch.SafeLaunchDialog
import com.zentelor.chancellor.enums.FetchBoxEventTag
import com.zentelor.chancellor.enums.WanState
import com.zentelor.chancellor.managers.BlueToothManager
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.managers.FWGroupManager
import com.zentelor.chancellor.managers.LocalConfigManager
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWFeature
import com.zentelor.chancellor.model.FWGroup
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.model.FWRuntimeFeatures
import com.zentelor.chancellor.utils.AnalyticsHelper
import com.zentelor.chancellor.utils.BoxHomeUtil
import com.zentelor.chancellor.utils.ColorUtil
import com.zentelor.chancellor.utils.CoroutinesUtil
import com.zentelor.chancellor.utils.DialogUtil
import com.zentelor.chancellor.utils.LocalizationUtil
import com.zentelor.chancellor.utils.NetworkConfigUtil
import com.zentelor.chancellor.utils.ScreenUtil
import com.zentelor.chancellor.utils.initConfig
import com.zentelor.chancellor.view.FlowBlockStatsView
import com.zentelor.chancellor.view.HomeCustomItemView
import com.zentelor.chancellor.view.LiveStatsHomeView
import com.zentelor.chancellor.view.MonthlyDataUsageView
import com.zentelor.chancellor.view.WarningBars
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import java.util.UUID
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException

class FWBoxHomeActivity : BaseActivity() {
    /**
     * Read from the intent in onCreate; result handlers compare event.gid against it so events for
     * other groups are ignored.
     */
    private var gid: String? = null
    /**
     * Null until updateUI accepts a box whose loadCompleted is true, or until reloadData or
     * onResume copy FWBoxManager's current box; most renderers return early or show defaults while
     * it is null.
     */
    private var mFwBox: FWBox? = null
    private var mGroup: FWGroup? = null
    private lateinit var mFwBoxLoader: FWBoxLoader
    private var dhcpWarning: Boolean = false
    /**
     * Counts calls to mockCrash from taps on connectivity_2, which is only visible in developer
     * mode.
     */
    private var mockCrashCount = 0
    /**
     * Set in onPause and cleared only after onResume has re-rendered, so a resume without a prior
     * pause does nothing.
     */
    private var hasPaused = false
    /**
     * True from reloadData until its main-thread render finishes; if onResume sees it first, it
     * clears the flag and skips its own refresh once.
     */
    @Volatile private var rendering = false

    /**
     * Id of the newest live-stats request, empty before the first one. Each new request passes
     * this as the previous id along with a fresh UUID, and focus loss cancels it.
     */
    private var liveStatsUUID = ""
    /**
     * Mirrors window focus; live stats are only started and applied while it is true.
     */
    private var isFocused = true

    // region init
    override fun onBackPressed() {
        // Back is routed to gotoMainPage instead of the default back handling.
        gotoMainPage()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fwbox_home)

        gid = this.intent.getStringExtra("gid")

        // Resets the manager's per-box state before loading: no current box, assumed online and
        // WAN Active until later results say otherwise.
        FWBoxManager.getInstance().clearCurrentBox()
        FWBoxManager.getInstance().isBoxOffline = false
        FWBoxManager.getInstance().wanState = WanState.Active
        BlueToothManager.stop()

        // Fills the group list from cache when memory is empty so findFwGroupById below can
        // resolve mGroup.
        if (FWGroupManager.getInstance().fwGroups.isEmpty()) {
            FWGroupManager.getInstance().loadFromCache()
        }

        mFwBoxLoader = FWBoxLoader(gid)
        mGroup = FWGroupManager.getInstance().findFwGroupById(gid)

        // Pull-to-refresh shows the group's last update time, and each pull re-runs loadBoxData.
        findViewById<SmartRefreshLayout>(R.id.swipe_refresh).initConfig(this@FWBoxHomeActivity, mGroup?.lastUpdatedTs)

        findViewById<SmartRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener {
            loadBoxData()
        }

        val context = this
        // On a chart tap, the entry's x index is clamped into the data range. With 24 points, x=30
        // becomes 23 and x=-2 becomes 0. The data is the new-format download list if present,
        // otherwise the older flowIn list. An empty list returns without a dialog. The dialog
        // opens at that point's timestamp, and its callback writes the result into the flow block
        // stats view.
        flowDelegate = FlowChartMultiplePageDelegate(context, findViewById(R.id.chart_section), object: OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry, h: Highlight) {
                mFwBox?.let { box ->
                    val data = box.newLast24HourFlowData?.download ?:
                                box.last24HourFlowData?.flowIn ?: ArrayList()
                    if (data.isEmpty()) return

                    var position = e.x.toInt()
                    if (position < 0) position = 0
                    if (position > data.size - 1) position = data.size - 1

                    AnalyticsHelper.recordClick(FWBoxHomeActivity::class.java, "24hours")
                    FlowsDialog(context, data[position].ts!!.toLong(), "0.0.0.0", "host")
                            { flowChartData ->
                                findViewById<FlowBlockStatsView>(R.id.flow_block_status)
                                        .updateText(flowChartData)
                            }.showFromRight()
                }
            }

            override fun onNothingSelected() {
            }
        })

        // Prefers the group's non-empty name and falls back to the "title" intent extra.
        val title = mGroup?.xname.takeIf { !it.isNullOrEmpty() } ?: intent.getStringExtra("title")

        findViewById<TextView>(R.id.navigator_title).text = title
        findViewById<LinearLayout>(R.id.navigator_back_icon).setOnClickListener {
            AnalyticsHelper.recordClick(FWBoxHomeActivity::class.java, "zentelorIcon")
            gotoMainPage()
        }
        findViewById<LinearLayout>(R.id.navigator_action).setOnClickListener {
            // Settings open only once mGroup has resolved, and they get the group's own gid.
            mGroup?.let {
                val intent = Intent(context, FWBoxSettingActivity::class.java)
                intent.putExtra("gid", it.gid)
                startActivity(intent)
            }
        }

        ColorUtil.setupNavBarIconColor(findViewById(R.id.navigator_setting))
        // These run before any box is loaded: the navigator returns early, quick nav shows zero
        // counts and the feature grid holds only its fixed tiles.
        updateNavigator()
        generateGrid()
        lockScreen()
        // Starts the refresh spinner; it is stopped by finishRefresh in updateUI or in the fetch
        // result handler.
        findViewById<SmartRefreshLayout>(R.id.swipe_refresh).autoRefresh()

        // A valid cache is drawn right away and a cloud-data fetch is posted for it. The network
        // load below still runs, so cached content is later replaced.
        mFwBoxLoader.loadCache().let { result ->
            if (result.isValid) {
                val fwBox = result.result as FWBox
                mStore.loadTargetListItemsFromCache(fwBox)
                updateUI(fwBox)

                EventBus.getDefault().post(FWFetchCloudDataEvent(fwBox))
            }
        }

        loadBoxData()

        val aid: String? = intent.getStringExtra("aid")
        // An "aid" extra opens AlarmsActivity on top of the dashboard without a transition
        // animation.
        if (!aid.isNullOrEmpty()) {
            val intent = Intent(context, AlarmsActivity::class.java)
            intent.putExtra("aid", aid)
            startActivity(intent)
            overridePendingTransition(0, 0)
        }
    }
    // endregion init

    // region data
    private fun updateUI(fwBox: FWBox?) {
        // Only a fully loaded box is accepted. It is registered in FWBoxManager under the group's
        // gid, which requires mGroup to have resolved.
        if (fwBox != null && fwBox.loadCompleted) {
            mFwBox = fwBox
            FWBoxManager.getInstance().addFwBox(mGroup!!.gid, fwBox)
            // The safe-launch branch stops the spinner, unlocks the screen and shows the dialog,
            // and it skips updateView.
            if (mFwBox!!.needSafeLaunch()) {
                findViewById<SmartRefreshLayout>(R.id.swipe_refresh).finishRefresh()
                unlockScreen()
                val dialog = SafeLaunchDialog(this, fwBox)
                dialog.show()
            } else {
                CoroutinesUtil.coroutineMain {
                    // A cached box leaves the spinner running because the network load is still
                    // pending; only fresh data ends it and refreshes badge counts.
                    if (!mFwBox!!.isCache) {
                        findViewById<SmartRefreshLayout>(R.id.swipe_refresh).finishRefresh()
                    }
                    unlockScreen()
                    updateView()
                }
                if (!mFwBox!!.isCache) {
                    BadgeCount.getInstance().refresh()
                }
            }
        } else {
            // For a null or incomplete box, the spinner and lock are released only when this
            // screen's gid is the manager's current group.
            if (gid != null) {
                if (gid == FWGroupManager.getInstance().currentGid) {
                    findViewById<SmartRefreshLayout>(R.id.swipe_refresh).finishRefresh()
                    unlockScreen()
                }
            }
        }
        // Warning bars are rebuilt on every path, including failures, so they reflect the current
        // mFwBox.
        updateWarningBar()
    }

    /**
     * Posts a Home-tagged fetch for the loader's group. The WAN connectivity fetch needs an
     * already known box with WAN_CONNECTIVITY, so it is skipped on the very first load while
     * mFwBox is still null.
     */
    fun loadBoxData() {
        AnalyticsHelper.recordClick(FWBoxHomeActivity::class.java, "refresh_home")
        EventBus.getDefault().post(FWFetchBoxEvent(mFwBoxLoader.gid!!, FetchBoxEventTag.Home))
        mFwBox?.let {
            if (it.hasFeature("WAN_CONNECTIVITY")) {
                EventBus.getDefault().post(FWFetchWANConnectivityEvent(mFwBox!!))
            }
        }
    }

    /**
     * Assigned in onCreate before the cache render, which is the first path into loadFlowData.
     */
    private lateinit var flowDelegate: FlowChartMultiplePageDelegate

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWFetchBoxResultEvent(event: FWFetchBoxResultEvent) {
        if (event.gid != gid) return

        val result = event.result
        // On success the spinner is marked successful, then updateUI renders the box. Live stats
        // start here only while focused; otherwise onWindowFocusChanged starts them later.
        if (result.isValid) {
            findViewById<SmartRefreshLayout>(R.id.swipe_refresh).finishRefresh(true)
            val fwBox: FWBox = result.result as FWBox

            updateUI(fwBox)
            if (isFocused) {
                initLiveStats(fwBox)
            }

            // When the network_monitor runtime feature is enabled on a non-dev release, it is
            // switched off on the box in the background.
            if (fwBox.runtimeFeatures.isEnabled(fwBox, "network_monitor")) {
                if (!fwBox.releaseType.isDev) {
                    CoroutinesUtil.coroutineIO {
                        FWBoxApi.enableRuntimeFeatureAsync("network_monitor", false,
                                fwBox.group)
                    }
                }
            }
        } else {
            findViewById<SmartRefreshLayout>(R.id.swipe_refresh).finishRefresh(false)
            updateUI(null)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWWebViewActivityClosedEvent(event: FWWebViewActivityClosedEvent) {
        // Acts only for web views opened with source "home". A waiting indicator covers the IO
        // connectivity check, and then the reload event for this gid is handled by
        // onFWReloadBoxHome.
        if (event.source != "home") return

        CoroutinesUtil.coroutineMain {
            DialogUtil.waitingForResponseStart()
            CoroutinesUtil.withContextIO { NetworkConfigUtil.makeSureGetActiveConnectivity(fwBox) }
            DialogUtil.waitingForResponseDone()

            EventBus.getDefault().post(FWReloadBoxHomeEvent(gid!!))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWFetchMonthlyDataUsageResultEvent(event: FWFetchMonthlyDataUsageResultEvent) {
        if (event.gid != gid) return

        // Usage is applied only when both the event payload and a loaded box exist.
        if (event.monthlyDataUsage != null && mFwBox != null)
            findViewById<MonthlyDataUsageView>(R.id.monthly_data_usage)
                .initView(mFwBox!!, event.monthlyDataUsage)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWFetchWANConnectivityResultEvent(event: FWFetchWANConnectivityResultEvent) {
        // Any WAN connectivity result, whatever its group, triggers a warning-bar rebuild.
        updateWarningBar()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWReloadBoxHome(event: FWReloadBoxHomeEvent) {
        if (event.gid != gid) return

        // Shows the spinner, then starts the same load as a manual pull.
        findViewById<SmartRefreshLayout>(R.id.swipe_refresh).autoRefresh()

        loadBoxData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Throws(JSONException::class)
    fun onFWLiveStatsDataEvent(event: FWLiveStatsDataEvent) {
        if (event.gid != gid) return

        // Live stats are dropped while no box is loaded or the window is unfocused.
        if (mFwBox == null || !isFocused) return

        findViewById<LiveStatsHomeView>(R.id.live_stats).update(fwBox, event.result)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWPolicyChangedEvent(event: FWPolicyChangedEvent) {
        // Only changes with a null item refresh the warning bars; item-specific changes are
        // ignored here.
        if (event.item == null) {
            updateWarningBar()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWLANAvailabilityChangedEvent(event: FWLANAvailabilityChangedEvent) {
        // When LAN becomes available, a new live-stats request starts with a rotated id. Any other
        // value refreshes an already initialised live stats view. The connectivity label is
        // updated in both cases.
        if (event.newValue == FWGroup.Availibility.AVAILABLE) {
            if (mFwBox != null && mFwBox!!.hasLiveStats()) {
                val preUUID = liveStatsUUID
                liveStatsUUID = UUID.randomUUID().toString()
                EventBus.getDefault().post(FWFetchLiveStatsEvent(preUUID, liveStatsUUID, fwBox))
            }
        } else {
            if (mFwBox != null && findViewById<LiveStatsHomeView>(R.id.live_stats).isInitialized) {
                findViewById<LiveStatsHomeView>(R.id.live_stats).refresh()
            }
        }

        updateConnectivity()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        isFocused = hasFocus
        // On focus gain, live stats restart with a rotated id, for example "" to A the first time
        // and A to B later, and channel availability is checked. On focus loss, the current id is
        // cancelled.
        if (hasFocus) {
            if (mFwBox != null) {
                if (fwBox.hasLiveStats()) {
                    val preUUID = liveStatsUUID
                    liveStatsUUID = UUID.randomUUID().toString()
                    EventBus.getDefault().post(FWFetchLiveStatsEvent(preUUID, liveStatsUUID, mFwBox!!))
                }
                EventBus.getDefault().post(FWCheckChannelAvailabilityEvent(mFwBox!!))
            }
        } else {
            EventBus.getDefault().post(FWCancelFetchLiveStatsEvent(liveStatsUUID))
        }
    }

    // endregion

    // region dhcp warning
    private fun checkDHCP(fwBox: FWBox) {
        if (fwBox.isDHCPMode) {
            CoroutinesUtil.coroutineIO {
                val result = FWBoxApi.simpleCmdAsync(fwBox.group, "dhcpCheck") as FWResult
                dhcpWarning = result.isValid &&
                        result.dataJSON?.optBoolean("DHCPDiscover") == true
                updateWarningBar()
            }
        }
    }

    /**
     * Always rebuilds on the main coroutine from mFwBox. The first callback re-runs this method,
     * and the second shows the spinner and reloads the box.
     */
    fun updateWarningBar() {
        CoroutinesUtil.coroutineMain {
            findViewById<WarningBars>(R.id.warning_bars).replaceAll(
                    BoxHomeUtil.getWarningBarItems(
                            this@FWBoxHomeActivity, this@FWBoxHomeActivity.mFwBox, { updateWarningBar() },
                            {
                                findViewById<SmartRefreshLayout>(R.id.swipe_refresh).autoRefresh()
                                loadBoxData()
                            })
            )
        }
    }
    // endregion data

    // region dashboard grid
    private fun generateGrid() {
        // All three sections clear their containers first, so repeated calls never stack views.
        generateQuickNavGrid()
        generateFavGrid()
        generateFeaturesGrid()
    }

    /**
     * The clicked view's tag holds the FWFeature set by the grid builders. Clicks do nothing
     * unless the feature has a redirect class or a launch action and a box is loaded.
     */
    private val cellClickListener = View.OnClickListener { v ->
        val feature: FWFeature = v.tag as FWFeature
        if ((feature.redirectClass != null || feature.launchAction != null) &&
                mFwBox != null) {
            AnalyticsHelper.recordClick(FWBoxHomeActivity::class.java, feature.typeName)

            // A runtime feature is selected on the box's runtimeFeatures before navigating, and
            // only if the box has it.
            if (feature is FWRuntimeFeatures.FWRuntimeFeature) {
                if (fwBox.runtimeFeatures.hasRuntimeFeature(feature.name)) {
                    fwBox.runtimeFeatures.select(feature.name)
                }
            }
            // A redirect class wins over launchAction and gets menu_type, gid and layout extras.
            // launchAction receives a callback that re-runs updateView.
            if (feature.redirectClass != null) {
                val intent = Intent(this@FWBoxHomeActivity, feature.redirectClass)
                intent.putExtra("menu_type", feature.type)
                intent.putExtra("gid", mFwBox!!.group.gid)
                intent.putExtra("layout", feature.layout)
                startActivity(intent)
            } else {
                feature.launchAction?.invoke(this@FWBoxHomeActivity) { updateView() }
            }
        }
    }
    // endregion grid

    //region reload
    override fun reloadData() {
        // The flag is set before the render is queued, so an onResume that runs first skips its
        // own refresh.
        rendering = true
        mFwBox = FWBoxManager.getInstance().currentBox
        mGroup = FWGroupManager.getInstance().currentGroup
        CoroutinesUtil.coroutineMain {
            updateView()
            rendering = false
        }
    }

    override fun onPause() {
        super.onPause()
        hasPaused = true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops any pending WAN connectivity fetch when the screen is destroyed.
        EventBus.getDefault().post(FWCancelFetchWANConnectivityEvent())
    }

    override fun onResume() {
        super.onResume()
        // Re-renders after a real pause only when isDataReloading is false, taking box and group
        // fresh from the managers, since other screens may have changed them.
        if (hasPaused && !isDataReloading) {
            if (rendering) {
                rendering = false
                return
            }
            mFwBox = FWBoxManager.getInstance().currentBox
            mGroup = FWGroupManager.getInstance().currentGroup
            updateView()
            hasPaused = false
        }
    }

    /**
     * Rebuilds every section from mFwBox and mGroup in a fixed order, then calls afterDataReload
     * last.
     */
    fun updateView() {
        updateNavigator()
        updateWarningBar()

        val box = mFwBox
        // The block stats view is shown only for boxes with blocking_stats, and it is only filled
        // when new-format 24-hour data exists.
        if (box != null && box.hasFeature("blocking_stats")) {
            box.newLast24HourFlowData?.let {
                findViewById<FlowBlockStatsView>(R.id.flow_block_status).initView(it, "0.0.0.0", "host")
            }

            findViewById<FlowBlockStatsView>(R.id.flow_block_status).visibility = View.VISIBLE
        } else {
            findViewById<FlowBlockStatsView>(R.id.flow_block_status).visibility = View.GONE
        }

        // The usage card needs data_plan enabled and a plan. If the plan exists but
        // monthlyDataUsage is null, the card's visibility is left unchanged.
        var hasDataUsagePlan = false
        if (box != null && box.runtimeFeatures?.getRuntimeFeature(box, "data_plan")?.isEnabled == true) {
            hasDataUsagePlan = box.dataUsagePlan != null
        }
        if (hasDataUsagePlan) {
            if (box!!.monthlyDataUsage != null) {
                findViewById<MonthlyDataUsageView>(R.id.monthly_data_usage).visibility =
                        View.VISIBLE
                findViewById<MonthlyDataUsageView>(R.id.monthly_data_usage)
                        .initView(box, box.monthlyDataUsage!!)
            }
        } else {
            findViewById<MonthlyDataUsageView>(R.id.monthly_data_usage).visibility = View.GONE
        }

        loadFlowData()

        generateGrid()

        updateConnectivity()

        afterDataReload()
    }

    /**
     * Starts a live-stats fetch with a rotated id and shows the view for boxes that support it,
     * and hides it otherwise.
     */
    private fun initLiveStats(fwBox: FWBox) {
        if (fwBox.hasLiveStats()) {
            val preUUID = liveStatsUUID
            liveStatsUUID = UUID.randomUUID().toString()
            EventBus.getDefault().post(FWFetchLiveStatsEvent(preUUID, liveStatsUUID, fwBox))
            findViewById<LiveStatsHomeView>(R.id.live_stats).visibility = View.VISIBLE
            findViewById<LiveStatsHomeView>(R.id.live_stats).initView(fwBox)
        } else {
            findViewById<LiveStatsHomeView>(R.id.live_stats).visibility = View.GONE
        }
    }

    private fun updateNavigator() {
        // Needs both group and box. The release label shows the managed string first, is hidden
        // for prod or "unknown" releases, and otherwise shows the release display name.
        if (mGroup == null || mFwBox == null) return

        findViewById<TextView>(R.id.navigator_title).text = mGroup!!.xname

        if (mFwBox != null) {
            if (mFwBox!!.hasGuardianBiz) {
                findViewById<TextView>(R.id.release_type).visibility = View.VISIBLE
                findViewById<TextView>(R.id.release_type).text = getString(R.string.box_managed)
            }  else if (mFwBox!!.releaseType.isProd || mFwBox!!.releaseType.name == "unknown") {
                findViewById<TextView>(R.id.release_type).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.release_type).visibility = View.VISIBLE
                findViewById<TextView>(R.id.release_type).text = mFwBox!!.releaseType.releaseDisplay
            }
        } else {
            findViewById<TextView>(R.id.release_type).visibility = View.GONE
        }
    }

    /**
     * Each call adds one, and from the tenth call on it throws.
     */
    private var mockCrash = {
        ++mockCrashCount
        if (mockCrashCount >= 10) {
            throw Exception("Fake Crash!!")
        }
    }

    private fun updateConnectivity() {
        // In developer mode, the label names the first AVAILABLE path in priority order LAN, then
        // DDNS, then Cloud, and shows connectivity_2, whose taps call mockCrash.
        if (LocalConfigManager.getInstance().isDeveloperModeEnabled) {
            findViewById<TextView>(R.id.connectivity).text = if (mGroup?.lanAvailibility == FWGroup.Availibility.AVAILABLE)
                "Connect by LAN"
            else if (mGroup?.ddnsAvailibility == FWGroup.Availibility.AVAILABLE)
                "Connect by DDNS"
            else
                "Connect by Cloud"
            findViewById<View>(R.id.connectivity_2).visibility = View.VISIBLE
            findViewById<View>(R.id.connectivity_2).setOnClickListener { mockCrash() }
        } else
            findViewById<View>(R.id.connectivity_2).visibility = View.GONE
    }

    /**
     * Fills chart page 2 with 30-day data, page 1 with 24-hour data and page 3 with 60-minute
     * data, and displays only after all three are added. The 30-day and 60-minute data must be
     * non-null.
     */
    private fun loadFlowData() {
        mFwBox?.let {
            // page 2: last 30 days
            flowDelegate.addData(2,
                    arrayOf(it.last30DaysFlowData!!.download, it.last30DaysFlowData!!.upload))
            // page 1: last 24 hours
            if (it.newLast24HourFlowData != null) {
                flowDelegate.addData(1,
                        arrayOf(it.newLast24HourFlowData!!.download, it.newLast24HourFlowData!!.upload))
            } else {
                flowDelegate.addData(1,
                        arrayOf(it.last24HourFlowData!!.flowIn, it.last24HourFlowData!!.flowOut))

            }
            // page 3: last 60 minutes
            flowDelegate.addData(3,
                    arrayOf(it.last60MinsFlowData!!.download, it.last60MinsFlowData!!.upload))
            flowDelegate.display()
        }
    }

    /**
     * Only types 0 to 2 map to strings; every other type, and any type while no box is loaded,
     * gives an empty string.
     */
    private fun getMessage(featureType: Int): String {
        if (mFwBox == null) return ""

        var message = ""
        when (featureType) {
            0 -> message = LocalizationUtil.getString(R.string.main_devices)
            1 -> message = LocalizationUtil.getString(R.string.main_alarms)
            2 -> message = LocalizationUtil.getString(R.string.main_policyRules)
        }


        return message
    }

    /**
     * Always gives the three quick-nav entries 0, 1 and 2, so quick nav is one row.
     */
    private fun loadQuickNavData(): List<FWFeature> {
        val data: MutableList<FWFeature> = ArrayList()
        data.add(FWFeature(0, getMessage(0)))
        data.add(FWFeature(1, getMessage(1)))
        data.add(FWFeature(2, getMessage(2)))
        return data
    }

    /**
     * Box-dependent tiles come first (15, 18, 16, 17), then the fixed 4, 5, 6, 3, 8. Then come
     * developer vulnerability, vpn_client, doh, 9 for web-interface boxes, and 10 last. With no
     * box, or no runtimeFeatures, the early return gives just the five fixed tiles, without 10.
     */
    private fun loadFeatureData2(): List<FWFeature> {
        val data: ArrayList<FWFeature> = java.util.ArrayList()
        mFwBox?.let {
            if (it.hasFeature("multiple_network_interfaces")) {
                val multipleWANs = FWFeature(15)
                data.add(multipleWANs)
            }

            if (it.hasFeature("routes") && !it.isBridgeMode){
                val routing = FWFeature(18)
                data.add(routing)
            }

            it.runtimeFeatures?.let { runtimeFeatures ->
                if (runtimeFeatures.hasRuntimeFeature("qos") && !it.isBridgeMode) {
                    val qosFeature = FWFeature(16, getMessage(16))
                    data.add(qosFeature)
                }

                if (runtimeFeatures.hasRuntimeFeature("data_plan")) {
                    var withOutPlan = true
                    it.runtimeFeatures?.getRuntimeFeature(it, "data_plan")?.let { feature ->
                        withOutPlan = !feature.isEnabled
                    }

                    // The data-plan tile appears when the feature is off or the plan or usage is
                    // missing, which are the cases where the usage card cannot show.
                    if (withOutPlan || it.dataUsagePlan == null || it.monthlyDataUsage == null) {
                        val dataPlanFeature = FWFeature(17, getMessage(17))
                        data.add(dataPlanFeature)
                    }

                }
            }
        }

        data.add(FWFeature(4, getMessage(4)))
        data.add(FWFeature(5, getMessage(5)))
        data.add(FWFeature(6, getMessage(6)))
        data.add(FWFeature(3, getMessage(3)))
        data.add(FWFeature(8, getMessage(8)))

        val box = mFwBox ?: return data
        val runtimeFeatures = box.runtimeFeatures ?: return data

        if (LocalConfigManager.getInstance().isDeveloperModeEnabled) {
            checkAndAddFeature(box, data, runtimeFeatures, "vulnerability")
        }

        if (runtimeFeatures.hasRuntimeFeature("vpn_client") && !box.isBridgeMode) {
            data.add(runtimeFeatures.getRuntimeFeature(box, "vpn_client")!!)
        }

        if (runtimeFeatures.hasRuntimeFeature("doh")) {
            data.add(runtimeFeatures.getRuntimeFeature(box, "doh")!!)
        }

        if (box.webInterfaceUsed) {
            data.add(FWFeature(9, getMessage(9)))
        }

        data.add(FWFeature(10, getMessage(10)))
        return data
    }

    private fun checkAndAddFeature(box: FWBox, list: ArrayList<FWFeature>, features: FWRuntimeFeatures,
                                   featureName: String) {
        // Adds the runtime feature only when the box has it and it is enabled.
        if (features.hasRuntimeFeature(featureName)) {
            val runtimeFeature = features.getRuntimeFeature(box, featureName)!!
            if (runtimeFeature.isEnabled) {
                list.add(runtimeFeature)
            }
        }
    }
    // endregion

    private fun addPaddingForGrid3(li: LayoutInflater, grid: LinearLayout) {
        // Adds an 8dp full-width spacer row; the feature grid uses it above and below its rows.
        val row = li.inflate(R.layout.menu_grid_row_padding, grid, false) as LinearLayout
        val rowLayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                ScreenUtil.dp2Px(this, 8f).toInt())
        rowLayoutParams.setMargins(0, 0, 0, 0)
        row.layoutParams = rowLayoutParams
        grid.addView(row)
    }

    private fun generateQuickNavGrid() {
        val activity = this@FWBoxHomeActivity
        val li = LayoutInflater.from(activity)
        findViewById<LinearLayout>(R.id.quick_nav_container).removeAllViews()
        val data = loadQuickNavData()
        // Rounds up to whole rows of three: 3 entries give 1 row, 4 would give 2. Each row is 70%
        // of one third of the screen width tall.
        val row_count = (data.size + 2) / 3
        val column_count = 3
        for (i in 0 until row_count) {
            val row = li.inflate(R.layout.menu_grid_row, findViewById<LinearLayout>(R.id.quick_nav_container), false) as LinearLayout
            val rowLayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    getItemSize() * 7 / 10)
            rowLayoutParams.setMargins(0, 0, 0, 0)
            row.layoutParams = rowLayoutParams
            findViewById<LinearLayout>(R.id.quick_nav_container).addView(row)
            for (col in 0 until column_count) {
                val index = i * column_count + col

                val row_cell = li.inflate(R.layout.menu_grid_cell2, row, false) as LinearLayout
                val itemLayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT, 1.0f)

                row.addView(row_cell, itemLayoutParams)

                if (index < data.size) {
                    row_cell.visibility = View.VISIBLE

                    val feature = data[index]

                    val icon: ImageView = row_cell.findViewById<ImageView>(R.id.icon)
                    icon.setImageResource(feature.iconResId)
                    if (feature.needColor()) {
                        icon.setColorFilter(feature.iconColor)
                    }
                    row_cell.findViewById<TextView>(R.id.number).text =
                            getNumberByFeature(mFwBox, feature).toString()
                    row_cell.findViewById<TextView>(R.id.message).text = feature.mMessage
                    row_cell.tag = feature
                    row_cell.setOnClickListener(this@FWBoxHomeActivity.cellClickListener)
                } else {
                    // Unused cells stay INVISIBLE rather than GONE so the equal weights keep the
                    // columns aligned.
                    row_cell.visibility = View.INVISIBLE
                }
            }
        }
    }

    private fun generateFavGrid() {
        // The section starts cleared and hidden, and it only becomes visible if there is at least
        // one item.
        findViewById<LinearLayout>(R.id.fav_container).removeAllViews()
        findViewById<LinearLayout>(R.id.fav_container).visibility = View.GONE

        if (mFwBox == null) return

        val favorites = LocalConfigManager.getInstance().getFavItems(mFwBox!!)
        val recent = LocalConfigManager.getInstance().getRecentFavItem(mFwBox!!)

        if (favorites.isEmpty() && recent == null) {
            return
        }

        // Favorites are reversed, so the last stored item is shown first.
        val list = favorites.reversed().toMutableList()

        // Put the recent visit first unless it is already among the favorites
        if (recent != null) {
            // The recent item is matched by type and key; a duplicate of a favorite is not added
            // again but still gets the recent styling below.
            var exists = false
            for (item in list) {
                if (item.type == recent.type && item.key == recent.key) {
                    exists = true
                    break
                }
            }
            if (!exists) {
                list.add(0, recent)
            }
        }

        for (item in list) {
            val homeCustomItemView = HomeCustomItemView(this)
            val isRecent = recent != null && item.type == recent.type && item.key == recent.key
            // Changing an item rebuilds both quick nav and favorites, so counts and the list stay
            // in step.
            homeCustomItemView.initView(mFwBox!!, item, isRecent) {
                generateQuickNavGrid()
                generateFavGrid()
            }
            findViewById<LinearLayout>(R.id.fav_container).addView(homeCustomItemView)
        }
        findViewById<LinearLayout>(R.id.fav_container).visibility = View.VISIBLE
    }

    private fun generateFeaturesGrid() {
        val activity: Context = this@FWBoxHomeActivity
        val li = LayoutInflater.from(activity)
        findViewById<LinearLayout>(R.id.features_container).removeAllViews()
        addPaddingForGrid3(li, findViewById(R.id.features_container))
        val data = loadFeatureData2()
        // Rounds up to whole rows of three: 8 tiles give 2 rows, with one empty cell.
        val rows = data.size / 3  + if (data.size % 3 == 0) 0 else 1
        val cols = 3
        for (row in 0 until rows) {
            val gridRow = li.inflate(R.layout.box_home_menu_grid_row, findViewById<LinearLayout>(R.id.features_container), false) as LinearLayout
            val row_layout = gridRow.findViewById<LinearLayout>(R.id.row)
            findViewById<LinearLayout>(R.id.features_container).addView(gridRow)
            var itemEmpty = false
            for (col in 0 until cols) {
                val index = row * cols + col
                val item = li.inflate(R.layout.box_home_menu_grid_cell, row_layout, false) as LinearLayout
                val itemLayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        ScreenUtil.dp2Px(activity, 56f).toInt(), 1.0f)
                // Half-dp margins between neighbouring cells leave a thin gap: none on the outer
                // edge of column 0 or 2, and both sides for column 1.
                val marginSizePx = ScreenUtil.dp2Px(activity, 0.5f).toInt()
                val icon = item.findViewById<ImageView>(R.id.icon)
                val message = item.findViewById<TextView>(R.id.message)
                if (index < data.size) {
                    item.visibility = View.VISIBLE

                    val feature = data[index]
                    icon.setImageResource(feature.iconLargeResIdValue)
                    if (feature.needColor()) {
                        icon.setColorFilter(ColorUtil.getColorByResourceId(activity, R.color.menu_icon))
                    }
                    val iconStateIndicator = item.findViewById<ImageView>(R.id.state_indicator)
                    if (feature.status != 0) {
                        iconStateIndicator.setImageResource(feature.statusIconResId)
                        iconStateIndicator.visibility = View.VISIBLE
                    } else {
                        iconStateIndicator.visibility = View.INVISIBLE
                    }
                    message.text = feature.mMenuName
                    item.tag = feature
                    item.setOnClickListener(cellClickListener)
                    if (col == 0) {
                        itemLayoutParams.setMargins(0, 0, marginSizePx, 0)
                    } else if (col == 1) {
                        itemLayoutParams.setMargins(marginSizePx, 0, marginSizePx, 0)
                    } else if (col == 2) {
                        itemLayoutParams.setMargins(marginSizePx, 0, 0, 0)
                    }
                    row_layout.addView(item, itemLayoutParams)
                } else {
                    // Empty cells hide their icon and text but are still added, so the weights
                    // keep filled cells at one third width.
                    icon.visibility = View.GONE
                    message.visibility = View.GONE
                    if (itemEmpty == false) {
                        itemEmpty = true
                        if (col == 1) {
                            itemLayoutParams.setMargins(marginSizePx, 0, 0, 0)
                        } else if (col == 2) {
                            itemLayoutParams.setMargins(marginSizePx, 0, 0, 0)
                        }
                    }
                    row_layout.addView(item, itemLayoutParams)
                }
            }
        }
        addPaddingForGrid3(li, findViewById(R.id.features_container))
    }

    /**
     * Type 0 gives the device count, 1 the active alarm count and 2 the normal policy rule count;
     * other types, or a null box, give 0.
     */
    private fun getNumberByFeature(box: FWBox?, feature: FWFeature): Int {
        var number = 0
        when (feature.type) {
            0 -> number = if (box != null) {
                box.getDevices()?.size ?: 0
            } else {
                0
            }
            1 -> number = if (box != null) {
                box.activeAlarmCount
            } else {
                0
            }
            2 -> if (box != null && box.mPolicyRules != null) {
                number = box.mPolicyRules?.getNormalRulesCount(fwBox) ?: 0
            }
        }
        return number
    }

    private fun getItemSize(): Int {
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        // One third of the display width in pixels, used for the quick-nav row height.
        return metrics.widthPixels / 3
    }

    companion object {
        /**
         * Needs a non-null current gid. Inside this activity it only posts a reload; otherwise it
         * starts the dashboard as a new task and clears the existing one.
         */
        fun open(context: Context) {
            val gid = FWGroupManager.getInstance().currentGid!!
            if (context is FWBoxHomeActivity) {
                EventBus.getDefault().post(FWReloadBoxHomeEvent(gid))
            } else {
                val intent = Intent(context, FWBoxHomeActivity::class.java)
                intent.putExtra("gid", gid)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
            }
        }
    }
}
