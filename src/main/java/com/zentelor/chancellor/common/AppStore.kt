/*
 * AppStore listens on the default EventBus and turns fetch, scan and cancel events into background
 * coroutine jobs. It keeps per-group data (events, alarms, target lists, DNS and DoH settings,
 * usage and monitor data) in maps keyed by gid. Running jobs are tracked in matching job maps, so
 * most handlers drop a request while a job for the same key is still active and start a new one
 * otherwise. Live-stats streams are RealEventSource objects keyed by a caller-supplied uuid rather
 * than by gid, and are cancelled by explicit events. A few getters fall back to JSON cached
 * through CacheHelper when a map has no entry. register() must run before any of this reacts to
 * events.
 */
package com.zentelor.chancellor.common

import com.zentelor.chancellor.api.FWFlowApi
import com.zentelor.chancellor.data.FWADBlockListItem
import com.zentelor.chancellor.data.FWLANSpeedTestResult
import com.zentelor.chancellor.data.FWMonthlyDataUsage
import com.zentelor.chancellor.data.FWNetworkMonitorData
import com.zentelor.chancellor.data.FWSpeedTestServer
import com.zentelor.chancellor.data.PolicyTemplateManager
import com.zentelor.chancellor.data.TargetListItem
import com.zentelor.chancellor.helpers.CoroutinesUtil.coroutineIO
import com.zentelor.chancellor.helpers.CoroutinesUtil.coroutineMain
import com.zentelor.chancellor.helpers.SP
import com.zentelor.chancellor.managers.FWGroupManager
import com.zentelor.chancellor.model.DOHConfigureItem
import com.zentelor.chancellor.model.FWAlarms
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWBoxEvents
import com.zentelor.chancellor.model.FWPolicyDNSProxyListItem
import com.zentelor.chancellor.model.FWResult
import com.orhanobut.logger.Logger
import kotlinx.coroutines.Job
import okhttp3.internal.sse.RealEventSource
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray
import org.json.JSONObject

class AppStore {
    /**
     * A single job rather than a per-gid map, because the cached box list is not tied to one
     * group, so only one such fetch runs at a time across the whole store.
     */
    private var fetchCachedBoxListJob: Job? = null

    private var fetchGroupsJob: Job? = null
    /**
     * Unlike most jobs here, this one is replaced on each request instead of being deduplicated;
     * see onFWFetchConnectivityTestHistoryEventsEvent.
     */
    private var fetchConnectivityTestHistoryEventsJob: Job? = null

    /**
     * Public so that other code can see or cancel the WAN connectivity run; only one run is
     * tracked at a time, with no per-gid split.
     */
    var fetchWanConnectivityJob: Job? = null

    /**
     * An entry is created on the first events fetch for a gid and then reused, so its offset
     * carries over between fetches of the same group.
     */
    val boxEvents: MutableMap<String, FWBoxEvents> = LinkedHashMap()
    val targetListItems: MutableMap<String, List<TargetListItem>> = LinkedHashMap()

    val dnsProxyListItems: MutableMap<String, List<FWPolicyDNSProxyListItem>> = LinkedHashMap()

    val adBlockListItems: MutableMap<String, List<FWADBlockListItem>> = LinkedHashMap()

    /**
     * Unlike the other data maps, the values are mutable lists, so entries can be edited in place
     * instead of being replaced.
     */
    val dohConfigs: MutableMap<String, MutableList<DOHConfigureItem>> = LinkedHashMap()

    val archivedAlarms: MutableMap<String, FWAlarms> = LinkedHashMap()
    val activeAlarms: MutableMap<String, FWAlarms> = LinkedHashMap()
    /**
     * Filled lazily from the on-disk cache by getNetworkMonitorData when a gid has no entry yet.
     */
    var networkMonitorDatas: MutableMap<String, FWNetworkMonitorData> = LinkedHashMap()
    var yearlyDataUsageItems: MutableMap<String, List<FWMonthlyDataUsage>> = LinkedHashMap()
    var speedTestServers: MutableMap<String, List<FWSpeedTestServer>> = LinkedHashMap()

