/*
 * Shows the event list for the dialog's fwBox in a bottom dialog, with text search and an optional
 * WAN filter. onCreate sets up the title bar, search bar, adapter, scroll listener, filter row and
 * pull-to-refresh, then posts a fetch request on the EventBus after a 250 ms delay. Results come
 * back through onFWFetchEventsResultEvent, which rebuilds the list from mStore through search.
 * searchText and wanUuid hold the current query and WAN filter, and each rebuild applies both. The
 * adapter's hasNextPage and loadingNextPage flags link the bottom-scroll request to the result
 * handler.
 */
package com.zentelor.chancellor.dialogs.events

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zentelor.chancellor.R
import com.zentelor.chancellor.adapters.ListItemsAdapter
import com.zentelor.chancellor.common.FWFetchEventsEvent
import com.zentelor.chancellor.common.FWFetchEventsResultEvent
import com.zentelor.chancellor.databinding.DialogEventsBinding
import com.zentelor.chancellor.delegate.SearchBarDelegate
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.enums.FetchEventsEventTag
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.FormatUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.initConfig
import com.zentelor.chancellor.managers.LocalConfigManager
import com.zentelor.chancellor.model.FWBoxEvents
import com.zentelor.chancellor.view.EventItemView
import com.zentelor.chancellor.view.ViewFinder
import com.zentelor.chancellor.view.helper.ListViewHelper
import kotlinx.coroutines.delay
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * wanUuid can be set to null later: onCreate clears it outside developer mode, and updateFilter
 * clears it when it names no known network.
 */
class EventsDialog(context: Context, var wanUuid: String? = null): AbstractBottomDialog2(context) {

    private lateinit var binding: DialogEventsBinding
    private lateinit var adapter: ListItemsAdapter<FWBoxEvents.FWBoxEvent>
    /**
     * Holds the last text from the search listener, so a later fetch result is filtered by the
     * same query.
     */
    private var searchText = ""
    private lateinit var searchBarDelegate: SearchBarDelegate

