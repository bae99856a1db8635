/*
 * Shows the local and remote site-to-site networks side by side so the user can spot subnet
 * clashes before continuing. On creation the dialog fills both columns from the delegate's
 * clientBox and peerBox. It then asks the client box which subnets clash with the peer and shows
 * the continue button only when that set is empty. makeList turns each box's networks into rows:
 * it uses per-interface data when the box supports multiple interfaces and primary/secondary
 * networks otherwise. Pressing the button hands control back to delegate.check().
 */
package com.zentelor.chancellor.dialogs.vpnclient

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.vpnclient.creates2s.VPNClientProfileS2SDelegate
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.data.networkconfig.FWNetworkVPN
import com.zentelor.chancellor.dialogs.AbstractBottomDialog
import com.zentelor.chancellor.managers.FWGroupManager
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.ColorUtil
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ClickableRowItemView

import java.util.Locale

class VPNClientProfileS2SNetworkConflictDialog(context: Context, private val delegate: VPNClientProfileS2SDelegate) : AbstractBottomDialog(context) {
    override fun getLayout(): Int = R.layout.dialog_vpn_client_profile_network_conflict

    init {
        setNavBackText("")
        setTwoLayerTheme()
        setNavBackClickAction {
            dismiss()
        }
        AnalyticsHelper.recordScreenEntered(VPNClientProfileS2SNetworkConflictDialog::class.java)
        updateView()

        findViewById<Button>(R.id.button).setOnClickListener {
            delegate.check()
        }
    }


    private fun updateView() {
        CoroutinesUtil.coroutineMain {
            val client = delegate.clientBox
            val server = delegate.peerBox
            // The local header uses the current group's name rather than the client box's name,
            // and currentGroup must be non-null here or !! throws.
            findViewById<TextView>(R.id.client_header).text = "${LocalizationUtil.getString(R.string.main_vpnClient_s2s_info_local_header).lowercase(Locale.getDefault())} - ${FWGroupManager.getInstance().currentGroup!!.getXname()}"
            findViewById<TextView>(R.id.server_header).text = "${LocalizationUtil.getString(R.string.main_vpnClient_s2s_info_remote_header).lowercase(Locale.getDefault())} - ${server.boxName}"

            val conflicts = client.checkNetworkConflict(server)
            // Any clash hides the button, so the user cannot reach delegate.check() from this
            // dialog until the set comes back empty.
            if (conflicts.isNotEmpty()) {
                findViewById<Button>(R.id.button).visibility = View.GONE
            } else {
                findViewById<Button>(R.id.button).visibility = View.VISIBLE
            }
            makeList(client, conflicts, findViewById(R.id.client_container))
            makeList(server, conflicts, findViewById(R.id.server_container))
        }
    }


    /**
     * Appends one row per network of box to container, then passes the rows to
     * ClickableRowItemListView.makeList in display order. Conflicting subnets get the warning
     * colour only when container is the client column.
     */
    private fun makeList(box: FWBox, conflicts: Set<String>, container: LinearLayout) {
        val itemViewList = ArrayList<ClickableRowItemView>()
        if (box.hasFeature("multiple_network_interfaces")) {
            val networks = ArrayList<FWNetwork>()

            // VPN interfaces are dropped so only real LAN subnets are listed, and networkConfig
            // must be non-null for boxes with this feature or !! throws.
            networks.addAll(box.networkConfig!!.lanInterfaces.filter { it.intf !is FWNetworkVPN })

            // WAN interfaces are listed as well, but only in simple or DHCP mode.
            if (box.isSimpleMode() || box.isDHCPMode()) {
                networks.addAll(box.networkConfig!!.wanInterfaces)
            }

            // Rows are ordered by lowercased name, so "wan", "LAN" and "Guest" display as Guest,
            // LAN, wan.
            if (networks.size > 1) {
                networks.sortBy { it.name.lowercase(Locale.getDefault()) }
            }

            for (network in networks) {
                val itemView = ClickableRowItemView(mContext)
                itemView.keyText = network.name
                val subnet = network.intf.ipv4Pack.ipWithSubnet
                itemView.valueText = subnet

                // conflicts are highlighted on the local side only
                if (conflicts.contains(subnet) && container.id == R.id.client_container) {
                    itemView.valueTextColor = ColorUtil.getColorByResourceId(mContext, R.color.text_color_warning)
                }
                itemViewList.add(itemView)
                container.addView(itemView)
            }
        } else {
            // Boxes without the feature always show exactly two rows, primary then secondary, and
            // both network and secondaryNetwork must be non-null or !! throws.
            val primaryItemView = ClickableRowItemView(mContext)
            primaryItemView.keyText = LocalizationUtil.getString(R.string.main_vpnClient_s2s_info_primaryNetwork)
            primaryItemView.valueText = box.network!!.subnet
            if (conflicts.contains(box.network!!.subnet) && container.id == R.id.client_container) {
                primaryItemView.valueTextColor = ColorUtil.getColorByResourceId(mContext, R.color.text_color_warning)
            }
            itemViewList.add(primaryItemView)
            container.addView(primaryItemView)

            val secondaryItemView = ClickableRowItemView(mContext)
            secondaryItemView.keyText = LocalizationUtil.getString(R.string.main_vpnClient_s2s_info_secondaryNetwork)
            secondaryItemView.valueText = box.secondaryNetwork!!.subnet
            if (conflicts.contains(box.secondaryNetwork!!.subnet) && container.id == R.id.client_container) {
                secondaryItemView.valueTextColor = ColorUtil.getColorByResourceId(mContext, R.color.text_color_warning)
            }
            itemViewList.add(secondaryItemView)
            container.addView(secondaryItemView)
        }

        // Receives the same rows that were added to container, in the order they were added.
        ClickableRowItemListView.makeList(itemViewList)
    }
}
