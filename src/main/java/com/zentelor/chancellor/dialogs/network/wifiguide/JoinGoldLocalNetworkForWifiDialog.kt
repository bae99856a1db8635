/*
 * Shows a bottom dialog that asks the user to join the local network named by ssid before Wi-Fi
 * setup goes on. onCreate wires the close button, builds a description with a tappable link, and
 * picks an image for the device model. The main button shows a waiting state and checks LAN
 * availability on an IO thread. If the network is available it starts the captive login with
 * source and closes after a delay; otherwise it shows an error.
 */
package com.zentelor.chancellor.dialogs.network.wifiguide

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.databinding.DialogJoinGoldLocalNetworkForWifiBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.TextUtil
import com.zentelor.chancellor.helpers.WifiGuideUtil
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import com.zentelor.chancellor.managers.OnlineConfigManager
import com.zentelor.chancellor.model.FWGroup

class JoinGoldLocalNetworkForWifiDialog(context: Context, val ssid: String, val source: String) :
    AbstractBottomDialog2(context) {
    /**
     * Assigned only in setBinding, so reading it before that runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: DialogJoinGoldLocalNetworkForWifiBinding
    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        // Inflates with the dialog's own layoutInflater rather than the inflater argument, and
        // makes the root the content view.
        binding = DialogJoinGoldLocalNetworkForWifiBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(JoinGoldLocalNetworkForWifiDialog::class.java)
        setTwoLayerStatusBar()
        binding.nav.navClose.setSafeOnClickListener {
            dismiss()
        }
        // The ssid replaces the "name" placeholder, and a second line is appended. That line's
        // text matches the single phrase in the first array, which is linked to the configured
        // URL; the !! throws if that config entry is absent.
        TextUtil.setRichText(
            binding.headBlock.textDescription,
            LocalizationUtil.getStringMustache(
                R.string.captive_portal_connect_device_help_description,
                "name", ssid
            ) + "\nLearn more about connecting to the local network.",
            arrayOf("Learn more about connecting to the local network."),
            arrayOf(OnlineConfigManager.getInstance().getConfig("APP_GUIDE_JOIN_LOCAL_NETWORK")!!.value.toString())
        )
        if (fwBox.model == "pse") {
            binding.imageView.setImageResource(R.drawable.join_local_network_purple)
        }
        binding.button.setSafeOnClickListener {
            CoroutinesUtil.coroutineMain {
                DialogUtil.waitingForResponseStart()
                // The call is awaited, so the availability check below runs only after it returns.
                CoroutinesUtil.withContextIO { fwBox.getLanAvailabilityAsync() }
                if (fwBox.group.lanAvailibility == FWGroup.Availibility.AVAILABLE) {
                    WifiGuideUtil.doCaptiveLoginAsync(
                        fwBox, mContext, source
                    ) { dismissDelay() }
                } else {
                    // The waiting state is ended here before the error shows; the available branch
                    // leaves it to the login call.
                    DialogUtil.waitingForResponseDone()
                    DialogUtil.showErrorMessage(LocalizationUtil.getString(R.string.main_captive_portal_local_network_error))
                }
            }
        }
    }
}
