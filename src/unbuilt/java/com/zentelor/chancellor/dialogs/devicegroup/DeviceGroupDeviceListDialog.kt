/*
 * Shows a bottom dialog listing the devices of a policy holder, with a search filter and a sort
 * order kept in shared preferences. For device groups it also lets the user remove a device by
 * swiping it, or open a dialog to add devices. The init block sets up the title, search bar and
 * sort icon, then setupView builds the adapter. After that, search reloads the holder's devices,
 * filters them by the current words, sorts them by sortCommand and hands them to the adapter.
 * Device info change events redraw the adapter in place.
 */
package com.zentelor.chancellor.dialogs.devicegroup

import android.content.Context
import android.view.View
import android.view.WindowManager

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zentelor.chancellor.R
import com.zentelor.chancellor.activities.adapters.DevicesAdapter
import com.zentelor.chancellor.delegate.ApplyItem
import com.zentelor.chancellor.delegate.SearchBarDelegate
import com.zentelor.chancellor.api.FWHostApi
import com.zentelor.chancellor.common.FWDeviceInfoChangedEvent
import com.zentelor.chancellor.dialogs.AbstractBottomDialog
import com.zentelor.chancellor.dialogs.CommandDialog
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.dialogs.devices.DeviceGroupDetailDialog
import com.zentelor.chancellor.model.Command
import com.zentelor.chancellor.model.FWDeviceGroup
import com.zentelor.chancellor.model.FWHosts
import com.zentelor.chancellor.model.IDevice
import com.zentelor.chancellor.model.IFWPolicyHolder
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.ColorUtil
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.utils.SharedPreferenceUtil
import com.zentelor.chancellor.helpers.getDevices
import com.zentelor.chancellor.helpers.getName
import com.zentelor.chancellor.helpers.sortDevices
import com.zentelor.chancellor.view.ViewFinder
import com.zentelor.chancellor.view.helper.NavBarHelper

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * mItem is cast to ApplyItem for its name and device list, and to FWDeviceGroup for the manage
 * button and swipe removal.
 */
