/*
 * Shows the devices of a policy holder (tags in particular) in a bottom dialog, with a text
 * filter, a saved sort order, per-device live upload/download figures while on the LAN, and a
 * swipe action on tag rows that sends the swiped device through a tag batch call after
 * confirmation. onCreate wires the title, dismiss handler, search bar and sort icon, then
 * setupView registers the row types, and search fills the list. search is the one path that
 * rebuilds the rows: it reads devices from mItem, filters by searchWords, sorts by sortCommand and
 * sets them as models. EventBus handlers react to stats, LAN, device and policy events, and
 * liveStatsUUID ties incoming stats to the latest fetch request.
 */
package com.zentelor.chancellor.dialogs.devicegroup

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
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
import com.zentelor.chancellor.databinding.ItemManageDeviceBinding
import com.zentelor.chancellor.delegate.ApplyItem
import com.zentelor.chancellor.delegate.SearchBarDelegate
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.CommandDialog
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.dialogs.devices.DeviceGroupDetailDialog
import com.zentelor.chancellor.extensions.bindLiveStats
import com.zentelor.chancellor.extensions.initHost
import com.zentelor.chancellor.extensions.initVPNDevice
import com.zentelor.chancellor.extensions.setControlStatus
import com.zentelor.chancellor.extensions.setSwipeButton
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.extensions.setupNavRightIcon
import com.zentelor.chancellor.extensions.typeName
import com.zentelor.chancellor.extensions.updatePartial
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.SP
import com.zentelor.chancellor.helpers.adjustItemViewLayout
import com.zentelor.chancellor.helpers.getDevices
import com.zentelor.chancellor.helpers.getName
import com.zentelor.chancellor.helpers.sortDevices
import com.zentelor.chancellor.api.FWTagApi
import com.zentelor.chancellor.model.Command
import com.zentelor.chancellor.model.FWHosts
import com.zentelor.chancellor.model.FWPolicyWireguardPeer
import com.zentelor.chancellor.model.FWTag
import com.zentelor.chancellor.model.IDevice
import com.zentelor.chancellor.model.IFWPolicyHolder
import com.zentelor.chancellor.model.RVHeader
import com.zentelor.chancellor.view.ViewFinder
import com.orhanobut.logger.Logger
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import java.util.UUID

/**
 * mItem is cast to ApplyItem in search and onCreate, and to FWTag by the header's add button and
 * the swipe confirmation, so a holder that is not the needed type throws ClassCastException there.
 * hideManageDevicesButton suppresses the header row, and disableMoreDeviceActions is passed to
 * each row and turns off the swipe menu.
 */
