/*
 * Shows one box's alarms as a paged list, in either an active mode or an archived mode chosen by
 * the "history" intent extra, with search, category filters, pull-to-refresh and load-more on
 * scroll. Data moves over EventBus: the activity posts fetch events, and the result handlers here
 * drop any result whose box, query or mode no longer matches. They then filter the new page
 * through AlarmUtil.search and either replace or append adapter rows. The flags hasNextPage and
 * isFetchingMore are shared by the scroll listener, fetchMoreAsync and every result handler, and
 * they keep at most one page request running. The active list is read from mStore, and synthetic
 * upgrade entries are prepended to it.
 */
package com.zentelor.chancellor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zentelor.chancellor.common.AlarmFiltersUpdateEvent
import com.zentelor.chancellor.common.FWAlarmActionedEvent
import com.zentelor.chancellor.common.FWFetchActiveAlarmsEvent
import com.zentelor.chancellor.common.FWFetchActiveAlarmsResultEvent
import com.zentelor.chancellor.common.FWFetchArchivedAlarmsEvent
import com.zentelor.chancellor.common.FWFetchArchivedAlarmsResultEvent
import com.zentelor.chancellor.common.FWFetchBoxEvent
import com.zentelor.chancellor.common.FWFetchBoxResultEvent
import com.zentelor.chancellor.common.FWForceUpdateAlarmsEvent
import com.zentelor.chancellor.databinding.ActivityAlarmsBinding
import com.zentelor.chancellor.databinding.AlarmItemBinding
import com.zentelor.chancellor.delegate.SearchBarDelegate
import com.zentelor.chancellor.dialogs.alarms.AlarmDetailDialog
import com.zentelor.chancellor.dialogs.alarms.AlarmFilterDialog
import com.zentelor.chancellor.dialogs.alarms.AlarmSettingCategoriesDialog
import com.zentelor.chancellor.dialogs.alarms.helpers.AlarmViewDelegate
import com.zentelor.chancellor.enums.FetchBoxEventTag
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.extensions.updateTitle
import com.zentelor.chancellor.extensions.update
import com.zentelor.chancellor.helpers.AlarmUtil
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.MapHelper
import com.zentelor.chancellor.helpers.SP
import com.zentelor.chancellor.helpers.TextUtil
import com.zentelor.chancellor.helpers.initConfig
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.managers.LocalConfigManager
import com.zentelor.chancellor.managers.OnlineConfigManager
import com.zentelor.chancellor.model.FWAlarms
import com.zentelor.chancellor.view.chip.initView
import com.zentelor.chancellor.view.chip.ChipItem
import com.google.android.gms.maps.MapsInitializer
import com.orhanobut.logger.Logger

