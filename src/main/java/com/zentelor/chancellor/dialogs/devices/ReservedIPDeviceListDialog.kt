/*
 * Shows, in a bottom dialog, the box's devices that can take a policy and have a reserved IP,
 * filtered by search words and sorted by the saved sort setting. onCreate reads the sort setting,
 * wires the title bar and search bar, builds the list, then runs the first search. Later device
 * edits and deletions re-run search with the same words. Live upload and download figures arrive
 * as FWLiveStatsDataEvent and are kept only when they carry the current liveStatsUUID. Each new
 * fetch gets a fresh UUID, so replies to older requests are dropped. Gaining focus or returning to
 * the LAN starts a fetch; losing focus or dismissing the dialog cancels it.
 */
package com.zentelor.chancellor.dialogs.devices

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.linear
import com.drake.brv.utils.setModels
import com.drake.brv.utils.setup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.FWCancelFetchLiveStatsEvent
import com.zentelor.chancellor.common.FWCheckChannelAvailabilityEvent
import com.zentelor.chancellor.common.FWDeviceDeletedEvent
import com.zentelor.chancellor.common.FWDeviceInfoChangedEvent
import com.zentelor.chancellor.common.FWFetchLiveStatsEvent
import com.zentelor.chancellor.common.FWLANAvailabilityChangedEvent
import com.zentelor.chancellor.common.FWLiveStatsDataEvent
import com.zentelor.chancellor.common.FWPolicyChangedEvent
import com.zentelor.chancellor.data.UploadDownload
import com.zentelor.chancellor.databinding.DialogTagDeviceListBinding
import com.zentelor.chancellor.databinding.ItemDeviceBinding
import com.zentelor.chancellor.delegate.SearchBarDelegate
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.extensions.bindLiveStats
import com.zentelor.chancellor.extensions.initHost
import com.zentelor.chancellor.extensions.initVPNDevice
import com.zentelor.chancellor.extensions.setControlStatus
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.extensions.updatePartial
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.SP
import com.zentelor.chancellor.helpers.adjustItemViewLayout
import com.zentelor.chancellor.helpers.sortDevices
import com.zentelor.chancellor.model.FWHosts
import com.zentelor.chancellor.model.FWPolicyWireguardPeer
import com.zentelor.chancellor.model.IDevice
import com.zentelor.chancellor.model.IFWPolicyHolder
import com.zentelor.chancellor.view.ViewFinder
import com.orhanobut.logger.Logger
import java.util.UUID
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ReservedIPDeviceListDialog(context: Context) : AbstractBottomDialog2(context) {
    private lateinit var binding: DialogTagDeviceListBinding
    private lateinit var searchBarDelegate: SearchBarDelegate

    /**
     * Comes from the "device_sort_by" preference in onCreate, which defaults to 4. It goes to
     * sortDevices and to every row's init call.
     */
    var sortCommand = 0
    /**
     * Holds the last words given to search. The event handlers and row callbacks re-run search
     * with these words, so a refresh keeps the current filter.
     */
    var searchWords = ""
    /**
     * Read from fwBox at construction, on focus changes and on LAN availability events.
     * bindLiveStats receives it for every row.
     */
    var isInLAN: Boolean
    /**
     * The size_normal dimension converted to whole pixels, with toInt dropping any fraction. It is
     * passed as both spacing arguments to adjustItemViewLayout.
     */
    val dp = context.resources.getDimension(R.dimen.size_normal).toInt()
    /**
     * Token of the latest live stats request. It stays empty until the first fetch, and each fetch
     * posts the previous token alongside the new one.
     */
    private var liveStatsUUID = ""
    /**
     * Filled by FWLiveStatsDataEvent.fillMap and read by bindLiveStats for each row. Nothing in
     * this class clears it.
     */
    val devicesLive = mutableMapOf<String, UploadDownload>()

    init {
        isInLAN = fwBox.isInLan()
    }

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        // Inflates with the dialog's own layoutInflater and sets the content view here, so the
        // inflater and container arguments go unused.
        binding = DialogTagDeviceListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWLiveStatsDataEvent(event: FWLiveStatsDataEvent) {
        // Drops replies for any token other than the current one, such as a request replaced by a
        // later focus or LAN change.
        if (event.uuid != liveStatsUUID) return
        event.fillMap(devicesLive)
        // Refreshes the rows through updatePartial rather than a full notifyDataSetChanged.
        forceUpdateRange()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWLANAvailabilityChangedEvent(event: FWLANAvailabilityChangedEvent) {
        Logger.d("ReservedIPDeviceListDialog.FWLANAvailabilityChangedEvent")
        isInLAN = fwBox.isInLan()
        if (isInLAN) {
            // On the LAN, a fetch is started only when the box reports the LIVE_STATS_ALL_DEVICES
            // feature.
            if (fwBox.hasFeature("LIVE_STATS_ALL_DEVICES")) {
                val oldUUID = liveStatsUUID
                liveStatsUUID = UUID.randomUUID().toString()
                EventBus.getDefault().post(
                    FWFetchLiveStatsEvent(
                        oldUUID,
                        liveStatsUUID,
                        fwBox,
                        null,
                        noUpdate = true
                    )
                )
            }
        } else {
            // Off the LAN, no fetch is started. The rows are only refreshed, so bindLiveStats sees
            // isInLAN as false.
            forceUpdateRange()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWDeviceInfoChangedEvent(event: FWDeviceInfoChangedEvent) {
        // A changed device can enter or leave the reserved-IP filter or move in the sort order, so
        // the whole list is rebuilt.
        search(searchWords)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWDeviceDeletedEvent(event: FWDeviceDeletedEvent) {
        search(searchWords)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWPolicyChangedEvent(event: FWPolicyChangedEvent) {
        // Rebinds every row so setControlStatus redraws it. The list contents are not recomputed.
        forceUpdate()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        Logger.d("ReservedIPDeviceListDialog.onWindowFocusChanged: $hasFocus")
        isInLAN = fwBox.isInLan()
        if (hasFocus) {
            if (isInLAN && fwBox.hasFeature("LIVE_STATS_ALL_DEVICES")) {
                val oldUUID = liveStatsUUID
                liveStatsUUID = UUID.randomUUID().toString()
                EventBus.getDefault().post(
                    FWFetchLiveStatsEvent(
                        oldUUID,
                        liveStatsUUID,
                        fwBox,
                        null,
                        noUpdate = true
                    )
                )
            }
            // Posted on every focus gain, whether or not the dialog is on the LAN.
            EventBus.getDefault().post(FWCheckChannelAvailabilityEvent(fwBox.gid))
        } else {
            // Losing focus cancels the current request; the token is kept until the next fetch
            // replaces it.
            EventBus.getDefault().post(FWCancelFetchLiveStatsEvent(liveStatsUUID))
        }
    }

    private fun forceUpdate() {
        binding.rv.bindingAdapter.notifyDataSetChanged()
    }

    private fun forceUpdateRange() {
        binding.rv.updatePartial()
    }

    // Lists policy-capable hosts with a reserved IP, narrowed down by the search words
    fun search(words: String) {
        searchWords = words
        // For example, with three hosts where only two have a reserved IP and can take a policy,
        // those two remain before any text filter.
        var filteredList = fwBox.hosts.filter { host ->
            host.canApplyPolicy() && host.hasReservedIP()
        }
        // The trim drops all characters at or below a space, so words made only of whitespace skip
        // the text filter and show every reserved-IP host.
        if (words.trim { it <= ' ' }.isNotEmpty()) {
            filteredList = filteredList.filter { it.match(fwBox, searchWords) }
        }
        filteredList.sortDevices(sortCommand)
        binding.rv.setModels(filteredList)
        // Shows the empty placeholder in place of the list when no device matches.
        binding.listEmpty.isVisible = filteredList.isEmpty()
        binding.rv.isGone = filteredList.isEmpty()
    }

    private fun setupView() {
        binding.rv.linear().setup {
            addType<IDevice> { R.layout.item_device }
            onBind {
                val holder = getBinding<ItemDeviceBinding>()
                val model = getModel<IDevice>()
                // Passing the count and position lets the first and last rows take different
                // spacing.
                holder.root.adjustItemViewLayout(modelCount, modelPosition, dp, dp)
                // Only hosts and WireGuard peers get a row init; any other IDevice type skips to
                // the shared live stats and control binding.
                when (model) {
                    is FWHosts.FWHost -> {
                        // The callback re-runs search with the current words, so an action taken
                        // from a row refreshes the list.
                        holder.initHost(mContext, fwBox, model, false, sortCommand) {
                            search(searchWords)
                        }
                    }

                    is FWPolicyWireguardPeer -> {
                        holder.initVPNDevice(mContext, fwBox, model, false, sortCommand) {
                            search(searchWords)
                        }
                    }
                }

                holder.bindLiveStats(
                    fwBox, isInLAN,
                    devicesLive,
                    model
                )
                holder.root.setControlStatus(
                    fwBox,
                    model as IFWPolicyHolder
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Keeps the keyboard hidden when the dialog opens and pans the window, rather than
        // resizing it, when the keyboard appears.
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

        AnalyticsHelper.recordScreenEntered(ReservedIPDeviceListDialog::class.java)

        val inString = SP.getInstance().getString("device_sort_by", "4")!!
        sortCommand = inString.toInt()
        binding.navigator.setTitle(
            this@ReservedIPDeviceListDialog,
            LocalizationUtil.getString(R.string.devicelist_sort_sort_devices_list_title)
        ) {
            dismiss()
        }
        // Dismissing also cancels the current live stats request, in addition to the cancel posted
        // on focus loss.
        setOnDismiss {
            EventBus.getDefault().post(FWCancelFetchLiveStatsEvent(liveStatsUUID))
        }
        searchBarDelegate =
            SearchBarDelegate(mContext, ViewFinder(this), R.id.nav_bar_row, R.id.nav_bar).also {
                // The search listener filters by the typed text, and cancelling clears the filter
                // by searching with empty words.
                it.setSearchListener {
                    search(it)
                }
                it.setCancelListener {
                    search("")
                }
            }
        // setupView must run before search, because search hands its models to the adapter that
        // setup installs.
        setupView()
        search(searchWords)

    }
}
