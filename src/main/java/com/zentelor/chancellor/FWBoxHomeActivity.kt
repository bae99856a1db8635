/*
 * Shows the home screen of the box whose group id arrives in the "gid" extra. It paints a cached
 * box first if one exists, then posts FWFetchBoxEvent and repaints when FWFetchBoxResultEvent
 * comes back with the same gid. Almost every refresh ends in updateView, which rebuilds each
 * section from mFwBox and hides sections whose features the box lacks. Pull-to-refresh, reload,
 * essential-done and config-discard events all go through loadBoxData. Live stats are keyed by
 * liveStatsUUID: each new request posts the old and new token, and only data events that carry the
 * current token are drawn.
 */
package com.zentelor.chancellor

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.drake.brv.utils.linear
import com.drake.brv.utils.models
import com.drake.brv.utils.setup
import com.zentelor.chancellor.common.BoxMonitorChangedEvent
import com.zentelor.chancellor.common.FWCancelFetchLiveStatsEvent
import com.zentelor.chancellor.common.FWCancelFetchWANConnectivityEvent
import com.zentelor.chancellor.common.FWCheckChannelAvailabilityEvent
import com.zentelor.chancellor.common.FWDeviceDeletedEvent
import com.zentelor.chancellor.common.FWEssentialDoneEvent
import com.zentelor.chancellor.common.FWFeatureChangedEvent
import com.zentelor.chancellor.common.FWFetchBoxEvent
import com.zentelor.chancellor.common.FWFetchBoxResultEvent
import com.zentelor.chancellor.common.FWFetchCloudDataEvent
import com.zentelor.chancellor.common.FWFetchGroupsResultEvent
import com.zentelor.chancellor.common.FWFetchLiveStatsEvent
import com.zentelor.chancellor.common.FWFetchMonthlyDataUsageResultEvent
import com.zentelor.chancellor.common.FWFetchWANConnectivityEvent
import com.zentelor.chancellor.common.FWFetchWANConnectivityResultEvent
import com.zentelor.chancellor.common.FWInternetSpeedTestDoneEvent
import com.zentelor.chancellor.common.FWInternetSpeedTestSettingChangedEvent
import com.zentelor.chancellor.common.FWLANAvailabilityChangedEvent
import com.zentelor.chancellor.common.FWLiveStatsDataEvent
import com.zentelor.chancellor.common.FWMspRevokedEvent
import com.zentelor.chancellor.common.FWNetworkConfigChangedEvent
import com.zentelor.chancellor.common.FWNetworkConfigDiscardEvent
import com.zentelor.chancellor.common.FWPolicyChangedEvent
import com.zentelor.chancellor.common.FWReloadBoxHomeEvent
import com.zentelor.chancellor.common.FWUpdateBoxNameEvent
import com.zentelor.chancellor.common.FWUpdateMainScreenFavItemEvent
import com.zentelor.chancellor.common.FWWebViewActivityClosedEvent
import com.zentelor.chancellor.common.GotoMainPageEvent
import com.zentelor.chancellor.core.utils.ScreenUtil
import com.zentelor.chancellor.data.BadgeCount
import com.zentelor.chancellor.data.FWBoxLoader
import com.zentelor.chancellor.data.FWGroupDataCache
import com.zentelor.chancellor.databinding.ActivityFwboxHomeBinding
import com.zentelor.chancellor.delegate.FlowChartMultiplePageDelegate
import com.zentelor.chancellor.dialogs.boxsettings.BoxSettingsDialog
import com.zentelor.chancellor.dialogs.features.scan.ScanDialog
import com.zentelor.chancellor.dialogs.flows.FlowsDialog
import com.zentelor.chancellor.dialogs.pairing.ProgressDialog
import com.zentelor.chancellor.dialogs.pairing.progress.SafeLaunchProgress2Adapter
import com.zentelor.chancellor.dialogs.pairing.safelaunch.SafeLaunchDialog
import com.zentelor.chancellor.enums.FetchBoxEventTag
import com.zentelor.chancellor.enums.FeatureType
import com.zentelor.chancellor.extensions.initView
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.BoxHomeUtil
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.initConfig
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import com.zentelor.chancellor.managers.BlueToothManager
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.managers.FWGroupManager
import com.zentelor.chancellor.managers.LocalConfigManager
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWFeature
import com.zentelor.chancellor.model.FWGroup
import com.zentelor.chancellor.model.FavItemType
import com.zentelor.chancellor.model.IFWFeature
import com.zentelor.chancellor.model.VMFavItemNormal
import com.zentelor.chancellor.model.VMFavItemRule
import com.zentelor.chancellor.view.home.HomeGridCellView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.orhanobut.logger.Logger

