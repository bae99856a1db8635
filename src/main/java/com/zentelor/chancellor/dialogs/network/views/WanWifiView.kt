/*
 * Read-only row that shows the Wi-Fi network a WAN connection is currently on, plus a
 * developer-mode row that fetches the live radio frequency. initView calls updateSelection once to
 * fill and style the selection row. Only when developer mode is enabled does it reveal
 * binding.freq and attach that row's click handler. The frequency is fetched anew on each click,
 * not at setup.
 */
package com.zentelor.chancellor.dialogs.network.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.networkconfig.FWWanNetwork
import com.zentelor.chancellor.data.networkconfig.WPASupplicant
import com.zentelor.chancellor.databinding.ViewWanWifiViewBinding
import com.zentelor.chancellor.helpers.ColorUtil
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.managers.LocalConfigManager
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.api.FWBoxApi

class WanWifiView(context: Context, attrs: AttributeSet?): LinearLayout(context, attrs) {
    internal val binding = ViewWanWifiViewBinding.inflate(LayoutInflater.from(context), this, true)

    fun initView(box: FWBox, network: FWWanNetwork) {
        updateSelection(box, network)

        var view = binding.select
        view.hideBottomLine()
        view.showTopLine(true)
        view.setTopLineMarginStart(R.dimen.size_normal)
        view.setHeadIcon(R.drawable.ic_wifi, ColorUtil.getColorByResourceId(R.color.text_primary))

        if (LocalConfigManager.getInstance().isDeveloperModeEnabled) {
            // developer-only row that loads the current wlan0 frequency on click
            view = binding.freq
            view.visibility = View.VISIBLE
            view.hideBottomLine()
            view.showTopLine(true)
            view.setTopLineMarginStart(R.dimen.size_normal)

            binding.freq.setClickListener(){
                // The fetch runs on the IO dispatcher while the waiting indicator is shown. The
                // indicator is closed before the result is checked, so both the valid and the
                // invalid path dismiss it.
                CoroutinesUtil.coroutineMain {
                    DialogUtil.waitingForResponseStart()
                    val iptableRes = CoroutinesUtil.withContextIO {
                        FWBoxApi.getNetworkStateAsync(box.group)
                    }
                    DialogUtil.waitingForResponseDone()
                    if (iptableRes.isValid) {
                        val freqView = binding.freq
                        // Reads dataJSON.wlan0.state.freq. optString gives an empty string when
                        // freq is absent, and a missing dataJSON, wlan0 or state object passes
                        // null instead.
                        freqView.setValueText( iptableRes.dataJSON?.optJSONObject("wlan0")?.optJSONObject("state")?.optString("freq"))
                    } else {
                        DialogUtil.showErrorMessage(iptableRes)
                    }
                }
            }
        }
    }

    private fun updateSelection(box: FWBox, network: FWWanNetwork) {
        // Unlike a preferred-supplicant lookup, this takes the first supplicant in list order
        // whose SSID the box reports as connected. If none is connected, or the list is empty, the
        // row reads "not connected".
        val supplicant = network.wpaSupplicants.firstOrNull { supplicant ->
            WPASupplicant.isConnected(box, supplicant.ssid)
        }

        val view = binding.select
        if (supplicant != null) {
            view.setKeyText(supplicant.ssid)
            view.setMessage(LocalizationUtil.getString(R.string.nm_wifi_connected))
        } else {
            view.setKeyText(LocalizationUtil.getString(R.string.nm_wifi_not_connected))
            view.setMessage("")
        }
    }
}
