/*
 * Shows a bottom sheet that lets the user pick a route target from up to three lists (LAN or
 * OpenVPN networks, WAN interfaces and VPN client profiles) and passes the chosen IRouteInterface
 * to callback. setBinding stores the inflated layout that onCreate then reads. onCreate shows or
 * hides each section based on a box feature flag and on whether its list is empty. Each shown
 * section gets an adapter that captures its list when onCreate runs and builds one clickable row
 * per entry. A row click calls callback with that entry and then dismisses the dialog.
 */
package com.zentelor.chancellor.dialogs.routes

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.networkconfig.FWLanNetwork
import com.zentelor.chancellor.data.networkconfig.FWNetworkOpenVPN
import com.zentelor.chancellor.data.networkconfig.FWNetworkVPN
import com.zentelor.chancellor.data.networkconfig.IRouteInterface
import com.zentelor.chancellor.databinding.DialogSelectInterfaceBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.network.views.NetworkItemView
import com.zentelor.chancellor.dialogs.network.views.StatusVisible
import com.zentelor.chancellor.enums.NetworkConfigMode
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.TextUtil
import com.zentelor.chancellor.helpers.setVPNProfileIcon
import com.zentelor.chancellor.helpers.sortList
import com.zentelor.chancellor.view.BaseClickableRowItemView
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ClickableRowItemView
import com.zentelor.chancellor.view.adapter.ClickableRowItemListViewAdapter

