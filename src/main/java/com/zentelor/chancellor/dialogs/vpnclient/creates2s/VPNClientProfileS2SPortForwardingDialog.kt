/*
 * Shows a bottom sheet that tells the user which port to forward for a site-to-site VPN, then
 * checks that forwarding when the button is tapped. onCreate builds the instruction text from the
 * delegate's peer box, with WireGuard overriding the protocol and ports. The button runs a
 * background check. On success the dialog closes, sets delegate.portMappingChecked and calls
 * delegate.grant(); on failure the button text changes to a retry message.
 */
package com.zentelor.chancellor.dialogs.vpnclient.creates2s

import android.content.Context
import android.os.Bundle
import android.widget.Button
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.dialogs.AbstractBottomDialog
import com.zentelor.chancellor.enums.VPNProtocol
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.view.HeadBlock
import java.util.Locale

class VPNClientProfileS2SPortForwardingDialog(context: Context, val delegate: VPNClientProfileS2SDelegate):
    AbstractBottomDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setNavBackText("")

        setTwoLayerTheme()
        setNavBackClickAction {
            dismiss()
        }

        AnalyticsHelper.recordScreenEntered(VPNClientProfileS2SPortForwardingDialog::class.java)

        val peerBox = delegate.peerBox

        // Defaults come from the policy's VPN settings, with the protocol uppercased for display.
        var protocol = peerBox.mPolicy.mVpn.protocol.uppercase(Locale.getDefault())
        var publicPort = peerBox.mPolicy.mVpn.externalPort
        var privatePort = peerBox.mPolicy.mVpn.localPort

        // For WireGuard, both ports become the listen port, but only when a WireGuard config
        // exists. The protocol is always UDP, so a listenPort of 51820 shows 51820 as both the
        // public and the private port.
        if (delegate.vpnProtocol == VPNProtocol.WireGuard) {
            peerBox.getWireguard()?.let {
                publicPort = it.listenPort
                privatePort = it.listenPort
            }
            protocol = "UDP"
        }

        // template values are passed as alternating key/value arguments
        findViewById<HeadBlock>(R.id.head_block).setDescription(
            LocalizationUtil.getStringMustache(R.string.vpn_instruction_detail,
                "boxName", peerBox.boxName,
                "protocol", protocol,
                "publicPort", publicPort,
                "privatePort", privatePort,
                "ip", peerBox.network!!.ip_address
            )
        )
        // submit() and submitted() bracket the request, and submitted() runs whatever the result
        // is.
        findViewById<Button>(R.id.button).setOnClickListener {
            submit()
            CoroutinesUtil.coroutineMain {
                // The network call runs on the IO context, and the code below resumes on main.
                val result = CoroutinesUtil.withContextIO {
                    FWBoxApi.vpnPortForwardingCheckAsync(peerBox, delegate.vpnProtocol)
                }
                submitted()
                // Success needs a valid response and a JSON "result" of true. A missing dataJSON
                // or field counts as failure.
                if (result.isValid && result.dataJSON?.optBoolean("result") == true)  {
                    dismiss()
                    delegate.portMappingChecked = true
                    delegate.grant()
                } else {
                    CoroutinesUtil.coroutineMain {
                        findViewById<Button>(R.id.button).setText(R.string.main_vpnClient_s2s_port_forwarding_retry_failed)
                    }
                }
            }
        }
    }

    override fun getLayout(): Int {
        return R.layout.dialog_vpn_client_profile_s2s_port_forwarding
    }

}