class DeviceGroupDeviceListDialog(
    context: Context,
    private val mItem: IFWPolicyHolder,
    hideManageDevicesButton: Boolean,
    disableMoreDeviceActions: Boolean,
    updateCallback: (() -> Unit)? = null
) : AbstractBottomDialog(context) {

    private lateinit var searchBarDelegate: SearchBarDelegate

    private lateinit var mAdapter: DevicesAdapter

    /**
     * Holds the last query, so a sort change or a finished add dialog reapplies the same filter.
     */
    private var searchWords: String = ""

    /**
     * Sort type passed to sortDevices; loaded from the "device_sort_by" preference and replaced
     * when the user picks another sort.
     */
    private var sortCommand: Int = 0

    override fun getLayout() = R.layout.dialog_group_device_list

    init {
        // Keeps the keyboard hidden when the dialog opens and pans the window instead of resizing
        // it.
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

        AnalyticsHelper.recordClick(DeviceGroupDetailDialog::class.java, "device_group_devices")

        sortCommand = Integer.parseInt(
            SharedPreferenceUtil.getInstance().getString(
                "device_sort_by", "4"
            )!!
        )

        NavBarHelper.setTitle(
            this,
            findViewById<View>(R.id.navigator),
            "${(mItem as ApplyItem).getName()} - ${LocalizationUtil.getString(R.string.main_devices)}"
        ) { this.dismiss() }

        // Runs the optional callback on every dismiss, whatever closed the dialog.
        setOnDismiss { updateCallback?.invoke() }

        searchBarDelegate = SearchBarDelegate(
            mContext,
            ViewFinder(this),
            R.id.nav_bar_row,
            R.id.search_filter
        )
        searchBarDelegate.setSearchListener { search(it) }
        // Cancelling the search bar clears the filter by searching for the empty string.
        searchBarDelegate.setCancelListener { search("") }


        NavBarHelper.setupNavRightIcon(
            findViewById(R.id.navigator),
            R.drawable.sort,
        ) {
            AnalyticsHelper.recordClick(DeviceGroupDeviceListDialog::class.java, "sort")
            CommandDialog.create(mContext).showForData(
                LocalizationUtil.getString(R.string.devicelist_sort),
                null,
                Command.getDevicesSortCommands()
            ) {
                // type 0 is a header row, not a sort option
                if (it.type != 0 && it.type != sortCommand) {
                    // Picking the sort that is already active does nothing; a new choice is saved
                    // and the list is rebuilt with the current words.
                    AnalyticsHelper.recordClick(DeviceGroupDeviceListDialog::class.java, "sort_${it.type}")
                    sortCommand = it.type
                    SharedPreferenceUtil.getInstance()
                        .saveString("device_sort_by", "$sortCommand")
                    search(searchWords)
                }
            }
        }
        // Must run before search, because search calls mAdapter, which is lateinit and only
        // assigned inside setupView.
        setupView(hideManageDevicesButton, disableMoreDeviceActions)
        search(searchWords)
    }


    /**
     * EventBus delivers this on the main thread; the adapter redraws its current items without
     * reloading them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWDeviceInfoChangedEvent(event: FWDeviceInfoChangedEvent) {
        mAdapter.forceUpdate()
    }


    private fun setupView(hideManageDevicesButton: Boolean, disableMoreDeviceActions: Boolean) {
        // The last argument is the size_normal dimension in whole pixels when the manage button is
        // hidden, and 0 otherwise.
        mAdapter = DevicesAdapter(mContext, hideManageDevicesButton, disableMoreDeviceActions,
            if (hideManageDevicesButton) context.resources.getDimension(R.dimen.size_normal).toInt() else 0)

        if (!hideManageDevicesButton) {
            mAdapter.mCreateButton.apply {
                keyText = LocalizationUtil.getString(R.string.tag_device_managerDevice)
                setHeadIcon(
                    R.drawable.manage,
                    ColorUtil.getColorByResourceId(R.color.primary_blue)
                )
                setClickListener {
                    val group = mItem as FWDeviceGroup
                    // Passes the keys of the group's current devices; when the add dialog
                    // finishes, search runs again so the new members appear.
                    AddDevicesToDeviceGroupDialog(mContext, group.uid, group.getDevices(fwBox).map { it.key }.toSet()) {
                        search(searchWords)
                    }.show()
                }
            }
        }

        if (mItem is FWDeviceGroup) {
            mAdapter.setSwipeButtonText(LocalizationUtil.getString(R.string.tag_remove_title))

            // Swipe removal is offered only when mItem is an FWDeviceGroup.
            mAdapter.setSwipeButtonClickCallback { swipeMenu, host ->
                ConfirmDialogVertical(
                    mContext,
                    LocalizationUtil.getStringMustache(R.string.device_group_leave_title, arrayOf("group", (mItem as ApplyItem).getName())),
                    LocalizationUtil.getString(R.string.device_group_leave_message),
                    LocalizationUtil.getString(R.string.confirm),
                    LocalizationUtil.getString(R.string.cancel)
                ) {
                    waitingForResponseStart()
                    CoroutinesUtil.coroutineIO {
                        // Runs on an IO coroutine, sending the single host with the group's uid;
                        // the result is handled back on the main thread.
                        val result = FWHostApi.applyDeviceGroupBatch(fwBox, arrayListOf(host as FWHosts.FWHost), mItem.uid)
                        CoroutinesUtil.coroutineMain {
                            waitingForResponseDone()
                            if (result.isBatchValid) {
                                swipeMenu.quickClose()
                                // On success the row is dropped locally by key instead of
                                // reloading the list; every item with that key is removed.
                                mAdapter.mItems.removeAll { it.key == host.key }
                                mAdapter.forceUpdate()
                            } else {
                                showErrorMessage(result)
                            }
                        }
                    }
                }.apply {
                    highlightConfirmButton()
                }.show()
            }
        }

        search("")

        findViewById<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.recycler).adapter = mAdapter
    }

    private fun search(words: String) {
        searchWords = words

        // The trim strips every character up to and including space, so a query such as "  "
        // counts as empty and shows all devices.
        val devices: List<IDevice> =
            if (words.trim { it <= ' ' }.isEmpty()) {
                (mItem as ApplyItem).getDevices(fwBox)
            } else {
                (mItem as ApplyItem).getDevices(fwBox).filter { it.match(fwBox, searchWords) }
            }
        // Orders the filtered list by sortCommand before the adapter receives it.
        devices.sortDevices(sortCommand)
        // Replaces the adapter's whole content with this list.
        mAdapter.replaceAll(devices)
    }
}
