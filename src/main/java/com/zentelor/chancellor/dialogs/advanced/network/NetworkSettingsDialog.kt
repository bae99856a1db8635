/*
 * Shows a bottom-sheet summary of the box's network configuration in four sections: primary
 * network, overlay network, OpenVPN and WireGuard. Each section has its own init method that reads
 * `fwBox` and fills or hides views. `refresh` runs all four, and `onCreate` calls it once the
 * binding exists. Each section's edit action opens a sub-dialog whose callback re-runs only that
 * section's init method, so just that section is redrawn after an edit.
 */
package com.zentelor.chancellor.dialogs.advanced.network

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.databinding.DialogNetworkSettingsBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.InputValidator
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.NetworkUtil
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ClickableRowItemView
import com.zentelor.chancellor.view.ClickableRowItemView.Companion.createItem

class NetworkSettingsDialog(context: Context) :
    AbstractBottomDialog2(context) {

    /**
     * Assigned only in `setBinding`. Every init method and `onCreate` read it, so touching it
     * before `setBinding` has run throws `UninitializedPropertyAccessException`.
     */
    private lateinit var binding: DialogNetworkSettingsBinding

    public override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        // Inflates with the dialog's own `layoutInflater`, ignoring both parameters. It also
        // installs the root as the content view and returns that same root.
        binding = DialogNetworkSettingsBinding.inflate(layoutInflater).also {
            setContentView(it.root)
        }
        return binding.root
    }

    /**
     * Order only affects which section is filled first; the four methods read `fwBox`
     * independently and write to separate views.
     */
    override fun refresh() {
        initPrimaryNetwork()
        initOverlayNetwork()
        initOpenVPN()
        initWireGuard()
    }

    fun initPrimaryNetwork() {
        // The callback passed to `PrimaryNetworkDialog` re-runs this method, so the row list is
        // rebuilt from fresh `fwBox` data after an edit.
        binding.titlePrimary.setEdit {
            val primaryNetworkDialog: AbstractBottomDialog2 = PrimaryNetworkDialog(
                mContext
            ) { initPrimaryNetwork() }
            primaryNetworkDialog.show()
        }
        // Rows are collected here and rendered all at once by `makeList` at the end, so the order
        // of the `add` calls is the on-screen order.
        val primaryContainer = ArrayList<ClickableRowItemView>()

        val network = fwBox.network
        if (network != null) {
            // The connection-type row appears only when the box has the `RESET_NETWORK` feature
            // and is not in DHCP mode.
            if (fwBox.hasFeature("RESET_NETWORK") && !fwBox.isDHCPMode()) {
                primaryContainer.add(
                    createItem(
                        mContext,
                        "Connection Type",
                        if (network.assignment == "dhcp") "DHCP" else "Static IP"
                    )
                )
            }
            primaryContainer.add(
                createItem(
                    mContext,
                    LocalizationUtil.getString(R.string.settings_network_ip),
                    network.ip_address
                )
            )
            primaryContainer.add(
                createItem(
                    mContext,
                    LocalizationUtil.getString(R.string.settings_network_netmask), network.netmask
                )
            )
            primaryContainer.add(
                createItem(
                    mContext,
                    LocalizationUtil.getString(R.string.settings_network_gateway), network.gateway
                )
            )
        }

        // DNS rows and the DHCP range row all sit inside this non-empty check, so an empty or null
        // list hides the DHCP range row too.
        val dns = fwBox.getDNS("alternative")

        if (dns != null && dns.isNotEmpty()) {
            primaryContainer.add(
                createItem(
                    mContext,
                    LocalizationUtil.getString(R.string.settings_network_dns_primary), dns[0]
                )
            )
            // A single-entry list shows only the primary DNS row.
            if (dns.size > 1) {
                primaryContainer.add(
                    createItem(
                        mContext,
                        LocalizationUtil.getString(R.string.settings_network_dns_secondary), dns[1]
                    )
                )
            }
            if (fwBox.isDHCPMode()) {
                if (!TextUtils.isEmpty(fwBox.dhcpRangeBeginAlternative) && !TextUtils.isEmpty(
                        fwBox.dhcpRangeEndAlternative
                    )
                ) {
                    if (InputValidator.isIPv4(fwBox.dhcpRangeBeginAlternative ?: "") && InputValidator.isIPv4(
                            fwBox.dhcpRangeEndAlternative ?: ""
                        )
                    ) {
                        // range shown as "<begin> - <last octet of end>"
                        primaryContainer.add(
                            createItem(
                                mContext,
                                LocalizationUtil.getString(R.string.settings_network_dhcp),
                                "${fwBox.dhcpRangeBeginAlternative} - ${fwBox.dhcpRangeEndAlternative!!.split(Regex("\\.")).toTypedArray()[3]}"
                            )
                        )
                    }
                }
            }
        }
        ClickableRowItemListView.makeList(
            primaryContainer,
            binding.primaryContainer
        )
    }

    /**
     * The overlay section is shown only when `fwBox.secondaryNetwork` is non-null; otherwise the
     * whole container is hidden.
     */
    fun initOverlayNetwork() {
        val secondaryNetwork = fwBox.secondaryNetwork
        if (secondaryNetwork != null) {
            binding.overlayNetworkContainer.visibility = View.VISIBLE
            val net = fwBox.secondaryNetwork
            if (net != null) {
                binding.overlayIp.setValueText(net.ip_address)
                binding.overlayMask.setValueText(net.netmask)
            }

            // This section uses `dhcpRangeBegin`/`dhcpRangeEnd`, not the `Alternative` fields used
            // by the primary section. The row is hidden if either end is empty or not IPv4.
            if (TextUtils.isEmpty(fwBox.dhcpRangeBegin) || TextUtils.isEmpty(fwBox.dhcpRangeEnd))
                binding.overlayDhcp.visibility = View.GONE
            else {
                if (InputValidator.isIPv4(fwBox.dhcpRangeBegin ?: "") && InputValidator.isIPv4(fwBox.dhcpRangeEnd ?: "")) {
                    binding.overlayDhcp.visibility = View.VISIBLE
                    binding.overlayDhcp.setValueText("" + fwBox.dhcpRangeBegin + " - " + fwBox.dhcpRangeEnd!!.split(Regex("\\.")).toTypedArray()[3])
                } else {
                    binding.overlayDhcp.visibility = View.GONE
                }
            }

            val dns = fwBox.getDNS("secondary")
            if (dns != null && dns.isNotEmpty()) {
                binding.overlayPrimaryDns.setValueText(dns[0])
                // Whichever DNS row ends up last visible is marked with `setLastRowValue(true)`.
                if (dns.size > 1) {
                    binding.overlaySecondaryDns.visibility = View.VISIBLE
                    binding.overlaySecondaryDns.setValueText(dns[1])
                    binding.overlaySecondaryDns.setLastRowValue(true)
                } else {
                    binding.overlaySecondaryDns.visibility = View.GONE
                    binding.overlayPrimaryDns.setLastRowValue(true)
                }
            }
            binding.titleOverlay.setEdit {
                val overlayNetworkDialog: AbstractBottomDialog2 =
                    SecondaryNetworkDialog(mContext) { initOverlayNetwork() }
                overlayNetworkDialog.show()
            }
        } else {
            binding.overlayNetworkContainer.visibility = View.GONE
        }
    }

    fun initOpenVPN() {
        // `state` alone decides whether the OpenVPN section is shown.
        val isOpen = fwBox.mPolicy.mVpn.state
        if (isOpen) {
            binding.vpnServerIp.setValueText(
                "${
                    NetworkUtil.getIPv4Prefix(
                        fwBox.mPolicy.mVpn.serverNetwork
                    )
                }.1"
            )
            binding.vpnServerMask.setValueText(fwBox.mPolicy.mVpn.serverNetmask)
            binding.openVpnSection.visibility = View.VISIBLE
        } else {
            binding.openVpnSection.visibility = View.GONE
        }
        // The edit action is attached only when the box has `change_vpn_subnet`, independent of
        // whether the section is visible.
        if (fwBox.hasFeature("change_vpn_subnet")) {
            binding.titleOpenVpn.setEdit {
                val openVpnDialog: AbstractBottomDialog2 =
                    OpenVPNNetworkDialog(mContext) { initOpenVPN() }
                openVpnDialog.show()
            }
        }
    }

    fun initWireGuard() {
        // When WireGuard is enabled the section is made visible. Values and the edit action are
        // set only if `getWireguard()` returns a config; otherwise the views keep their current
        // content.
        if (fwBox.isWireGuardEnabled()) {
            binding.wireguardSection.visibility = View.VISIBLE
            val wg = fwBox.getWireguard()
            if (wg != null) {
                binding.wireguardIp.setValueText(wg.ipv4Pack.firstIP)
                binding.wireguardMask.setValueText(wg.ipv4Pack.mask)
                binding.titleWireguard.setEdit {
                    val wireguardDialog: AbstractBottomDialog2 =
                        WireguardNetworkDialog(mContext) { initWireGuard() }
                    wireguardDialog.show()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // `super.onCreate` comes first; `binding` must already be assigned by `setBinding` before
        // the lines below use it.
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(NetworkSettingsDialog::class.java)

        // The navigator's back action dismisses this dialog.
        binding.navigator.setTitle(
            this,
            LocalizationUtil.getString(R.string.settings_network_title)
        ) { dismiss() }
        refresh()
    }
}
