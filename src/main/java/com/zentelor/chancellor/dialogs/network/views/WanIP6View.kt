/*
 * Shows a WAN network's IPv6 settings as rows of a view-binding layout, some of which open detail
 * dialogs. setupView fills every row from the interface's ipv6Pack and the box's feature flags.
 * When IPv6 is enabled, it then calls updateDetail, which shows the DHCP or the static section by
 * connection type and decides which rows stay visible. In either path, the rows still in use are
 * passed in display order to ClickableRowItemListView.makeList. With IPv6 off, only the enabler
 * row is passed.
 */
package com.zentelor.chancellor.dialogs.network.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.networkconfig.FWWanNetwork
import com.zentelor.chancellor.data.networkconfig.IPV6ConnectionType
import com.zentelor.chancellor.databinding.ViewWanIp6Binding
import com.zentelor.chancellor.dialogs.SimpleListDialog
import com.zentelor.chancellor.dialogs.network.DHCPv6LeaseInfoDialog
import com.zentelor.chancellor.dialogs.network.IP6PrefixViewDialog
import com.zentelor.chancellor.extensions.toText
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.view.BaseClickableRowItemView
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ClickableRowItemView

class WanIP6View : LinearLayout {
    /**
     * Inflated and attached to this view during construction, so every row exists before setupView
     * runs.
     */
    private val binding: ViewWanIp6Binding =
        ViewWanIp6Binding.inflate(LayoutInflater.from(context), this, true)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
    }

    /**
     * Called only from setupView after the row texts are filled, so the visibility set here wins.
     * For example, dhcpAddress is hidden there when addressWithPrefix is empty, but is shown again
     * here when subnets and gateway are both non-empty.
     */
    private fun updateDetail(context: Context, box: FWBox, network: FWWanNetwork) {
        // Collects rows in on-screen order, starting with the enabler and type rows that every
        // connection type keeps.
        val views = ArrayList<ClickableRowItemView>()
        views.add(binding.enabler)
        views.add(binding.type)
        binding.staticGateway.setVisibility(View.VISIBLE)
        val ipv6Pack = network.intf.ipv6Pack
        // Only dhcp and static change the sections. Any other type leaves both sections'
        // visibility as it was and lists just the enabler and type rows.
        when (ipv6Pack.connectionType) {
            IPV6ConnectionType.dhcp -> {
                binding.staticSection.setVisibility(View.GONE)
                binding.dhcpSection.setVisibility(View.VISIBLE)
                binding.dhcpPd.setVisibility(View.VISIBLE)
                // Address and gateway rows appear only when there is at least one subnet entry and
                // a non-empty gateway. Otherwise only dhcpPd is added at this step.
                if (ipv6Pack.ipv6Subnets.isNotEmpty() && ipv6Pack.gateway.isNotEmpty()
                ) {
                    binding.dhcpAddress.setVisibility(View.VISIBLE)
                    binding.dhcpGateway.setVisibility(View.VISIBLE)

                    views.addAll(listOf(binding.dhcpAddress, binding.dhcpGateway, binding.dhcpPd))
                } else {
                    binding.dhcpAddress.setVisibility(View.GONE)
                    binding.dhcpGateway.setVisibility(View.GONE)
                    views.addAll(listOf(binding.dhcpPd))
                }
                // The lease row and its dialog depend on the box reporting RENEW_DHCPv6_LEASE.
                // Without it, the row is hidden and left out of the list.
                if (box.hasFeature("RENEW_DHCPv6_LEASE")) {
                    binding.dhcpLeaseInfo.setVisibility(View.VISIBLE)
                    binding.dhcpLeaseInfo.setOnClickListener {
                        DHCPv6LeaseInfoDialog(context, network).showFromRight()
                    }
                    views.add(binding.dhcpLeaseInfo)
                } else {
                    binding.dhcpLeaseInfo.setVisibility(View.GONE)
                }
            }
            IPV6ConnectionType.static -> {
                binding.staticSection.setVisibility(View.VISIBLE)
                binding.dhcpSection.setVisibility(View.GONE)
                // In static mode the list holds five rows: enabler, type, address, prefix length
                // and gateway.
                views.addAll(listOf(binding.staticAddress, binding.staticPrefixLength, binding.staticGateway))
                binding.dhcpLeaseInfo.setVisibility(View.GONE)
            }

            else -> {}
        }
        binding.type.setValueText(ipv6Pack.connectionType.localizedString)
        ClickableRowItemListView.makeList(views)
    }

    fun setupView(context: Context, box: FWBox, network: FWWanNetwork) {
        val ipv6Pack = network.intf.ipv6Pack

        binding.type.setKeyText(ipv6Pack.connectionType.localizedKeyString)
        binding.type.setValueText(ipv6Pack.connectionType.localizedString)

        // Empty strings are dropped before counting. For example, subnets [a, "", b] give n of
        // size 2, the label "2 Addresses", and a list dialog with both entries.
        val n = ipv6Pack.ipv6Subnets.filter { s -> s.length > 0 }
        if (n.size > 1) {
            binding.dhcpAddress.setValueText("${n.size} Addresses")
            binding.dhcpAddress.setShowMore(true)
            binding.dhcpAddress.setClickListener {
                SimpleListDialog.createIPv6(context, n).showFromRight()
            }
        } else {
            // With zero or one non-empty subnet, the row shows addressWithPrefix instead, or is
            // hidden when that is empty.
            val addressWithPrefix = ipv6Pack.addressWithPrefix
            if (addressWithPrefix.isNotEmpty()) {
                binding.dhcpAddress.setValueText(addressWithPrefix)
                binding.dhcpAddress.supportMultiLines()
            } else {
                binding.dhcpAddress.setVisibility(View.GONE)
            }
        }

        binding.staticAddress.supportMultiLines()
        binding.staticAddress.setValueText(ipv6Pack.ipv6)

        binding.dhcpGateway.supportMultiLines()
        binding.dhcpGateway.setValueText(ipv6Pack.gateway)

        binding.staticGateway.supportMultiLines()
        binding.staticGateway.setValueText(ipv6Pack.gateway)

        // A prefix length of zero or less is shown as blank rather than as a number.
        binding.staticPrefixLength.setValueText(if (ipv6Pack.prefixLength > 0) {ipv6Pack.prefixLength.toString()} else { "" } )

        // With IP6_PREFIX, the row summarises the delegated prefixes and opens the prefix dialog.
        // One prefix is shown as is, three give "3 Prefixes", and none gives "None".
        if (box.hasFeature("IP6_PREFIX")) {
            if (ipv6Pack.pds.size == 1) {
                binding.dhcpPd.setValueText(ipv6Pack.pds[0])
            } else if (ipv6Pack.pds.size > 1) {
                binding.dhcpPd.setValueText(ipv6Pack.pds.size.toString() + " Prefixes")
            } else {
                binding.dhcpPd.setValueText("None")
            }
            binding.dhcpPd.setClickListener {
                IP6PrefixViewDialog(context, network).showFromRight()
            }
        } else {
            // Without the feature, the same row is relabelled to show the prefix size, falling
            // back to 60 when pdSize is null. No click listener is set on this path.
            binding.dhcpPd.setShowMore(false)
            binding.dhcpPd.setKeyText(LocalizationUtil.getString(R.string.nm_ipv6_prefix_length))
            binding.dhcpPd.setValueText((ipv6Pack.pdSize ?: 60).toString())
        }
        // Decides between the detailed layout and a list holding only the enabler row, with the
        // container hidden.
        if (network.intf.enableIPV6) {
            binding.container.setVisibility(View.VISIBLE)
            updateDetail(context, box, network)
        } else {
            binding.container.setVisibility(View.GONE)
            ClickableRowItemListView.makeList(
                arrayOf(
                    binding.enabler as BaseClickableRowItemView
                )
            )
        }
        // Set from the same enableIPV6 flag that chose the branch above.
        binding.enabler.setValueText(network.intf.enableIPV6.toText())
    }
}
