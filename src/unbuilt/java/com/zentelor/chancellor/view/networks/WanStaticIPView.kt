/*
 * Shows a WAN network's static IPv4 settings: two DNS rows, then address, mask and gateway rows,
 * each group passed to makeList. Extra addresses from ipv4Pack.additionalIPs get rows built in
 * code, which are handed to makeList with ip_input_container; that container is made visible only
 * when there are any. No listeners are attached here, and the network is only read.
 */
package com.zentelor.chancellor.view.networks

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ClickableRowItemView

class WanStaticIPView(val mContext: Context, attrs: AttributeSet): LinearLayout(mContext, attrs) {

    init {
        inflate(context, R.layout.wan_static_ip_view, this)
    }

    /**
     * Reads network.intf.ipv4Pack directly, with no check on the interface type, unlike the PPPoE
     * forms.
     */
    fun initView(network: FWNetwork) {
        val ipv4Pack = network.intf.ipv4Pack
        findViewById<ClickableRowItemView>(R.id.dns1).setValueText(ipv4Pack.dns1)
        findViewById<ClickableRowItemView>(R.id.dns2).setValueText(ipv4Pack.dns2)
        val itemLists = arrayOf(findViewById<ClickableRowItemView>(R.id.dns1), findViewById<ClickableRowItemView>(R.id.dns2))
        ClickableRowItemListView.makeList(itemLists)
        findViewById<ClickableRowItemView>(R.id.ipv4).setValueText(ipv4Pack.ipv4)
        findViewById<ClickableRowItemView>(R.id.subnet_mask).setValueText(ipv4Pack.mask)
        findViewById<ClickableRowItemView>(R.id.gateway).setValueText(ipv4Pack.gateway)
        val items = arrayOf(findViewById<ClickableRowItemView>(R.id.ipv4), findViewById<ClickableRowItemView>(R.id.subnet_mask), findViewById<ClickableRowItemView>(R.id.gateway))
        ClickableRowItemListView.makeList(items)
        if (network.intf.ipv4Pack.additionalIPs.isNotEmpty()) {
            // Labels are one-based: with two extra addresses, index 0 becomes "IP Address 1" and
            // index 1 becomes "IP Address 2". The label text is a fixed English string, not a
            // localized resource.
            val views = network.intf.ipv4Pack.additionalIPs.mapIndexed() { i, ip ->
                ClickableRowItemView(mContext).apply {
                    setKeyText("IP Address ${i+1}")
                    setValueText(ip)
                }
            }
            findViewById<LinearLayout>(R.id.ip_input_container).visibility = View.VISIBLE
            // Unlike the calls above, this makeList call also receives the container view that was
            // just made visible.
            ClickableRowItemListView.makeList(views, findViewById(R.id.ip_input_container))
        }
    }
}
