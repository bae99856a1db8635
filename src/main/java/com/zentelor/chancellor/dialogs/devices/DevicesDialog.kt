/*
 * Shows one box's devices, groups/users and, when the box has multiple network interfaces, its
 * networks, each as a tab page, plus a separate search list. The lists are built in search(q),
 * which reads fwBox and pushes models into rvNetworks, rvGroups and rvAll, and into rvSearch only
 * while that list is visible. EventBus subscribers keep the lists current: a box fetch result
 * rebuilds them, live-stats data fills devicesLive and redraws only the visible lists, and policy
 * changes redraw everything. Live-stats requests are identified by liveStatsUUID, which is
 * replaced on every new request and cancelled when focus is lost or the dialog is dismissed.
 * onCreate wires listeners first and calls setupView last, because setupView configures the
 * adapters before its first search call sets models.
 */
package com.zentelor.chancellor.dialogs.devices

import android.content.Context
import android.graphics.Color
import android.graphics.RectF
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.linear
import com.drake.brv.utils.setModels
import com.drake.brv.utils.setup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.FWCancelFetchLiveStatsEvent
import com.zentelor.chancellor.common.FWCheckChannelAvailabilityEvent
import com.zentelor.chancellor.common.FWFetchBoxEvent
import com.zentelor.chancellor.common.FWFetchBoxResultEvent
import com.zentelor.chancellor.common.FWFetchLiveStatsEvent
import com.zentelor.chancellor.common.FWLANAvailabilityChangedEvent
import com.zentelor.chancellor.common.FWLiveStatsDataEvent
import com.zentelor.chancellor.common.FWPolicyChangedEvent
import com.zentelor.chancellor.data.DevicesGroup
import com.zentelor.chancellor.data.UploadDownload
import com.zentelor.chancellor.data.networkconfig.FWLanNetwork
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.data.networkconfig.FWNetworkOpenVPN
import com.zentelor.chancellor.data.networkconfig.FWWanNetwork
import com.zentelor.chancellor.databinding.DialogDevicesBinding
import com.zentelor.chancellor.databinding.ItemAddBinding
import com.zentelor.chancellor.databinding.ItemDeviceBinding
import com.zentelor.chancellor.databinding.ItemNetworkBinding
import com.zentelor.chancellor.databinding.ItemTagBinding
import com.zentelor.chancellor.databinding.ItemTitleMiniBinding
import com.zentelor.chancellor.delegate.SearchBarDelegate
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.enums.AppFeature
import com.zentelor.chancellor.enums.DeviceBuiltinType
import com.zentelor.chancellor.enums.FetchBoxEventTag
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.extensions.setupNavRightIcon
import com.zentelor.chancellor.extensions.updatePartial
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.SP
import com.zentelor.chancellor.helpers.initConfig
import com.zentelor.chancellor.helpers.sortDevices
import com.zentelor.chancellor.managers.OnlineConfigManager
import com.zentelor.chancellor.model.FWHosts
import com.zentelor.chancellor.model.FWHosts.FWHost
import com.zentelor.chancellor.model.FWTag
import com.zentelor.chancellor.model.IDevice
import com.zentelor.chancellor.model.RVHeader
import com.zentelor.chancellor.view.CircularRectDecoration
import com.zentelor.chancellor.view.ViewFinder
import com.orhanobut.logger.Logger
import java.util.UUID
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException

/**
 * Bottom dialog whose updateCallback runs once from the dismiss handler set in onCreate.
 */
class DevicesDialog(context: Context, val updateCallback: () -> Unit) : AbstractBottomDialog2(context) {
    lateinit var binding: DialogDevicesBinding

    /**
     * Pixel sizes read from dimension resources, truncated to Int; internal so the binders that
     * receive this dialog can read them within the module.
     */
    internal val dp24 = context.resources.getDimension(R.dimen.size_lg).toInt()
    internal val dp16 = context.resources.getDimension(R.dimen.size_normal).toInt()
    internal val dp8 = context.resources.getDimension(R.dimen.size_sm).toInt()

