/*
 * A bottom dialog for adding a LAN Wi-Fi network to the current network config. The Wi-Fi form
 * writes SSID and passphrase straight into the network's physical Wi-Fi data. The save button
 * checks the input and stamps the network. It then either saves the config at once, checking a
 * trial copy for warnings first, or only adds the network and posts an edited event. Each of the
 * three config events this class subscribes to closes the dialog.
 */
package com.zentelor.chancellor.dialogs.network.create

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.FWNChangeNetworkConfigModeEvent
import com.zentelor.chancellor.common.FWNetworkConfigChangedEvent
import com.zentelor.chancellor.common.FWNetworkConfigDiscardEvent
import com.zentelor.chancellor.common.FWNetworkConfigEditedEvent
import com.zentelor.chancellor.data.networkconfig.FWLanNetwork
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.data.networkconfig.FWNetworkLANWIFIData
import com.zentelor.chancellor.dialogs.AbstractBottomDialog
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.dialogs.network.LanDialog
import com.zentelor.chancellor.dialogs.network.NetworkManagerDialog
import com.zentelor.chancellor.dialogs.network.helpers.NetworkConfigUtil
import com.zentelor.chancellor.dialogs.network.helpers.NetworkManagerUtil
import com.zentelor.chancellor.dialogs.network.views.WifiForm
import com.zentelor.chancellor.enums.NetworkConfigMode
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.view.WarningBarItem
import com.zentelor.chancellor.view.helper.NavBarHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CreateLanWifiNetworkDialog(
    context: Context,
    val network: FWLanNetwork
) : AbstractBottomDialog(context) {

    init {
        AnalyticsHelper.recordScreenEntered(CreateLanWifiNetworkDialog::class.java)

        NavBarHelper.setTitle(this, findViewById<View>(R.id.navigator), "") { dismiss() }
        // Any keyboard show or hide clears focus from every input.
        onKeyboardChanged { blurAllInputs() }

        // the physical network is read once and shared with the form callback
        val phyNetwork = network.phyNetwork
        // Creates the Wi-Fi data when it is missing, so the form callback has an object to write
        // into; if phyNetwork itself is null, nothing is created and the callback's writes do
        // nothing.
        if (phyNetwork?.lanWIFIData == null)
            phyNetwork?.lanWIFIData = FWNetworkLANWIFIData()

        // The passphrase starts from the stored value, or an empty string when there is none; the
        // callback then copies every form change back into the network.
        findViewById<WifiForm>(R.id.ssid_password_form).initView(
            mContext,
            fwBox.boxName,
            phyNetwork?.lanWIFIData?.wpaPassphrase ?: "",
            {
                phyNetwork?.lanWIFIData?.ssid = findViewById<WifiForm>(R.id.ssid_password_form).mSSID
                phyNetwork?.lanWIFIData?.wpaPassphrase = findViewById<WifiForm>(R.id.ssid_password_form).mPassword
            }
        )

        findViewById<Button>(R.id.button).setOnClickListener {
            // beforeSave must run before hasInputError so the error check sees the current input;
            // on any error the click does nothing more.
            beforeSave()
            if (hasInputError()) return@setOnClickListener

            FWNetworkConfig.currentConfig.let { config ->
                network.updatedTime = System.currentTimeMillis()
                network.edited = false

                // Direct save checks warnings and persists the config; the other path only edits
                // the config in memory.
                if (NetworkConfigMode.create.supportSaveDirectly()) {
                    // Warnings are computed on a duplicate, so the live config gets the network
                    // only once no issue is found or the user confirms.
                    config.duplicate().apply {
                        addNetwork(network)
                    }.let { netConfig ->
                        val warningBarItems = NetworkManagerUtil.getWarningBarItems(mContext, fwBox, netConfig, NetworkManagerDialog.mode)
                        if (warningBarItems.hasIssue) {
                            // Only the first warning is shown, and it is cast to WarningBarItem.
                            val barItem = warningBarItems.items[0] as WarningBarItem
                            // Continuing adds the network, switches the box's config mode to edit
                            // and posts an edited event instead of saving; cancel leaves the
                            // config unchanged.
                            ConfirmDialogVertical(mContext,barItem.title.toString(), barItem.desc.toString(),    LocalizationUtil.getString(R.string.nm_edit_error_continue), LocalizationUtil.getString(R.string.cancel)) {
                                config.addNetwork(network)
                                EventBus.getDefault().post(FWNChangeNetworkConfigModeEvent(fwBox.gid, NetworkConfigMode.edit))
                                EventBus.getDefault().post(FWNetworkConfigEditedEvent())
                                dismiss()
                            }.show()
                        } else {
                            config.addNetwork(network)
                            // afterSaved runs only when the save result allows it, so a failed
                            // save leaves the dialog open.
                            NetworkConfigUtil.checkAndSaveNetworkConfig(mContext, fwBox, config) {
                                if (it.canAfterSaved()) {
                                    afterSaved()
                                }
                            }
                        }
                    }
                } else {
                    config.addNetwork(network)
                    EventBus.getDefault().post(FWNetworkConfigEditedEvent())
                    dismiss()
                }
            }
        }

        findViewById<TextView>(R.id.button_advanced).setOnClickListener {
            // Marks the network as edited before LanDialog opens it in create mode; a successful
            // save clears the flag in afterSaved.
            network.edited = true
            LanDialog(mContext, network, NetworkConfigMode.create).showFromRight()
        }

        // Returning false lets the touch still reach the child views after inputs are blurred.
        findViewById<LinearLayout>(R.id.dialog).setOnTouchListener { _, _ ->
            blurAllInputs()
            false
        }

        // Adds the form's editable rows to mEditViewItems.
        mEditViewItems.addAll(findViewById<WifiForm>(R.id.ssid_password_form).editableValueRowItems)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWNetworkConfigDiscardEvent(event: FWNetworkConfigDiscardEvent) {
        dismiss()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWNetworkConfigEditedEvent(event: FWNetworkConfigEditedEvent) {
        dismiss()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWNetworkConfigChangedEvent(event: FWNetworkConfigChangedEvent) {
        dismiss()
    }

    private fun afterSaved() {
        // Ends the waiting state before the change event is posted on the main thread.
        DialogUtil.waitingForResponseDone()
        network.edited = false
        CoroutinesUtil.coroutineMain {
            EventBus.getDefault().post(FWNetworkConfigChangedEvent())
            dismiss()
        }
    }

    override fun getLayout(): Int {
        // The layout must contain the navigator, ssid_password_form, button, button_advanced and
        // dialog views used above.
        return R.layout.dialog_create_lan_wifi_network
    }

}