    override fun setBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): View {
        binding = DialogEventsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWFetchEventsResultEvent(event: FWFetchEventsResultEvent) {
        // The bus is shared, so results for boxes with a different gid are ignored.
        if (event.gid != fwBox.gid) return
        binding.swipeRefresh.finishRefresh()

        // This runs on failure too, so the loading flag set by the scroll listener is always
        // cleared once a result arrives.
        adapter.loadingNextPage = false
        adapter.hasNextPage = event.hasNextPage
        if (event.result.isValid) {
            // also do search to data be up to date
            search(searchText)
        } else {
            DialogUtil.showErrorMessage(event.result)
        }
    }

    private fun search(q: String?) {
        // If the store has no entry for this gid, the list is empty and the empty view is shown.
        var displayableList = mStore.boxEvents[fwBox.gid]?.events ?: ArrayList()
        if (!q.isNullOrEmpty()) {
            // For example, q "wan" matches an event titled "WAN Down", because case is ignored.
            displayableList = displayableList.filter {
                it.getTitle(fwBox).contains(q, ignoreCase = true)
            }
        }
        // restrict to events of the selected WAN, if any
        if (!wanUuid.isNullOrEmpty()) {
            displayableList = displayableList.filter {
                // Events without a "wan_intf_uuid" label give null here and are dropped while a
                // filter is set.
                it.labels["wan_intf_uuid"] == wanUuid
            }
        }
        adapter.replaceAll(displayableList)

        if (displayableList.isEmpty()) {
            binding.listEmpty.visibility = View.VISIBLE
            binding.recycler.visibility = View.GONE
        } else {
            binding.listEmpty.visibility = View.GONE
            binding.recycler.visibility = View.VISIBLE
        }
    }

    private fun addOnScrollListener() {
        binding.recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // canScrollVertically(1) is false only at the bottom edge, so a request is posted
                // once scrolling settles there.
                if (!recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (adapter.hasNextPage) {
                        EventBus.getDefault().post(
                            FWFetchEventsEvent(fwBox,
                                -1, tag = FetchEventsEventTag.Events)
                        )
                        // The result handler resets this flag and the bottom row follows it.
                        adapter.loadingNextPage = true
                        adapter.forceUpdateBottom()
                    }
                }
            }
        })
    }

    private fun updateFilter() {
        // Example: if wanUuid is set but getNetworkByKey finds nothing, summary is null and the
        // filter is dropped.
        val summary = if (wanUuid.isNullOrEmpty()) null else
            fwBox.getNetworkByKey(wanUuid!!)?.name2
        if (summary.isNullOrEmpty()) {
            // Clearing an unresolved uuid keeps search from filtering by a WAN the user cannot see
            // or dismiss.
            wanUuid = null
            binding.filterSection.visibility = View.GONE
            // The list's top margin depends on whether the filter row is visible.
            adapter.topMargin = context.resources.getDimension(R.dimen.section_padding).toInt()
        } else {
            binding.filterSection.visibility = View.VISIBLE
            binding.filterText.setText(
                LocalizationUtil.getStringMustache(
                    R.string.system_event_filter, arrayOf("wan", summary)))
            adapter.topMargin = context.resources.getDimension(R.dimen.item_padding_large).toInt()
            binding.filterDismiss.setOnClickListener {
                // Dismissing clears the filter, hides the row through the null branch, and
                // rebuilds the list with the current query.
                wanUuid = null
                updateFilter()
                search(searchText)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(this::class.java)
        binding.navigator.setTitle(this, LocalizationUtil.getString(R.string.system_event_title)) {
            dismiss()
        }
        // Outside developer mode any wanUuid passed in is dropped, so the filter row stays hidden.
        if (!LocalConfigManager.getInstance().isDeveloperModeEnabled) {
            // ignore querying one wan
            wanUuid = null
        }

        searchBarDelegate = SearchBarDelegate(mContext, ViewFinder(this),
            com.zentelor.chancellor.R.id.nav_bar_row, com.zentelor.chancellor.R.id.search_text)

        searchBarDelegate.setSearchListener { text ->
            searchText = text
            search(text)
        }
        searchBarDelegate.setCancelListener {
            search("")
        }

        // The adapter must exist before addOnScrollListener, updateFilter and any search or
        // result, because all of them read the lateinit field.
        adapter = ListViewHelper.createAdapter(
            context = mContext,
            recyclerView = binding.recycler,
            createView = { parent -> EventItemView(mContext, null) },
            itemUpdateCallback = { holder, position, items ->
                val it = holder as EventItemView
                val event = items[position]

                it.setFirstLastRow(adapter.mItems.size, position)
                it.setTitle(event.getTitle(fwBox))
                it.setMessage(FormatUtil.formatMsWithLocale(event.tms, 2))
                it.setIcon(event.getIconId(fwBox))
                if (event.hasDetail(fwBox)) {
                    // Only events with detail open an EventDialog on tap.
                    it.enableClick(true)
                    it.setClickListener {
                        EventDialog(mContext, event).showFromRight()
                    }
                    it.setShowMore(true)
                } else {
                    it.enableClick(false)
                    // The empty listener replaces any listener left over from an earlier binding
                    // of this view.
                    it.setClickListener { }
                    it.setShowMore(false)
                }
                it.adjustKeyTextWidth()
            }
        )
        adapter.noMoreText = "Events in the last 7 days are listed."
        addOnScrollListener()
        updateFilter()
        binding.swipeRefresh.initConfig(mContext, null)
        binding.swipeRefresh.setOnRefreshListener {
            // No new request is posted while a fetch for this gid is still running.
            if (mStore.isEventsFetching(fwBox.gid)) {
                return@setOnRefreshListener
            }
            EventBus.getDefault().post(
                FWFetchEventsEvent(fwBox, 0, tag = FetchEventsEventTag.Events)
            )

        }
        CoroutinesUtil.coroutineMain {
            // The refresh animation starts and the first fetch is posted 250 ms after onCreate
            // schedules this block.
            delay(250)
            binding.swipeRefresh.autoRefresh()
            EventBus.getDefault().post(
                FWFetchEventsEvent(fwBox, 0, tag = FetchEventsEventTag.Events)
            )
        }

    }
}
