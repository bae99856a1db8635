/*
 * Lets the user pick OpenVPN or WireGuard for a VPN client profile on the group's box, then opens
 * the target box step for that protocol. Both rows first read the box from cache and stop if a
 * connected VPN conflicts; WireGuard also checks the box's peer limit. When the next step
 * finishes, this dialog dismisses itself and then runs finishCallback.
 */
package com.zentelor.chancellor.dialogs.vpnclient

import android.content.Context
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.AbstractBottomDialog
import com.zentelor.chancellor.dialogs.ConfirmDialogSingle
import com.zentelor.chancellor.enums.VPNProtocol
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.managers.LocalConfigManager
import com.zentelor.chancellor.model.FWGroup
import com.zentelor.chancellor.utils.AnalyticsHelper
import com.zentelor.chancellor.utils.LocalizationUtil
import com.zentelor.chancellor.utils.VPNClientUtil
import com.zentelor.chancellor.view.ClickableRowItemView
import com.zentelor.chancellor.view.helper.NavBarHelper

class VPNClientProfileSelectProtocolDialog(context: Context, group: FWGroup, finishCallback: () -> Unit) : AbstractBottomDialog(context) {

    init {
        AnalyticsHelper.recordScreenEntered(VPNClientProfileSelectProtocolDialog::class.java)

        NavBarHelper.setTitle(this, findViewById(R.id.navigator), "") {
            dismiss()
        }

        findViewById<ClickableRowItemView>(R.id.openvpn).setClickListener {
            // The box is read on each click, and the non-null assertion throws if the cache has no
            // box for the group's gid; the next line throws the same way if the box has no DDNS
            // info.
            val targetBox = FWBoxManager.getInstance().getFromCache(group.gid, true)!!
            // A true result ends the click here without opening the next dialog.
            if (VPNClientUtil.checkConnectedVPNConnectionsConflict(mContext, fwBox, targetBox.mDdns!!.ddns, VPNProtocol.OpenVPN)) return@setClickListener
            val dialog = VPNClientProfileOneWayTargetBoxDialog(mContext, group, VPNProtocol.OpenVPN) {
                dismiss()
                finishCallback.invoke()
            }
            dialog.showFromRight()
        }

        findViewById<ClickableRowItemView>(R.id.wireguard).setClickListener {
            val targetBox = FWBoxManager.getInstance().getFromCache(group.gid, true)!!
            if (VPNClientUtil.checkConnectedVPNConnectionsConflict(mContext, fwBox, targetBox.mDdns!!.ddns, VPNProtocol.WireGuard)) return@setClickListener
            // Developer mode skips the peer limit, so the next step opens even when the box
            // reports its WireGuard peers full.
            if (targetBox.isWireGuardPeersReachLimit && !LocalConfigManager.getInstance().isDeveloperModeEnabled) {
                // Its confirm action is empty, so this only informs the user and leaves the
                // protocol choice open.
                val dialog = ConfirmDialogSingle(mContext,
                    "Wireguard VPN limit reached",
                    "Up to 12 wireguard VPN clients is supported. Please delete the existing clients on Box ${targetBox.boxName} before adding more.",
                    LocalizationUtil.getString(R.string.confirm)) { }
                dialog.show()
            } else {
                val dialog = VPNClientProfileOneWayTargetBoxDialog(mContext, group, VPNProtocol.WireGuard) {
                    dismiss()
                    finishCallback.invoke()
                }
                dialog.showFromRight()
            }
        }

    }

    override fun getLayout(): Int {
        return R.layout.dialog_vpn_client_profile_select_protocol
    }

}
