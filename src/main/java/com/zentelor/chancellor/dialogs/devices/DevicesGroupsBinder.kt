/*
 * Binds each row of the devices dialog's list by view type: group title headers, device rows for
 * firewall hosts or WireGuard peers, tag rows, and an add row that opens tag creation. All shared
 * state comes from the owning DevicesDialog at bind time, including context, fwBox, spacing sizes,
 * sort command, LAN flag, live stats and the current search words. Every edit callback re-runs
 * dialog.search with the current words so the list is rebuilt after a change. The holder's
 * itemViewType has to match the layout ids used when the rows were added.
 */
package com.zentelor.chancellor.dialogs.devices

import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.BindingAdapter
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.DevicesGroup
import com.zentelor.chancellor.databinding.ItemAddBinding
import com.zentelor.chancellor.databinding.ItemDeviceBinding
import com.zentelor.chancellor.databinding.ItemTagBinding
import com.zentelor.chancellor.databinding.ItemTitleMiniBinding
import com.zentelor.chancellor.dialogs.devicegroup.AddTagDialog
import com.zentelor.chancellor.extensions.bindLiveStats
import com.zentelor.chancellor.extensions.getFWPosition
import com.zentelor.chancellor.extensions.getFWTotal
import com.zentelor.chancellor.extensions.initHost
import com.zentelor.chancellor.extensions.initVPNDevice
import com.zentelor.chancellor.extensions.initView
import com.zentelor.chancellor.extensions.setControlStatus
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.adjustItemViewLayout
import com.zentelor.chancellor.model.FWHosts
import com.zentelor.chancellor.model.FWPolicyWireguardPeer
import com.zentelor.chancellor.model.FWTag
import com.zentelor.chancellor.model.IDevice
import com.zentelor.chancellor.model.IFWPolicyHolder

/**
 * The adapter calls this once for each bind, so each value read from the dialog reflects its state
 * at that moment.
 */
internal class DevicesGroupsBinder(private val dialog: DevicesDialog) :
    (BindingAdapter.BindingViewHolder) -> Unit {
    override fun invoke(holder: BindingAdapter.BindingViewHolder) {
        when (holder.itemViewType) {
            R.layout.item_title_mini -> {
                val binding = holder.getBinding<ItemTitleMiniBinding>()
                val devicesGroup = holder.getModel<DevicesGroup>()
                binding.root.text = devicesGroup.title
                binding.root.updateLayoutParams<RecyclerView.LayoutParams> {
                    topMargin = dialog.dp16
                    marginStart = dialog.dp24
                    // An empty title collapses the header to zero height with no bottom margin,
                    // leaving only the dp16 top margin as spacing.
                    if (devicesGroup.title.isNotEmpty()) {
                        height = RecyclerView.LayoutParams.WRAP_CONTENT
                        bottomMargin = dialog.dp8
                    } else {
                        height = 0
                        bottomMargin = 0
                    }
                }
            }
            R.layout.item_device -> {
                val binding = holder.getBinding<ItemDeviceBinding>()
                val device = holder.getModel<IDevice>()
                // The row's look is adjusted from its position and the total count taken from the
                // holder, so rows are shaped by where they sit in their group.
                binding.root.adjustItemViewLayout(
                    holder.getFWTotal(),
                    holder.getFWPosition(),
                    0,
                    0
                )
                // Only hosts and WireGuard peers are set up here; any other IDevice skips straight
                // to live stats and control status.
                when (device) {
                    is FWHosts.FWHost -> {
                        binding.initHost(
                            dialog.mContext,
                            dialog.fwBox,
                            device,
                            false,
                            dialog.sortCommand
                        ) { dialog.search(dialog.searchWords) }
                    }
                    is FWPolicyWireguardPeer -> {
                        binding.initVPNDevice(
                            dialog.mContext,
                            dialog.fwBox,
                            device,
                            false,
                            dialog.sortCommand
                        ) { dialog.search(dialog.searchWords) }
                    }
                }
                binding.bindLiveStats(dialog.fwBox, dialog.isInLAN, dialog.devicesLive, device)
                // The cast assumes every device model also implements IFWPolicyHolder, and a model
                // that does not throws ClassCastException.
                binding.root.setControlStatus(dialog.fwBox, device as IFWPolicyHolder)
            }
            R.layout.item_tag -> {
                val binding = holder.getBinding<ItemTagBinding>()
                val tag = holder.getModel<FWTag>()
                binding.root.adjustItemViewLayout(
                    holder.getFWTotal(),
                    holder.getFWPosition(),
                    0,
                    0
                )
                binding.initView(dialog.mContext, dialog.fwBox, tag) {
                    dialog.search(dialog.searchWords)
                }
                // Tags use the same cast rule: the FWTag model must implement IFWPolicyHolder.
                binding.root.setControlStatus(dialog.fwBox, tag as IFWPolicyHolder)
            }
            R.layout.item_add -> {
                val binding = holder.getBinding<ItemAddBinding>()
                binding.root.setKeyText(LocalizationUtil.getString(R.string.tag_create_title))
                binding.root.setClickListener {
                    // The callback re-runs the current search, so the list is rebuilt with the tag
                    // from this dialog.
                    AddTagDialog(dialog.mContext, "") {
                        dialog.search(dialog.searchWords)
                    }.show()
                }
                // The bottom margin is reset on every bind because recycled views may have kept a
                // margin set earlier.
                binding.root.updateLayoutParams<RecyclerView.LayoutParams> {
                    bottomMargin = 0
                }
            }
        }
    }

}
