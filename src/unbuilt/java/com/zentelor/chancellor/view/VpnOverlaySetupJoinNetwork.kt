/*
 * Callback that, when invoked, opens the box's VPN join-network dialog in the shortcut view's
 * stored context.
 */
package com.zentelor.chancellor.view

import com.zentelor.chancellor.model.FWBox

    class VpnOverlaySetupJoinNetwork(private val box: FWBox, private val shortcutView: DeviceControlShortcutView) : () -> Unit {
        override fun invoke() {
            box.showVPNJoinNetworkDialog(shortcutView.mContext)
        }
    }