    /**
     * These job maps, like the others, hold the last job started per key; a finished or cancelled
     * job stays in the map until it is overwritten, and callers test isActive rather than
     * presence.
     */
    val fetchDOHConfigJobs: MutableMap<String, Job> = LinkedHashMap()
    // boxEvents
    private val fetchEventsJobs: MutableMap<String, Job> = LinkedHashMap()
    /**
     * The alarm job maps are overwritten on every request without an active check, so an older
     * alarm job keeps running but is no longer reachable through this map.
     */
    val fetchArchivedAlarmsJobs: MutableMap<String, Job> = LinkedHashMap()
    val fetchActiveAlarmsJobs: MutableMap<String, Job> = LinkedHashMap()
    private val fetchTargetListJobs: MutableMap<String, Job> = LinkedHashMap()
    private val setBootCompleteJobs: MutableMap<String, Job> = LinkedHashMap()
    private val fetchAdBlockListItemsJobs: MutableMap<String, Job> = LinkedHashMap()
    private val fetchOvpnProfileContentJobs: MutableMap<String, Job> = LinkedHashMap()
    private val fetchDNSProxyListItemsJobs: MutableMap<String, Job> = LinkedHashMap()
    private val fetchBoxJobs: MutableMap<String, Job> = LinkedHashMap()
    private val fetchBoxPublicKeyJobs: MutableMap<String, Job> = LinkedHashMap()
    private val scanWifiJobs: MutableMap<String, Job> = LinkedHashMap()
    private val scanWifiChannelJobs: MutableMap<String, Job> = LinkedHashMap()
    private val checkChannelJobs: MutableMap<String, Job> = LinkedHashMap()
    private val networkStateJobs: MutableMap<String, Job> = LinkedHashMap()
    private val fetchMonthlyDataUsageJobs: MutableMap<String, Job> = LinkedHashMap()
    private val fetchNetworkMonitorDataJobs: MutableMap<String, Job> = LinkedHashMap()
    private val fetchYealyDataUsageJobs: MutableMap<String, Job> = LinkedHashMap()
    private val fetchSpeedTestServersJobs: MutableMap<String, Job> = LinkedHashMap()
    private val internetQualityTempTestJobs: MutableMap<String, Job> = LinkedHashMap()
    /**
     * The open-port and password scan maps are public, so outside code can inspect or cancel these
     * jobs directly.
     */
    val openPortsScanJobs: MutableMap<String, Job> = LinkedHashMap()
    val fetchOpenPortsScanResultsJobs: MutableMap<String, Job> = LinkedHashMap()
    val passwordScanJobs: MutableMap<String, Job> = LinkedHashMap()
    val fetchPasswordScanResultsJobs: MutableMap<String, Job> = LinkedHashMap()
    // activity
    private val fetchUserActivitiesJob: MutableMap<String, Job> = LinkedHashMap()
    /**
     * Keyed by the stream uuid from FWFetchLiveStatsEvent, not by gid, so one group can have
     * several live streams at once.
     */
    private var liveStatsRealEventSources: MutableMap<String, RealEventSource> = LinkedHashMap()

    /**
     * Returns the in-memory entry if there is one; otherwise it parses the "networkMonitorData"
     * cache for the gid, stores the result in the map and returns it. If the cache is null or
     * empty, it returns null and stores nothing. If parsing throws, the error is logged and the
     * partly filled object is still stored and returned, so later calls skip the cache.
     */
    fun getNetworkMonitorData(gid: String): FWNetworkMonitorData? {
        var data = networkMonitorDatas[gid]
        if (data == null) {
            val json = CacheHelper.loadCache(gid, "networkMonitorData")
            if (!json.isNullOrEmpty()) {
                data = FWNetworkMonitorData()
                try {
                    data.fromJSON(JSONObject(json))
                } catch (e: Exception) {
                    Logger.e(e.toString())
                }
                networkMonitorDatas[gid] = data
            }
        }
        return data
    }

