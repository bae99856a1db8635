/*
 * Binds each row of the devices dialog's list, choosing the work by the holder's view type, which
 * is the row's layout resource id. Device, network and tag rows follow one sequence. Each fetches
 * its binding and model, adjusts the root layout from the holder's total and position, and hands
 * the model to a type-specific initializer with the dialog's context and fwBox. Each then applies
 * control status. Group title rows only set text, margins and height.
 */
package com.zentelor.chancellor.dialogs.devices

import androidx.recyclerview.widget.RecyclerView

import com.drake.brv.BindingAdapter
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.DevicesGroup
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.databinding.ItemDeviceBinding
import com.zentelor.chancellor.databinding.ItemNetworkBinding
import com.zentelor.chancellor.databinding.ItemTagBinding
import com.zentelor.chancellor.databinding.ItemTitleMiniBinding
import com.zentelor.chancellor.extensions.getFWPosition
import com.zentelor.chancellor.extensions.getFWTotal
import com.zentelor.chancellor.extensions.bindLiveStats
import com.zentelor.chancellor.extensions.initHost
import com.zentelor.chancellor.extensions.initVPNDevice
import com.zentelor.chancellor.extensions.setControlStatus
import com.zentelor.chancellor.extensions.setNetworkItem
import com.zentelor.chancellor.extensions.initView
import com.zentelor.chancellor.helpers.adjustItemViewLayout
import com.zentelor.chancellor.model.FWHosts
import com.zentelor.chancellor.model.FWPolicyWireguardPeer
import com.zentelor.chancellor.model.FWTag
import com.zentelor.chancellor.model.IDevice
import com.zentelor.chancellor.model.IFWPolicyHolder

/**
 * Implements the one-argument function type, so an instance fits wherever a holder-to-Unit lambda
 * is expected; all state is read from the dialog at each bind.
 */
class DevicesDialogOnBind(private val dialog: DevicesDialog) :
    Function1<BindingAdapter.BindingViewHolder, Unit> {

    override fun invoke(holder: BindingAdapter.BindingViewHolder) {
        // A view type matching none of the four branches is left unbound.
        when (holder.itemViewType) {
            R.layout.item_device -> {
                val binding = holder.getBinding<ItemDeviceBinding>()

                val model = holder.getModel<IDevice>()

                // Receives the row's total and position; the two zero arguments repeat for network
                // and tag rows.
                binding.root.adjustItemViewLayout(holder.getFWTotal(), holder.getFWPosition(), 0, 0)

                // Only hosts and WireGuard peers get an initializer; any other IDevice skips it
                // but still gets live stats and control status below.
                when (model) {
                    is FWHosts.FWHost -> binding.initHost(
                        dialog.mContext,
                        dialog.fwBox,
                        model,
                        false,
                        dialog.sortCommand,
                        {
                            // Callback for the initializer: invoking it repeats the dialog's
                            // search with its current words, as in every branch.
                            dialog.search(dialog.searchWords)
                        }
                    )
                    is FWPolicyWireguardPeer -> binding.initVPNDevice(
                        dialog.mContext,
                        dialog.fwBox,
                        model,
                        false,
                        dialog.sortCommand,
                        {
                            dialog.search(dialog.searchWords)
                        }
                    )
                }

                // Runs after the initializer for every device model, with the dialog's LAN flag
                // and live device data.
                binding.bindLiveStats(dialog.fwBox, dialog.isInLAN, dialog.devicesLive, model)

                // Unchecked cast: a model not implementing IFWPolicyHolder throws
                // ClassCastException here, and the network and tag branches cast the same way.
                binding.root.setControlStatus(dialog.fwBox, model as IFWPolicyHolder)
            }
            R.layout.item_network -> {
                val binding = holder.getBinding<ItemNetworkBinding>()

                val model = holder.getModel<FWNetwork>()
                binding.root.adjustItemViewLayout(holder.getFWTotal(), holder.getFWPosition(), 0, 0)

                // Unlike device rows, no sort command is passed and no live stats are bound.
                binding.setNetworkItem(dialog.mContext, dialog.fwBox, model, false,
                    {
                        dialog.search(dialog.searchWords)
                    }
                )

                binding.root.setControlStatus(dialog.fwBox, model as IFWPolicyHolder)
            }
            R.layout.item_tag -> {
                val binding = holder.getBinding<ItemTagBinding>()

                val model = holder.getModel<FWTag>()

                binding.root.adjustItemViewLayout(holder.getFWTotal(), holder.getFWPosition(), 0, 0)

                binding.initView(dialog.mContext, dialog.fwBox, model,
                    {
                        dialog.search(dialog.searchWords)
                    }
                )

                binding.root.setControlStatus(dialog.fwBox, model as IFWPolicyHolder)
            }
            R.layout.item_title_mini -> {
                val binding = holder.getBinding<ItemTitleMiniBinding>()

                val model = holder.getModel<DevicesGroup>()

                binding.root.text = model.title
                binding.root.apply {
                    (layoutParams as RecyclerView.LayoutParams).let {
                        // Start and top margins are set whether or not the title is empty.
                        it.marginStart = dialog.dp24
                        it.topMargin = dialog.dp16
                        // A group without a title collapses its header row
                        if (model.title.isNotEmpty()) {
                            it.bottomMargin = dialog.dp8
                            it.height = RecyclerView.LayoutParams.WRAP_CONTENT
                        } else {
                            it.bottomMargin = 0
                            it.height = 0
                        }
                        // Reassigning layoutParams makes the view request a new layout; editing
                        // the object in place does not.
                        layoutParams = it
                    }
                }
            }

        }
    }

}
