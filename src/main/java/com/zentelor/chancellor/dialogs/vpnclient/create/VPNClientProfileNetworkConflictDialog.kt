/*
 * Lists, for a local box and a peer box, only the monitored networks whose subnets are in the
 * conflict set computed between the two, so the user can see which networks clash before going on.
 * onCreate sets up navigation and the head block. updateView then fills both headers and both
 * lists on the main coroutine. makeList picks each network's title and WAN or LAN icon, and
 * createItem drops any network whose subnet is not in the conflict set. The continue button only
 * runs the caller's callback; the dialog closes itself when a profile-created event arrives for
 * its box.
 */
package com.zentelor.chancellor.dialogs.vpnclient.create

import android.content.Context
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.FWVPNClientProfileCreatedEvent
import com.zentelor.chancellor.dialogs.AbstractBottomDialog
import com.zentelor.chancellor.dialogs.network.views.NetworkItemView
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.view.BaseClickableRowItemView
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.HeadBlock
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VPNClientProfileNetworkConflictDialog(context: Context, val type: String, val peerBox: FWBox, val callback: () -> Unit) : AbstractBottomDialog(context) {

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWVPNClientProfileCreatedEvent(event: FWVPNClientProfileCreatedEvent) {
        // Filtering by gid keeps this dialog open when a profile is created for some other box.
        if (fwBox.gid != event.gid) return
        dismiss()
    }

    private fun updateView() {
        CoroutinesUtil.coroutineMain {
            // Any type other than "cs" gets the localized local and remote site-to-site headers.
            if (type == "cs") {
                findViewById<TextView>(R.id.client_header).text = "VPN Client - " + fwBox.boxName
                findViewById<TextView>(R.id.server_header).text = "VPN Server - " + peerBox.boxName
            } else {
                findViewById<TextView>(R.id.client_header).text = LocalizationUtil.getString(R.string.main_vpnClient_s2s_info_local_header) + " - " + fwBox.boxName
                findViewById<TextView>(R.id.server_header).text = LocalizationUtil.getString(R.string.main_vpnClient_s2s_info_remote_header) + " - " + peerBox.boxName
            }
            // One conflict set serves both lists, so a subnet in it shows up under each box that
            // monitors it.
            val conflictNets = fwBox.checkNetworkConflict(peerBox)

            makeList(fwBox, conflictNets, findViewById(R.id.client_container))
            makeList(peerBox, conflictNets, findViewById(R.id.server_container))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setNavBackText("")
        setTwoLayerTheme()
        setNavBackClickAction { dismiss() }

        AnalyticsHelper.recordScreenEntered(VPNClientProfileNetworkConflictDialog::class.java)

        updateView()
        if (type == "cs") {
            findViewById<HeadBlock>(R.id.head_block).setDescription(
                LocalizationUtil.getString(R.string.main_vpnClient_network_conflict_cs_title),
            )
        }
        // The button does not dismiss; the dialog stays open until the created-profile event for
        // its box closes it or the user goes back.
        findViewById<Button>(R.id.button).setOnClickListener {
            callback()
        }
    }


    private fun makeList(box: FWBox, conflicts: Set<String>, container: LinearLayout) {
        val rows = mutableListOf<BaseClickableRowItemView>()

        // With multiple interfaces, a network counts as WAN when any WAN interface's IPv4
        // address-with-subnet equals the monitored value, and the raw key is used as the row
        // title.
        if (box.hasFeature("multiple_network_interfaces")) {
            box.allMonitoredInfos.map { info ->
                val isWAN = box.networkConfig!!.wanInterfaces.any {
                    it.intf.ipv4Pack.ipWithSubnet == info.value
                }
                createItem(rows, info.key, info.value, conflicts, isWAN)
            }
        } else {
            // Without that feature, the two known keys get localized titles and only
            // PrimaryNetwork is drawn as WAN. For example, if only the primary network's subnet
            // conflicts, one row appears, with the localized primary name and the WAN icon.
            box.allMonitoredInfos.forEach {
                createItem(rows, when (it.key) {
                    "PrimaryNetwork" -> LocalizationUtil.getString(R.string.main_vpnClient_s2s_info_primaryNetwork)
                    "SecondaryNetwork" -> LocalizationUtil.getString(R.string.main_vpnClient_s2s_info_secondaryNetwork)
                    else -> it.key
                }, it.value, conflicts, it.key == "PrimaryNetwork")
            }
        }

        ClickableRowItemListView.makeList(rows, container)
    }

    private fun createItem(rows: MutableList<BaseClickableRowItemView>, name: String, subnet: String, conflicts: Set<String>, isWAN: Boolean) {
        // Membership is exact string equality, so a network is listed only if its subnet string
        // appears verbatim in the conflict set.
        if (conflicts.contains(subnet)) {
            val item = NetworkItemView(mContext, null).apply {
                setIcon(if (isWAN) { R.drawable.network_wan } else { R.drawable.network_lan })
                setTitle(name)
                setMessage(subnet)
            }
            rows.add(item)
        }
    }

    override fun getLayout(): Int {
        return R.layout.dialog_vpn_client_profile_network_conflict
    }
}