    /**
     * Returns the in-memory list if there is one; otherwise it parses the "datausageItems" cache
     * as a JSON array and keeps only the elements that are JSON objects. For example, [{...}, 5,
     * {...}] gives two items. The parsed list is returned but not stored in yearlyDataUsageItems,
     * so every call made while the map has no entry reads and parses the cache again. An empty or
     * missing cache returns null.
     */
    fun getYearlyDataUsageItems(gid: String): List<FWMonthlyDataUsage>? {
        var dataUsageItems = yearlyDataUsageItems[gid]
        if (dataUsageItems == null) {
            val json = CacheHelper.loadCache(gid, "datausageItems")
            if (json.isNullOrEmpty()) {
                return dataUsageItems
            }
            dataUsageItems = mutableListOf()
            val jsonArray = JSONArray(json)

            for (i in 0 until jsonArray.length()) {
                val item = FWMonthlyDataUsage()
                jsonArray.optJSONObject(i)?.let {
                    item.fromJSON(it)
                    dataUsageItems.add(item)
                }
            }
        }
        return dataUsageItems
    }


    /**
     * This is true only while the last events job for the gid is active; a completed or cancelled
     * job, or none at all, gives false.
     */
    fun isEventsFetching(gid: String): Boolean {
        val job = fetchEventsJobs[gid]
        return job != null && job.isActive
    }

    fun isTargetListFetching(gid: String): Boolean {
        val job = fetchTargetListJobs[gid]
        return job != null && job.isActive
    }

    /**
     * When no list is stored for the gid, this returns a new empty list, so callers never get null
     * and never see the stored map change.
     */
    fun getTargetListItems(gid: String): List<TargetListItem> {
        return targetListItems[gid] ?: ArrayList()
    }

    /**
     * Keeps only entries whose type is exactly "app"; entries of type "qos_app" are left to
     * getQosApps.
     */
    fun getNormalApps(gid: String): List<TargetListItem> {
        return getTargetListItems(gid).filter {
            it.type == "app"
        }
    }

    fun getQosApps(gid: String): List<TargetListItem> {
        return getTargetListItems(gid).filter {
            it.type == "qos_app"
        }
    }

    /**
     * Replaces any list already held for the gid with whatever PolicyTemplateManager returns from
     * its cache.
     */
    fun loadTargetListItemsFromCache(box: FWBox) {
        targetListItems[box.gid] =
            PolicyTemplateManager.instance.fetchAppsFromCache(box.gid)
    }