import kotlinx.coroutines.delay

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AlarmsActivity : BaseActivity() {

    /**
     * View types returned by AlarmsAdapter.getItemViewType; alarm rows use VIEW_TYPE_ALARM_TOP at
     * position 0 and VIEW_TYPE_ALARM after it, and the footer row uses one of the four bottom
     * types.
     */
    companion object {
        const val VIEW_TYPE_ALARM = 1
        const val VIEW_TYPE_BOTTOM_SPACE = 2
        const val VIEW_TYPE_BOTTOM_ARCHIVED_TIPS = 3
        const val VIEW_TYPE_ALARM_TOP = 4
        const val VIEW_TYPE_BOTTOM_LOADING = 5
        const val VIEW_TYPE_BOTTOM_NO_MORE = 6
        const val VIEW_TYPE_BOTTOM_LOADING_WITH_ARCHIVED_TIPS = 7
    }

    private lateinit var binding: ActivityAlarmsBinding
    private lateinit var searchBarDelegate: SearchBarDelegate
    private lateinit var adapter: AlarmsAdapter
    private lateinit var alarmViewDelegate: AlarmViewDelegate

    /**
     * Fixed in onCreate from the "history" extra; true selects the archived list for fetching,
     * titles, footers and placeholders.
     */
    private var history: Boolean = false
    /**
     * Server-side paging offset for archived fetches, counted in raw rows received rather than
     * rows left after search; the refresh listener resets it to 0.
     */
    private var alarmsOffset = 0
    /**
     * Aid of the first alarm at or below fwBox.firstOldAlarmID in the shown list; the row bound
     * with this aid draws the old-alarms divider, and it stays null when no divider is needed.
     */
    private var oldAlarmDivideStartID: String? = null

    private val isDeveloperModeEnabled = LocalConfigManager.getInstance().isDeveloperModeEnabled
    /**
     * Whether the server may hold more rows; it gates the scroll trigger,
     * AlarmUtil.shouldFetchMore and the footer view type.
     */
    private var hasNextPage = true
    /**
     * Set by fetchMoreAsync and cleared by the result handlers, so a second page request is not
     * posted while one is in flight.
     */
    private var isFetchingMore = false
    /**
     * Query that the shown list was built with; result events carrying a different query are
     * ignored.
     */
    private var searchText: String = ""


    /**
     * A forced update rebuilds the list from cached alarms with the search bar's current text, for
     * example after a filter chip toggle.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWForceUpdateAlarmsEvent(event: FWForceUpdateAlarmsEvent) {
        searchAlarms(searchBarDelegate.searchText)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAlarmFiltersUpdateEvent(event: AlarmFiltersUpdateEvent) {
        initFilterList()
    }

    /**
     * Actions taken inside the detail dialog have isDetail set and do not rebuild this list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWAlarmActionedEvent(event: FWAlarmActionedEvent) {
        if (!event.isDetail) {
            searchAlarms(searchBarDelegate.searchText)
        }
    }

    /**
     * Result of the box fetch that active-mode pull-to-refresh posts; it only applies to the
     * active list while no page request is running.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWFetchBoxResultEvent(event: FWFetchBoxResultEvent) {
        if (event.gid != fwBox.gid) {
            return
        }
        if (history) {
            return
        }
        if (isFetchingMore){
            return
        }
        binding.swipeRefresh.finishRefresh()
        isFetchingMore = false
        // The refreshed box alarms replace the cached active list, which getBoxAlarms and
        // fetchActiveAlarms read next.
        mStore.activeAlarms.put(fwBox.gid, fwBox.mAlarms)
        // With 20 or more alarms in the box result, another page is assumed; for example, 19
        // alarms set hasNextPage to false.
        hasNextPage = fwBox.mAlarms.alarms.size >= 20
        searchAlarms(searchText)
    }

    /**
     * Handles one page of archived alarms and checks box, query and mode, so a late result from an
     * older search cannot mix into the current list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWFetchArchivedAlarmsResultEvent(event: FWFetchArchivedAlarmsResultEvent) {
        if (event.gid != fwBox.gid) {
            return
        }
        if (event.q != searchText) {
            return
        }
        if (!history) {
            return
        }

        var shouldFetchMore = false

        // Cleared before the validity check, so a failed request does not block later fetches.
        isFetchingMore = false
        if (!event.result.isValid) {
            showErrorMessage(event.result)
            return
        }

        hasNextPage = event.hasNextPage
        // The offset grows by the unfiltered page size: after a first page of 50 rows it is 50,
        // even if search kept only 3 of them.
        alarmsOffset += event.newData.size

        val alarms = AlarmUtil.search(fwBox, event.newData, searchText)
        // When fewer than 20 rows pass the search and AlarmUtil still reports more data, the next
        // page is requested at once so a narrow search can fill the screen.
        if (alarms.size < 20 && shouldFetchMore()) {
            if (event.q == searchText) {
                shouldFetchMore = true
            }
        }

        val offset = event.offset
        // Offset 0 marks the first page after a refresh, which replaces the list and stops the
        // refresh spinner; later pages are appended.
        if (offset == 0) {
            binding.swipeRefresh.finishRefresh()
            displayInitAlarms(alarms, shouldFetchMore)
        } else {
            adapter.appendData(alarms)
            updateRvUI(shouldFetchMore)
        }

        if (shouldFetchMore) {
            fetchMoreAsync()
        }
    }

    /**
     * Handles one page of active alarms, with the same box, query and mode checks as the archived
     * handler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWFetchActiveAlarmsResultEvent(event: FWFetchActiveAlarmsResultEvent) {
        if (event.gid != fwBox.gid) {
            return
        }
        if (event.q != searchText) {
            return
        }
        if (history) {
            return
        }
        var shouldFetchMore = false

        isFetchingMore = false
        if (!event.result.isValid) {
            showErrorMessage(event.result)
            return
        }

        hasNextPage = event.hasNextPage

        val alarms = AlarmUtil.search(fwBox, event.newData, searchText)
        if (alarms.size < 20 && shouldFetchMore()) {
            if (event.q == searchText) {
                shouldFetchMore = true
            }
        }

        // No lastAlarm in the event means the request started from an empty cache, so the page
        // replaces the list instead of extending it.
        if (event.lastAlarm == null) {
            displayInitAlarms(alarms, shouldFetchMore)
        } else {
            adapter.appendData(alarms)
            updateRvUI(shouldFetchMore)
        }

        if (shouldFetchMore) {
            fetchMoreAsync()
        }

    }

    /**
     * Order matters: the active cache is seeded before the view delegate and reloadData read it,
     * and setupView creates the adapter before reloadData fills it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityAlarmsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        MapHelper.setupMemCache()

        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

        searchBarDelegate = SearchBarDelegate(this,R.id.nav_bar_row,R.id.search_bar)

        MapsInitializer.initialize(applicationContext)

        binding.navigator.setTitle(this, "") { finish() }

        val intent = intent
        history = intent.getBooleanExtra("history", false)

        // Seeds the active-alarm cache for this box from fwBox so getBoxAlarms has data before any
        // network result arrives.
        mStore.activeAlarms.put(fwBox.gid, fwBox.mAlarms)
        alarmViewDelegate = AlarmViewDelegate(this, { fwBox }, getScreenName(), history, false)

        binding.swipeRefresh.initConfig(this, null)

        // Pull-to-refresh resets paging, cancels this box's running fetch job so its late result
        // cannot race the new one, then starts over: archived mode refetches from offset 0, active
        // mode refetches the whole box.
        binding.swipeRefresh.setOnRefreshListener {
            hasNextPage = true
            isFetchingMore = false
            if (history) {
                mStore.fetchArchivedAlarmsJobs.get(fwBox.gid)?.cancel()
                alarmsOffset = 0
                fetchArchivedAlarms()
            } else {
                mStore.fetchActiveAlarmsJobs.get(fwBox.gid)?.cancel()
                EventBus.getDefault().post(FWFetchBoxEvent(fwBox.gid, FetchBoxEventTag.Alarms))
            }
        }

        setupView()
        reloadData()

        // Cancelling the search shows the unfiltered list again.
        searchBarDelegate.cancelListener = { searchAlarms("") }
        searchBarDelegate.setSearchListener { searchText ->
            searchAlarms(searchText)
        }

        initFilterList()
        // An "aid" extra opens that alarm's detail dialog right after the list is set up.
        val aid = intent.getStringExtra("aid")
        if (!aid.isNullOrEmpty()) {
            toDetail(aid)
        }
    }

    /**
     * Builds the category chips from the categories present in fwBox, marks the saved selection,
     * and shows the selected count as a badge that is hidden when nothing is selected.
     */
    private fun initFilterList() {
        val items = AlarmUtil.filterCategories(fwBox).map {
            ChipItem(FWAlarms.FWAlarm.getFilterText(it), it)
        }
        val selected = SP.getInstance().getAlarmFilters(fwBox.gid)
        // A chip tap toggles its category in the saved per-box set inside an IO coroutine, records
        // analytics, and then posts two events: one rebuilds these chips and the badge, the other
        // reruns the search on the list.
        binding.filterList.initView(items, selected, false) { category ->
            CoroutinesUtil.coroutineIO {
                val selectedSet = SP.getInstance().getAlarmFilters(fwBox.gid).toMutableSet()
                if (selectedSet.contains(category)) {
                    selectedSet.remove(category)
                } else {
                    selectedSet.add(category)
                }
                SP.getInstance().saveAlarmFilters(fwBox.gid, selectedSet)
                if (selectedSet.isEmpty()) {
                    AnalyticsHelper.recordEvent("alarmFilter", "alarmFilter_all", "0")
                } else {
                    AnalyticsHelper.recordEvent("alarmFilter", "alarmFilter_select", selectedSet.size.toString())
                }
                EventBus.getDefault().post(AlarmFiltersUpdateEvent())
                EventBus.getDefault().post(FWForceUpdateAlarmsEvent())
            }
        }
        binding.filter.setSafeOnClickListener {
            AlarmFilterDialog(this).show()
        }
        if (selected.isEmpty()) {
            binding.filterCount.visibility = View.GONE
        } else {
            binding.filterCount.visibility = View.VISIBLE
            binding.filterCount.text = selected.size.toString()
        }
    }

    private fun setupView() {
        binding.rv.layoutManager = LinearLayoutManager(this)
        adapter = AlarmsAdapter(LayoutInflater.from(this@AlarmsActivity))
        binding.rv.adapter = adapter
        addOnScrollListener()

        // Adds the divider only when none is present, so calling setupView again does not stack
        // dividers.
        if (binding.rv.itemDecorationCount == 0) {
            val divider = DividerItemDecoration(binding.rv.context, LinearLayoutManager.VERTICAL)
            divider.setDrawable(ContextCompat.getDrawable(this@AlarmsActivity, R.drawable.recycler_view_item_divider)!!)
            binding.rv.addItemDecoration(divider)
        }

    }

    /**
     * Single entry point for loading the next page; the isFetchingMore guard means repeated scroll
     * or result triggers post at most one request until a result handler clears the flag.
     */
    internal fun fetchMoreAsync() {
        if (isFetchingMore) {
            return
        }

        isFetchingMore = true
        if (history) {
            fetchArchivedAlarms()
        } else {
            fetchActiveAlarms()
        }
    }

    /**
     * Requests 50 archived rows starting at alarmsOffset for the current search text.
     */
    private fun fetchArchivedAlarms() {
        EventBus.getDefault().post(
            FWFetchArchivedAlarmsEvent(
                fwBox, searchText, alarmsOffset, 50
            )
        )
    }

    /**
     * Active paging is keyed by the last cached alarm rather than an offset; a null last alarm
     * asks for the first page, and the result handler then replaces the list.
     */
    private fun fetchActiveAlarms() {
        val latestAlarm = mStore.activeAlarms.get(fwBox.gid)?.alarms?.lastOrNull()
        Logger.e("fetchActiveAlarms: last id:" + latestAlarm?.aid)
        EventBus.getDefault().post(
            FWFetchActiveAlarmsEvent(
                fwBox, searchText, latestAlarm, 50
            )
        )
    }


    /**
     * Loads more only when the list is idle, cannot scroll further down, more data may exist and
     * no request is running; the 200 ms delay runs inside a coroutine so the scroll callback
     * returns at once.
     */
    private fun addOnScrollListener() {
        binding.rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (hasNextPage && !isFetchingMore && !recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (adapter.getLastAlarm() != null) {
                        CoroutinesUtil.coroutineIO {
                            delay(200)
                            fetchMoreAsync()
                        }
                    } else {
                        isFetchingMore = false
                    }
                }
            }
        })
    }

    /**
     * Returns a mutable copy of the cached alarms for the current mode, or an empty list, so
     * inserting synthetic rows never changes the cached list.
     */
    private fun getBoxAlarms(): MutableList<FWAlarms.FWAlarm> {
        val boxAlarms: MutableList<FWAlarms.FWAlarm>?
        if (history) {
            boxAlarms = mStore.archivedAlarms.get(fwBox.gid)?.alarms?.toMutableList()
        } else {
            boxAlarms = mStore.activeAlarms.get(fwBox.gid)?.alarms?.toMutableList()
        }
        val modifiableList = boxAlarms ?: mutableListOf()

        // Active mode may add up to two synthetic rows with aid "0" at index 0; each one also
        // needs a matching online config key to be shown.
        if (!history) {
            // The box-upgrade row appears when the box reports an update, or in developer mode
            // when the saved "show_box_upgrade_alarm" value is "true".
            if (fwBox.hasVersionUpdate || isDeveloperModeEnabled && SP.getInstance().getString("show_box_upgrade_alarm", "") == "true") {
                val data = FWAlarms.FWAlarm()
                data.aid = "0"
                data.type = "ALARM_BOX_UPGRADE"
                data.alarmTimestamp = fwBox.versionUpdateTime?.toString()

                if (OnlineConfigManager.getInstance().getConfig("RELEASE_PREVIEW_" + fwBox.deviceVersion) != null) {
                    modifiableList.add(0, data)
                }
            }
            val appVersion = TextUtil.getAppMajorVersion()
            val appLatestVersion = SP.getInstance().getString("app_latest_version", "")
            if (appLatestVersion.isNullOrEmpty() || appLatestVersion.toDouble() < appVersion.toDouble()) {
                val data = FWAlarms.FWAlarm()
                data.aid = "0"
                data.type = "ALARM_APP_UPGRADE"

                val timestamp = System.currentTimeMillis() / 1000
                var upgradeTime: String = timestamp.toString()

                // APP_UPGRADE_TIME is stored as "version|seconds"; when it starts with the current
                // version its saved time is reused, so the row keeps one timestamp across visits,
                // for example "2.1|500" gives 500. Otherwise the current time is saved. A
                // malformed value without "|" is caught and logged, and the current time is kept.
                try {
                    val oldTimestamp = SP.getInstance().getString("APP_UPGRADE_TIME", "")
                    if (!oldTimestamp.isNullOrEmpty() && oldTimestamp.startsWith(appVersion)) {
                        val oldDatas = oldTimestamp.split("|")
                        upgradeTime = oldDatas[1]
                    } else {
                        SP.getInstance().saveString("APP_UPGRADE_TIME", "$appVersion|$upgradeTime")
                    }
                } catch (ex: Exception) {
                    Logger.e(ex.toString())
                }

                data.alarmTimestamp = upgradeTime

                if (OnlineConfigManager.getInstance().getConfig("IOS_APP_RELEASE_PREVIEW_$appVersion") != null) {
                    modifiableList.add(0, data)
                }
            }
        }

        return modifiableList
    }

    /**
     * Rebuilds the list from cached alarms filtered by the given text, remembers the text for
     * result matching, and starts a page fetch when AlarmUtil asks for one.
     */
    private fun searchAlarms(searchText: String) {
        this.searchText = searchText

        val alarms = AlarmUtil.search(fwBox, getBoxAlarms(), searchText)

        val shouldFetchMore = shouldFetchMore()
        displayInitAlarms(alarms, shouldFetchMore)
        if (shouldFetchMore) {
            fetchMoreAsync()
        }
    }

    /**
     * Does nothing until a current box exists; sets the title and screen analytics for the mode.
     */
    override fun reloadData() {
        FWBoxManager.getInstance().currentBox ?: return

        if (!history) {
            AnalyticsHelper.recordScreenEntered("alarms")

            binding.navigator.updateTitle(getString(R.string.main_alarms))

            setupNavRightIcon(R.drawable.ic_alarm_settings) {
                AlarmSettingCategoriesDialog(this).showFromRight()
            }

            // Active mode renders the cached alarms at once; the count includes any synthetic
            // upgrade rows.
            val boxAlarms = getBoxAlarms()
            val alarms = AlarmUtil.search(fwBox, boxAlarms, searchText)
            hasNextPage =
                boxAlarms.size >= 50 /// a full page from the box means there may be more to fetch
            val shouldFetchMore = shouldFetchMore()

            displayInitAlarms(alarms, shouldFetchMore)
            if (shouldFetchMore) {
                fetchMoreAsync()
            }
        } else {
            // Archived alarms are not drawn from cache here; the list is filled by a refresh,
            // whose listener resets the offset and requests the first page.
            AnalyticsHelper.recordScreenEntered("alarms_archived")

            binding.navigator.updateTitle(getString(R.string.newalarm_archive))

            // Cleared here so the scroll listener does not page before the first archived result
            // arrives and sets hasNextPage from the server.
            isFetchingMore = false
            hasNextPage = false
            binding.swipeRefresh.autoRefresh()
        }
    }

    private fun shouldFetchMore(): Boolean {
        return AlarmUtil.shouldFetchMore(fwBox.gid, hasNextPage, searchText)
    }

    /**
     * Replaces the adapter contents and finds where the old-alarm divider goes; ids are compared
     * as integers.
     */
    private fun displayInitAlarms(alarms: List<FWAlarms.FWAlarm>, shouldFetchMore: Boolean) {
        if (alarms.isNotEmpty() || hasNextPage) {
            oldAlarmDivideStartID = null
            // Example: with firstOldAlarmID "120" and aids 130, 125, 118 in order, the divider
            // goes on 118. If the first qualifying alarm is already at the top of the list,
            // including an upgrade row with aid "0" at the head, no divider is shown.
            if (!history && fwBox.latestAlarmID != null && fwBox.firstOldAlarmID != null && fwBox.latestAlarmID != fwBox.firstOldAlarmID) {
                for (alarm in alarms) {
                    if (alarm.aid.toInt() <= fwBox.firstOldAlarmID!!.toInt()) {
                        oldAlarmDivideStartID = alarm.aid
                        break
                    }
                }
                if (oldAlarmDivideStartID != null && oldAlarmDivideStartID!!.equals(alarms[0].aid)) {
                    oldAlarmDivideStartID = null
                }
            }
        }
        adapter.updateData(alarms)

        updateRvUI(shouldFetchMore)
    }

    /**
     * Shows the placeholder only when there are no rows and no fetch is about to fill them; the
     * text depends on whether a search or filter is active.
     */
    private fun updateRvUI(shouldFetchMore: Boolean) {
        if (adapter.mItems.isEmpty() && !shouldFetchMore) {
            binding.rv.visibility = View.GONE
            binding.noData.visibility = View.VISIBLE
            val selected = SP.getInstance().getAlarmFilters(fwBox.gid)
            binding.noData.loadingTextView.text = if (history) {
                if (searchText.isEmpty() && selected.isEmpty()) {
                    getString(R.string.alarm_archive_placeholder)
                } else {
                    "No archived alarms found"
                }
            } else {
                if (searchText.isEmpty() && selected.isEmpty()) {
                    getString(R.string.alarm_placeholder)
                } else {
                    "No alarms found"
                }
            }
        } else {
            binding.rv.visibility = View.VISIBLE
            binding.noData.visibility = View.GONE
        }
    }

    override fun getScreenName(): String {
        return if (history) "alarms_archived" else "alarms"
    }

    override fun recordScreenEntered() {
        /// override this method to avoid screen record here, since it's recorded in reloadData
    }

    private fun toDetail(aid: String) {
        AlarmDetailDialog(this, aid).showFromRight()
    }

    /**
     * Adapter over mItems plus one footer row; whether the footer shows a loading row, an end
     * marker or archive tips is chosen at bind time from history and hasNextPage.
     */
    inner class AlarmsAdapter(private val li: LayoutInflater) :
        RecyclerView.Adapter<MyViewHolder>() {

        var mItems: MutableList<FWAlarms.FWAlarm> = ArrayList()

        /**
         * Both updates redraw the whole list; appending does not dedupe, so the same alarm can
         * appear twice if a page repeats rows.
         */
        fun updateData(items: List<FWAlarms.FWAlarm>) {
            mItems.clear()
            mItems.addAll(items)
            notifyDataSetChanged()
        }

        fun appendData(items: List<FWAlarms.FWAlarm>) {
            mItems.addAll(items)
            notifyDataSetChanged()
        }

        /**
         * The scroll listener uses this to tell an empty list from one that can page further.
         */
        fun getLastAlarm(): FWAlarms.FWAlarm? {
            return mItems.lastOrNull()
        }

        /**
         * Position mItems.size is the footer; for example, with 3 alarms, positions 0 to 2 are
         * alarms (0 is the top variant) and 3 is the footer.
         */
        override fun getItemViewType(position: Int): Int {
            if (position == mItems.size) { //footer
                return if (history) {
                    if (hasNextPage) VIEW_TYPE_BOTTOM_LOADING_WITH_ARCHIVED_TIPS else VIEW_TYPE_BOTTOM_ARCHIVED_TIPS
                } else {
                    if (hasNextPage) VIEW_TYPE_BOTTOM_LOADING else VIEW_TYPE_BOTTOM_NO_MORE
                }
            } else if (position >= 0 && position < mItems.size) {
                return if (position == 0) VIEW_TYPE_ALARM_TOP else VIEW_TYPE_ALARM
            } else {
                return VIEW_TYPE_BOTTOM_SPACE
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            return when (viewType) {
                VIEW_TYPE_ALARM -> {
                    MyViewHolder(li.inflate(R.layout.alarm_item, parent, false), viewType)
                }
                VIEW_TYPE_BOTTOM_SPACE -> {
                    MyViewHolder(
                        li.inflate(R.layout.recycle_view_bottom_space, parent, false), viewType
                    )
                }
                VIEW_TYPE_BOTTOM_ARCHIVED_TIPS -> {
                    MyViewHolder(
                        li.inflate(R.layout.alarm_archived_tips, parent, false), viewType
                    )
                }
                VIEW_TYPE_ALARM_TOP -> {
                    MyViewHolder(li.inflate(R.layout.alarm_item, parent, false), viewType)
                }
                VIEW_TYPE_BOTTOM_LOADING -> {
                    MyViewHolder(li.inflate(R.layout.view_list_bottom_loading, parent, false), viewType)
                }
                VIEW_TYPE_BOTTOM_NO_MORE -> {
                    MyViewHolder(li.inflate(R.layout.view_list_bottom_no_more, parent, false), viewType)
                }
                VIEW_TYPE_BOTTOM_LOADING_WITH_ARCHIVED_TIPS -> {
                    MyViewHolder(li.inflate(R.layout.alarm_loading_with_archived_tips, parent, false), viewType)
                }
                else -> {
                    MyViewHolder(li.inflate(R.layout.alarm_item, parent, false), viewType)
                }
            }
        }

        /**
         * Footer rows have no alarm and return before binding; alarm rows get side margins, and
         * only position 0 gets a top margin.
         */
        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            val alarm = getItemData(position) ?: return

            val b = AlarmItemBinding.bind(holder.itemView)

            val lp = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
            val margin = resources.getDimension(R.dimen.size_sm).toInt()

            lp.marginStart = margin
            lp.marginEnd = margin

            if (position == 0) {
                lp.topMargin = margin
            }

            holder.itemView.layoutParams = lp
            holder.update(b, alarm)
        }

        override fun getItemCount(): Int {
            return mItems.size + 1 ///footer
        }

        private fun getItemData(position: Int): FWAlarms.FWAlarm? {
            return if (mItems.size > position) {
                mItems[position]
            } else {
                null
            }
        }
    }

    /**
     * Binds one alarm row through the shared binding extension and delegate, using viewType to
     * remove the inner top margin on the first row.
     */
    inner class MyViewHolder(view: View, private val viewType: Int) : RecyclerView.ViewHolder(view) {

        fun update(b: AlarmItemBinding, alarm: FWAlarms.FWAlarm) {
            // The divider flag is true only on the row whose aid equals oldAlarmDivideStartID, and
            // only while no search text is applied.
            b.update(this@AlarmsActivity, itemView, fwBox, alarm, isDeveloperModeEnabled, oldAlarmDivideStartID != null && alarm.aid == oldAlarmDivideStartID && searchText.isEmpty(), alarmViewDelegate)
            if (viewType == VIEW_TYPE_ALARM_TOP) {
                b.topMargin.visibility = View.GONE
            }
            alarmViewDelegate.updateAlarmFooter(itemView, alarm, null)
        }
    }
}
