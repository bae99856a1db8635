/*
 * Callback that, when invoked, asks the given box to show its VPN join-network dialog.
 */
package com.zentelor.chancellor.helpers

import android.content.Context
import com.zentelor.chancellor.model.FWBox

internal class VpnClientOverlaySetupRequiredCallback(val box: FWBox, val context: Context) : () -> Unit {
    override fun invoke() {
        box.showVPNJoinNetworkDialog(context)
    }
}