    /**
     * Sort mode passed to sortDevices; loaded from the "device_sort_by" preference in onCreate and
     * replaced through ViewOptionsDialog.
     */
    var sortCommand = 0
    /**
     * Id of the current live-stats request; empty until the first request, and data events
     * carrying any other id are ignored.
     */
    private var liveStatsUUID = ""
    /**
     * Filled in place by FWLiveStatsDataEvent.fillMap and kept across requests, so entries
     * accumulate rather than being cleared.
     */
    val devicesLive = mutableMapOf<String, UploadDownload>()
    /**
     * Last query given to search, reused whenever lists are rebuilt after a refresh or a sort
     * change.
     */
    var searchWords = ""
    /**
     * Cached LAN state, refreshed on LAN-change events and focus changes; live stats are only
     * requested while it is true.
     */
    internal var isInLAN = fwBox.isInLan()

    /**
     * Inflates with the dialog's own layoutInflater; the inflater and container arguments are not
     * used.
     */
    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogDevicesBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWFetchBoxResultEvent(event: FWFetchBoxResultEvent) {
        // Results for other boxes share this bus, so only a matching gid is handled.
        if (event.gid != fwBox.gid) return

        // Ends the pull-to-refresh spinner, starts live stats under a new id, then rebuilds all
        // lists with the current query.
        binding.swipeRefresh.finishRefresh()
        initLiveStats()
        search(searchWords)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Throws(JSONException::class)
    fun onFWLiveStatsDataEvent(event: FWLiveStatsDataEvent) {
        // After the id rotates, late data from the replaced request fails this check and is
        // dropped.
        if (event.uuid != liveStatsUUID) return

        event.fillMap(devicesLive)
        // Only visible lists are partially redrawn, so hidden pages pick up the new numbers when
        // setTabPageVisible shows them.
        forceUpdateRange()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWLANAvailabilityChangedEvent(event: FWLANAvailabilityChangedEvent) {
        Logger.d("DevicesDialog.FWLANAvailabilityChangedEvent")
        isInLAN = fwBox.isInLan()
        // Entering the LAN starts a new live-stats request; leaving it sends no cancel here and
        // only redraws the visible lists so rows reflect the new isInLAN.
        if (isInLAN) {
            if (fwBox.hasFeature("LIVE_STATS_ALL_DEVICES")) {
                // The previous id travels in the event together with the freshly generated one.
                val tmp = liveStatsUUID
                liveStatsUUID = UUID.randomUUID().toString()
                EventBus.getDefault().post(FWFetchLiveStatsEvent(tmp, liveStatsUUID, fwBox, null, false, true))
            }
        } else {
            forceUpdateRange()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWPolicyChangedEvent(event: FWPolicyChangedEvent) {
        // A policy change can affect any row, so all four lists are fully redrawn, hidden ones
        // included.
        forceUpdate()
    }

    /**
     * On gaining focus, live stats restart when in LAN and the feature is present, and a channel
     * check is posted every time; on losing focus the current request is cancelled.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        Logger.d("DevicesDialog.onWindowFocusChanged: $hasFocus")
        isInLAN = fwBox.isInLan()
        val host = isInLAN
        if (hasFocus) {
            if (host && fwBox.hasFeature("LIVE_STATS_ALL_DEVICES")) {
                val tmp = liveStatsUUID
                liveStatsUUID = UUID.randomUUID().toString()
                EventBus.getDefault().post(FWFetchLiveStatsEvent(tmp, liveStatsUUID, fwBox, null, false, true))
            }
            EventBus.getDefault().post(FWCheckChannelAvailabilityEvent(fwBox.gid))
        } else {
            EventBus.getDefault().post(FWCancelFetchLiveStatsEvent(liveStatsUUID))
        }
    }

    private fun forceUpdate() {
        // Full redraw of every list regardless of visibility, unlike forceUpdateRange.
        binding.rvNetworks.bindingAdapter.notifyDataSetChanged()
        binding.rvAll.bindingAdapter.notifyDataSetChanged()
        binding.rvSearch.bindingAdapter.notifyDataSetChanged()
        binding.rvGroups.bindingAdapter.notifyDataSetChanged()
    }

    /**
     * rvNetworks is never refreshed here, only the three device-bearing lists that are currently
     * visible.
     */
    private fun forceUpdateRange() {
        if (binding.rvAll.isVisible) {
            binding.rvAll.updatePartial()
        }
        if (binding.rvSearch.isVisible) {
            binding.rvSearch.updatePartial()
        }
        if (binding.rvGroups.isVisible) {
            binding.rvGroups.updatePartial()
        }
    }

    /**
     * Returns DevicesGroup entries only: first an untitled group of matching groups/users sorted
     * by name, then the unassigned devices split by the active display setting. A device counts as
     * unassigned when it has no tags or its first tag is not any group's policyId; for tag ids [a,
     * b], a device tagged [c, a] is unassigned because only tags[0] is checked.
     */
    private fun getGroupsAndUnassignedDevices(q: String): MutableList<Any> {
        val groupsAndUsers: Collection<FWTag> = fwBox.groupsAndUsers

        val result = mutableListOf<Any>()

        var filteredTags = groupsAndUsers
        if (q.isNotBlank()) {
            filteredTags = filteredTags.filter { v: FWTag -> v.match(fwBox, q.trim()) }
        }
        if (filteredTags.isNotEmpty()) {
            result.add(DevicesGroup("", filteredTags.sortedWith(FWTagNameComparator())))
        }

        // Uses the unfiltered groups, so a device stays assigned even when its group is filtered
        // out by the query.
        val tagIDs: List<String> = groupsAndUsers.map { it.policyId }
        var unassignedDevices: MutableList<IDevice> =
            fwBox.getDevices().filterNot { it.policy.tags.isNotEmpty() && tagIDs.contains(it.policy.tags[0]) }
                .toMutableList()
        // Sorting happens before filtering; filter keeps order, so the result stays sorted.
        unassignedDevices.sortDevices(sortCommand)
        if (q.isNotBlank()) {
            unassignedDevices =
                unassignedDevices.filter { v: IDevice -> v.match(fwBox, q.trim()) }.toMutableList()
        }
        if (unassignedDevices.isNotEmpty()) {
            val sp: SP = SP.getInstance()
            // Device-type grouping takes precedence over the old-device split; each needs both the
            // box feature and the per-gid app setting.
            if (fwBox.hasFeature("DEVICE_TYPE") &&
                sp.checkAppFeature(fwBox.gid, AppFeature.GROUP_BY_DEVICE_TYPE)
            ) {
                groupDeviceTypes(result, unassignedDevices)
            } else if (
                fwBox.hasFeature("SHOW_OLD_DEVICES") &&
                sp.checkAppFeature(fwBox.gid, AppFeature.SHOW_OLD_DEVICES)
            ) {
                // Only FWHost entries can be stale, so other device kinds always land in the
                // active group.
                val activeDevices: List<IDevice> =
                    unassignedDevices.filterNot { d: IDevice -> d is FWHosts.FWHost && d.stale }
                if (activeDevices.isNotEmpty()) {
                    result.add(
                        DevicesGroup(
                            LocalizationUtil.getString(R.string.devicelist_unassigned),
                            activeDevices
                        )
                    )
                }
                val oldDevices: List<IDevice> = unassignedDevices.filter { d: IDevice? ->
                    d is FWHosts.FWHost && d.stale
                }
                if (oldDevices.isNotEmpty()) {
                    result.add(
                        DevicesGroup(
                            LocalizationUtil.getString(R.string.devicelist_old_device_header),
                            oldDevices
                        )
                    )
                }
            } else {
                result.add(
                    DevicesGroup(
                        LocalizationUtil.getString(R.string.devicelist_unassigned),
                        unassignedDevices
                    )
                )
            }
        }
        return result
    }

    /**
     * Synchronized on the dialog instance. result collects the networks shown in the search tab;
     * the query filters networks, groups and search-tab devices but never the rvAll page.
     */
    @Synchronized
    fun search(q: String) {
        searchWords = q

        val result = ArrayList<Any>()

        // When the feature is absent rvNetworks is not given new models.
        val multiNetwork = fwBox.hasFeature("multiple_network_interfaces")
        if (multiNetwork) {
            val networks: List<FWNetwork> = fwBox.networkConfig?.networks ?: ArrayList()
            // WAN networks are hidden in router mode, OpenVPN interfaces follow isOpenVPNVisible,
            // and every other network is shown.
            var list = networks.filter { network: FWNetwork ->
                if (fwBox.isRouterMode && network is FWWanNetwork) {
                    false
                } else if (network.intf is FWNetworkOpenVPN) {
                    fwBox.isOpenVPNVisible()
                } else {
                    true
                }
            }
            if (q.isNotBlank()) {
                list = list.filter { v: FWNetwork -> v.match(fwBox, q.trim()) }
            }
            // Sorting by a Boolean puts false first, so non-LAN networks come before LAN ones; the
            // sort is stable, keeping the filtered order within each side.
            list = list.sortedBy { it is FWLanNetwork }
            binding.rvNetworks.setModels(listOf<Any>(DevicesGroup("", list)))
            result.addAll(list)
        }

        val tagsAndDevices: MutableList<Any> = getGroupsAndUnassignedDevices(q)
        binding.rvGroups.setModels(tagsAndDevices)

        // Sorted copy of all devices; rvAll shows it unfiltered by the query.
        var allDevices = fwBox.getDevices().toMutableList()
        allDevices.sortDevices(sortCommand)
        val sp: SP = SP.getInstance()
        val groupByType =
            fwBox.hasFeature("DEVICE_TYPE") &&
                    sp.checkAppFeature(fwBox.gid, AppFeature.GROUP_BY_DEVICE_TYPE)
        val showOld =
            fwBox.hasFeature("SHOW_OLD_DEVICES") &&
                    sp.checkAppFeature(fwBox.gid, AppFeature.SHOW_OLD_DEVICES)

        if (groupByType) {
            val result2 = ArrayList<Any>()
            groupDeviceTypes(result2, allDevices)
            binding.rvAll.setModels(result2)
        } else if (showOld) {
            // The split only happens when at least one stale host exists; otherwise everything
            // stays in one untitled group.
            val oldDevices: List<IDevice> = allDevices.filter { d: IDevice? ->
                d is FWHosts.FWHost && d.stale
            }
            if (oldDevices.isNotEmpty()) {
                val result2 = ArrayList<Any>()
                val activeDevices: List<IDevice> =
                    allDevices.filterNot { d: IDevice? -> (d is FWHosts.FWHost && d.stale) }
                if (activeDevices.isNotEmpty()) {
                    result2.add(DevicesGroup("", activeDevices))
                }
                if (oldDevices.isNotEmpty()) {
                    result2.add(
                        DevicesGroup(
                            LocalizationUtil.getString(R.string.devicelist_old_device_header),
                            oldDevices
                        )
                    )
                }
                binding.rvAll.setModels(result2)
            } else {
                binding.rvAll.setModels(listOf<Any>(DevicesGroup("", allDevices)))
            }
        } else {
            binding.rvAll.setModels(listOf<Any>(DevicesGroup("", allDevices)))
        }

        // The search list is built only while visible; onFocused makes it visible before calling
        // search so it is populated.
        if (binding.rvSearch.isVisible) {
            val searchResult = ArrayList<Any>()

            result.addAll(tagsAndDevices.filterIsInstance<FWTag>())

            // Matching networks form one untitled group placed before the devices.
            if (result.isNotEmpty()) {
                searchResult.add(DevicesGroup("", result))
            }

            // The query is applied after sorting, so matches keep the sort order.
            if (q.isNotBlank()) {
                allDevices = allDevices.filter { v: IDevice -> v.match(fwBox, q.trim()) }
                    .toMutableList()
            }

            if (allDevices.isNotEmpty()) {
                if (showOld) {
                    val oldDevices: List<IDevice> = allDevices.filter { d: IDevice? ->
                        d is FWHosts.FWHost && d.stale
                    }
                    if (oldDevices.isNotEmpty()) {
                        val activeDevices: MutableList<IDevice> =
                            allDevices.filterNot { d: IDevice? -> (d is FWHosts.FWHost && d.stale) }
                                .toMutableList()
                        if (activeDevices.isNotEmpty()) {
                            searchResult.add(DevicesGroup("", activeDevices))
                        }
                        searchResult.add(
                            DevicesGroup(
                                LocalizationUtil.getString(R.string.devicelist_old_device_header),
                                oldDevices
                            )
                        )
                    } else {
                        // distinctBy keeps the first device per key in sorted order; with two
                        // devices sharing a key, only the earlier one is listed.
                        val uniqueDevices: List<IDevice> =
                            allDevices.distinctBy { v: IDevice -> v.key }
                        searchResult.add(DevicesGroup("", uniqueDevices))
                    }
                } else {
                    val uniqueDevices: List<IDevice> = allDevices.distinctBy { v: IDevice -> v.key }
                    searchResult.add(DevicesGroup("", uniqueDevices))
                }
            }

            binding.rvSearch.setModels(searchResult)
        }
    }

    /**
     * Appends to result: FWHost devices are grouped by category id in the order of the online
     * config's category list, titled from the mustache string. Non-host devices and hosts with a
     * null category go to "Other Devices", re-sorted because two lists are merged; hosts whose
     * non-null category id is not in the config list appear in no group. Example: [H1 in A, X
     * non-host, H2 null] gives "A" [H1] and "Other Devices" [X, H2].
     */
    private fun groupDeviceTypes(result: MutableList<Any>, allDevices: MutableList<IDevice>) {
        val uncategorizedDevices = allDevices.filter { it !is FWHosts.FWHost }.toMutableList()

        val hosts: List<FWHost> =
            allDevices.filter { x: IDevice? -> x is FWHosts.FWHost }.map { x: IDevice? -> x as FWHost }

        if (hosts.isNotEmpty()) {
            // groupBy preserves input order, so each category keeps the caller's sort.
            val hostsMapByCategoryId: Map<String?, List<FWHost>> = hosts.groupBy {
                it.getDeviceCategory(mContext)?.categoryId
            }

            for (category in OnlineConfigManager.getInstance().getDeviceCategories()) {
                val hostsOfCurrentCategory: List<FWHost>? = hostsMapByCategoryId[category.categoryId]

                if (null != hostsOfCurrentCategory) {
                    result.add(
                        DevicesGroup(
                            LocalizationUtil.getStringMustache(
                                R.string.device_category_title, "name", category.name
                            ), hostsOfCurrentCategory
                        )
                    )
                }
            }

            val uncategorizedHosts: List<FWHost>? = hostsMapByCategoryId[null]

            if (null != uncategorizedHosts) {
                uncategorizedDevices.addAll(uncategorizedHosts)
            }
        }

        if (uncategorizedDevices.isNotEmpty()) {
            // All the uncategorized devices
            uncategorizedDevices.sortDevices(sortCommand)
            result.add(
                DevicesGroup(
                    "Other Devices",
                    uncategorizedDevices
                )
            )
        }
    }

    /**
     * Page order matches the tab order: [groups, all], or [networks, groups, all] with multiple
     * interfaces. An index of -1 hides every page, as used while searching.
     */
    private fun setTabPageVisible(index: Int) {
        val pages: MutableList<View> = arrayListOf(binding.rvGroups, binding.rvAll)

        if (fwBox.hasFeature("multiple_network_interfaces")) {
            pages.add(0, binding.rvNetworks)
        }
        pages.forEachIndexed { i, view ->
            view.visibility = if (i == index) View.VISIBLE else View.GONE
        }

        forceUpdateRange()
    }

    /**
     * Group page adds a leading RVHeader row bound to item_add, with binding handled by
     * DevicesGroupsBinder.
     */
    private fun initRvGroups(rv: RecyclerView) {
        rv.linear().setup {
            addType<IDevice>(R.layout.item_device)
            addType<DevicesGroup>(R.layout.item_title_mini)
            addType<FWTag>(R.layout.item_tag)
            addType<RVHeader>(R.layout.item_add)
            onBind(DevicesGroupsBinder(this@DevicesDialog))
        }
        rv.bindingAdapter.addHeader(RVHeader())
    }

    /**
     * Shared setup for the networks, all and search lists; LAN and WAN networks share one row
     * layout.
     */
    private fun initRvDevices(rv: RecyclerView) {
        rv.linear().setup {
            addType<IDevice>(R.layout.item_device)
            addType<FWTag>(R.layout.item_tag)
            addType<FWLanNetwork>(R.layout.item_network)
            addType<FWWanNetwork>(R.layout.item_network)
            addType<DevicesGroup>(R.layout.item_title_mini)
            onBind(DevicesDialogOnBind(this@DevicesDialog))
        }
    }

    /**
     * Adapters must be set up before search calls setModels on them.
     */
    private fun setupView() {
        initRvDevices(binding.rvNetworks)
        initRvDevices(binding.rvAll)
        initRvDevices(binding.rvSearch)
        initRvGroups(binding.rvGroups)
        val tabs = arrayListOf(
            LocalizationUtil.getString(R.string.devicelist_groups),
            LocalizationUtil.getString(R.string.devicelist_all)
        )
        if (fwBox.hasFeature("multiple_network_interfaces")) {
            tabs.add(0, LocalizationUtil.getString(R.string.devicelist_networks))
        }
        binding.tabs.initView(tabs, { tab -> setTabPageVisible(tab) })
        // size - 2 selects the groups tab in both layouts: index 0 of two tabs, index 1 of three.
        binding.tabs.setSelectedTabIndex(tabs.size - 2)
        setTabPageVisible(binding.tabs.selectedTabIndex)
        search(searchWords)
    }

    /**
     * Rotates the id and posts a request only when in LAN with the feature; otherwise no request
     * is made and the id is kept.
     */
    private fun initLiveStats() {
        if (isInLAN && fwBox.hasFeature("LIVE_STATS_ALL_DEVICES")) {
            val tmp = liveStatsUUID
            liveStatsUUID = UUID.randomUUID().toString()
            Logger.d("DevicesDialog.initLiveStats")
            EventBus.getDefault().post(FWFetchLiveStatsEvent(tmp, liveStatsUUID, fwBox, null, false, true))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(this.javaClass)

        val sp: SP = SP.getInstance()
        // Sort mode is stored as a string and parsed to Int, defaulting to "4".
        var cmd: String? = sp.getString("device_sort_by", "4")
        sortCommand = cmd!!.toInt()

        binding.navigator.setTitle(
            this,
            LocalizationUtil.getString(R.string.main_devices)
        ) { dismiss() }

        // Dismissal notifies the caller and cancels the current live-stats request.
        setOnDismiss {
            updateCallback.invoke()
            Logger.d("DevicesDialog.onDismiss")
            EventBus.getDefault().post(FWCancelFetchLiveStatsEvent(liveStatsUUID))
        }
        binding.swipeRefresh.initConfig(
            mContext, fwBox.group
                .lastUpdatedTs
        )
        // A pull posts a Devices-tagged fetch; the answer arrives in onFWFetchBoxResultEvent,
        // which ends the spinner.
        binding.swipeRefresh.setOnRefreshListener {
            EventBus.getDefault()
                .post(
                    FWFetchBoxEvent(
                        fwBox.gid,
                        FetchBoxEventTag.Devices
                    )
                )
        }

        val searchBarDelegate = SearchBarDelegate(
            mContext, ViewFinder(this),
            R.id.nav_bar_row, 2131362853
        )
        searchBarDelegate.setSearchListener { q -> search(q) }
        // Cancelling search restores the tabs and the selected page, then rebuilds with an empty
        // query, which also clears searchWords.
        searchBarDelegate.setCancelListener {
            binding.tabs.visibility = View.VISIBLE
            binding.rvSearch.visibility = View.GONE
            setTabPageVisible(binding.tabs.selectedTabIndex)
            search("")
        }
        // Hides tabs and all pages and shows the search list before searching, since search only
        // builds rvSearch while it is visible.
        searchBarDelegate.onFocused = {
            binding.tabs.visibility = View.GONE
            setTabPageVisible(-1)
            binding.rvSearch.visibility = View.VISIBLE
            search(searchWords)
        }

        // The options dialog gets three callbacks: rebuild, change sort then rebuild, and full
        // redraw.
        binding.navigator.setupNavRightIcon(R.drawable.sort) {
            ViewOptionsDialog(
                mContext,
                { search(searchWords) },
                {
                    sortCommand = it
                    search(searchWords)
                },
                { forceUpdate() }
            ).show()
        }
        // Called last so every listener is wired before the first lists are built.
        setupView()
    }
}
