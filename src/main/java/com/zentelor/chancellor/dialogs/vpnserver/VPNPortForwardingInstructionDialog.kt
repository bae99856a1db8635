/*
 * Shows a bottom dialog that explains how to set up port forwarding for the VPN server. onCreate
 * fills three text blocks with localized, linked text. The first links to a setup guide chosen by
 * protocol. The second fills a template with the box name, protocol, ports and IP, and links to a
 * port-forwarding guide. The third has a link that opens a DDNS dialog. The onDismiss hook posts a
 * port-forwarding check event on the default EventBus.
 */
package com.zentelor.chancellor.dialogs.vpnserver

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.FWVPNServerCheckPortForwarding
import com.zentelor.chancellor.data.OnlineConfig
import com.zentelor.chancellor.databinding.DialogVpnPortForwardingInstructionBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.features.ddns.DDNSDialog
import com.zentelor.chancellor.enums.VPNProtocol
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.TextUtil
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import com.zentelor.chancellor.managers.OnlineConfigManager
import org.greenrobot.eventbus.EventBus
import java.util.Locale

/**
 * protocol, localPort and externalPort may be null and get defaults in onCreate; vpnProtocol only
 * picks which guide link to show.
 */
class VPNPortForwardingInstructionDialog(context: Context, val vpnProtocol: VPNProtocol, val protocol: String?, val localPort : String?, val externalPort : String?) : AbstractBottomDialog2(context) {

    private lateinit var binding: DialogVpnPortForwardingInstructionBinding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        // Inflates with the dialog's own layoutInflater rather than the passed inflater, and also
        // sets it as the content view.
        binding = DialogVpnPortForwardingInstructionBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(VPNPortForwardingInstructionDialog::class.java)

        binding.navigator.setTitle(this, "") {
            dismiss()
        }

        // Closing through the navigator or the bottom button both call dismiss(), so either way
        // this hook can ask listeners to re-check port forwarding.
        onDismiss = {
            EventBus.getDefault().post(FWVPNServerCheckPortForwarding())
        }

        val aFullText = LocalizationUtil.getString(R.string.vpn_instruction_description)
        val textDescription = binding.headBlock.textDescription
        val ssLinks = arrayOf(LocalizationUtil.getString(R.string.vpn_instruction_link))
        // OpenVPN uses the OpenVPN guide key and every other protocol uses the WireGuard key; the
        // entry must exist, since !! throws when it is missing.
        val url: OnlineConfig =
            OnlineConfigManager.getInstance().getConfig(if (vpnProtocol == VPNProtocol.OpenVPN) "APP_GUIDE_OPEN_VPN" else "APP_GUIDE_WIREGUARD")!!
        val ssUrls = arrayOf(url.value.toString())
        TextUtil.setRichText(textDescription, aFullText, ssLinks, ssUrls)

        val description2 = binding.description2
        // For example, a protocol of "tcp" becomes "TCP" and a null protocol becomes "UDP". Null
        // ports both fall back to "1194", and fwBox.network must be non-null.
        val stringMustache = LocalizationUtil.getStringMustache(
            R.string.vpn_instruction_description_2,
            "boxName",
            fwBox.boxName,
            "protocol", protocol?.uppercase(Locale.getDefault()) ?: "UDP",
            "publicPort", externalPort ?: "1194",
            "privatePort", localPort ?: "1194",
            "ip", fwBox.network!!.ip_address
        )
        val ssLinks2 = arrayOf(LocalizationUtil.getString(R.string.vpn_instruction_description_2_link))
        val url2: OnlineConfig = OnlineConfigManager.getInstance().getConfig("APP_GUIDE_VPN_PORT_FORWARDING")!!
        val ssUrls2 = arrayOf(url2.value.toString())
        TextUtil.setRichText(description2,
                             stringMustache,
                             ssLinks2,
                             ssUrls2,
                             arrayOf(
                                 LocalizationUtil.getString(R.string.vpn_instruction_description_2_bold_1),
                                 LocalizationUtil.getString(R.string.vpn_instruction_description_2_bold_2)
                             ))

        val description3 = binding.description3

        // Unlike the blocks above, the link here runs a lambda instead of opening a URL, showing a
        // DDNSDialog that slides in from the right.
        TextUtil.setRichText(description3,
                             LocalizationUtil.getString(R.string.vpn_instruction_description_3),
                             arrayOf(LocalizationUtil.getString(R.string.vpn_instruction_description_3_link)),
                             listOf({ DDNSDialog(mContext).showFromRight() }),
                             arrayOf(LocalizationUtil.getString(R.string.vpn_instruction_description_3_bold)))


        binding.button.setSafeOnClickListener {
            dismiss()
        }
    }
}