import java.lang.ref.WeakReference
import java.util.UUID

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException

class FWBoxHomeActivity : BaseActivity() {

    companion object {
        /**
         * Set to a weak reference in onCreate, so holding it does not keep the activity alive.
         */
        var instance: WeakReference<FWBoxHomeActivity>? = null
        /**
         * Reads currentGid with !!, so a current group must be set before calling. Called from
         * this activity itself, it starts nothing and posts FWReloadBoxHomeEvent instead;
         * onFWReloadBoxHome acts on that only if the gid matches the one this instance was opened
         * with. From any other context it starts the activity with NEW_TASK | CLEAR_TASK, so the
         * old back stack is dropped and this screen becomes the task root.
         */
        fun open(context: Context) {
            val gid = FWGroupManager.instance.currentGid!!
            if (context is FWBoxHomeActivity) {
                EventBus.getDefault().post(FWReloadBoxHomeEvent(gid))
            } else {
                val intent = Intent(context, FWBoxHomeActivity::class.java)
                intent.putExtra("gid", gid)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                context.startActivity(intent)
            }
        }
    }

    lateinit var binding: ActivityFwboxHomeBinding
    /**
     * Holds a box only after updateUI accepts one with loadCompleted set, or after reloadData or
     * onResume copy FWBoxManager's current box. While it is null, most sections stay hidden or
     * empty.
     */
    var mFwBox: FWBox? = null
    var mGroup: FWGroup? = null
    var dhcpWarning = false
    private lateinit var flowDelegate: FlowChartMultiplePageDelegate
    /**
     * Set in every onPause. onResume clears it only after it has actually refreshed the view, so a
     * skipped resume is retried on the next one.
     */
    private var hasPaused = false
    private var mockCrashCount = 0
    @Volatile
    private var rendering = false
    /**
     * Comes from the "gid" extra, or "" when the extra is missing. Fetch results, reloads, feature
     * changes and usage results for any other gid are ignored.
     */
    private var gid: String = ""
    /**
     * Token of the live-stats request currently running. It is replaced before each new
     * FWFetchLiveStatsEvent, which makes replies to older requests stale.
     */
    private var liveStatsUUID: String = ""
    /**
     * Tracks window focus and starts true. While it is false, live-stats data is not drawn, and a
     * fetch result draws the live-stats view without starting a request.
     */
    private var isFocused = true

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWFetchGroupsResultEvent(event: FWFetchGroupsResultEvent) {
        val ip = mGroup?.cachedIp
        mGroup = FWGroupManager.instance.currentGroup
        if (ip != null && mGroup != null) {
            mGroup?.cachedIp = ip
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWNetworkConfigDiscardEvent(event: FWNetworkConfigDiscardEvent) {
        binding.scrollView.scrollTo(0, 0)
        binding.swipeRefresh.autoRefresh()
        loadBoxData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBoxMonitorChangedEvent(event: BoxMonitorChangedEvent) {
        initLiveStats(fwBox)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWNetworkConfigChangedEvent(event: FWNetworkConfigChangedEvent) {
        initLiveStats(fwBox)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWMspRevokedEvent(event: FWMspRevokedEvent) {
        // Only the box shown here has its navigator title and label redrawn.
        if (event.gid != fwBox.gid) {
            return
        }
        updateNavigator()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGotoMainPageEvent(event: GotoMainPageEvent) {
        gotoMainPage()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWUpdateBoxNameEvent(event: FWUpdateBoxNameEvent) {
        if (event.gid != fwBox.gid) {
            return
        }
        updateNavigator()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWInternetSpeedTestDoneEvent(event: FWInternetSpeedTestDoneEvent) {
        mFwBox?.let {
            binding.networkPerformance.initView(this, it)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWInternetSpeedTestSettingChangedEvent(event: FWInternetSpeedTestSettingChangedEvent) {
        mFwBox?.let {
            binding.networkPerformance.initView(this, it)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWFetchBoxResultEvent(event: FWFetchBoxResultEvent) {
        if (event.gid != gid) return
        val result = event.result
        if (result.isValid) {
            binding.swipeRefresh.finishRefresh(true)
            val box = result.result as FWBox
            updateUI(box)
            initLiveStats(box, isFocused)
        } else {
            binding.swipeRefresh.finishRefresh(false)
            updateUI(null)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWWebViewActivityClosedEvent(event: FWWebViewActivityClosedEvent) {
        // Closings from the "networkmanager" source or with an empty source are ignored. Any other
        // source refetches WAN connectivity (second argument true) and reloads this home screen,
        // but only for boxes with multiple_network_interfaces.
        if (event.source == "networkmanager") return
        if (event.source.isEmpty()) return
        if (fwBox.hasFeature("multiple_network_interfaces")) {
            EventBus.getDefault().post(FWFetchWANConnectivityEvent(fwBox, true))
            EventBus.getDefault().post(FWReloadBoxHomeEvent(gid))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWFetchMonthlyDataUsageResultEvent(event: FWFetchMonthlyDataUsageResultEvent) {
        if (event.gid != gid) {
            return
        }
        if (event.monthlyDataUsage != null) {
            if (mFwBox != null) {
                binding.monthlyDataUsage.initView(this, mFwBox!!, event.monthlyDataUsage)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWEssentialDoneEvent(event: FWEssentialDoneEvent) {
        binding.scrollView.scrollTo(0, 0)
        updateWarningBar()
        binding.swipeRefresh.autoRefresh()
        loadBoxData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWFetchWANConnectivityResultEvent(event: FWFetchWANConnectivityResultEvent) {
        updateWarningBar()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWReloadBoxHome(event: FWReloadBoxHomeEvent) {
        if (event.gid != gid) {
            return
        }
        binding.swipeRefresh.autoRefresh()
        loadBoxData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Throws(JSONException::class)
    fun onFWLiveStatsDataEvent(event: FWLiveStatsDataEvent) {
        // Replies from any request other than the current one are dropped. This includes replies
        // that arrive after focus loss or after a restart replaced the token.
        if (event.uuid != liveStatsUUID) {
            return
        }
        if (mFwBox != null && isFocused) {
            binding.liveStats.update(this, fwBox, event.result)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWPolicyChangedEvent(event: FWPolicyChangedEvent) {
        updateWarningBar()
        updateQuickNavView()
        updateFavItemsView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWDeviceDeletedEvent(event: FWDeviceDeletedEvent) {
        updateQuickNavView()
        updateFavItemsView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWUpdateMainScreenFavItemEvent(event: FWUpdateMainScreenFavItemEvent) {
        updateFavItemsView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWFeatureChangedEvent(event: FWFeatureChangedEvent) {
        if (event.gid != gid) {
            return
        }
        updateView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWLANAvailabilityChangedEvent(event: FWLANAvailabilityChangedEvent) {
        if (mFwBox?.isInLan() == true) {
            if (mFwBox?.hasLiveStats() == true) {
                val oldUUID = liveStatsUUID
                liveStatsUUID = UUID.randomUUID().toString()
                EventBus.getDefault().post(FWFetchLiveStatsEvent(oldUUID, liveStatsUUID, fwBox))
            }
        } else if (mFwBox != null) {
            if (binding.liveStats.isInitialized) {
                binding.liveStats.refresh()
            }
        }
        generateFeaturesGrid()
        updateConnectivity()
    }

    /**
     * Gaining focus restarts live stats under a new token, posts a channel-availability check for
     * the box's gid and rebuilds the feature grid. All of this happens only when a box is loaded.
     * Losing focus cancels the request under the current token, and onFWLiveStatsDataEvent also
     * drops anything that still arrives while unfocused.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        isFocused = hasFocus
        Logger.d("onWindowFocusChanged: $hasFocus")

        if (hasFocus) {
            mFwBox?.apply {
                if (hasLiveStats()) {
                    val oldUUID = liveStatsUUID
                    liveStatsUUID = UUID.randomUUID().toString()
                    EventBus.getDefault().post(FWFetchLiveStatsEvent(oldUUID, liveStatsUUID, this))
                }
                EventBus.getDefault().post(FWCheckChannelAvailabilityEvent(this.gid))
                generateFeaturesGrid()
            }
        } else {
            EventBus.getDefault().post(FWCancelFetchLiveStatsEvent(liveStatsUUID))
        }
    }

    /**
     * Only boxes in DHCP mode are checked, and the check runs in an IO coroutine so the caller is
     * not blocked.
     */
    private fun checkDHCP(box: FWBox) {
        if (box.isDHCPMode()) {
            CoroutinesUtil.coroutineIO {
                checkDHCPAsync(box)
            }
        }
    }

    /**
     * Runs in a main-thread coroutine, so it can be called from any thread. All bar items are
     * replaced with the set BoxHomeUtil computes from the current mFwBox, which may be null.
     */
    fun updateWarningBar() {
        CoroutinesUtil.coroutineMain {
            binding.warningBars.replaceAll(
                BoxHomeUtil.getWarningBarItems(
                    this@FWBoxHomeActivity,
                    mFwBox,
                    UpdateWarningBarAction(this@FWBoxHomeActivity),
                    WarningBarReload(this@FWBoxHomeActivity)
                )
            )
        }
    }

    /**
     * Back always goes to the main page instead of just finishing this activity.
     */
    override fun onBackPressed() {
        gotoMainPage()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        instance = WeakReference(this)
        binding = ActivityFwboxHomeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        gid = intent.getStringExtra("gid") ?: ""

        // The current box is cleared and Bluetooth stopped before anything else, so no state from
        // a previously viewed box carries into this screen.
        FWBoxManager.instance.clearCurrentBox()
        BlueToothManager.stop()
        // If the group list is empty, it is filled from cache so findFwGroupById can still resolve
        // gid.
        if (FWGroupManager.instance.fwGroups.isEmpty()) {
            FWGroupManager.instance.loadFromCache()
        }
        mGroup = FWGroupManager.instance.findFwGroupById(gid)
        mGroup?.apply {
            Logger.d("Group: $gid")
        }

        initFavView()

        binding.swipeRefresh.initConfig(this, mGroup?.lastUpdatedTs)

        binding.swipeRefresh.setOnRefreshListener { loadBoxData() }
        flowDelegate = FlowChartMultiplePageDelegate(this, binding.chartSection.root)
        // The group's name is preferred; the "title" extra is used only when that name is empty.
        var title = mGroup?.getXname()
        if (TextUtils.isEmpty(title)) {
            title = intent.getStringExtra("title")
        }
        binding.navigator.apply {
            initView()
            updateTitle(title ?: "")
            setLeftClick { gotoMainPage() }
            setRightClick {
                if (mGroup != null) {
                    BoxSettingsDialog(this@FWBoxHomeActivity).showFromRight()
                }
            }
        }
        updateNavigator()
        updateQuickNavView()
        generateFeaturesGrid()
        // The screen stays locked until updateUI unlocks it after a load. It is unlocked at once
        // only when the group has an MSP item that is inactive; isActive() == false is false for a
        // null group or null item.
        lockScreen()
        if (mGroup?.mspItem?.isActive() == false) {
            unlockScreen()
            updateWarningBar()
        }

        CoroutinesUtil.coroutineMain {
            mGroup?.also {
                // The cached box is read on an IO thread, and the rest of the block continues on
                // the main thread.
                val cache = CoroutinesUtil.withContextIO {
                    cachedBox()
                }

                if (cache != null) {
                    FWBoxManager.instance.setAsCurrentBox(cache)

                    // When initCachedIp leaves a non-empty cachedIp, LAN is marked available up
                    // front, before any network check has run.
                    FWBoxLoader.initCachedIp(cache)
                    val cachedIp = cache.group.cachedIp
                    if (!cachedIp.isNullOrEmpty()) {
                        cache.group.lanAvailibility = FWGroup.Availibility.AVAILABLE
                    }
                    mStore.loadTargetListItemsFromCache(cache)
                    updateUI(cache)

                    // The extended 7-day and top 60-minute flows load in a separate coroutine, so
                    // the cached screen is drawn without waiting for them.
                    CoroutinesUtil.coroutineMain {
                        if (cache.shouldFetchExt7dFlow()) {
                            cache.loadExt7dFlow()
                        }

                        if (cache.shouldFetchTop60minFlow()) {
                            cache.fetchTop60minFlow()
                        }
                    }
                    EventBus.getDefault().post(FWFetchCloudDataEvent(cache))
                } else {
                    Logger.d("No box cache: ${it.gid}")
                    // With no cache there is nothing to chart, so the chart section stays hidden
                    // until a fresh box arrives.
                    binding.chartSectionContainer.visibility = View.GONE
                }
            }

            // Auto-refresh runs unless the MSP item is present and inactive. For example, a null
            // group, a null mspItem or an active item all give != false and start the refresh.
            if (mGroup?.mspItem?.isActive() != false) {
                binding.swipeRefresh.autoRefresh()
            }

            // Deep-link extras are handled only when a cached box was shown. An "aid" opens
            // AlarmsActivity with no transition; otherwise the weak-password category opens the
            // scan dialog.
            if (mGroup != null && mFwBox != null) {
                val aid = intent.getStringExtra("aid")
                val category = intent.getStringExtra("category")
                Logger.d("aid: $aid")
                if (!aid.isNullOrEmpty()) {
                    val alarmIntent = Intent(this@FWBoxHomeActivity, AlarmsActivity::class.java)
                    alarmIntent.putExtra("aid", aid)
                    this@FWBoxHomeActivity.startActivity(alarmIntent)
                    this@FWBoxHomeActivity.overridePendingTransition(0, 0)
                } else if (category == "com.zentelor.category.weak_password_scan") {
                    ScanDialog(this@FWBoxHomeActivity, true) {
                    }.showFromRight()
                }
            }
        }
    }

    /**
     * Only boxes with loadCompleted are accepted, and they also go into FWBoxManager. A box
     * needing safe launch stops the spinner, unlocks the screen and opens the setup dialog instead
     * of drawing the home sections. A null or incomplete box is handled only if gid is still the
     * current group.
     */
    private fun updateUI(box: FWBox?) {
        if (box != null && box.loadCompleted) {
            mFwBox = box
            FWBoxManager.instance.addFwBox(box)
            if (box.needSafeLaunch()) {
                binding.swipeRefresh.finishRefresh()
                unlockScreen()
                if (box.hasFeature("multiple_network_interfaces")) {
                    ProgressDialog(
                        this,
                        LocalizationUtil.getString(R.string.wizard_pair_setting_up_title),
                        LocalizationUtil.getString(R.string.wizard_pair_setting_up_warning),
                        SafeLaunchProgress2Adapter(this)
                    ).show()
                } else {
                    SafeLaunchDialog(this, box).show()
                }
            } else {
                CoroutinesUtil.coroutineMain {
                    // A cached box leaves the spinner running, because onCreate's auto-refresh is
                    // still waiting for the real fetch.
                    if (!mFwBox!!.isCache) {
                        binding.swipeRefresh.finishRefresh()
                    }
                    unlockScreen()
                    updateView()
                }
                // Badge counts are refreshed only for fresh data, not for the cache painted at
                // start.
                if (!mFwBox!!.isCache) {
                    BadgeCount.getInstance().refresh()
                }
            }
        } else if (gid == FWGroupManager.instance.currentGid) {
            mFwBox?.let {
                // The shown box is dropped only if no cached data is stored for this gid.
                // Otherwise the last box stays on screen after a failed fetch.
                val cache = FWGroupDataCache.load(gid)
                if (cache.isNullOrEmpty()) {
                    mFwBox = null
                    updateView()
                }
            }
            binding.swipeRefresh.finishRefresh()
            unlockScreen()
        }
        // Runs on every path, so the warning bars reflect a success, a failure or a cleared box.
        updateWarningBar()
    }

    /**
     * Results come back asynchronously through onFWFetchBoxResultEvent. For multi-interface boxes,
     * the 7-day and top 60-minute flows are also refreshed on IO, with a redraw after each;
     * updateView re-posts itself to the UI thread.
     */
    fun loadBoxData() {
        EventBus.getDefault().post(FWFetchBoxEvent(gid, FetchBoxEventTag.Home))

        mFwBox?.apply {
            if (hasFeature("multiple_network_interfaces")) {
                CoroutinesUtil.coroutineMain {
                    CoroutinesUtil.withContextIO {
                        if (shouldFetchExt7dFlow()) {
                            FWBoxLoader.fetchExt7dFlow(this@apply)
                            updateView()
                        }
                        if (shouldFetchTop60minFlow()) {
                            FWBoxLoader.fetchTop60minFlow(this@apply)
                            updateView()
                        }
                    }

                    // WAN connectivity is fetched only when the LAN is not marked available.
                    if (mFwBox!!.group.lanAvailibility != FWGroup.Availibility.AVAILABLE) {
                        EventBus.getDefault().post(FWFetchWANConnectivityEvent(mFwBox!!))
                    }
                }
            }
        }
    }

    /**
     * rendering marks this reload as in progress, so an onResume that lands before the coroutine
     * runs does not redraw a second time.
     */
    override fun reloadData() {
        rendering = true
        mFwBox = FWBoxManager.instance.currentBox
        mGroup = FWGroupManager.instance.currentGroup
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
        // Any WAN connectivity fetch still running for this screen is cancelled when it is
        // destroyed.
        EventBus.getDefault().post(FWCancelFetchWANConnectivityEvent())
    }

    override fun onResume() {
        super.onResume()
        // Refreshes only after a real pause and while isDataReloading() is false. A skipped resume
        // leaves hasPaused set, so the next resume tries again.
        if (hasPaused) {
            if (!isDataReloading()) {
                if (rendering) {
                    rendering = false
                    return
                }
                mFwBox = FWBoxManager.instance.currentBox
                mGroup = FWGroupManager.instance.currentGroup
                updateView()
                hasPaused = false
            }
        }
    }

    fun updateView() {
        // loadBoxData calls this from its IO block after the flow fetches: views change on the main thread only.
        if (Looper.myLooper() != Looper.getMainLooper()) return runOnUiThread { updateView() }
        updateNavigator()
        updateWarningBar()

        val fwBox = mFwBox
        // The performance card is shown only for boxes with NETWORK_PERFORMANCE.
        if (fwBox != null && fwBox.hasFeature("NETWORK_PERFORMANCE")) {
            binding.networkPerformance.initView(this@FWBoxHomeActivity, fwBox)
            binding.networkPerformance.visibility = View.VISIBLE
        } else {
            binding.networkPerformance.visibility = View.GONE
        }

        // The block-status card is shown whenever the feature is present. It is filled only when
        // newLast24HourFlowData exists.
        if (fwBox != null && fwBox.hasFeature("blocking_stats")) {
            fwBox.newLast24HourFlowData?.also {
                binding.flowBlockStatus.initView(
                    this@FWBoxHomeActivity, it, null
                )
            }
            binding.flowBlockStatus.visibility = View.VISIBLE
        } else {
            binding.flowBlockStatus.visibility = View.GONE
        }
        // The data-usage card needs both the enabled runtime feature data_plan and a
        // dataUsagePlan. If those hold but monthlyDataUsage is still null, visibility is left as
        // it was until onFWFetchMonthlyDataUsageResultEvent fills it.
        var dataPlanEnabled = false
        fwBox?.apply {
            val runtimeFeature = runtimeFeatures?.getRuntimeFeature(this, "data_plan")
            dataPlanEnabled = runtimeFeature?.enabled == true
        }
        if (dataPlanEnabled && fwBox?.dataUsagePlan != null) {
            if (fwBox.monthlyDataUsage != null) {
                binding.monthlyDataUsage.visibility = View.VISIBLE
                binding.monthlyDataUsage.initView(
                    this@FWBoxHomeActivity, fwBox, fwBox.monthlyDataUsage!!
                )
            }
        } else {
            binding.monthlyDataUsage.visibility = View.GONE
        }
        loadFlowData()

        updateQuickNavView()
        generateFeaturesGrid()
        updateFavItemsView()
        updateConnectivity()
        afterDataReload()
    }

    /**
     * With shouldRun false, the view is prepared without a request. Every request replaces
     * liveStatsUUID, so only its replies are drawn.
     */
    fun initLiveStats(box: FWBox, shouldRun: Boolean = true) {
        val has = box.hasLiveStats()
        if (has) {
            if (shouldRun) {
                val oldUUID = liveStatsUUID
                liveStatsUUID = UUID.randomUUID().toString()
                EventBus.getDefault().post(FWFetchLiveStatsEvent(oldUUID, liveStatsUUID, box))
            }
            binding.liveStats.visibility = View.VISIBLE
            binding.liveStats.initView(this, box)
        } else {
            binding.liveStats.visibility = View.GONE
        }
    }

    /**
     * Nothing is drawn until both group and box exist. The title is first set to the group name
     * and then replaced by boxName. The label comes from the first matching case: the support
     * guardian's business name for MSP support, the guardian business name or box_managed for
     * MSP-owned boxes, empty for prod or unknown releases, and otherwise the release display name.
     */
    private fun updateNavigator() {
        if (mGroup == null || mFwBox == null) {
            return
        }
        binding.navigator.updateTitle(mGroup!!.getXname())
        mFwBox?.apply {
            binding.navigator.updateTitle(boxName)
            val label = if (isMSPSupport()) {
                guardians.firstOrNull { "support" == it.alias }
                    ?.business?.optString("name") ?: ""
            } else if (ownedByMSP) {
                (guardianBiz?.optString("name") ?: "")
                    .ifEmpty { this@FWBoxHomeActivity.getString(R.string.box_managed) }
            } else if (releaseType.isProd) {
                ""
            } else if (releaseType.name == "unknown") {
                ""
            } else {
                releaseType.releaseDisplay
            }
            binding.navigator.updateLabel(label)
        }
    }

    /**
     * Shown only in developer mode. The text picks the first available of LAN, DDNS and Cloud, and
     * appends RKEY when the group uses one.
     */
    private fun updateConnectivity() {
        if (LocalConfigManager.instance.isDeveloperModeEnabled) {
            binding.conn.connectivity.text = if (mGroup?.lanAvailibility == FWGroup.Availibility.AVAILABLE) {
                "Connect by LAN"
            } else if (mGroup?.ddnsAvailibility == FWGroup.Availibility.AVAILABLE) {
                "Connect by DDNS"
            } else {
                "Connect by Cloud"
            }
            if (mFwBox?.group?.isUsingRKey == true) {
                binding.conn.connectivity.text = "${binding.conn.connectivity.text}, RKEY"
            }
            binding.conn.root.visibility = View.VISIBLE
            binding.conn.root.setOnClickListener {
                // The tap count lives in a field and is never reset, so the tenth tap and every
                // later one throws.
                mockCrashCount++
                if (mockCrashCount >= 10) {
                    throw Exception("Fake Crash!!")
                }
            }
        } else {
            binding.conn.root.visibility = View.GONE
        }
    }

    /**
     * Page keys are 2 for 30 days, 1 for 24 hours and 3 for 60 minutes. last30DaysFlowData and
     * last60MinsFlowData are read with !!, so they must exist whenever mFwBox is set.
     */
    private fun loadFlowData() {
        mFwBox?.also { fwBox ->
            fwBox.last30DaysFlowData!!.also {
                flowDelegate.addData(
                    2,
                    arrayOf(it.download, it.upload)
                )
            }

            // The 24-hour page prefers the new series (download/upload) and falls back to the
            // legacy one (flowIn/flowOut), which must then be non-null.
            fwBox.newLast24HourFlowData?.also {
                flowDelegate.addData(
                    1,
                    arrayOf(it.download, it.upload)
                )
            } ?: fwBox.last24HourFlowData!!.also {
                flowDelegate.addData(
                    1,
                    arrayOf(it.flowIn, it.flowOut)
                )
            }

            fwBox.last60MinsFlowData!!.also {
                flowDelegate.addData(3, arrayOf(it.download, it.upload))
            }

            flowDelegate.display(object : OnChartValueSelectedListener {
                override fun onValueSelected(e: Entry, h: Highlight) {
                    mFwBox?.also {
                        val activity = this@FWBoxHomeActivity

                        // Taps use the 24-hour series, new or legacy. A tap with no data opens
                        // nothing.
                        val data = (
                                it.newLast24HourFlowData?.download
                                    ?: it.last24HourFlowData?.flowIn ?: mutableListOf()
                                )
                        if (data.size == 0) {
                            return
                        }

                        // The tapped x is clamped into the data range. For example, with 24 points
                        // x = 30 gives index 23 and x = -2 gives index 0. The dialog opens at that
                        // point's timestamp and redraws the screen when it calls back.
                        val i = e.x.toInt()
                        var index = 0
                        if (i < 0) {
                            index = 0
                        } else if (i > data.size - 1) {
                            index = data.size - 1
                        } else {
                            index = i
                        }
                        AnalyticsHelper.recordEvent(FWBoxHomeActivity::class.java, "flows_chart_click_home", "")
                        FlowsDialog(activity, data[index].ts!!.toLong(), null) {
                            activity.updateView()
                        }.showFromRight()
                    }
                }

                override fun onNothingSelected() {
                }
            })
        }

        // The chart container follows whether a box is loaded; onCreate also hides it when there
        // is no cache.
        binding.chartSectionContainer.visibility = if (mFwBox == null) View.GONE else View.VISIBLE
    }

    /**
     * A click does anything only when the feature has a launchAction and a box is loaded. The
     * action gets this activity and a callback that redraws the screen.
     */
    private val onCellClick: (IFWFeature) -> Unit = {
        it.launchAction?.also { fun1 ->
            if (mFwBox != null) {
                AnalyticsHelper.recordEvent(FWBoxHomeActivity::class.java, "home_feature_click_${it.name}", "")
                fun1(this@FWBoxHomeActivity) { updateView() }
            }
        }
    }

    /**
     * The three fixed cells are built even with a null box; FWFeature receives the null as it is.
     */
    private fun updateQuickNavView() {
        val fwBox = mFwBox
        binding.devices.initView(
            fwBox,
            FWFeature(fwBox, FeatureType.DEVICES),
            onCellClick
        )
        binding.alarms.initView(
            fwBox,
            FWFeature(fwBox, FeatureType.ALARMS),
            onCellClick
        )
        binding.rules.initView(
            fwBox,
            FWFeature(fwBox, FeatureType.RULES),
            onCellClick
        )
    }

    private fun initFavView() {
        // Each model class maps to its own row layout, so the list can mix rule rows and other
        // rows.
        binding.rvFav.linear()
            .setup {
                addType<VMFavItemNormal>(R.layout.item_fav_item_normal)
                addType<VMFavItemRule>(R.layout.item_fav_item_rule)

                // The row views open the device or rule themselves (see FavItemBinder).
                onBind {
                    FavItemBinder(this@FWBoxHomeActivity)(this)
                }
            }
    }

    /**
     * Saved favorites are reversed, and the recent item is prepended unless its targetKey is
     * already in the list. For example, saved [A, B, C] with recent D gives [D, C, B, A]; with
     * recent B it gives [C, B, A] with B flagged as recent. Rules become VMFavItemRule; every
     * other type becomes VMFavItemNormal. With neither favorites nor a recent item, the list is
     * emptied.
     */
    private fun updateFavItemsView() {
        if (mFwBox == null) return
        var items: List<Any> = listOf()
        val recentFavItem = LocalConfigManager.instance.getRecentFavItem(fwBox)
        LocalConfigManager.instance.getFavItems(fwBox).apply {
            if (isNotEmpty() || recentFavItem != null) {
                val tmp = this.reversed().toMutableList()
                // show recent item first
                if (recentFavItem != null) {
                    if (tmp.firstOrNull { it.targetKey == recentFavItem.targetKey } == null) {
                        tmp.add(0, recentFavItem)
                    }
                }
                items = tmp.map {
                    if (it.type == FavItemType.RULE) {
                        VMFavItemRule(it)
                    } else {
                        VMFavItemNormal(it, recentFavItem?.targetKey == it.targetKey)
                    }
                }
            }
        }
        binding.rvFav.models = items
    }

    /**
     * Adds an 8dp full-width spacer row, used above and below the feature grid.
     */
    private fun addPaddingForGrid3(li: LayoutInflater, gridContainer: LinearLayout) {
        val padding =
            li.inflate(R.layout.menu_grid_row_padding, gridContainer, false) as LinearLayout
        val lpPadding = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dp2Px(this, 8f).toInt()
        )
        val verticalMargin = 0
        lpPadding.setMargins(0, verticalMargin, 0, verticalMargin)
        padding.layoutParams = lpPadding
        gridContainer.addView(padding)
    }

    /**
     * The grid is torn down and rebuilt on every call. It uses rows of three weighted 56dp cells
     * with 1dp gaps. A short last row is filled with empty cells so the real cells keep their
     * width. For example, 7 features give three rows; the last has one feature, then an empty cell
     * at j = 1 with a left margin, then an empty cell at j = 2 with none, because
     * needAddtionalMargin is already false.
     */
    private fun generateFeaturesGrid() {
        val li = LayoutInflater.from(this)

        binding.featuresContainer.removeAllViews()
        addPaddingForGrid3(li, binding.featuresContainer)

        val GRID_SIZE = 3
        val features = BoxHomeUtil.loadFeatureData2(mFwBox)
        for (i in 0 until features.size step GRID_SIZE) {
            // new row
            val gridRowView = li.inflate(
                R.layout.box_home_menu_grid_row,
                binding.featuresContainer,
                false
            ) as LinearLayout
            val rowContainer = gridRowView.findViewById<LinearLayout>(R.id.row)
            binding.featuresContainer.addView(gridRowView)
            var needAddtionalMargin = true
            // each column
            for (j in 0 until GRID_SIZE) {
                val idx = i + j
                val cell = HomeGridCellView(this, null)
                // yes Divide into three equal parts of the screen, not fix item size
                val lp = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    ScreenUtil.dp2Px(this, 56f).toInt(),
                    1f
                )
                val margin = ScreenUtil.dp2Px(this, 1f).toInt()
                if (idx < features.size) {
                    val feature = features[idx]
                    cell.initView(this@FWBoxHomeActivity, mFwBox, feature)
                    cell.setSafeOnClickListener {
                        onCellClick.invoke(feature)
                    }
                    // Each filled cell gets an inner margin toward its neighbours only: the right
                    // side for the first column, both sides for the middle and the left side for
                    // the last.
                    if (j == 0) {
                        lp.setMargins(0, 0, margin, 0)
                    } else if (j == 1) {
                        lp.setMargins(margin, 0, margin, 0)
                    } else if (j == 2) {
                        lp.setMargins(margin, 0, 0, 0)
                    }
                    rowContainer.addView(cell, lp)
                } else {
                    // pad to keep item size
                    cell.setEmpty()
                    if (needAddtionalMargin) {
                        if (j == 1 || j == 2) {
                            lp.setMargins(margin, 0, 0, 0)
                        }
                        needAddtionalMargin = false
                    }
                    rowContainer.addView(
                        cell,
                        lp
                    )
                }
            }
        }
        addPaddingForGrid3(li, binding.featuresContainer)
    }
}