    /**
     * The checks run in this order: an already active events job for the gid ends the handler
     * first, then a box without the "event" feature. Only after both does the handler create the
     * FWBoxEvents entry, so a box without the feature never gets an entry.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onFWFetchEventsEvent(event: FWFetchEventsEvent) {
        val box = event.box
        val job = fetchEventsJobs[box.gid]
        if (job != null && job.isActive) {
            return
        }

        if (!box.hasFeature("event")) {
            return
        }

        var boxEvent: FWBoxEvents? = boxEvents[box.gid]
        if (boxEvent == null) {
            boxEvent = FWBoxEvents()
            boxEvents[box.gid] = boxEvent
        }

        // A negative offset leaves the stored offset as it is, which lets a fetch continue from
        // there. For example, if the stored offset is 20, an event with offset -1 keeps 20, while
        // offset 0 resets it to 0.
        if (event.offset >= 0) {
            boxEvent.offset = event.offset
        }

        // The same FWBoxEvents object stored in the map is passed to the job, so its offset and
        // contents are shared with readers of boxEvents.
        fetchEventsJobs[box.gid] = coroutineIO { fetchEvents(box, boxEvent, event) }

    }

    /**
     * Archived and active alarm fetches have no active-job check, so each event starts a new job
     * and replaces the map entry.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onFWFetchArchivedAlarmsEvent(event: FWFetchArchivedAlarmsEvent) {
        val box = event.box
        fetchArchivedAlarmsJobs[box.gid] = coroutineIO {
            fetchArchivedAlarms(event, box)
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onFWFetchActiveAlarmsEvent(event: FWFetchActiveAlarmsEvent) {
        val box = event.box
        fetchActiveAlarmsJobs[box.gid] = coroutineIO { fetchActiveAlarms(event, box) }
    }

    /**
     * Only one target-list fetch runs per gid; isTargetListFetching reports on the same map.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onFWFetchTargetListEvent(event: FWFetchTargetListEvent) {
        val box = event.box
        val job = fetchTargetListJobs[box.gid]
        if (job != null && job.isActive) {
            return
        }

        fetchTargetListJobs[box.gid] = coroutineIO { fetchTargetList(box) }
    }

    /**
     * Duplicate boot-complete requests for a gid are dropped while the previous one is still
     * active.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onSetBootCompleteEvent(event: SetBootCompleteEvent) {
        val box = event.box
        val job = setBootCompleteJobs[box.gid]
        if (job != null && job.isActive) {
            return
        }

        setBootCompleteJobs[box.gid] = coroutineIO { setBootCompleteEvent(box) }
    }

    /**
     * The store itself is passed in, so the fetch function can work with the store's maps and
     * jobs.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onFWFetchDNSProxyListItemsEvent(event: FWFetchDNSProxyListItemsEvent) {
        val box = event.box
        val job = fetchDNSProxyListItemsJobs[box.gid]
        if (job != null && job.isActive) {
            return
        }

        fetchDNSProxyListItemsJobs[box.gid] =  coroutineIO {
            fetchDnsProxyListItems(event, this@AppStore, box)
        }
    }


    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onFWFetchAdBlockListItemsEvent(event: FWFetchAdBlockListItemsEvent) {
        val box = event.box
        val job = fetchAdBlockListItemsJobs[box.gid]
        if (job != null && job.isActive) {
            return
        }
        fetchAdBlockListItemsJobs[box.gid] = coroutineIO {
            fetchAdBlockListItems(event, box)
        }
    }

    /**
     * The cached box list is global, so this check uses the single fetchCachedBoxListJob field.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onFWFetchCachedBoxListEvent(event: FWFetchCachedBoxListEvent) {
        val job = fetchCachedBoxListJob
        if (job != null && job.isActive) {
            return
        }

        fetchCachedBoxListJob = coroutineIO { fetchCachedBoxList() }
    }


    /**
     * The iperf3 stop and the feedback send are not tracked, so each event starts its own job and
     * none can be cancelled through this store.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onStopIperf3Event(event: StopIperf3Event) {
        coroutineIO { stopIperf3Event(event) }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onSendFeedbackEvent(event: SendFeedbackEvent) {
        coroutineIO { sendFeedbackEvent(event) }
    }


    /**
     * Keyed by event.gid; onFWCancelFetchBoxEvent uses the same key to cancel this job.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onFWFetchBoxEvent(event: FWFetchBoxEvent) {
        Logger.d("FWFetchBoxEvent")
        val job = fetchBoxJobs[event.gid]
        if (job != null && job.isActive) {
            return
        }

        fetchBoxJobs[event.gid] =  coroutineIO { fetchBox(event) }
    }

    /**
     * One groups fetch at a time; requests that arrive while it runs are dropped, not queued.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onFWFetchGroupsEvent(event: FWFetchGroupsEvent) {
        val job = fetchGroupsJob
        if (job != null && job.isActive) return

        fetchGroupsJob = coroutineIO { fetchGroups() }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onFWFetchBoxPublicKeyEvent(event: FWFetchBoxPublicKeyEvent) {
        val box = event.box
        val job = fetchBoxPublicKeyJobs[box.gid]
        if (job != null && job.isActive) {
            return
        }
        fetchBoxPublicKeyJobs[event.box.gid] = coroutineIO { fetchBoxPublicKey(box) }
    }

    /**
     * The store is passed in so the DoH fetch can read and update dohConfigs and
     * fetchDOHConfigJobs.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onFWFetchDOHConfigsEvent(event: FWFetchDOHConfigsEvent ) {
        val job = fetchDOHConfigJobs[event.box.gid]
        if (job != null && job.isActive) {
            return
        }
        fetchDOHConfigJobs[event.box.gid] = coroutineIO { fetchDohConfigs(event, this@AppStore) }
    }

    /**
     * This cancels the box fetch job for the given gid and also every live-stats stream, whatever
     * its gid. The cancelled streams are not removed from liveStatsRealEventSources. Any exception
     * is logged instead of being passed back to EventBus.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onFWCancelFetchBoxEvent(event: FWCancelFetchBoxEvent) {
        try {
            fetchBoxJobs[event.gid]?.cancel()
            for (item in liveStatsRealEventSources) {
                item.value.cancel()
            }
        } catch (ex: Exception) {
            Logger.e(ex.toString())
        }
    }

    /**
     * Groups with temporary access never open a live-stats stream.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onFWFetchLiveStatsEvent(event: FWFetchLiveStatsEvent) {
        if (event.box.group.isTempAccess) return
        try {
            // Giving a non-empty oldUUID cancels that stream before the new one opens, so a caller
            // can swap streams in one event; the old entry stays in the map.
            if (event.oldUUID.isNotEmpty()) {
                liveStatsRealEventSources[event.oldUUID]?.cancel()
            }
            Logger.d("FWFetchLiveStatsEvent: ${event.oldUUID}, ${event.uuid}")
            // Storing under event.uuid overwrites any source already stored with that uuid without
            // cancelling it.
            liveStatsRealEventSources[event.uuid] =
                FWFlowApi.getLiveStats(
                    event.box,
                    event.uuid,
                    event.item,
                    event.includeFlows,
                    event.allDevices
                )
        } catch (ex: Exception) {
            Logger.e(ex.toString())
            // If opening the stream throws, the same call is tried once more, and a second failure
            // is only logged.
            try {
                liveStatsRealEventSources[event.uuid] = FWFlowApi.getLiveStats(event.box, event.uuid, event.item, event.includeFlows, event.allDevices)
            } catch (ex1: Exception) {
                Logger.e(ex1.toString())
            }
        }
    }

    /**
     * Cancels the stream first and then drops it from the map; an unknown uuid is a no-op for both
     * steps.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onFWCancelFetchLiveStatsEvent(event: FWCancelFetchLiveStatsEvent) {
        try {
            Logger.d("FWCancelFetchLiveStatsEvent: ${event.uuid}")
            liveStatsRealEventSources[event.uuid]?.cancel()
            liveStatsRealEventSources.remove(event.uuid)
        } catch (ex: Exception) {
            Logger.e(ex.toString())
        }
    }

    /**
     * While a WAN run is active, a non-diag request is ignored, but a diag request cancels the
     * running job and starts a new one. Each run gets its own empty result map, so results from a
     * cancelled run are not shared with the new one.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onFWFetchWANConnectivityEvent(event: FWFetchWANConnectivityEvent) {
        try {
            val job = fetchWanConnectivityJob
            if (job != null && job.isActive) {
                if (!event.diag) return
                job.cancel()
            }
            val map = mutableMapOf<String, JSONObject>()
            fetchWanConnectivityJob = coroutineIO { fetchWanConnectivity(event, map) }
        } catch (ex: Exception) {
            Logger.e(ex.toString())
        }
    }

    /**
     * This only cancels the job; the field still holds it, and since isActive is then false, the
     * next request starts a new run.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onFWCancelFetchWANConnectivityEvent(event: FWCancelFetchWANConnectivityEvent) {
        try {
            Logger.e("FWCancelFetchWANConnectivityEvent")
            fetchWanConnectivityJob?.cancel()
        } catch (ex: Exception) {
            Logger.e(ex.toString())
        }
    }

    /**
     * The channel check is keyed by event.gid, while the Wi-Fi scans below are keyed by
     * event.box.gid.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onFWCheckChannelAvailabilityEvent(event: FWCheckChannelAvailabilityEvent) {
        try {
            val job = checkChannelJobs[event.gid]
            if (job != null && job.isActive) {
                return
            }
            checkChannelJobs[event.gid] = coroutineIO { checkChannelAvailability(event) }
        } catch (ex: Exception) {
            Logger.e(ex.toString())
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onFWScanWifiEvent(event: FWScanWifiEvent) {
        try {
            Logger.v("FWScanWifiEvent")
            val job = scanWifiJobs[event.box.gid]
            if (job != null && job.isActive) {
                return
            }
            scanWifiJobs[event.box.gid] = coroutineIO { scanWifi(event) }
        } catch (ex: Exception) {
            Logger.e(ex.toString())
        }
    }

    /**
     * Cancels by event.gid, so it reaches the scan started with event.box.gid only when the two
     * strings match.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onFWCancelScanWifiEvent(event: FWCancelScanWifiEvent) {
        try {
            Logger.e("FWCancelScanWifiEvent")
            scanWifiJobs[event.gid]?.cancel()
        } catch (ex: Exception) {
            Logger.e(ex.toString())
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onFWScanWifiChannelEvent(event: FWScanWifiChannelEvent) {
        try {
            Logger.v("FWScanWifiChannelEvent")
            val job = scanWifiChannelJobs[event.box.gid]
            if (job != null && job.isActive) {
                return
            }
            scanWifiChannelJobs[event.box.gid] = coroutineIO { scanWifiChannel(event) }
        } catch (ex: Exception) {
            Logger.e(ex.toString())
        }
    }

    /**
     * One network-state fetch per gid; later requests are dropped while it runs.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onFetchNetworkStateEvent(event: FetchNetworkStateEvent) {
        try {
            Logger.v("FetchNetworkStateEvent")
            val job = networkStateJobs[event.box.gid]
            if (job != null && job.isActive) {
                return
            }
            networkStateJobs[event.box.gid] = coroutineIO { fetchNetworkState(event) }
        } catch (ex: Exception) {
            Logger.e(ex.toString())
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onFWCancelScanWifiChannelEvent(event: FWCancelScanWifiChannelEvent) {
        try {
            Logger.e("FWCancelScanWifiChannelEvent")
            scanWifiChannelJobs[event.gid]?.cancel()
        } catch (ex: Exception) {
            Logger.e(ex.toString())
        }
    }

    /**
     * The running-job lookup uses event.getKey().
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onFWFetchUserActivitiesEvent(event: FWFetchUserActivitiesEvent) {
        try {
            val key = event.getKey()
            val job = fetchUserActivitiesJob[key]
            if (job != null && job.isActive) {
                return
            }
            // The job is stored under event.box.gid, so the lookup above finds it only when
            // event.getKey() returns that same string.
            fetchUserActivitiesJob[event.box.gid] = coroutineIO { fetchUserActivities(event) }
        } catch (ex: Exception) {
            Logger.e(ex.toString())
        }
    }

    /**
     * The newest request wins: any running history fetch is cancelled before a new one is started
     * and stored.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onFWFetchConnectivityTestHistoryEventsEvent(event: FWFetchConnectivityTestHistoryEventsEvent) {
        try {
            fetchConnectivityTestHistoryEventsJob?.cancel()
            fetchConnectivityTestHistoryEventsJob = coroutineIO {
                fetchConnectivityTestHistory(event)
            }
        } catch (ex: Exception) {
            Logger.e(ex.toString())
        }
    }

    /**
     * Keyed by event.group.gid, since this event carries a group rather than a box.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onFWFetchNetworkMonitorDataEvent(event: FWFetchNetworkMonitorDataEvent) {
        try {
            val job = fetchNetworkMonitorDataJobs[event.group.gid]
            if (job != null && job.isActive) {
                return
            }
            fetchNetworkMonitorDataJobs[event.group.gid] =  coroutineIO {
                fetchNetworkMonitorData(event)
            }

        } catch (ex: Exception) {
            Logger.e(ex.toString())
        }
    }

    /**
     * Profile content is fetched once per gid at a time; onFWFetchCloudDataEvent also sends this
     * event.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onFWFetchOvpnProfilesContentEvent(event: FWFetchOvpnProfilesContentEvent) {
        Logger.d("FWFetchOvpnProfilesContentEvent")
        try {
            val key = event.box.gid
            val job = fetchOvpnProfileContentJobs[key]
            if (job != null && job.isActive) {
                return
            }
            fetchOvpnProfileContentJobs[key] = coroutineIO {
                fetchOvpnProfilesContent(event)
            }
        } catch (ex: Exception) {
            Logger.e(ex.toString())
        }
    }

    /**
     * Yearly usage is keyed by group gid; the results are read back through yearlyDataUsageItems
     * and getYearlyDataUsageItems.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onFWFetchYearlyDataUsageEvent(event: FWFetchYearlyDataUsageEvent) {
        try {
            val job = fetchYealyDataUsageJobs[event.group.gid]
            if (job != null && job.isActive) {
                return
            }
            fetchYealyDataUsageJobs[event.group.gid] = coroutineIO {
                fetchYearlyDataUsage(event)
            }
        } catch (ex: Exception) {
            Logger.e(ex.toString())
        }
    }

    /**
     * One speed-test server fetch runs per group gid; while it is active, any new request is
     * dropped.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onFWFetchSpeedTestServersEvent(event: FWFetchSpeedTestServersEvent) {
        try {
            val job = fetchSpeedTestServersJobs[event.group.gid]
            if (job != null && job.isActive) {
                return
            }
            fetchSpeedTestServersJobs[event.group.gid] =  coroutineIO {
                fetchSpeedTestServers(
                    event
                )
            }
        } catch (ex: Exception) {
            Logger.e(ex.toString())
        }
    }

    /**
     * Keyed by event.box.gid; onFWCancelFetchMonthlyDataUsageEvent cancels it with event.gid, so
     * the two must match.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onFWFetchMonthlyDataUsageEvent(event: FWFetchMonthlyDataUsageEvent) {
        try {
            val job = fetchMonthlyDataUsageJobs[event.box.gid]
            if (job != null && job.isActive) {
                return
            }
            fetchMonthlyDataUsageJobs[event.box.gid] = coroutineIO {
                fetchMonthlyDataUsage(event)
            }
        } catch (ex: Exception) {
            Logger.e(ex.toString())
        }
    }

    /**
     * Starting a scan and fetching its results use separate job maps, so both can run for the same
     * gid at once.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onFWScanPasswordEvent(event: FWScanPasswordEvent) {
        val job = passwordScanJobs[event.box.gid]
        if (job != null && job.isActive) return
        passwordScanJobs[event.box.gid] = coroutineIO { scanPassword(event) }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onFWFetchScanPasswordResultEvent(event: FWFetchScanPasswordResultEvent) {
        val job = fetchPasswordScanResultsJobs[event.box.gid]
        if (job != null && job.isActive) return
        fetchPasswordScanResultsJobs[event.box.gid] = coroutineIO { fetchScanPasswordResult(event) }
    }

    /**
     * Both tracked password jobs for the gid are cancelled before an untracked job sends the stop,
     * and the map entries stay until they are replaced.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onFWStopScanPasswordEvent(event: FWStopScanPasswordEvent) {

        passwordScanJobs[event.box.gid]?.cancel()
        fetchPasswordScanResultsJobs[event.box.gid]?.cancel()
        coroutineIO { stopScanPassword(event) }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onFWOpenPortScanEvent(event: FWOpenPortScanEvent) {
        val job = openPortsScanJobs[event.box.gid]
        if (job != null && job.isActive) return
        val ip = event.box.mPublicIP
        // Only when there is no public IP and the box lacks the OPEN_PORTS_SCAN feature does the
        // request fail at once. A result event with shouldCoolDown = false is posted so the listener
        // still gets an answer.
        if (ip.isEmpty() && !event.box.hasFeature("OPEN_PORTS_SCAN")) {
            EventBus.getDefault()
                .post(
                    FWOpenPortScanResultEvent(
                        event.box.gid,
                        FWResult(null, Exception("invalid ip address")),
                        shouldCoolDown = false
                    )
                )
            return
        }
        // When the box has the OPEN_PORTS_SCAN feature, this path is reached even with an empty
        // public IP, and that empty string is passed on.
        openPortsScanJobs[event.box.gid] = coroutineIO { fetchOpenPortScan(event, ip) }
    }

    /**
     * Fetching results is tracked apart from starting the scan, so a result poll can run while the
     * scan job is still active.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onFWFetchOpenPortScanResultEvent(event: FWFetchOpenPortScanResultEvent) {
        val job = fetchOpenPortsScanResultsJobs[event.box.gid]
        if (job != null && job.isActive) return
        fetchOpenPortsScanResultsJobs[event.box.gid] =  coroutineIO {
            fetchOpenPortScanResult(event)
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onFWInternetQualityTempTestEvent(event: FWInternetQualityTempTestEvent) {
        try {
            val job = internetQualityTempTestJobs[event.group.gid + event.ip]
            if (job != null && job.isActive) {
                return
            }
            internetQualityTempTestJobs[event.group.gid + event.ip] = coroutineIO {
                fetchInternetQualityTempTest(event)
            }
        } catch (ex: Exception) {
            Logger.e(ex.toString())
        }
    }

    /**
     * This only cancels the job; the entry stays, and because isActive is false, the next monthly
     * request starts a new fetch.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onFWCancelFetchMonthlyDataUsageEvent(event: FWCancelFetchMonthlyDataUsageEvent) {
        val job = fetchMonthlyDataUsageJobs[event.gid]
        job?.cancel()
    }

    /**
     * Missing JSON fields become 0.0, and the timestamp is the time the event is handled. The
     * result is saved under the current group's gid, not a gid from the event, and the handler
     * returns without saving if no current gid is set.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onFWLANSpeedTestResultEvent(event: FWLANSpeedTestResultEvent) {
        val json = event.json
        val lanSpeedTestResult = FWLANSpeedTestResult(
            json.optDouble("dlStatus", 0.0),
            json.optDouble("ulStatus", 0.0),
            json.optDouble("jitterStatus", 0.0),
            json.optDouble("pingStatus", 0.0),
            System.currentTimeMillis()
        )

        val gid = FWGroupManager.getInstance().currentGid
        if (gid.isNullOrEmpty()) return
        val results = SP.getInstance().getLANSpeedTestResults(gid).toMutableList()
        // The stored list is cleared before the new result is added, so after saving it holds
        // exactly one result, the newest.
        results.clear()
        results.add(lanSpeedTestResult)
        SP.getInstance().saveLANSpeedTestResults(gid, results)
        EventBus.getDefault().post(FWLANSpeedTestResultAddedEvent(gid))
    }

    /**
     * Unlike the other handlers, this one starts its work with coroutineMain and does not track
     * the job, so it cannot be cancelled through this store.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onScanBoxEvent(event: ScanBoxEvent) {
        coroutineMain { scanBox(event) }
    }

    /**
     * Fans out into four separate events; each goes through its own handler's active-job check, so
     * parts that are already running are not started twice.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onFWFetchCloudDataEvent(event: FWFetchCloudDataEvent) {
        EventBus.getDefault().post(FWFetchTargetListEvent(event.box))
        EventBus.getDefault().post(FWFetchDNSProxyListItemsEvent(event.box))
        EventBus.getDefault().post(FWFetchAdBlockListItemsEvent(event.box))
        EventBus.getDefault().post(FWFetchOvpnProfilesContentEvent(event.box))
    }

    /**
     * Must be called once before any handler runs; greenrobot EventBus throws if the same
     * subscriber is registered a second time.
     */
    fun register() {
        EventBus.getDefault().register(this)
    }
}
