/*
 * Shows a read-only summary of one network's LAN Wi-Fi settings in an inflated layout, filled in
 * by a single call to initView with the box and the network. The SSID, masked password,
 * hidden-SSID and max-compatibility rows come from the network's LAN Wi-Fi data, and the flags are
 * turned into on or off text. When the box reports the WIFI_CHANNEL feature, a channel section
 * appears. Its value and tips depend on whether the channel is automatic and whether an active
 * wlan0 link locks the channel. In developer mode, the channel text finally shown is used as a key
 * into the box's channel map to show a crowdedness reading.
 */
package com.zentelor.chancellor.dialogs.network.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.WlanChannelMap
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.databinding.ViewLanWifiViewBinding
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.managers.LocalConfigManager
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ClickableRowItemView

class LanWifiView(context: Context, attrs: AttributeSet) :
    LinearLayout(context, attrs) {
    private val binding =
        ViewLanWifiViewBinding.inflate(
            LayoutInflater.from(context),
            this,
            true
        )

    fun initView(
        box: FWBox,
        network: FWNetwork
    ) {

        // config is null when the network has no physical network or no LAN Wi-Fi data, and every
        // row below then falls back to null values or off text.
        val config = network.phyNetwork?.lanWIFIData

        binding.ssid.setValueText(config?.ssid)

        binding.password.setValueText(config?.wpaPassphrase)
        binding.password.setPasswordMode()

        // Only the value 1 counts as hidden, so null or any other value shows off.
        binding.hideWifi.setValueText(
            if (config?.ignoreBroadcastSsid == 1) LocalizationUtil.getString(R.string.on) else LocalizationUtil.getString(
                R.string.off
            )
        )

        binding.maxCompatible.setValueText(
            if (config?.maxCompatible(box) == true) LocalizationUtil.getString(R.string.on) else LocalizationUtil.getString(
                R.string.off
            )
        )

        if (box.hasFeature("WIFI_CHANNEL")) {
            binding.channelSection.visibility = View.VISIBLE

            val wan0State = box.nicStates?.get("wlan0")
            val wan0Channel = wan0State?.channel

            // The LAN channel is locked to the WAN Wi-Fi channel while the WAN Wi-Fi link is up
            val supportsSettingChannel =
                wan0State?.carrier == "1" && FWNetworkConfig.currentConfig.wanWifiPhy != null && wan0Channel != -1
            // A null configured channel means automatic selection, and the shown channel then
            // comes from the live wlan1 state, with -1 standing for unknown.
            val isAuto = config?.channel == null
            val channel = box.nicStates?.get("wlan1")?.channel ?: -1

            // For example, auto mode with wlan1 on 6 shows "6", auto mode with no wlan1 channel
            // shows "-", and a manual channel of 36 shows "36".
            binding.channel.setValueText(if (isAuto) if (channel != -1) channel.toString() else "-" else config?.channel?.toString() ?: "")

            if (isAuto) {
                binding.channelSelection.setValueText(LocalizationUtil.getString(R.string.nm_create_lan_wifi_channel_select_auto))
            } else {
                binding.channelSelection.setValueText(LocalizationUtil.getString(R.string.nm_create_lan_wifi_channel_select_manual))
            }

            // The locked case overwrites the value set above with the wlan0 channel and hides the
            // auto/manual row.
            if (supportsSettingChannel) {
                wan0Channel?.let {
                    // A channel above 11 picks one tip and 11 or below picks the other, so 36
                    // gives tips_2 and 6 gives tips_3.
                    if (wan0Channel > 11) {
                        binding.tipsMaxCompatible.text = LocalizationUtil.getString(R.string.nm_create_lan_wifi_channel_tips_2)
                    } else {
                        binding.tipsMaxCompatible.text = LocalizationUtil.getString(R.string.nm_create_lan_wifi_channel_tips_3)
                    }
                }
                binding.channelSelection.visibility = View.GONE
                binding.channel.setValueText(wan0Channel.toString())
                binding.channelTips.visibility = View.VISIBLE
                binding.channelTips.text =
                        LocalizationUtil.getStringMustache(
                            R.string.nm_create_lan_wifi_channel_select_lock_tips,
                            "channel",
                            wan0Channel
                        )
            } else {
                if (isAuto) {
                    binding.channelTips.visibility = View.VISIBLE
                    binding.channelTips.text =
                        LocalizationUtil.getString(R.string.nm_create_lan_wifi_channel_channel_tips)
                } else {
                    binding.channelTips.visibility = View.GONE
                }
            }

            if (LocalConfigManager.getInstance().isDeveloperModeEnabled) {
                binding.crowdedness.visibility = View.VISIBLE
                // Reads back the final text of the channel row, so the lookup follows the locked,
                // auto or manual outcome, and a "-" is still used as the key.
                val channel = binding.channel.valueTextView.text.toString()
                val percent = if (channel.isNotEmpty()) box.wlanChannelMap.map[channel] else null
                if (percent != null) {
                    binding.crowdedness.setValueText(WlanChannelMap.getSignalText(percent) + " (${percent})")
                } else {
                    binding.crowdedness.setValueText("-")
                }
            }

            // Only rows visible at this point are grouped, so the crowdedness row joins only when
            // it is visible, and the selection row drops out in the locked case.
            ClickableRowItemListView.makeList(setOf<ClickableRowItemView>(binding.channelSelection, binding.channel, binding.crowdedness).filter { it.visibility == View.VISIBLE })
        }
    }
}
