/*
 * Fills the apply-to list with devices and groups, with an optional all-or-specific header switch.
 * setItems counts groups, can move stale hosts under a trailing DevicesGroup, binds the models and
 * marks checked positions. setupItemView then uses those counts to work out each row's spacing, so
 * setItems must run before rows are bound. tmpItems holds the list that is restored when the user
 * switches back to specific devices.
 */
package com.zentelor.chancellor.delegate

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.setModels
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.CheckModel
import com.zentelor.chancellor.data.DevicesGroup
import com.zentelor.chancellor.databinding.ItemApplyToDeviceBinding
import com.zentelor.chancellor.enums.AppFeature
import com.zentelor.chancellor.extensions.initView
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.SP
import com.zentelor.chancellor.helpers.adjustItemViewLayout
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.model.FWHosts
import com.zentelor.chancellor.model.IDevice
import com.zentelor.chancellor.view.ClickableRowItemView

open class ApplyToDeviceDelegate2(
    context: Context,
    val rv: RecyclerView,
    private val deviceWithGroupName: Boolean = false,
    private val onlyNetworks: Boolean = false
) :
    ApplyToItemDelegate2(context, rv) {
    /**
     * Pixel size from the normal-size dimension, passed to adjustItemViewLayout as one of its two
     * spacing arguments.
     */
    private val dp = mContext.resources.getDimension(R.dimen.size_normal).toInt();
    /**
     * Number of items whose data is not an IDevice, set in setItems.
     */
    private var groupCount = 0;
    /**
     * Number of stale hosts moved under the old-devices group, set in setItems.
     */
    private var pastDeviceCount = 0;

    /**
     * When false, the all and specific rows are hidden.
     */
    var canSelectAll = false
    var setHeaderViewCallback: ((headerView: View) -> Unit)? = null
    var updateViewCallback: (() -> Unit)? = null

    /**
     * List restored by the specific-devices row; the caller must fill it.
     */
    var tmpItems: List<CheckModel> = emptyList()
    var selectAllItems = false;

    override fun setupHeaderView(itemView: View, modelCount: Int) {
        // Runs before the rows are wired, so the callback sees the header as inflated.
        setHeaderViewCallback?.let { it(itemView) }
        val allDevices = itemView.findViewById<ClickableRowItemView>(R.id.all_devices)
        val specificDevices = itemView.findViewById<ClickableRowItemView>(R.id.specific_devices)

        if (canSelectAll) {
            allDevices.setClickListener {
                // Acts only on a change, so repeated taps do not rebuild the list; choosing all
                // binds an empty list.
                if (!selectAllItems) {
                    selectAllItems = true
                    allDevices.showTick(true)
                    specificDevices.showTick(false)
                    setItems(mutableListOf())
                    updateViewCallback?.invoke()
                }
            }
            specificDevices.setClickListener {
                // Mirror of the branch above; it rebinds tmpItems.
                if (selectAllItems) {
                    selectAllItems = false
                    allDevices.showTick(false)
                    specificDevices.showTick(true)
                    setItems(tmpItems)
                    updateViewCallback?.invoke()
                }
            }

            if (onlyNetworks) {
                allDevices.setKeyText(LocalizationUtil.getString(R.string.main_feature_network_all))
                specificDevices.setKeyText(LocalizationUtil.getString(R.string.main_feature_network_specific))
            }

            // Restores the ticks to the current choice whenever the header is bound again.
            if (selectAllItems) {
                allDevices.showTick(true)
                specificDevices.showTick(false)
            } else {
                allDevices.showTick(false)
                specificDevices.showTick(true)
            }

        } else {
            allDevices.visibility = View.GONE
            specificDevices.visibility = View.GONE
        }
    }

    override fun setItems(items: List<CheckModel>) {
        groupCount = items.filterNot { it.data is IDevice }.size

        // Checked positions are adapter positions, so the header count is added to each model
        // index.
        val headerCount = rv.bindingAdapter.headerCount
        val box = FWBoxManager.getInstance().currentBox!!
        // Needs both the box feature and the app setting for that box.
        if (box.hasFeature("SHOW_OLD_DEVICES")
            && SP.getInstance().checkAppFeature(
                box.gid, AppFeature.SHOW_OLD_DEVICES
            )
        ) {
            val staleDevices = items.filter { it.data is FWHosts.FWHost && (it.data as FWHosts.FWHost).stale }
            pastDeviceCount = staleDevices.size
            // With no stale hosts, control falls through to the plain binding below.
            if (pastDeviceCount > 0) {
                val actualItems = mutableListOf<Any>()
                val nonStaleDevices = items.filter { !(it.data is FWHosts.FWHost && (it.data as FWHosts.FWHost).stale) }

                actualItems.addAll(nonStaleDevices)
                // The group model is appended after every non-stale item.
                actualItems.add(DevicesGroup(LocalizationUtil.getString(R.string.devicelist_old_device_header), staleDevices))

                rv.setModels(actualItems)

                nonStaleDevices.forEachIndexed { index, checkModel ->
                    if (checkModel.isChecked) {
                        rv.bindingAdapter.checkedPosition.add(headerCount + index)
                    }
                }
                // add header index
                val index = items.size - pastDeviceCount
                // Stale positions skip the group row. With one header, five items and two stale,
                // the group sits at 4 and stale checks go to 5 and 6.
                staleDevices.forEachIndexed { staleIndex, checkModel ->
                    if (checkModel.isChecked) {
                        rv.bindingAdapter.checkedPosition.add(headerCount + staleIndex + 1 + index)
                    }
                }
                // Returns so the plain binding below does not overwrite the grouped models.
                return
            }
        }
        rv.setModels(items)
        items.forEachIndexed { index, checkModel ->
            if (checkModel.isChecked) {
                rv.bindingAdapter.checkedPosition.add(headerCount + index)
            }
        }
    }

    override fun setupItemView(row: View, item: CheckModel, modelCount: Int, position: Int) {
        val binding = ItemApplyToDeviceBinding.bind(row)
        val box = FWBoxManager.getInstance().currentBox!!
        binding.initView(
            mContext,
            box,
            item,
            onlyNetworks,
            deviceWithGroupName
        )

        // Threshold for the stale block. With no stale hosts it equals modelCount.
        val index = modelCount - pastDeviceCount

        // 调整margin，让 past_device_list_header 更像一个是对下面列表的group分类
        if (position >= index) {
            // Stale rows are laid out as a block of pastDeviceCount, indexed from its start, with
            // dp as the last argument.
            row.adjustItemViewLayout(
                pastDeviceCount,
                position - index,
                0,
                dp
            )
        } else if (item.data is IDevice) {
            // The device count leaves out groups and, when stale hosts exist, the stale block plus
            // its group row: modelCount 8, two stale and one group gives 4. Positions are shifted
            // back by groupCount.
            row.adjustItemViewLayout(
                if (pastDeviceCount > 0) modelCount - pastDeviceCount - groupCount - 1 else modelCount - groupCount,
                position - groupCount,
                dp,
                0
            )
        } else {
            // Group rows use groupCount and their raw position, with dp as the third argument.
            row.adjustItemViewLayout(
                groupCount,
                position,
                dp,
                0
            )
        }


    }

    override fun getItemLayout(): Int {
        return R.layout.item_apply_to_device
    }
}
