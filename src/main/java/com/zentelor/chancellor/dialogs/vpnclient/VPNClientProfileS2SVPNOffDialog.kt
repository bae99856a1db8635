/*
 * Shows a bottom sheet saying the peer box's VPN server is off and offers to turn it on. The
 * button sets the box's VPN policy state to true and calls submit(), then commits only the "vpn"
 * policy key on an IO coroutine. Success hands control back to the delegate's check(); failure
 * calls submitted(), shows the error and sets the state back to false.
 */
package com.zentelor.chancellor.dialogs.vpnclient

import android.content.Context
import android.widget.Button
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.vpnclient.creates2s.VPNClientProfileS2SDelegate
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.dialogs.AbstractBottomDialog
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.view.HeadBlock

class VPNClientProfileS2SVPNOffDialog(context: Context, private val delegate: VPNClientProfileS2SDelegate) : AbstractBottomDialog(context) {

    init {
        setNavBackText("")
        setNavBackClickAction { dismiss() }
        setTwoLayerTheme()

        AnalyticsHelper.recordScreenEntered(VPNClientProfileS2SVPNOffDialog::class.java)

        val peerBox = delegate.peerBox

        val headBlock = findViewById<HeadBlock>(R.id.head_block)
        headBlock.setDescription(LocalizationUtil.getStringMustache(R.string.main_vpnClient_s2s_vpn_server_off_description, "boxName", peerBox.boxName))

        val button = findViewById<Button>(R.id.button)
        button.setOnClickListener {
            // Set before the commit so the box passed to the commit already holds the enabled
            // state.
            peerBox.mPolicy.mVpn.state = true
            submit()
            CoroutinesUtil.coroutineIO {
                val result = FWBoxApi.commitBoxPolicyWithKeyAsync(peerBox, "vpn")
                if (result.isValid) {
                    peerBox.mPolicy.mVpn.state = true
                    delegate.check()
                } else {
                    submitted()
                    showErrorMessage(result)
                    // Reverting stops the local policy from showing the VPN as on after the commit
                    // failed.
                    peerBox.mPolicy.mVpn.state = false
                }
            }
        }
    }

    override fun getLayout(): Int {
        return R.layout.dialog_vpn_client_profile_vpn_off
    }

}