class TagDeviceListDialog(
    context: Context,
    private val mItem: IFWPolicyHolder,
    val hideManageDevicesButton: Boolean,
    val disableMoreDeviceActions: Boolean,
    val updateCallback: (() -> Unit)? = null
) :
    AbstractBottomDialog2(context) {

    private lateinit var binding: DialogTagDeviceListBinding
    /**
     * Sort type code passed to sortDevices and to each row; loaded from preferences in onCreate
     * and changed only through the sort dialog, which never stores type 0.
     */
    private var sortCommand = 0
    /**
     * Last query; every refresh reuses it so device or tag changes keep the current filter.
     */
    private var searchWords = ""
    /**
     * Pixel size of R.dimen.size_normal, passed as both spacing arguments of adjustItemViewLayout.
     */
    private val dp = context.resources.getDimension(R.dimen.size_normal).toInt()
    /**
     * Id of the current live stats request; starts empty, is replaced on each fetch, and is the id
     * sent when cancelling.
     */
    private var liveStatsUUID = ""
    /**
     * Stats keyed by String, filled by FWLiveStatsDataEvent.fillMap and read by bindLiveStats for
     * each row; entries are never removed here.
     */
    private val devicesLive = mutableMapOf<String, UploadDownload>()
    /**
     * Cached LAN state read by onBind; refreshed on focus gain or loss and on LAN events.
     */
    private var isInLAN = fwBox.isInLan()
    private lateinit var searchBarDelegate: SearchBarDelegate

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Throws(JSONException::class)
    fun onFWLiveStatsDataEvent(event: FWLiveStatsDataEvent) {
        // Drops stats belonging to any request other than the latest one.
        if (event.uuid != liveStatsUUID) return
        event.fillMap(devicesLive)
        // Partial update rebinds visible rows with the new figures without rebuilding the models.
        forceUpdateRange()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWLANAvailabilityChangedEvent(event: FWLANAvailabilityChangedEvent) {
        Logger.d("TagDeviceListDialog.FWLANAvailabilityChangedEvent")
        isInLAN = fwBox.isInLan()
        if (isInLAN) {
            if (fwBox.hasFeature("LIVE_STATS_ALL_DEVICES")) {
                // Arguments are evaluated left to right, so the first is the previous id and the
                // second a new one that also becomes liveStatsUUID; later stats must carry the new
                // id to pass the check above.
                EventBus.getDefault().post(FWFetchLiveStatsEvent(liveStatsUUID, UUID.randomUUID().toString().also { liveStatsUUID = it }, fwBox, null, autoUnsubscribe = true))
            }
        }
        else {
            // No new fetch off the LAN; rows are redrawn so bindLiveStats sees isInLAN false.
            forceUpdateRange()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWDeviceInfoChangedEvent(event: FWDeviceInfoChangedEvent) {
        // Rebuilds the list from mItem with the current filter and sort so changed devices show
        // up.
        search(searchWords)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWDeviceDeletedEvent(event: FWDeviceDeletedEvent) {
        // Same rebuild, so a deleted device drops out of the list.
        search(searchWords)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWPolicyChangedEvent(event: FWPolicyChangedEvent) {
        // Models stay the same; a full notify rebinds every row so setControlStatus reflects the
        // new policy.
        forceUpdate()
    }

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        // Inflates with the dialog's own layoutInflater and ignores both parameters; binding is
        // lateinit and every later use of it depends on this assignment.
        binding = DialogTagDeviceListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        Logger.d("DeviceGroupDeviceListDialog.onWindowFocusChanged: $hasFocus")
        isInLAN = fwBox.isInLan()
        // Local copy of the refreshed field used for the check below.
        val isInLAN = isInLAN
        if (hasFocus) {
            // On focus gain a fresh stats request starts only on the LAN and when the box reports
            // the feature; channel availability is checked in every focus-gain case.
            if (isInLAN && fwBox.hasFeature("LIVE_STATS_ALL_DEVICES")) {
                EventBus.getDefault().post(FWFetchLiveStatsEvent(liveStatsUUID, UUID.randomUUID().toString().also { liveStatsUUID = it }, fwBox, null, autoUnsubscribe = true))
            }
            EventBus.getDefault().post(FWCheckChannelAvailabilityEvent(fwBox.gid))
        }
        else {
            // Losing focus, for example when a confirm or add dialog opens on top, cancels the
            // current request; regaining focus starts a new one under a new id.
            EventBus.getDefault().post(FWCancelFetchLiveStatsEvent(liveStatsUUID))
        }
    }

    private fun forceUpdate() {
        binding.rv.bindingAdapter.notifyDataSetChanged()
    }

    private fun forceUpdateRange() {
        binding.rv.updatePartial()
    }

    private fun search(words: String) {
        searchWords = words
        // Devices are read fresh from mItem on every call, so the list follows the holder's
        // current membership.
        var devices = (mItem as ApplyItem).getDevices(fwBox)
        // Trimming drops every char up to space, so a query of "  " becomes "" and shows all
        // devices.
        if (words.trim { it <= ' ' } != "") {
            devices = devices
                .filter { it.match(fwBox, searchWords) }
        }
        devices.sortDevices(sortCommand)
        binding.rv.setModels(devices)
    }

    private fun setupView() {
        binding.rv.linear().setup {
            // Device models use item_device and RVHeader uses item_manage_device; onBind branches
            // on that layout id.
            addType<IDevice>(R.layout.item_device)
            addType<RVHeader>(R.layout.item_manage_device)
            onBind {
                when (itemViewType) {
                    R.layout.item_manage_device -> {
                        val bd = getBinding<ItemManageDeviceBinding>()
                        bd.add.setClickListener {
                            // The dialog gets the keys of the devices already in the tag; its
                            // callback rebuilds this list.
                            val policyHolder = mItem as FWTag
                            AddDevicesToTagDialog(
                                mContext,
                                policyHolder,
                                policyHolder.type,
                                policyHolder.getDevices(fwBox).map { it.key }.toSet()
                            ) {
                                search(searchWords)
                            }.show()
                        }
                    }
                    R.layout.item_device -> {
                        val device = getModel<IDevice>()
                        val bd = getBinding<ItemDeviceBinding>()
                        // Spacing depends on the row's position among modelCount models, using dp
                        // for both spacing arguments.
                        bd.root.adjustItemViewLayout(modelCount, modelPosition, dp, dp)
                        // Hosts and WireGuard peers get their own setup, each with a callback that
                        // rebuilds the list; any other IDevice gets neither but still gets stats
                        // and control status.
                        if (device is FWHosts.FWHost) {
                            bd.initHost(
                                mContext,
                                fwBox,
                                device,
                                disableMoreDeviceActions,
                                sortCommand
                            ) {
                                search(searchWords)
                            }
                        }
                        else if (device is FWPolicyWireguardPeer) {
                            bd.initVPNDevice(mContext, fwBox, device, disableMoreDeviceActions, sortCommand) {
                                search(searchWords)
                            }
                        }
                        bd.bindLiveStats(fwBox, isInLAN,  devicesLive, device)
                        // Every device model must also be an IFWPolicyHolder or this cast throws.
                        bd.root.setControlStatus(fwBox, device as IFWPolicyHolder)

                        // setup swipe menu
                        if (mItem is FWTag && !disableMoreDeviceActions) {
                            // Tag rows with actions enabled hide the badge and get a swipe button
                            // labelled with the tag's type name.
                            bd.badgeTag.visibility = View.GONE
                            bd.setSwipeButton(
                                device,
                                LocalizationUtil.getStringMustache(
                                    R.string.tag_remove_title,
                                    "type", mItem.typeName
                                )
                            ) { swipeMenu, host ->
                                    ConfirmDialogVertical(
                                        mContext,
                                        LocalizationUtil.getStringMustache(
                                            R.string.device_group_leave_title,
                                            "type", mItem.typeName,
                                            "group", (mItem as ApplyItem).getName()
                                        ),
                                        LocalizationUtil.getStringMustache(
                                            R.string.device_group_leave_message,
                                            "type", mItem.typeName
                                        ),
                                        LocalizationUtil.getString(R.string.confirm),
                                        LocalizationUtil.getString(R.string.cancel),
                                        {
                                            // The waiting indicator is shown before the IO call,
                                            // and waitingForResponseDone runs on the main thread
                                            // in both outcomes.
                                            DialogUtil.waitingForResponseStart()
                                            CoroutinesUtil.coroutineIO {
                                                // Sends only the swiped device, with the tag's
                                                // policyId and type, as a one-item batch.
                                                val result = FWTagApi.applyTagBatchAsync(
                                                    fwBox, arrayListOf(host as IDevice),
                                                    (mItem as FWTag).policyId, (mItem as FWTag).type
                                                )
                                                CoroutinesUtil.coroutineMain {
                                                    DialogUtil.waitingForResponseDone()
                                                    // On a valid batch the swipe menu closes and the
                                                    // list is rebuilt; otherwise the error is shown and
                                                    // the menu stays open.
                                                    if (result.isBatchValid()) {
                                                        swipeMenu.quickClose()
                                                        search(searchWords)
                                                    } else {
                                                        DialogUtil.showErrorMessage(result)
                                                    }
                                                }
                                            }
                                        }).apply {
                                        highlightConfirmButton()
                                        show()
                                    }
                                }
                        }
                    }
                }
            }
        }

        // Add "Manage Devices" button
        if (!hideManageDevicesButton) {
            // Added after setup so the adapter exists; only one header is added, without
            // animation.
            binding.rv.bindingAdapter.addHeader(RVHeader(), animation = false)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Pans rather than resizes for the keyboard and keeps it hidden on open.
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        // The screen is recorded under DeviceGroupDetailDialog's class, not this one.
        AnalyticsHelper.recordScreenEntered(DeviceGroupDetailDialog::class.java)
        // Stored as a string under "device_sort_by" with default "4"; a saved value that is not a
        // number throws NumberFormatException here.
        sortCommand = SP.getInstance().getString("device_sort_by", "4")!!.toInt()

        // set title
        binding.navigator.setTitle(
            this, "${(mItem as ApplyItem).getName()} - ${LocalizationUtil.getString(R.string.main_devices)}"
        ) {dismiss()}
        // Dismiss runs the caller's callback first, then cancels the current stats request.
        setOnDismiss {
            updateCallback?.invoke()
            Logger.d("DeviceGroupDeviceListDialog.onDismiss")
            EventBus.getDefault().post(FWCancelFetchLiveStatsEvent(liveStatsUUID))
        }

        // setup searchBar
        searchBarDelegate = SearchBarDelegate(mContext, ViewFinder(this), R.id.nav_bar_row, R.id.menu_search_bar)
            .apply {
                setSearchListener { words: String -> search(words) }
                // Cancelling search resets the query to "", which shows every device.
                setCancelListener  { search("") }
            }

        // setup nav bar actions
        binding.navigator.setupNavRightIcon(R.drawable.sort) {
            val sortCommands = Command.getDevicesSortCommands()
            CommandDialog.create(mContext).showForData(LocalizationUtil.getString(R.string.devicelist_sort),  null, sortCommands) { command: Command ->
                if (command.type != 0 && command.type != sortCommand) {
                    AnalyticsHelper.recordEvent(TagDeviceListDialog::class.java, "devices_sort_" + command.eventName, "")
                    sortCommand = command.type
                    // Saved under the same key onCreate reads, so the order carries over to the
                    // next opening.
                    SP.getInstance().saveString("device_sort_by", "" + sortCommand)
                    search(searchWords)
                }
            }
        }

        // Row types must be registered before the first models are set; searchWords is still ""
        // here, so the first fill is unfiltered.
        setupView()
        search(searchWords)
    }
}