class SelectInterfaceDialog(
    context: Context,
    val callback: (IRouteInterface) -> Unit
): AbstractBottomDialog2(context) {
    private lateinit var binding: DialogSelectInterfaceBinding

    /**
     * binding is lateinit, so any read before this assignment throws
     * UninitializedPropertyAccessException; onCreate depends on it already being set.
     */
    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogSelectInterfaceBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(SelectInterfaceDialog::class.java)

        binding.navbar.setCenterText(LocalizationUtil.getString(R.string.nm_static_router_network_header))
        binding.navbar.setLeftClick { dismiss() }

        setTwoLayerTheme()

        // Without this feature, the LAN and WAN sections stay hidden whatever the config holds.
        // The VPN section below is decided separately, so it can still appear.
        if (fwBox.hasFeature("multiple_network_interfaces")) {

            // LAN networks not bound to a VPN interface, plus OpenVPN networks when they are visible
            val lanNetworks = fwBox.networkConfig?.networks?.filter { network ->
                (network is FWLanNetwork &&
                        network.intf !is FWNetworkVPN) ||
                    (network.intf is FWNetworkOpenVPN && fwBox.isOpenVPNVisible())
            }?.sortedWith(compareBy({ it.name }, { it.updatedTime })) ?: listOf()

            // A null config or a filter that matches nothing gives an empty list here, which hides
            // the whole LAN container instead of showing an empty list.
            if (lanNetworks.isEmpty()) {
                binding.lanContainer.visibility = View.GONE
            } else {
                binding.lanContainer.visibility = View.VISIBLE
                // The adapter keeps the lanNetworks list built above, so later changes to
                // networkConfig do not reach these rows while the dialog is open. The list is
                // sorted by name and then by updatedTime, so two networks both named "guest"
                // appear oldest-updated first.
                ClickableRowItemListView.setAdapter(binding.lanNetworks, object : ClickableRowItemListViewAdapter {
                    override fun getCount(): Int {
                        return lanNetworks.size
                    }

                    override fun getItemView(index: Int): BaseClickableRowItemView {
                        val network = lanNetworks[index]
                        val itemView = NetworkItemView(mContext, null)
                        // LAN rows pass StatusVisible.NONE, while WAN rows below pass
                        // StatusVisible.TEXT. This value is the only setup difference between the
                        // two row types.
                        itemView.setupView(fwBox.networkConfig!!, NetworkConfigMode.view, network, StatusVisible.NONE.value)
                        itemView.setIconColor(ContextCompat.getColor(context, R.color.text_primary))
                        // callback runs before dismiss, so the receiver gets the chosen network
                        // while the dialog is still showing.
                        itemView.setClickListener {
                            callback(network)
                            dismiss()
                        }
                        return itemView
                    }
                })
            }

            // Unlike the LAN list, WAN interfaces are not sorted and appear in the order the
            // config holds them.
            val wanInterfaces = fwBox.networkConfig?.wanInterfaces ?: listOf()

            if (wanInterfaces.isEmpty()) {
                binding.wanContainer.visibility = View.GONE
            } else {
                binding.wanContainer.visibility = View.VISIBLE
                ClickableRowItemListView.setAdapter(binding.wanNetworks, object : ClickableRowItemListViewAdapter {
                    override fun getCount(): Int {
                        return wanInterfaces.size
                    }

                    override fun getItemView(index: Int): BaseClickableRowItemView {
                        val network = wanInterfaces[index]
                        val itemView = NetworkItemView(mContext, null)
                        itemView.setupView(fwBox.networkConfig!!, NetworkConfigMode.view, network, StatusVisible.TEXT.value)
                        itemView.setIconColor(ContextCompat.getColor(context, R.color.text_primary))
                        itemView.setClickListener {
                            callback(network)
                            dismiss()
                        }
                        return itemView
                    }
                })
            }
        } else {
            binding.lanContainer.visibility = View.GONE
            binding.wanContainer.visibility = View.GONE
        }

        // With no profiles, the VPN list is hidden. The empty-state text appears only when model
        // equals "navy"; for any other model, this section shows nothing at all.
        if (fwBox.vpnClientProfiles.isEmpty()) {
            binding.vpnContainer.visibility = View.GONE
            if (fwBox.model == "navy") {
                // The third argument marks the substring "VPN Client" to be drawn in bold inside
                // the longer message.
                TextUtil.setRichTextWithBoldTexts(binding.vpnListEmpty.loadingTextView, "No Interface\n\nTo route traffic to VPN, " +
                        "please create VPN connections in VPN Client first",
                    "VPN Client")
                binding.vpnListEmpty.centerText()
                binding.vpnListEmpty.visibility = View.VISIBLE
            } else {
                binding.vpnListEmpty.visibility = View.GONE
            }
        } else {
            binding.vpnContainer.visibility = View.VISIBLE
            val profiles = fwBox.vpnClientProfiles.sortList()
            ClickableRowItemListView.setAdapter(binding.vpnProfiles, object : ClickableRowItemListViewAdapter {
                override fun getCount(): Int {
                    return profiles.size
                }

                override fun getItemView(index: Int): BaseClickableRowItemView {
                    val profile = profiles[index]
                    // Profiles use a plain ClickableRowItemView rather than NetworkItemView. The
                    // icon, the name as key text and typeDisplay as the message are set one by
                    // one.
                    val itemView = ClickableRowItemView(mContext, null)
                    itemView.setVPNProfileIcon(mContext, profile)
                    itemView.keyText = profile.name
                    // getDimension returns pixels as a Float. The bottom-line margin below is cut
                    // to an Int by toInt, which drops the fraction, so 15.7 becomes 15.
                    itemView.bodyHeight = mContext.resources.getDimension(R.dimen.row_item_height)
                    itemView.setMessage(profile.typeDisplay)
                    itemView.keyTextFont = R.font.sf_ui_text_semibold
                    itemView.bottomLineMarginStart = mContext.resources.getDimension(R.dimen.row_item_left_indent).toInt()
                    itemView.setClickListener {
                        // The profile is passed straight to callback, so the receiver gets the
                        // same IRouteInterface type as for LAN and WAN picks and cannot tell the
                        // source apart by the parameter type.
                        callback(profile)
                        dismiss()
                    }
                    return itemView
                }

            })
        }

    }
}
