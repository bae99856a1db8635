/*
 * Fills the header row of a VPN client device list with guide text and device counts, picked by
 * how the box's network is set up. setupHeaderView takes the multi-interface branch, which counts
 * WAN hosts in simple mode, or the overlay branch, which counts overlay hosts; it either fills the
 * header or collapses it to zero height. totalDevices is fixed when the delegate is built, while
 * host counts are re-read on each header setup. setupItemView lets ApplyToDeviceDelegate2 set up
 * each row first, then adjusts the first row.
 */
package com.zentelor.chancellor.delegate

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.CheckModel
import com.zentelor.chancellor.databinding.ItemVpnClientApplyToHeaderBinding
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWRuntimeFeatures

import java.util.Locale

class VPNClientApplyToDeviceDelegate(
    context: Context,
    val getBox: () -> FWBox,
    rv: RecyclerView,
    val feature: FWRuntimeFeatures.FWRuntimeFeature
) : ApplyToDeviceDelegate2(context, rv) {
    /**
     * Read once at construction from getDevices(), not from mHosts.hostList as the counts below
     * are. Both branches use it as the "total" placeholder.
     */
    private val totalDevices = getBox().getDevices().count { it.canApplyPolicy() }

    override fun setupHeaderView(itemView: View, modelCount: Int) {
        val binding = ItemVpnClientApplyToHeaderBinding.bind(itemView)

        getBox().let { box ->

            if (box.hasFeature("multiple_network_interfaces")) {
                // count devices on the wan network in simple mode
                if (box.isSimpleMode()) {
                    // Example: with 10 policy-capable devices and 3 of them on the WAN network,
                    // the first line shows 3 of 10 and the second shows 7 of 10.
                    val canJoinVpnDeviceCount = box.mHosts.hostList
                        .count { host -> host.canApplyPolicy() && host.isInWanNetwork() }

                    if (canJoinVpnDeviceCount > 0) {
                        binding.guideLink.guideText.setText(R.string.main_vpnClient_devices_localNetworkGuide_title)
                        binding.guideLink.root.setOnClickListener {
                            // getBox() is called again at click time, so the dialog uses whatever
                            // box is current when tapped.
                            getBox().showVPNJoinNetworkDialog(mContext)
                        }
                        binding.guideLink.root.visibility = View.VISIBLE
                        binding.root.visibility = View.VISIBLE

                        binding.guideLinkTips.text = LocalizationUtil.getString(R.string.main_vpnClient_devices_localNetworkGuide_tips)

                        binding.cannotVpnDevicesText.visibility = View.VISIBLE
                        binding.cannotVpnDevicesText.text =
                            LocalizationUtil.getStringMustache(
                                R.string.main_vpnClient_devices_joinLocalGuide_header,
                                "current", canJoinVpnDeviceCount, "total", totalDevices
                            ).uppercase(Locale.getDefault())
                        binding.canVpnCountText.visibility = View.VISIBLE
                        binding.canVpnCountText.text =
                            LocalizationUtil.getStringMustache(
                                R.string.main_vpnClient_devices_joinLocalGuide_header2,
                                "current", totalDevices - canJoinVpnDeviceCount, "total", totalDevices
                            ).uppercase(Locale.getDefault())
                    } else {
                        // nothing to guide, hide the header
                        val params = itemView.layoutParams as RecyclerView.LayoutParams
                        // A zero height hides the header while the row stays in the list. Nothing
                        // here restores the height or the visibilities set by the other branch.
                        params.height = 0
                        itemView.layoutParams = params
                    }
                } else {
                    // On multi-interface boxes outside simple mode the header is always collapsed.
                    val params = itemView.layoutParams as RecyclerView.LayoutParams
                    params.height = 0
                    itemView.layoutParams = params

                }
            } else {
                // device already on overlay network
                val canVPNHosts = box.mHosts.hostList
                    .filter { host -> host.canApplyPolicy() && host.isInOverlayNetwork() }
                    .sortedBy { it.name?.lowercase(Locale.getDefault()) }

                // devices not in overlay network
                val cannotVPNDeviceCount = totalDevices - canVPNHosts.size
                // Example: totalDevices 10 with 4 overlay hosts gives 6. The header shows 4 of 10
                // and 6 of 10. If all 10 are on the overlay network, the count is 0 and the header
                // collapses.
                if (cannotVPNDeviceCount > 0) {
                    binding.canVpnCountText.visibility = View.VISIBLE
                    binding.canVpnCountText.text =
                        LocalizationUtil.getStringMustache(
                            R.string.main_vpnClient_devices_overlay_header,
                            "current", canVPNHosts.size, "total", totalDevices
                        ).uppercase(Locale.getDefault())
                    binding.root.visibility = View.VISIBLE
                    binding.cannotVpnDevicesText.text =
                        LocalizationUtil.getStringMustache(
                            R.string.main_vpnClient_devices_overlayGuide_header,
                            "current", cannotVPNDeviceCount, "total", totalDevices
                        ).uppercase(Locale.getDefault())

                    binding.guideLink.guideText.setText(R.string.main_vpnClient_devices_overlayGuide_title)
                    binding.guideLink.root.setOnClickListener {
                        getBox().showVPNJoinNetworkDialog(mContext)
                    }
                    binding.guideLink.root.visibility = View.VISIBLE
                    // secondaryNetwork is asserted non-null here, so this line throws if the box
                    // has none. Its subnet fills the "network" placeholder.
                    binding.guideLinkTips.text = LocalizationUtil.getStringMustache(
                        R.string.main_vpnClient_devices_overlayGuide_tips,
                        "network", box.secondaryNetwork!!.subnet
                    )
                } else {
                    // cannot vpn devices count is 0, hide the vpn join tips
                    val params = itemView.layoutParams as RecyclerView.LayoutParams
                    params.height = 0
                    itemView.layoutParams = params
                }
            }
        }

        // Runs after every branch and overrides the visibility set above: the count text is hidden
        // whenever the list has no models, even if a branch just showed it.
        binding.canVpnCountText.visibility = if (modelCount > 0) View.VISIBLE else View.GONE
    }

    override fun setupItemView(row: View, item: CheckModel, modelCount: Int, position: Int) {
        super.setupItemView(row, item, modelCount, position)

        // The top margin is zeroed only for the first item. It runs after super, so it wins over
        // any margin the parent set.
        if (position == 0) {
            val params = row.layoutParams as RecyclerView.LayoutParams
            params.topMargin = 0
            row.layoutParams = params
        }
    }
}
