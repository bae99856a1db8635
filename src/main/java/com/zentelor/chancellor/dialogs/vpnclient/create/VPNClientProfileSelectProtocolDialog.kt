/*
 * Lets the user pick OpenVPN or WireGuard for a new VPN client profile and passes that choice to
 * the delegate that matches the profile type. Each row builds a delegate with the group's gid and
 * the chosen protocol, then calls check(). "cs" selects the client-server delegate, and any other
 * type selects the site-to-site one. The dialog stays open after a pick and closes when a
 * profile-created event arrives for its own box.
 */
package com.zentelor.chancellor.dialogs.vpnclient.create

import android.content.Context
import android.os.Bundle
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.FWVPNClientProfileCreatedEvent
import com.zentelor.chancellor.dialogs.AbstractBottomDialog
import com.zentelor.chancellor.dialogs.vpnclient.createcs.VPNClientProfileCSDelegate
import com.zentelor.chancellor.dialogs.vpnclient.creates2s.VPNClientProfileS2SDelegate
import com.zentelor.chancellor.enums.VPNProtocol
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.model.FWGroup
import com.zentelor.chancellor.view.ClickableRowItemView
import com.zentelor.chancellor.view.HeadBlock
import com.zentelor.chancellor.view.helper.NavBarHelper
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VPNClientProfileSelectProtocolDialog(context: Context, val type: String, val group: FWGroup) : AbstractBottomDialog(context) {

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWVPNClientProfileCreatedEvent(event: FWVPNClientProfileCreatedEvent) {
        // The match is against the dialog's fwBox gid, not the group gid passed in, so only an
        // event for that box closes it.
        if (fwBox.gid != event.gid) return
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(VPNClientProfileSelectProtocolDialog::class.java)

        NavBarHelper.setTitle(this, findViewById(R.id.navigator), "") {
            dismiss()
        }

        findViewById<HeadBlock>(R.id.head_block).hideDescription()

        // A new delegate is built on every tap, so each repeated tap starts its own check().
        findViewById<ClickableRowItemView>(R.id.openvpn).setClickListener {
            if (type == "cs") {
                VPNClientProfileCSDelegate(mContext, group.gid, VPNProtocol.OpenVPN).check()
            } else {
                VPNClientProfileS2SDelegate(mContext, group.gid, VPNProtocol.OpenVPN).check()
            }
        }

        findViewById<ClickableRowItemView>(R.id.wireguard).setClickListener {
            if (type == "cs") {
                VPNClientProfileCSDelegate(mContext, group.gid, VPNProtocol.WireGuard).check()
            } else {
                VPNClientProfileS2SDelegate(mContext, group.gid, VPNProtocol.WireGuard).check()
            }
        }
    }

    override fun getLayout(): Int {
        return R.layout.dialog_vpn_client_profile_select_protocol
    }
}
