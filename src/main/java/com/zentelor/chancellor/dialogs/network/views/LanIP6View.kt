/*
 * Shows a network's IPv6 LAN settings as a set of rows inside a LinearLayout. setupView is the
 * entry point: it stores the network, fills in the address, prefix, DHCP type and lease rows, and
 * then calls setIPV6Enable. That call either hides the IPv6 body or runs updateDetail.
 * updateDetail reads the stored network again to pick the rows that fit the interface type and
 * DHCP state, and passes them to ClickableRowItemListView.makeList in two groups.
 */
package com.zentelor.chancellor.dialogs.network.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.data.networkconfig.FWNetworkNone
import com.zentelor.chancellor.data.networkconfig.IPV6InterfaceType
import com.zentelor.chancellor.databinding.ViewLanIp6Binding
import com.zentelor.chancellor.dialogs.SimpleListDialog
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ClickableRowItemView

class LanIP6View(
    context: Context,
    attrs: AttributeSet?
) : LinearLayout(context, attrs) {
    private val binding: ViewLanIp6Binding

    /**
     * Stays FWNetworkNone until setupView replaces it, and updateDetail reads this field rather
     * than taking a parameter.
     */
    var network: FWNetwork = FWNetworkNone()

    init {
        // Passing true for attachToRoot adds the inflated rows as children of this layout.
        binding = ViewLanIp6Binding.inflate(LayoutInflater.from(context), this, true)
    }

    private fun setIPV6Enable(enable: Boolean) {
        if (enable) {
            binding.ipv6Body.visibility = View.VISIBLE
            updateDetail()
        } else {
            binding.ipv6Body.visibility = View.GONE
            // When IPv6 is off, only the enabler row is passed to makeList.
            ClickableRowItemListView.makeList(binding.ipv6Enabler)
        }
    }

    private fun updateDetail() {
        val listEnabled: ArrayList<ClickableRowItemView> = ArrayList()
        val listDHCPEnabled: ArrayList<ClickableRowItemView> = ArrayList()
        listEnabled.add(binding.ipv6Enabler)
        listEnabled.add(binding.ipv6Type)

        when (network.ipv6Pack.interfaceType) {
            IPV6InterfaceType.prefixDelegation -> {
                val fnwan =
                    network.getIPv6DelegateFromWan(FWNetworkConfig.currentConfig)
                if (fnwan != null) {
                    binding.delegation.visibility = View.VISIBLE
                    // The WAN name is shown plainly only when delegateFrom matches that WAN's
                    // interface uuid. Otherwise the text reads "Automatic (name)".
                    if (network.ipv6Pack.delegateFrom == fnwan.intf.uuid) {
                        binding.delegation.setValueText(fnwan.name2)
                    } else {
                        binding.delegation.setValueText("Automatic (" + fnwan.name2 + ")")
                    }
                    listEnabled.add(binding.delegation)
                }
                // Under prefix delegation the prefix row is hidden. The static branch shows it,
                // and any other type leaves its visibility unchanged.
                binding.ipv6PrefixLength.visibility = View.GONE
            }

            IPV6InterfaceType.static -> {
                binding.ipv6Type.setValueText(LocalizationUtil.getString(R.string.nm_ipv6_connect_static))
                binding.delegation.visibility = View.GONE
                binding.ipv6PrefixLength.visibility = View.VISIBLE
                listEnabled.addAll(arrayListOf(binding.ipv6Address, binding.ipv6PrefixLength))
            }

            else -> {}
        }
        binding.ipv6Type.setValueText(network.ipv6Pack.interfaceType.localizedString)
        listDHCPEnabled.add(binding.ipv6DhcpServerEnabler)
        binding.ipv6DhcpServerEnabler.setValueText(LocalizationUtil.getString(if(network.enableDHCPServerV6) R.string.on else R.string.off))

        // The DHCP type and lease rows join the second group only while the DHCPv6 server is
        // enabled, so makeList never receives hidden rows.
        if (network.enableDHCPServerV6) {
            binding.ipv6DhcpServerBody.visibility = View.VISIBLE
            listDHCPEnabled.addAll(arrayListOf(binding.ipv6DhcpServerType, binding.ipv6DhcpServerLease))
        } else {
            binding.ipv6DhcpServerBody.visibility = View.GONE
        }

        ClickableRowItemListView.makeList(listEnabled)
        ClickableRowItemListView.makeList(listDHCPEnabled)
    }

    fun setupView(context: Context, network: FWNetwork) {
        this.network = network
        binding.ipv6Type.setValueText(network.ipv6Pack.interfaceType.localizedString)
        binding.ipv6Address.visibility = View.VISIBLE

        if(network.ipv6Pack.interfaceType == IPV6InterfaceType.prefixDelegation) {
            // Empty subnet strings are dropped before counting. With three non-empty subnets the
            // row reads "3 Addresses" and tapping it opens a list dialog; with one or none, the
            // code falls back to addressWithPrefix.
            val list = network.ipv6Pack.ipv6Subnets.filter { it.isNotEmpty() }
            if(list.size > 1) {
                binding.ipv6Address.setValueText("${list.size} Addresses")
                binding.ipv6Address.setShowMore(true)
                binding.ipv6Address.setClickListener {
                    val dialog = SimpleListDialog.createIPv6(context, list)
                    dialog.showFromRight()
                }
            } else if(network.ipv6Pack.addressWithPrefix.isNotEmpty()) {
                binding.ipv6Address.setValueText(network.ipv6Pack.addressWithPrefix)
                binding.ipv6Address.supportMultiLines()
            } else {
                // With no subnets and no addressWithPrefix, the address row is hidden entirely.
                binding.ipv6Address.visibility = View.GONE
            }
        } else {
            binding.ipv6Address.supportMultiLines()
            binding.ipv6Address.setValueText(network.ipv6Pack.ipv6)
        }
        // A prefix length of 0 or less shows as blank; 64 shows as "64".
        binding.ipv6PrefixLength.setValueText(if (network.ipv6Pack.prefixLength > 0) network.ipv6Pack.prefixLength.toString() else "")
        // This runs before the value texts below are set, so updateDetail sees the network but not
        // those row texts.
        setIPV6Enable(network.enableIPV6)
        binding.ipv6Enabler.setValueText(if (network.enableIPV6) LocalizationUtil.getString(R.string.on) else LocalizationUtil.getString(R.string.off))
        binding.ipv6DhcpServerEnabler.setValueText(if (network.enableDHCPServerV6) LocalizationUtil.getString(R.string.on) else LocalizationUtil.getString(R.string.off))
        binding.ipv6DhcpServerType.setValueText(network.dhcpServerV6.type.getLocalizedString())
        binding.ipv6DhcpServerLease.setValueText(network.dhcpServerV6.leaseTime.toString())
    }
}
