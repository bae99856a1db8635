/*
 * Shows a bottom dialog that explains the phone and the box are on different networks. On creation
 * it builds a description from the box IP and the phone's Wi-Fi IPv4 address, sets two highlight
 * strings in bold, and picks an illustration from the box model. Both buttons run their
 * caller-supplied callback and then dismiss the dialog, so the caller decides what closing or
 * retrying means.
 */
package com.zentelor.chancellor.dialogs.pairing

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.databinding.DialogDeviceInAnotherNetworkBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.NetworkUtil
import com.zentelor.chancellor.helpers.TextUtil

class NewDeviceInAnotherNetworkDialog(
    context: Context,
    val boxIp: String?,
    val boxModel: String?,
    val tryAgainCallback: () -> Unit,
    val closeCallback: () -> Unit
) : AbstractBottomDialog2(context) {

    private lateinit var binding: DialogDeviceInAnotherNetworkBinding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        // The dialog's own layoutInflater is used and the passed inflater is ignored; onCreate
        // reads the lateinit binding, which throws if it is read before this assignment.
        binding = DialogDeviceInAnotherNetworkBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTwoLayerStatusBar()
        AnalyticsHelper.recordScreenEntered(NewDeviceInAnotherNetworkDialog::class.java)

        // boxIp is declared nullable but is force-unwrapped below, so it must be non-null by the
        // time onCreate runs or a NullPointerException is thrown.
        val phoneIP = NetworkUtil.getWiFiIPv4()
        // The mustache keys "zentelorIP" and "phoneIP" must match the placeholders in
        // wizard_anothernetwork_details. The two highlight strings are then set in bold within the
        // filled-in text.
        binding.headBlock.setDescription(
            TextUtil.getRichTextWithBoldTexts(
                LocalizationUtil.getStringMustache(R.string.wizard_anothernetwork_details,
                    *arrayOf("zentelorIP", boxIp!!, "phoneIP", phoneIP)
                ),
                arrayOf(
                    LocalizationUtil.getString(R.string.wizard_anothernetwork_details_highlight1),
                    LocalizationUtil.getString(R.string.wizard_anothernetwork_details_highlight2)
                )
            )
        )

        // The callback runs before dismiss, so it still sees the dialog as showing.
        binding.nav.navClose.setOnClickListener {
            closeCallback()
            dismiss()
        }

        // Retry follows the same order as close: tryAgainCallback first, then dismiss.
        binding.button.setOnClickListener {
            tryAgainCallback()
            dismiss()
        }

        // Matching is exact and case-sensitive. For example, "goldpro" gets the gold image, but
        // "Gold" or a null model matches no branch and leaves the layout's default image.
        when (boxModel) {
            "purple", "pse" -> {
                binding.image.setImageResource(R.drawable.device_in_another_network_purple)
            }
            "gse", "gold", "goldpro" -> {
                binding.image.setImageResource(R.drawable.device_in_another_network_gold)
            }
            "red" -> {
                binding.image.setImageResource(R.drawable.device_in_another_network_red)
            }
            "blue", "navy" -> {
                binding.image.setImageResource(R.drawable.device_in_another_network_blue)
            }
        }

    }
}
