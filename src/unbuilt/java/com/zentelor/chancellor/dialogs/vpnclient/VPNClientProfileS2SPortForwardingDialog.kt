/*
 * Shows the peer box's port-forwarding instructions and, on confirm, checks that forwarding works
 * before granting the site-to-site setup. The description is filled from the peer's VPN policy and
 * primary network address. The button sends one check command to the peer's group off the main
 * thread, and the outcome decides whether the flow goes on or the dialog asks for a retry.
 */
package com.zentelor.chancellor.dialogs.vpnclient

import android.content.Context
import android.widget.Button

import com.zentelor.chancellor.R
import com.zentelor.chancellor.activities.delegateimport.VPNClientProfileS2SDelegate
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.dialogs.AbstractBottomDialog
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.utils.AnalyticsHelper
import com.zentelor.chancellor.utils.CoroutinesUtil
import com.zentelor.chancellor.utils.LocalizationUtil
import com.zentelor.chancellor.view.HeadBlock

import java.util.Locale

class VPNClientProfileS2SPortForwardingDialog(context: Context, private val delegate: VPNClientProfileS2SDelegate) : AbstractBottomDialog(context) {
    override val layout: Int = R.layout.dialog_vpn_client_profile_s2s_port_forwarding

    init {
        navBackText = ""
        setTwoLayerTheme()
        setNavBackClickAction {
            dismiss()
        }
        AnalyticsHelper.recordScreenEntered(VPNClientProfileS2SPortForwardingDialog::class.java)

        val box = delegate.peerBox
        // The protocol is upper-cased for display, and the peer's network must be non-null or !!
        // throws while the dialog is being built.
        findViewById<HeadBlock>(R.id.head_block).setDescription(
            LocalizationUtil.getStringMustache(
            R.string.vpn_instruction_detail,
            "boxName", box.boxName,
            "protocol", box.mPolicy.mVpn.protocol.uppercase(Locale.getDefault()),
            "publicPort", box.mPolicy.mVpn.externalPort,
            "privatePort", box.mPolicy.mVpn.localPort,
            "ip", box.network!!.ip_address
        ))

        findViewById<Button>(R.id.button).setOnClickListener {
            onConfirmClicked(box)
        }
    }


    /**
     * submit() and submitted() bracket the remote call. Only a valid response whose JSON holds
     * result true counts as success; optBoolean yields false when the key is missing or not a
     * boolean, so such replies count as failure.
     */
    private fun onConfirmClicked(box: FWBox) {
        submit()
        CoroutinesUtil.coroutineIO {
            val r = FWBoxApi.simpleCmdAsync(box.group, "vpn_port_forwarding_check")
            submitted()

            if (r.isValid && r.dataJSON!!.optBoolean("result")) {
                // On success the dialog closes, then the mapping is marked checked and grant() is
                // called, in that order.
                dismiss()
                delegate.setPortMappingChecked(true)
                delegate.grant()
            } else {
                CoroutinesUtil.coroutineMain {
                    // On failure the dialog stays open and the same button shows the retry text,
                    // so pressing it again runs the check again.
                    findViewById<Button>(R.id.button).setText(R.string.main_vpnClient_s2s_port_forwarding_retry_failed)
                }
            }
        }
    }
}
