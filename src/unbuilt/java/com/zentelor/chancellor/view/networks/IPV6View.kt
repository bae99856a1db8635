/*
 * Displays the IPv6 settings of one FWNetwork as a stack of clickable rows inflated from
 * view_ipv6. setupView is the entry point: it stores the network, writes values into every row
 * whether or not that row will be visible, and then calls setIPV6Enable. That method hides the
 * whole body when IPv6 is off. Otherwise it calls updateDetail, which picks sections based on
 * whether the network's type meta is "lan" and on its interface or connection type. updateDetail
 * also collects the rows left visible, in screen order, and passes them to
 * ClickableRowItemListView.makeList, with the network field as the only state these steps share.
 */
package com.zentelor.chancellor.view.networks

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.data.networkconfig.FWNetworkNone
import com.zentelor.chancellor.data.networkconfig.IPV6ConnectionType
import com.zentelor.chancellor.data.networkconfig.IPV6InterfaceType
import com.zentelor.chancellor.dialogs.SimpleListDialog
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ClickableRowItemView

class IPV6View(val mContext: Context, attrs: AttributeSet?) :
    LinearLayout(mContext, attrs) {

    /**
     * Holds FWNetworkNone until setupView assigns the network; updateDetail reads this field
     * rather than taking a parameter.
     */
    var network: FWNetwork = FWNetworkNone()

    init {
        // Attaches view_ipv6 as children of this layout, which is why every findViewById below
        // finds its rows.
        inflate(context, R.layout.view_ipv6, this)
    }

    /**
     * When enabled, shows the body and rebuilds the visible rows through updateDetail. When
     * disabled, hides the body and passes makeList only the enabler row, so that row forms a group
     * by itself.
     */
    private fun setIPV6Enable(enable: Boolean) {
            if (enable) {
                findViewById<LinearLayout>(R.id.ipv6_body).visibility = VISIBLE
                updateDetail()
            } else if (!enable) {
                findViewById<LinearLayout>(R.id.ipv6_body).visibility = GONE
                ClickableRowItemListView.makeList(
                    arrayOf(
                        findViewById<ClickableRowItemView>(R.id.ipv6_enabler)
                    )
                )
            }
    }

    private fun updateDetail() {
        // The list starts with the enabler and type rows, and each branch below appends the rows
        // it shows in the order they appear on screen.
        val list = arrayListOf(
            findViewById<ClickableRowItemView>(R.id.ipv6_enabler),
            findViewById<ClickableRowItemView>(R.id.ipv6_type)
        )

        when {
            // A type meta equal to "lan" selects the interface-type layout with the DHCP server
            // section; any other result selects the connection-type layout with the top-level
            // gateway row.
            network.getMeta("type") == "lan" -> {
                findViewById<ClickableRowItemView>(R.id.ipv6_gateway).visibility = GONE
                findViewById<LinearLayout>(R.id.ipv6_dhcp_server_section).visibility = VISIBLE

                when (network.getIpv6Pack().getInterfaceType()) {

                    // Prefix delegation shows the DHCP section but hides its gateway and
                    // delegation-size rows, and it appends no rows to the list.
                    IPV6InterfaceType.prefixDelegation -> {
                        findViewById<LinearLayout>(R.id.ipv6_static_section).visibility = GONE
                        findViewById<LinearLayout>(R.id.ipv6_dhcp_section).visibility = VISIBLE
                        findViewById<ClickableRowItemView>(R.id.ipv6_dhcp_gateway).visibility = GONE
                        findViewById<ClickableRowItemView>(R.id.ipv6_dhcp_prefix_delegation_size).visibility = GONE
                    }
                    // Static addressing shows the static section and appends its address, gateway
                    // and prefix-length rows after the type row.
                    IPV6InterfaceType.static -> {
                        findViewById<LinearLayout>(R.id.ipv6_static_section).visibility = VISIBLE
                        findViewById<LinearLayout>(R.id.ipv6_dhcp_section).visibility = GONE

                        findViewById<ClickableRowItemView>(R.id.ipv6_type).setValueText(
                            LocalizationUtil.getString(R.string.nm_ipv6_connect_static)
                        )

                        list.addAll(
                            arrayListOf(
                                findViewById(R.id.ipv6_address),
                                findViewById(R.id.ipv6_gateway),
                                findViewById(R.id.ipv6_prefix_length)
                            )
                        )
                    }
                    else -> {}
                }

                // Runs after the section choice for every LAN interface type, so the type row's
                // value comes from the interface type itself.
                findViewById<ClickableRowItemView>(R.id.ipv6_type)
                    .setValueText(network.getIpv6Pack().getInterfaceType().getLocalizedString())

                // The DHCP server switch row follows the addressing rows, so it is appended after
                // the inner when.
                list.add(findViewById(R.id.ipv6_dhcp_server_enabler))

                findViewById<ClickableRowItemView>(R.id.ipv6_dhcp_server_enabler)
                    .setValueText(
                        if (network.getEnableDHCPServerV6()) LocalizationUtil.getString(R.string.on) else LocalizationUtil.getString(
                            R.string.off
                        )
                    )

                // The type and lease rows are shown and grouped only while the DHCPv6 server is
                // on; otherwise the whole server body is hidden.
                if (network.getEnableDHCPServerV6()) {
                    findViewById<LinearLayout>(R.id.ipv6_dhcp_server_body).visibility = VISIBLE
                    list.addAll(
                        arrayListOf(
                            findViewById<ClickableRowItemView>(R.id.ipv6_dhcp_server_type),
                            findViewById<ClickableRowItemView>(R.id.ipv6_dhcp_server_lease)
                        )
                    )
                } else {
                    findViewById<LinearLayout>(R.id.ipv6_dhcp_server_body).visibility = GONE
                }

            }
            else -> {
                // Non-LAN networks always show the top-level gateway row and never the DHCP server
                // section.
                findViewById<ClickableRowItemView>(R.id.ipv6_gateway).visibility = VISIBLE
                findViewById<LinearLayout>(R.id.ipv6_dhcp_server_section).visibility = GONE

                when (network.getIpv6Pack().getConnectionType()) {

                    IPV6ConnectionType.static -> {
                        findViewById<LinearLayout>(R.id.ipv6_static_section).visibility = VISIBLE
                        findViewById<LinearLayout>(R.id.ipv6_dhcp_section).visibility = GONE

                        list.addAll(
                            arrayListOf(
                                findViewById(R.id.ipv6_address),
                                findViewById(R.id.ipv6_gateway),
                                findViewById(R.id.ipv6_prefix_length)
                            )
                        )
                    }

                    // DHCP always shows the delegation-size row.
                    IPV6ConnectionType.dhcp -> {
                        findViewById<LinearLayout>(R.id.ipv6_static_section).visibility = GONE
                        findViewById<LinearLayout>(R.id.ipv6_dhcp_section).visibility = VISIBLE
                        findViewById<ClickableRowItemView>(R.id.ipv6_dhcp_prefix_delegation_size).visibility =
                            VISIBLE

                        // The address and gateway rows appear only when the pack reports at least
                        // one subnet. With two subnets, address, gateway and delegation size are
                        // appended; with none, only delegation size is appended.
                        if (network.getIpv6Pack().getIpv6Subnets().isNotEmpty()) {
                            findViewById<ClickableRowItemView>(R.id.ipv6_dhcp_address).visibility =
                                VISIBLE
                            findViewById<ClickableRowItemView>(R.id.ipv6_dhcp_gateway).visibility =
                                VISIBLE

                            list.addAll(
                                arrayListOf(
                                    findViewById(R.id.ipv6_dhcp_address),
                                    findViewById(R.id.ipv6_dhcp_gateway),
                                    findViewById(R.id.ipv6_dhcp_prefix_delegation_size)
                                )
                            )
                        } else {
                            findViewById<ClickableRowItemView>(R.id.ipv6_dhcp_address).visibility =
                                GONE
                            findViewById<ClickableRowItemView>(R.id.ipv6_dhcp_gateway).visibility =
                                GONE

                            list.addAll(
                                arrayListOf(
                                    findViewById(R.id.ipv6_dhcp_prefix_delegation_size)
                                )
                            )
                        }
                    }
                    else -> {}
                }

                // For non-LAN networks the type row's value comes from the connection type,
                // whichever inner branch ran.
                findViewById<ClickableRowItemView>(R.id.ipv6_type)
                    .setValueText(network.getIpv6Pack().getConnectionType().getLocalizedString())

            }
        }

        // Receives only the rows gathered above, so rows this pass hides never join the group.
        ClickableRowItemListView.makeList(list)
    }

    /**
     * Fills the rows for both the LAN and the non-LAN layout from the network, then applies the
     * enable state, which decides which rows are visible.
     */
    fun setupView(network: FWNetwork) {
        // Must be assigned before setIPV6Enable runs below, because updateDetail reads this field.
        this.network = network

        when {
            // On LAN, the type row's key and value come from the interface type, and otherwise
            // from the connection type, matching the branch that updateDetail takes.
            network.getMeta("type") == "lan" -> {
                findViewById<ClickableRowItemView>(R.id.ipv6_type).setKeyText(
                    network.getIpv6Pack().getInterfaceType().getLocalizedKeyString()
                )
                findViewById<ClickableRowItemView>(R.id.ipv6_type)
                    .setValueText(network.getIpv6Pack().getInterfaceType().getLocalizedString())
            }
            else -> {
                findViewById<ClickableRowItemView>(R.id.ipv6_type).setKeyText(
                    network.getIpv6Pack().getConnectionType().getLocalizedKeyString()
                )
                findViewById<ClickableRowItemView>(R.id.ipv6_type)
                    .setValueText(network.getIpv6Pack().getConnectionType().getLocalizedString())
            }
        }

        // With more than one subnet, the DHCP address row shows a count and a drill-in: with 3
        // subnets it reads "3 Addresses", and a click opens a list dialog of all of them. With 0
        // or 1 subnet, it shows the address with its prefix across multiple lines.
        if (network.getIpv6Pack().getIpv6Subnets().size > 1) {
            findViewById<ClickableRowItemView>(R.id.ipv6_dhcp_address)
                .setValueText("${network.getIpv6Pack().getIpv6Subnets().size} Addresses")
            findViewById<ClickableRowItemView>(R.id.ipv6_dhcp_address).setShowMore(true)
            findViewById<ClickableRowItemView>(R.id.ipv6_dhcp_address).setClickListener {
                // The subnets are read when the row is clicked, from the network passed to this
                // call.
                SimpleListDialog.createIPv6(context, network.getIpv6Pack().getIpv6Subnets())
                    .showFromRight()
            }
        } else {
            findViewById<ClickableRowItemView>(R.id.ipv6_dhcp_address)
                .setValueText(network.getIpv6Pack().getAddressWithPrefix())
            findViewById<ClickableRowItemView>(R.id.ipv6_dhcp_address).supportMultiLines()
        }

        findViewById<ClickableRowItemView>(R.id.ipv6_address).supportMultiLines()
        findViewById<ClickableRowItemView>(R.id.ipv6_address).setValueText(network.getIpv6Pack().getIpv6())
        // Both gateway rows get the same gateway value; updateDetail decides which one is visible.
        findViewById<ClickableRowItemView>(R.id.ipv6_dhcp_gateway).supportMultiLines()
        findViewById<ClickableRowItemView>(R.id.ipv6_dhcp_gateway).setValueText(network.getIpv6Pack().getGateway())
        findViewById<ClickableRowItemView>(R.id.ipv6_gateway).supportMultiLines()
        findViewById<ClickableRowItemView>(R.id.ipv6_gateway).setValueText(network.getIpv6Pack().getGateway())
        // A prefix length of 0 or below shows an empty value rather than a number; 64 shows "64".
        findViewById<ClickableRowItemView>(R.id.ipv6_prefix_length).setValueText( if (network.getIpv6Pack().getPrefixLength() > 0) {
            network.getIpv6Pack().getPrefixLength().toString()
        } else "")
        // The same rule applies to the delegation size: 56 shows "56", and 0 leaves the row blank.
        findViewById<ClickableRowItemView>(R.id.ipv6_dhcp_prefix_delegation_size).setValueText( if (network.getIpv6Pack().getPrefixDelegationSize() > 0) {
            network.getIpv6Pack().getPrefixDelegationSize().toString()
        } else "")
        // Runs only after the network field and the row values are in place, so the visibility
        // pass works on filled rows.
        setIPV6Enable(network.getEnableIPV6())

        // setIPV6Enable never writes the enabler's text, so it is set here for both states.
        findViewById<ClickableRowItemView>(R.id.ipv6_enabler)
            .setValueText( if (network.getEnableIPV6()) LocalizationUtil.getString(R.string.on) else LocalizationUtil.getString(R.string.off) )
        // Also set while the body is hidden or the network is not LAN, cases in which updateDetail
        // does not write it.
        findViewById<ClickableRowItemView>(R.id.ipv6_dhcp_server_enabler)
            .setValueText( if (network.getEnableDHCPServerV6()) LocalizationUtil.getString(R.string.on) else LocalizationUtil.getString(R.string.off) )
        // The server type and lease values are filled even when their rows end up hidden.
        findViewById<ClickableRowItemView>(R.id.ipv6_dhcp_server_type)
            .setValueText(network.getDhcpServerV6().getType().getLocalizedString())
        // The lease time is shown as its plain string form, with no unit added.
        findViewById<ClickableRowItemView>(R.id.ipv6_dhcp_server_lease)
            .setValueText("${network.getDhcpServerV6().getLeaseTime()}")

    }

}
