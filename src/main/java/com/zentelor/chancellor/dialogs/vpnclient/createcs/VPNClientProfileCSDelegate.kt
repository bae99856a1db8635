/*
 * Runs the checks needed before a VPN client profile is created against a peer box, and opens the
 * confirm dialog once all have passed. check() is re-entrant: each passed step sets a flag and
 * calls check() again. Dialog callbacks also call check() again to resume the chain. Both flags
 * persist on the instance, so later calls skip steps already passed.
 */
package com.zentelor.chancellor.dialogs.vpnclient.createcs

import android.content.Context
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.ConfirmDialogSingle
import com.zentelor.chancellor.dialogs.vpnclient.create.VPNClientProfileNetworkConflictDialog
import com.zentelor.chancellor.dialogs.vpnclient.create.VPNClientProfileVPNOffDialog
import com.zentelor.chancellor.enums.VPNProtocol
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.VPNClientUtil
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.managers.LocalConfigManager
import com.zentelor.chancellor.model.FWBox

class VPNClientProfileCSDelegate(val mContext: Context, val peerGid: String, val vpnProtocol: VPNProtocol) {
    private var vpnChecked = false
    var networkConflictChecked = false

    /**
     * Each read looks the box up in the cache again, and throws if it is absent.
     */
    val peerBox: FWBox get() {
        return FWBoxManager.getInstance().getFromCache(peerGid, true)!!
    }

    fun check() {
        val currentBox = FWBoxManager.getInstance().currentBox!!
        // Reading it into a local keeps every check in this call on a single lookup.
        val peerBox = this.peerBox
        if (VPNClientUtil.checkConnectedVPNConnectionsConflict(mContext, currentBox, peerBox.getDDNSOrPublicIP(), vpnProtocol)) {
            return
        }

        // Developer mode skips the peer-count limit entirely.
        if (vpnProtocol == VPNProtocol.WireGuard && peerBox.isWireGuardPeersReachLimit() && !LocalConfigManager.getInstance().isDeveloperModeEnabled) {
            ConfirmDialogSingle(mContext, "WireGuard VPN limit reached", "Up to ${peerBox.wireGuardPeersReachLimit} WireGuard VPN clients is supported. Please delete the existing clients on Box ${peerBox.boxName} before adding more."
                , LocalizationUtil.getString(R.string.confirm)) { }.show()
            return
        }

        // The flag is set only when the protocol is already on. The VPN-off dialog's callback
        // calls check() without setting it, so the enabled state is read again.
        if (!vpnChecked) {
            val enabled = if (vpnProtocol == VPNProtocol.OpenVPN) peerBox.isOpenVPNEnabled() else peerBox.isWireGuardEnabled()
            if (enabled) {
                vpnChecked = true
                return check()
            } else {
                CoroutinesUtil.coroutineMain {
                    VPNClientProfileVPNOffDialog(mContext, peerBox, vpnProtocol, {
                        check()
                    }).showFromRight()
                }
                return
            }
        }

        // Set either when no conflicts are found or after the user proceeds through the conflict
        // dialog. Once it is set, later calls go straight to the confirm dialog.
        if (!networkConflictChecked) {
            val conflictList = currentBox.checkNetworkConflict(peerBox)
            if (conflictList.isNotEmpty()) {
                CoroutinesUtil.coroutineMain {
                    VPNClientProfileNetworkConflictDialog(mContext, "cs", peerBox, {
                        networkConflictChecked = true
                        check()
                    }).showFromRight()
                }
            } else {
                networkConflictChecked = true
                check()
            }

        } else {
            VPNClientProfileCSConfirmDialog(mContext, peerBox.group, vpnProtocol).showFromRight()
        }
    }
}
