/*
 * A bottom dialog that shows network performance sections for one box: summary, latency, internet
 * speed, Wi-Fi speed and recent events. refresh() first draws every section from the current fwBox
 * and mStore state. It then posts fetch requests on the EventBus. The @Subscribe handlers run on
 * the main thread when results or setting changes arrive, and redraw only the sections those
 * events affect. Handlers whose event carries a gid skip events for other boxes. Pull-to-refresh
 * posts the same three fetches again, and the network monitor result ends the refresh spinner.
 */
package com.zentelor.chancellor.dialogs.features.networkperformance

import android.content.Context
import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.FWFetchBoxEvent
import com.zentelor.chancellor.common.FWFetchBoxResultEvent
import com.zentelor.chancellor.common.FWFetchEventsEvent
import com.zentelor.chancellor.common.FWFetchEventsResultEvent
import com.zentelor.chancellor.common.FWFetchNetworkMonitorDataEvent
import com.zentelor.chancellor.common.FWFetchNetworkMonitorDataResultEvent
import com.zentelor.chancellor.common.FWInternetQualityTestSettingChangedEvent
import com.zentelor.chancellor.common.FWInternetSpeedTestDoneEvent
import com.zentelor.chancellor.common.FWInternetSpeedTestSettingChangedEvent
import com.zentelor.chancellor.common.FWLANSpeedTestResultAddedEvent
import com.zentelor.chancellor.common.FWPolicyChangedEvent
import com.zentelor.chancellor.databinding.DialogNetworkPerformanceBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.enums.FetchBoxEventTag
import com.zentelor.chancellor.enums.FetchEventsEventTag
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.EventUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.TextUtil
import com.zentelor.chancellor.helpers.initConfig
import com.zentelor.chancellor.managers.OnlineConfigManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NetworkPerformanceDialog(context: Context) : AbstractBottomDialog2(context) {
    private lateinit var binding: DialogNetworkPerformanceBinding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        // Inflates with the dialog's own layoutInflater, so the inflater and container parameters
        // go unused. The root is also set as the content view.
        binding = DialogNetworkPerformanceBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWLANSpeedTestResultAddedEvent(event: FWLANSpeedTestResultAddedEvent) {
        // Bus events are not scoped to this dialog, so results for a different gid must not redraw
        // this box's views.
        if (event.gid != fwBox.gid) return
        binding.wifiSpeed.initView(mContext, fwBox)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWPolicyChangedEvent(event: FWPolicyChangedEvent) {
        // Only policy changes whose keys include "app" redraw internet speed. A null keys list
        // counts as no match.
        if (listOf("app").any { event.keys?.contains(it) == true }) {
            binding.internetSpeed.initView(mContext, fwBox)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWFetchNetworkMonitorDataResultEvent(event: FWFetchNetworkMonitorDataResultEvent) {
        if (event.gid != fwBox.gid) return
        // Passes the result's validity as the refresh success flag. This closes the spinner
        // started by autoRefresh in refresh().
        binding.swipeRefresh.finishRefresh(event.result.isValid)
        binding.summary.initView(fwBox)
        binding.latency.initView(mContext, fwBox)
        binding.internetSpeed.initView(mContext, fwBox)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWInternetQualityTestSettingChangedEvent(event: FWInternetQualityTestSettingChangedEvent) {
        binding.latency.initView(mContext, fwBox)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWInternetSpeedTestDoneEvent(event: FWInternetSpeedTestDoneEvent) {
        binding.internetSpeed.initView(mContext, fwBox)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWInternetSpeedTestSettingChangedEvent(event: FWInternetSpeedTestSettingChangedEvent) {
        binding.internetSpeed.initView(mContext, fwBox)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWFetchBoxResultEvent(event: FWFetchBoxResultEvent) {
        if (event.gid != fwBox.gid) return
        binding.summary.initView(fwBox)
        binding.latency.initView(mContext, fwBox)
        binding.internetSpeed.initView(mContext, fwBox)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWFetchEventsResultEvent(event: FWFetchEventsResultEvent) {
        if (event.gid != fwBox.gid) return
        // These are the event subtypes the user may see for this box. Any stored event with
        // another subtype is dropped.
        val enabledEventsGroup = EventUtil.getUserVisibleEvents(fwBox)

        // At most five user-visible events from the last 24 hours
        val eventViewModel = mStore.boxEvents[fwBox.gid]
        // Keeps the store's order and takes the first five matches after filtering. An event 23
        // hours old passes the 24-hour check and one 25 hours old fails it. A missing view model
        // gives an empty list.
        val events = eventViewModel?.events?.filter {
            val withinDay = System.currentTimeMillis() - it.tms <= DateUtils.DAY_IN_MILLIS
            enabledEventsGroup.contains(it.eventSubType) && withinDay
        }?.take(5) ?: arrayListOf()
        // Replaces the empty list and loading state set by refresh().
        binding.recentEvents.initView(mContext, fwBox, events)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(javaClass)

        // Uses an empty title, and the navigator's back action dismisses the dialog.
        binding.navigator.setTitle(this, "") {
            dismiss()
        }
        TextUtil.setRichText(
            binding.headBlock.textDescription,
            "Test Internet speed and quality of your network. All tests can be run in the background." + "\n"
                + LocalizationUtil.getString(R.string.network_perf_description_link),
            arrayOf(LocalizationUtil.getString(R.string.network_perf_description_link)),
            arrayOf(OnlineConfigManager.getInstance().getConfig("APP_GUIDE_NETWORK_QUALITY")!!.value.toString())
        )
        refresh()
    }

    override fun refresh() {
        binding.summary.initView(fwBox)
        // Clears the events list and shows loading before the fetch is posted. The list stays
        // empty until onFWFetchEventsResultEvent fills it.
        binding.recentEvents.initView(mContext, fwBox, arrayListOf())
        binding.recentEvents.showLoading()
        // Asks for events 0 to 500 with the NetworkPerformance tag. The answer arrives as
        // FWFetchEventsResultEvent.
        EventBus.getDefault().post(FWFetchEventsEvent(fwBox, 0, 500, FetchEventsEventTag.NetworkPerformance))
        binding.internetSpeed.initView(mContext, fwBox)
        binding.wifiSpeed.initView(mContext, fwBox)
        binding.latency.initView(mContext, fwBox)

        binding.swipeRefresh.initConfig(mContext, null)
        // A pull re-requests monitor data, events and the box. Their three result handlers then
        // redraw the matching sections.
        binding.swipeRefresh.setOnRefreshListener {
            EventBus.getDefault().post(FWFetchNetworkMonitorDataEvent(fwBox.group))
            EventBus.getDefault().post(FWFetchEventsEvent(fwBox, 0, 500, FetchEventsEventTag.NetworkPerformance))
            EventBus.getDefault().post(FWFetchBoxEvent(fwBox.gid, FetchBoxEventTag.NetworkPerformance))
        }
        EventBus.getDefault().post(FWFetchNetworkMonitorDataEvent(fwBox.group))
        // Puts the layout into its refreshing state for the initial monitor fetch. The monitor
        // data result handler ends that state.
        binding.swipeRefresh.autoRefresh()
    }
}
