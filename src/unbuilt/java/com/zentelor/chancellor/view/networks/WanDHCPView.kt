/*
 * Shows a WAN network's IPv4 address, mask, gateway and up to two DNS servers in read-only rows.
 * initView also appends each row it fills to a list the caller passes in. An address the user set
 * takes priority for each DNS slot, and the network-supplied DNS list fills any empty slot.
 */
package com.zentelor.chancellor.view.networks

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.view.ClickableRowItemView

 class WanDHCPView : LinearLayout {

    val mContext: Context

    constructor(mContext: Context, attrs: AttributeSet?) : super(mContext, attrs) {
        this.mContext = mContext
        View.inflate(context, R.layout.wan_dhcp_view, this)
    }

    /**
     * Rows go into list in the order ipv4, mask, gateway, dns1, dns2, and only rows that were
     * filled are added.
     */
    public fun initView(network: FWNetwork, list: ArrayList<ClickableRowItemView>) {
        var ipv4Pack = network.intf.ipv4Pack
        // With an empty IPv4 address, nothing is written, list is unchanged, and the DNS rows keep
        // the visibility they have in the layout.
        if (ipv4Pack.ipv4.length>0) {
            findViewById<ClickableRowItemView>(R.id.dhcp_ipv4).valueText = ipv4Pack.ipv4
            findViewById<ClickableRowItemView>(R.id.dhcp_subnet_mask).valueText = ipv4Pack.mask
            findViewById<ClickableRowItemView>(R.id.dhcp_gateway).valueText = ipv4Pack.gateway
            list.add(findViewById<ClickableRowItemView>(R.id.dhcp_ipv4))
            list.add(findViewById<ClickableRowItemView>(R.id.dhcp_subnet_mask))
            list.add(findViewById<ClickableRowItemView>(R.id.dhcp_gateway))

            var dns1 = ipv4Pack.dns1
            var dns2 = ipv4Pack.dns2
            var dnsFromWAN = ipv4Pack.dnsFromWAN

            // Fallback example: dns1 is empty and dnsFromWAN holds [a, b], so dns1 becomes a. An
            // empty or null dnsFromWAN leaves dns1 empty, and its row is hidden.
            if (dns1.isEmpty() && dnsFromWAN != null) {
                dns1 = if (dnsFromWAN.isNotEmpty()) dnsFromWAN[0] else ""
            }
            if (dns1.length>0) {
                findViewById<ClickableRowItemView>(R.id.dhcp_dns1).visibility = View.VISIBLE
                findViewById<ClickableRowItemView>(R.id.dhcp_dns1).valueText = dns1
                list.add(findViewById<ClickableRowItemView>(R.id.dhcp_dns1))
            } else {
                findViewById<ClickableRowItemView>(R.id.dhcp_dns1).visibility = View.GONE
            }

            // Continuing the example, dns2 becomes b. With only one entry in dnsFromWAN, dns2
            // stays empty and its row is hidden.
            if (dns2.isEmpty() && dnsFromWAN != null) {
                dns2 = if (dnsFromWAN.size >1) dnsFromWAN[1] else ""
            }
            if (dns2.length>0) {
                findViewById<ClickableRowItemView>(R.id.dhcp_dns2).visibility = View.VISIBLE
                findViewById<ClickableRowItemView>(R.id.dhcp_dns2).valueText = dns2
                list.add(findViewById<ClickableRowItemView>(R.id.dhcp_dns2))
            } else {
                findViewById<ClickableRowItemView>(R.id.dhcp_dns2).visibility = View.GONE
            }
        }
    }
}
