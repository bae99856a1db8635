/*
 * Shows a bottom-sheet dialog with the details of one VPN device: its profile name, addresses,
 * protocol, connection type, endpoint, connect time and traffic counters, laid out as two row
 * lists that updateUI builds. The rows and buttons branch on vpnProtocol. They cast the device to
 * VPNServerProfile for OpenVPN or to FWPolicyWireguardPeer for WireGuard, and open the follow-up
 * dialogs from the right. In developer mode a nav selector switches between the formatted rows and
 * a raw-data list. The dialog closes itself when a profile-revoked event for the same box gid
 * arrives on the main thread.
 */
package com.zentelor.chancellor.dialogs.vpnserver.activevpn

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.common.VPNServerProfileRevokedEvent
import com.zentelor.chancellor.data.networkconfig.FWNetworkOpenVPN
import com.zentelor.chancellor.databinding.DialogActiveVpnDetailBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.devices.NetworkDetailDialog
import com.zentelor.chancellor.dialogs.devices.VPNDeviceDetailDialog
import com.zentelor.chancellor.dialogs.vpnserver.OpenVPNSetupDialog
import com.zentelor.chancellor.dialogs.vpnserver.VPNServerProfileDialog
import com.zentelor.chancellor.dialogs.vpnserver.WireGuardPeerDialog
import com.zentelor.chancellor.enums.VPNProtocol
import com.zentelor.chancellor.extensions.getVPNTypeDisplay
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.FormatUtil
import com.zentelor.chancellor.helpers.HumanReadbilityUtil
import com.zentelor.chancellor.helpers.NetworkUtil
import com.zentelor.chancellor.managers.LocalConfigManager
import com.zentelor.chancellor.model.FWPolicyWireguardPeer
import com.zentelor.chancellor.model.IVPNDevice
import com.zentelor.chancellor.model.VPNServerProfile
import com.zentelor.chancellor.view.BaseClickableRowItemView
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ClickableRowItemView
import com.zentelor.chancellor.view.helper.ListViewHelper
import com.zentelor.chancellor.view.helper.NavBarHelper
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VPNDetailDialog(context: Context, val vpnDevice: IVPNDevice) :
    AbstractBottomDialog2(context) {
    /**
     * Assigned in setBinding and read by onCreate and updateUI, so any access before setBinding
     * has run throws UninitializedPropertyAccessException.
     */
    lateinit var binding: DialogActiveVpnDetailBinding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        // Inflates with the dialog's own layoutInflater, so neither the inflater parameter nor
        // container is used.
        binding = DialogActiveVpnDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    @Suppress("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVPNServerProfileRevokedEvent(event: VPNServerProfileRevokedEvent) {
        // Events for other boxes are ignored, so only a revocation matching this dialog's
        // fwBox.gid dismisses it.
        if (event.gid != fwBox.gid) {
            return
        }
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(VPNDetailDialog::class.java)
        binding.navigator.setTitle(this, vpnDevice.name2) {
            dismiss()
        }

        // The Formatted/Raw selector exists only in developer mode; otherwise the formatted
        // container is the only view shown.
        if (LocalConfigManager.getInstance().isDeveloperModeEnabled) {
            NavBarHelper.setNavSelector(
                binding.navigator.root,
                "Formatted",
                "Raw",
                {
                    // Each tab shows one container and hides the other, so exactly one of the two
                    // is visible after a switch.
                    CoroutinesUtil.coroutineMain {
                        binding.formattedContainer.visibility = View.VISIBLE
                        binding.rawRecycler.visibility = View.GONE
                    }
                },
                {
                    CoroutinesUtil.coroutineMain {
                        binding.rawRecycler.visibility = View.VISIBLE
                        binding.formattedContainer.visibility = View.GONE
                    }
                })
            // When raw is null the raw list is left empty, but the Raw tab still appears.
            vpnDevice.raw?.let {
                ListViewHelper.renderRawData(mContext, binding.rawRecycler, it)
            }
        }

        // Runs once, so the rows show the vpnDevice values as they were at creation; nothing in
        // this dialog refreshes them.
        updateUI()
    }

    /**
     * Both casts assume that vpnProtocol matches the concrete type, and a mismatch throws
     * ClassCastException. The isFishboneVPN case opens the setup dialog without passing the
     * profile. Any other protocol does nothing.
     */
    fun viewProfile() {
        if (vpnDevice.vpnProtocol == VPNProtocol.OpenVPN) {
            val openVPNServer = vpnDevice as VPNServerProfile
            val dialog = if (openVPNServer.isFishboneVPN)
                OpenVPNSetupDialog(mContext)
            else
                VPNServerProfileDialog(mContext, openVPNServer)
            dialog.showFromRight()
        } else if (vpnDevice.vpnProtocol == VPNProtocol.WireGuard) {
            val wgPeer = vpnDevice as FWPolicyWireguardPeer
            // The !! throws NullPointerException if fwBox has no WireGuard entry for the peer's
            // intf.
            val wireguard = fwBox.getWireguard(wgPeer.intf)!!
            WireGuardPeerDialog(mContext, wireguard, wgPeer).showFromRight()
        }
    }

    private fun updateUI() {
        // One list is reused: it is filled for the info container, cleared, then refilled for the
        // status container.
        val infoList = mutableListOf<BaseClickableRowItemView>()

        // The trailing lambda makes this row clickable with a show-more marker that leads to the
        // same viewProfile as the button below.
        ClickableRowItemView.setFlowItemKeyValue(mContext, infoList, "VPN Profile", vpnDevice.name2) {
            it.setShowMore(true)
            it.setClickListener { viewProfile() }
        }
        infoList.add(
            ClickableRowItemView.createItem(mContext, "IP Address", vpnDevice.ip)
        )
        infoList.add(
            ClickableRowItemView.createItem(mContext, "Network", vpnDevice.vpnProtocol.text)
        )
        infoList.add(
            ClickableRowItemView.createItem(mContext, "Connection Type", vpnDevice.getVPNTypeDisplay())
        )
        ClickableRowItemView.setFlowItemKeyValue(
            mContext,
            infoList,
            "Endpoint IP Address",
            NetworkUtil.getIPWithoutPort(vpnDevice.endpoint)
        )
        if (vpnDevice.vpnProtocol == VPNProtocol.OpenVPN) {
            val vpn = vpnDevice as VPNServerProfile
            // Only OpenVPN devices with at least one connection get this row. If vpnConnection is
            // null, timestamp 0L is formatted instead.
            if (vpn.connections.isNotEmpty()) {
                val connection = vpn.vpnConnection
                infoList.add(
                    ClickableRowItemView.createItem(
                        mContext, "Connected at", FormatUtil.formatDateTimeWithTs(connection?.since ?: 0L)
                    )
                )
            }
        }
        ClickableRowItemListView.makeList(infoList, binding.infoContainer)

        // Cleared so that the status container receives only the Sent and Received rows.
        infoList.clear()

        infoList.add(
            ClickableRowItemView.createItem(mContext, "Sent", HumanReadbilityUtil.convertBytes(vpnDevice.txBytes))
        )
        infoList.add(
            ClickableRowItemView.createItem(mContext, "Received", HumanReadbilityUtil.convertBytes(vpnDevice.rxBytes))
        )

        ClickableRowItemListView.makeList(infoList, binding.statusContainer)

        binding.viewProfile.setClickListener { viewProfile() }

        // WireGuard devices open the peer's device detail, and every other protocol opens the
        // detail of the first OpenVPN network. Without the multiple_network_interfaces feature the
        // button is hidden in both cases.
        if (vpnDevice.vpnProtocol == VPNProtocol.WireGuard) {
            if (fwBox.hasFeature("multiple_network_interfaces")) {
                binding.viewDetail.setKeyText("View Device Detail")
                binding.viewDetail.setClickListener {
                    VPNDeviceDetailDialog(
                        mContext,
                        vpnDevice as FWPolicyWireguardPeer
                    ) { }.showFromRight()
                }
            } else {
                binding.viewDetail.visibility = View.GONE
            }
        } else {
            if (fwBox.hasFeature("multiple_network_interfaces")) {
                binding.viewDetail.setClickListener {
                    // If there is no network config or no OpenVPN network, the click returns
                    // without opening anything.
                    val ovpnIntent = fwBox.networkConfig?.networks?.firstOrNull {
                        it.intf is FWNetworkOpenVPN
                    } ?: return@setClickListener
                    NetworkDetailDialog(mContext, ovpnIntent).showFromRight()
                }
            } else {
                binding.viewDetail.visibility = View.GONE
            }
        }
    }
}
