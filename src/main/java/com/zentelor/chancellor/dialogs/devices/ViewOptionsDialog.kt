/*
 * A bottom-sheet dialog of device-list view options: switches for showing stale devices and
 * grouping by device type, a single-choice sort list, and two buttons that only close it. Switch
 * states are read from and written to SP per fwBox.gid, and the sort choice is stored under
 * "device_sort_by". Each change is reported through a constructor callback: onRefresh, onSort or
 * forceGroupDeviceType. updateUI builds the whole content on create and again when a
 * FWPolicyChangedEvent without an item is delivered.
 */
package com.zentelor.chancellor.dialogs.devices

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.FWPolicyChangedEvent
import com.zentelor.chancellor.databinding.DialogViewOptionsBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.enums.AppFeature
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.SP
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import com.zentelor.chancellor.model.Command
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ClickableRowItemView
import com.zentelor.chancellor.view.BaseClickableRowItemView
import com.zentelor.chancellor.view.adapter.ClickableRowItemListViewAdapter
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ViewOptionsDialog(context: Context,
                        val onRefresh: () -> Unit,
                        val onSort: (type: Int) -> Unit,
                        val forceGroupDeviceType: () -> Unit
) : AbstractBottomDialog2(context) {
    /**
     * Assigned in setBinding; updateUI dereferences it, so setBinding must run before updateUI or
     * Kotlin throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: DialogViewOptionsBinding
    override fun isBottomSheetDialog(): Boolean = true
    override fun setBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): View {
        // Inflates with the dialog's own layoutInflater, not the inflater passed in, and sets the
        // root as content view.
        binding = DialogViewOptionsBinding.inflate(layoutInflater).also {
            setContentView(it.root)
        }
        return binding.root
    }

    /**
     * Runs on the main thread because updateUI touches views; events carrying an item are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWPolicyChangedEvent(event: FWPolicyChangedEvent) {
        if (event.item == null) {
            updateUI()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(ViewOptionsDialog::class.java)

        updateUI()
    }

    /**
     * Each call sets the listeners and the sort adapter again, replacing those from the previous
     * call.
     */
    private fun updateUI() {
        binding.showReservedDevices.setClickListener {
            ReservedIPDeviceListDialog(mContext).showFromRight()
            dismiss()
        }
        if (fwBox.hasFeature("SHOW_OLD_DEVICES")) {
            // The tip shows total hosts minus non-stale hosts, e.g. totalHosts 10 with 7 non-stale
            // entries in hostList gives 3.
            binding.showOldDevices.apply {
                // The switch starts from the stored flag; a toggle saves it, logs on the IO
                // coroutine, asks the caller to refresh and closes the dialog.
                setupSwitch(SP.getInstance().checkAppFeature(fwBox.gid, AppFeature.SHOW_OLD_DEVICES), { _, isChecked ->
                    SP.getInstance().setAppFeature(fwBox.gid, AppFeature.SHOW_OLD_DEVICES, isChecked)
                    CoroutinesUtil.coroutineIO {
                        AnalyticsHelper.recordEvent(ViewOptionsDialog::class.java, "show_past_devices_${if (isChecked) "on" else "off"}", "")
                    }
                    onRefresh()
                    dismiss()
                })
            }
            // number of stale (old) devices
            binding.tipsShowOldDevices.text = LocalizationUtil.getStringMustache(
                R.string.devicelist_sort_show_old_devices_tips,
                "num", (fwBox.totalHosts - fwBox.mHosts.hostList.count { !it.stale }))
        } else {
            binding.showOldDevices.visibility = View.GONE
            binding.tipsShowOldDevices.visibility = View.GONE
        }

        if (fwBox.hasFeature("DEVICE_TYPE")) {
            binding.groupByDeviceType.apply {
                // Unlike the stale-devices switch, this closes the dialog before calling
                // forceGroupDeviceType.
                setupSwitch(SP.getInstance().checkAppFeature(fwBox.gid, AppFeature.GROUP_BY_DEVICE_TYPE), { _, isChecked ->
                    SP.getInstance().setAppFeature(fwBox.gid, AppFeature.GROUP_BY_DEVICE_TYPE, isChecked)
                    CoroutinesUtil.coroutineIO {
                        AnalyticsHelper.recordEvent(ViewOptionsDialog::class.java, "${if (isChecked) "enable" else "disable"}_sorting_group_by_device_type", "")
                    }
                    dismiss()
                    forceGroupDeviceType()
                })

                // Visibility is set in both branches, so a later updateUI can show or hide the row
                // as the feature changes.
                visibility = View.VISIBLE
                binding.tipsGroupByDeviceType.visibility = View.VISIBLE
            }
        } else {
            binding.groupByDeviceType.visibility = View.GONE
            binding.tipsGroupByDeviceType.visibility = View.GONE
        }

        // Commands with type 0 are left out of the sort list.
        val list = Command.getDevicesSortCommands().filter {
            it.type != 0
        }
        // The stored string is parsed as an Int, with "4" used when nothing is saved.
        val sortCommand =
            SP.getInstance().getString("device_sort_by", "4")!!.toInt()

        ClickableRowItemListView.setAdapter(binding.sortOptions, object: ClickableRowItemListViewAdapter {
            override fun getCount(): Int {
                return list.size
            }

            // Only the row whose type matches sortCommand gets a tick. Clicking an unticked row
            // logs the event, saves its type and calls onSort, e.g. picking type 2 while 4 is
            // stored saves "2". Clicking the ticked row only dismisses.
            override fun getItemView(index: Int): BaseClickableRowItemView {
                val command = list.get(index)
                val itemView = ClickableRowItemView(mContext).also {
                    it.setKeyText(command.name)
                    it.showTick(command.type == sortCommand)
                    it.setClickListener {
                        if (command.type != sortCommand) {
                            AnalyticsHelper.recordEvent(
                                ViewOptionsDialog::class.java,
                                "devices_sort_${command.eventName}",
                                ""
                            )
                            SP.getInstance().saveString(
                                "device_sort_by",
                                command.type.toString()
                            )
                            onSort(command.type)
                        }
                        dismiss()
                    }
                }
                // With a single command, that row is marked both first and last.
                if (index == 0 ) {
                    itemView.setFirstRow(true)
                }
                if (index == list.size - 1) {
                    itemView.setLastRowValue(true)
                }
                return itemView
            }
        })

        // Both buttons only close the dialog; changes were already saved when made.
        binding.other.setSafeOnClickListener {
            dismiss()
        }

        binding.done.setSafeOnClickListener {
            dismiss()
        }
    }
}
