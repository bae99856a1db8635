/*
 * Edits the LAN Wi-Fi settings of a network: SSID and passphrase, a hidden-SSID switch, a
 * compatibility switch and a channel section. initView fills the child views from the network's
 * lanWIFIData and sends each text or switch change through changeValue, which flags the network as
 * edited and mutates the data, then calls onChanged. updateChannelUI redraws the channel section
 * from box features and live interface states; it runs at init, after the compatibility switch
 * toggles and after the channel dialog closes. disableView turns the form read-only and regroups
 * the rows.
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
import com.zentelor.chancellor.data.networkconfig.FWNetworkLANWIFIData
import com.zentelor.chancellor.databinding.ViewLanWifiFormBinding
import com.zentelor.chancellor.dialogs.network.ChannelSelectDialog
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.setTopMargin
import com.zentelor.chancellor.managers.LocalConfigManager
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ClickableRowItemView
import com.zentelor.chancellor.view.BaseClickableRowItemView

class LanWifiForm constructor(context: Context, attrs: AttributeSet) :
    LinearLayout(context, attrs) {
    /**
     * Inflated with attachToRoot true, so the child views belong to this layout from construction
     * on.
     */
    val binding = ViewLanWifiFormBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Set by initView; until then changeValue changes no data.
     */
    private var mNetwork: FWNetwork? = null

    /**
     * Exposes the SSID and password rows so callers can reach them directly.
     */
    val editableValueRowItems
        get() = binding.ssidPasswordForm.editableValueRowItems

    fun initView(
        context: Context,
        box: FWBox, network: FWNetwork, onChanged: () -> Unit
    ) {
        mNetwork = network
        // Null when the network has no physical part or no Wi-Fi data yet; the form then shows
        // empty text and both switches off.
        val data = network.phyNetwork?.lanWIFIData

        binding.ssidPasswordForm.initView(
            context,
            data?.ssid ?: "",
            data?.wpaPassphrase ?: ""
        ) {
            // Both fields are copied on every change, whichever of the two was edited.
            changeValue {
                it?.ssid = binding.ssidPasswordForm.mSSID
                it?.wpaPassphrase = binding.ssidPasswordForm.mPassword
            }
            onChanged()
        }

        // The switch shows on only when ignoreBroadcastSsid is exactly 1.
        binding.hideWifi.setupSwitch(data?.ignoreBroadcastSsid == 1) { _, enabled ->
            changeValue { it?.ignoreBroadcastSsid = if (enabled) 1 else 0 }
            onChanged()
        }
        binding.hideWifi.adjustLayout()

        binding.maxCompatible.setupSwitch(data?.maxCompatible(box) == true) { _, enabled ->
            changeValue {
                // On WIFI_CHANNEL boxes, compatible mode sets the channel list and clears a manual
                // channel above 11. For example, channel 36 becomes null (automatic) while channel
                // 6 is kept. Older boxes instead pin channel 1, or go back to automatic when the
                // switch is turned off.
                val isNewWANModel = box.hasFeature("WIFI_CHANNEL")
                if (isNewWANModel) {
                    // restrict to 2.4 GHz channels 1-11 when compatible mode is on
                    it?.chanlist = if (enabled) "1-11" else ""
                    it?.channel?.let { ch ->
                        if (ch > 11) it.channel = null
                    }
                } else {
                    it?.channel = if (enabled) 1 else null
                }
                // Compatible mode allows both TKIP and CCMP under wpa 3; otherwise wpa 2 uses TKIP
                // for WPA and CCMP for RSN.
                if (enabled) {
                    it?.wpa = 3
                    it?.wpaPairwise = "TKIP CCMP"
                    it?.rsnPairwise = ""
                } else {
                    it?.wpa = 2
                    it?.wpaPairwise = "TKIP"
                    it?.rsnPairwise = "CCMP"
                }
            }

            // Redrawn because the channel may have just been cleared or pinned.
            updateChannelUI(context, box, network, data, onChanged)
            onChanged()
        }
        binding.maxCompatible.adjustLayout()

        updateChannelUI(context, box, network, data, onChanged)
    }

    /**
     * Creates lanWIFIData when the physical network exists but has none. If phyNetwork is null,
     * the callback receives null and its safe calls do nothing, but both flags are still set.
     */
    private fun changeValue(callback: (FWNetworkLANWIFIData?) -> Unit ) {
        mNetwork?.edited = true
        mNetwork?.configChanged = true
        mNetwork?.phyNetwork?.let {
            if (it.lanWIFIData == null) it.lanWIFIData = FWNetworkLANWIFIData()
        }
        callback(mNetwork?.phyNetwork?.lanWIFIData)
    }


    fun disableView() {
        // hiding tips
        binding.tipsHideWifi.visibility = View.GONE
        binding.tipsMaxCompatible.visibility = View.GONE

        // showing disabling style;
        binding.ssidPasswordForm.disableView()
        binding.hideWifi.disableView()
        binding.maxCompatible.disableView()
        // Margins are zeroed because the tips between the rows are hidden.
        binding.hideWifi.setTopMargin(0)
        binding.maxCompatible.setTopMargin(0)
        binding.channelSection.setTopMargin(0)

        // Copied into a mutable list so the switches and channel rows can join the SSID rows in
        // one grouped list.
        val disabledItems = binding.ssidPasswordForm.editableValueRowItems.toMutableList<BaseClickableRowItemView>()
        disabledItems.add(binding.hideWifi)
        disabledItems.add(binding.maxCompatible)

        // The channel section is only visible after updateChannelUI ran on a WIFI_CHANNEL box, so
        // other boxes add no channel rows.
        if (binding.channelSection.visibility == View.VISIBLE) {
            // hide channel selection
            binding.channelSelection.visibility = View.GONE
            binding.channel.disableView()
            disabledItems.add(binding.channel)

            // hide channel tips
            binding.channelTips.visibility = GONE

            // The crowdedness row is only shown in developer mode, so it is only grouped then.
            if (LocalConfigManager.instance.isDeveloperModeEnabled) {
                binding.crowdedness.disableView()
                disabledItems.add(binding.crowdedness)
            }
        }
        binding.disableTips.visibility = View.VISIBLE

        // Restyles all the disabled rows as one list.
        ClickableRowItemListView.makeList(disabledItems)
    }

    /**
     * Does nothing on boxes without WIFI_CHANNEL, leaving the section's visibility as it is.
     */
    fun updateChannelUI(context: Context, box: FWBox, network: FWNetwork, wLANData: FWNetworkLANWIFIData?, onChanged: () -> Unit) {
        val isNewWANModel = box.hasFeature("WIFI_CHANNEL")
        if (isNewWANModel) {
            binding.channelSection.visibility = View.VISIBLE
            val state = box.nicStates?.get("wlan0")
            val activeChannel = state?.channel
            // Locked when wlan0 has carrier "1", a Wi-Fi WAN phy is configured, and the channel is
            // not -1. An unknown (null) channel also counts as locked.
            val locked = state?.carrier == "1"
                    && FWNetworkConfig.currentConfig.wanWifiPhy != null
                    && (activeChannel == null // => unknown
                            || activeChannel != -1)

            // A null channel means automatic selection.
            val auto = wLANData?.channel == null

            // In automatic mode the channel row shows wlan1's channel, or "-" when it is missing
            // or -1.
            val staChannel = box.nicStates?.get("wlan1")?.channel ?: -1

            binding.channel.setValueText(
                if (auto)
                    if (staChannel != -1) staChannel.toString() else "-"
                else wLANData?.channel?.toString() ?: ""
            )

            if (auto)
                binding.channelSelection.setValueText(LocalizationUtil.getString(R.string.nm_create_lan_wifi_channel_select_auto))
            else binding.channelSelection.setValueText(LocalizationUtil.getString(R.string.nm_create_lan_wifi_channel_select_manual))

            // onclick actions
            binding.channelSelection.setClickListener {
                // The dialog callback reruns this method with the same arguments and then notifies
                // the caller.
                ChannelSelectDialog(context, network) {
                    updateChannelUI(
                        context,
                        box,
                        network,
                        wLANData,
                        onChanged
                    )
                    onChanged()
                }.show()
            }

            // While locked, the compatibility switch and the channel rows are read-only. The band
            // tip follows the active channel: 36 gives the 5 GHz text and 6 gives the 2.4 GHz
            // text. A null channel leaves the tip text unchanged.
            if (locked) {
                binding.maxCompatible.disableView()
                if (activeChannel != null)
                    if (activeChannel > 11) // channels above 11 are 5 GHz
                        binding.tipsMaxCompatible.setText("This Wi-Fi network is locked to 5 GHz Band, because the Wi-Fi WAN connection is currently active and using 5 GHz.")
                    else binding.tipsMaxCompatible.setText("This Wi-Fi network is locked to 2.4 GHz Band, because the Wi-Fi WAN connection is currently active and using 2.4 GHz.")

                binding.channelSelection.visibility = GONE
                binding.channel.setValueText(activeChannel.toString())

                binding.channel.disableView()
                binding.crowdedness.disableView()

                binding.channelTips.visibility = View.VISIBLE
                binding.channelTips.setText(
                    LocalizationUtil.getStringMustache(
                        R.string.nm_create_lan_wifi_channel_select_lock_tips,
                        arrayOf(
                            "channel",
                            activeChannel
                        )
                    )
                )
            } else if (auto) {
                // show tips for automatic channel selection
                binding.channelTips.visibility = View.VISIBLE
                binding.channelTips.setText(
                    LocalizationUtil.getString(
                        R.string.nm_create_lan_wifi_channel_channel_tips
                    )
                )
            } else {
                binding.channelTips.visibility = View.GONE
            }

            if (LocalConfigManager.instance.isDeveloperModeEnabled) {
                binding.crowdedness.visibility = View.VISIBLE
                // update crowdedness
                val channel = binding.channel.valueTextView.text.toString()

                // The text shown in the channel row is the lookup key. When no map entry matches,
                // as with "-", the row shows "-".
                val crowdedness = if (channel.isNotEmpty())
                    (box.wlanChannelMap.map[channel] as Double?)
                else null

                if (crowdedness != null) {
                    binding.crowdedness.setValueText(
                        WlanChannelMap.getSignalText(crowdedness) + " (" + crowdedness + ")"
                    )
                } else binding.crowdedness.setValueText("-")
            }

            val channelItems: Set<ClickableRowItemView> = setOf(
                binding.channelSelection,
                binding.channel,
                binding.crowdedness
            )

            // Only the visible rows are grouped, so rows hidden while locked or outside developer
            // mode drop out of the list styling.
            ClickableRowItemListView.makeList(channelItems.filter { it.visibility == View.VISIBLE })
        }
    }
}
