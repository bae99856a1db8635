/*
 * Guides router-mode pairing by having the user cable the box to their modem, then checking from
 * the box over Bluetooth whether it got a working network connection. The next button starts
 * checkStatus, which first waits for an ethernet link or WAN, then polls the box's reboot status
 * for up to a minute. Monitoring subscriptions on the device are opened before each wait and
 * closed afterwards, and any still open are closed on dismiss. The result picks the next screen:
 * onNext for quick setup, the Bluetooth pairing flow when the network came up, or WAN type options
 * when it did not.
 */
package com.zentelor.chancellor.dialogs.pairing.bluetooth

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zentelor.chancellor.BaseActivity
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.networkconfig.FWEthernetPort
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.dialogs.pairing.ProgressDialog
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.TextUtil
import com.zentelor.chancellor.helpers.bluetooth.FWBTDevice
import com.zentelor.chancellor.managers.FWServiceManager
import com.zentelor.chancellor.managers.LocalConfigManager
import com.zentelor.chancellor.model.MonitorMode
import com.zentelor.chancellor.view.ButtonLarge
import com.zentelor.chancellor.view.HeadBlock
import com.zentelor.chancellor.view.helper.NavBarHelper
import com.orhanobut.logger.Logger
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull

class RouterModeWaitingConnectionDialog(
    context: Context,
    val onNext: () -> Unit,
    private val quickSetup: Boolean = false
): AbstractPairingBottomDialog(context) {

    /**
     * A Bluetooth service must exist when the dialog is built, or the non-null assertion throws
     * during construction.
     */
    private val model = FWServiceManager.getNewBluetoothService()!!.model

    init {

        AnalyticsHelper.recordScreenEntered(RouterModeWaitingConnectionDialog::class.java)
        NavBarHelper.setTitle(
            this, findViewById(R.id.navigator), ""
        ) { dismiss() }

        // Stops reboot status monitoring if the dialog closes while checkStatus is still polling.
        setOnDismiss {
            CoroutinesUtil.coroutineIO {
                if (device?.isMonitoring == true) {
                    device?.unmonitorRebootStatusAsync()
                }
            }
        }

        // Only the purple and pse models get the cable image, the WAN/LAN text and, in developer
        // mode outside quick setup, the Wi-Fi option.
        if (setOf("purple", "pse").contains(model)) {
            findViewById<ImageView>(R.id.image).setImageResource(R.drawable.connect_to_moderm_purple)

            findViewById<HeadBlock>(R.id.head_block).setDescription(
                TextUtil.getRichTextWithBoldTexts(
                    //@TODO: string
                    "Use an ethernet cable to connect the WAN Port on Zentelor Box with the LAN Port on your modem.",
                    arrayOf("WAN Port", "LAN Port")
                )
            )

            if (LocalConfigManager.instance.isDeveloperModeEnabled && !quickSetup) {
                findViewById<TextView>(R.id.connect_via_wifi).visibility = View.VISIBLE
                findViewById<TextView>(R.id.connect_via_wifi).setOnClickListener {

                    // Closes both WAN and reboot monitoring so a running checkStatus no longer
                    // gets updates once the user switches to the Wi-Fi dialog.
                    CoroutinesUtil.coroutineIO {
                        if (device?.isMonitoring == true) {
                            device?.unmonitorWanStatusAsync()
                            device?.unmonitorRebootStatusAsync()
                        }
                    }

                    findViewById<ButtonLarge>(R.id.button_next).hideLoading()
                    SetupSelectWifiDialog(mContext, model).showFromRight()
                }
            }
        }

        findViewById<ButtonLarge>(R.id.button_next).setOnClickListener {
            // Ignores taps while a check is running, so checkStatus never runs twice at once.
            if (findViewById<ButtonLarge>(R.id.button_next).isLoading) {
                return@setOnClickListener
            }

            findViewById<ButtonLarge>(R.id.button_next).showLoading()
            checkStatus()
        }
    }

    /**
     * Read again from the service on each access, so it may be null; every call goes through ?.
     * and is then skipped.
     */
    internal val device: FWBTDevice?
        get() = FWServiceManager.getNewBluetoothService()?.bluetoothDevice

    private fun checkStatus() {
        CoroutinesUtil.coroutineMain {
            // Starts as true, so a non-purple model in quick setup skips every link check and
            // counts as connected.
            var connected = true
            device?.makeSureConnectedAsync(2)

            if (setOf("purple", "pse").contains(model)) {
                device?.monitorPhyInterfaceAsync()

                // Quick setup waits on every ethernet port of the current WAN interfaces;
                // otherwise it waits only on the model's default router-mode pairing port.
                val phys = if (quickSetup) {
                    FWNetworkConfig.currentConfig.wanInterfaces.flatMap {
                        it.intf.ethernetPorts
                    }.toMutableSet()
                } else {
                    mutableSetOf(
                        FWEthernetPort.getDefaultPairingPort(
                            model,
                            MonitorMode.router
                        )
                    )
                }

                // When wlan0 is among the ports, the link wait is skipped and the box counts as
                // connected.
                if (phys.contains(FWEthernetPort.wlan0)) {
                    connected = true
                } else {
                    // Comparing with true makes a null device count as not connected.
                    connected = device?.waitIsInterfaceAnyUpAsync(phys) == true
                }

                device?.unMonitorPhyInterfaceAsync()
            } else {
                if (!quickSetup) {
                    device?.monitorWanStatusAsync()
                    connected = device?.waitIsWanUpAsync() == true
                    device?.unmonitorWanStatusAsync()
                }
            }

            // On failure the user stays on this screen with an error and a usable button.
            if (!connected) {
                Logger.e(LocalizationUtil.getString(R.string.main_timeout_title))
                showErrorMessage(LocalizationUtil.getString(R.string.main_timeout_title))
                findViewById<ButtonLarge>(R.id.button_next).hideLoading()
                return@coroutineMain
            }

            // Quick setup ends after the link check and leaves the next steps to onNext.
            if (quickSetup) {
                findViewById<ButtonLarge>(R.id.button_next).hideLoading()
                onNext()
                return@coroutineMain
            }

            findViewById<ButtonLarge>(R.id.button_next).setText(
                LocalizationUtil.getString(R.string.wizard_pair_gold_connect1_waiting_ip))

            device?.monitorRebootStatusAsync()
            var isDHCPAvailable = false
            // Cancels the loop after 60000 ms; with a 2000 ms delay before each check, that allows
            // at most about 30 status reads.
            withTimeoutOrNull(60 * 1000L) {
                var rebooted: Boolean = false
                while (true) {
                    // check firerouter status
                    delay(2 * 1000L)
                    Logger.d("while....")
                    try {
                        device?.makeSureConnectedAsync()

                        // Turns monitoring back on if it has stopped, so getRebootStatus keeps
                        // getting fresh data.
                        if (device?.isMonitoring == false) {
                            device?.monitorRebootStatusAsync()
                        }

                        val statusJson = device?.getRebootStatus()

                        // A missing status turns monitoring back on and polls again.
                        if (statusJson == null) {
                            Logger.e("Get empty statusJson")
                            device?.monitorRebootStatusAsync()
                            continue
                        }

                        val status = statusJson.optString("status")

                        // An empty status triggers a single restart request; rebooted stops it
                        // from repeating on later empty statuses.
                        if (status.isEmpty() && !rebooted) {
                            device?.rebootService(
                                FWServiceManager.getNewBluetoothService()!!.license,
                                "restart"
                            )
                            rebooted = true
                            continue
                        } else if (status == "network_down") {
                            isDHCPAvailable = false
                            break
                        } else if (status in arrayListOf(
                                "firerouter_check_upgrade",
                                "firerouter_upgrade",
                                "fireupgrade",
                                "zentelor",
                                "zentelor_service_done"
                            )
                        ) {
                            // Any of these statuses ends the wait with the network counted as
                            // working.
                            isDHCPAvailable = true
                            break
                        }
                    } catch (e: Exception) {
                        // Errors are only logged, so the loop keeps polling until a status matches
                        // or the timeout ends it.
                        Logger.e(e.message.toString())
                    }
                }
            }

            // Runs after a match and after the timeout alike, so monitoring is always closed
            // before the next screen opens.
            device?.unmonitorRebootStatusAsync()

            findViewById<ButtonLarge>(R.id.button_next).hideLoading()
            if (isDHCPAvailable) {
                // Builds the default router-mode config for this model and turns on IPv6 for each
                // of its WAN interfaces.
                FWNetworkConfig
                    .createDefault(model, MonitorMode.router, false)
                    .let { config ->
                        config.wanInterfaces.forEach { wan ->
                            wan.intf.enableIPV6 = true
                        }
                    }

                ProgressDialog.gotoBlueToothPairingFlow(mContext as BaseActivity, false, false)
            } else {
                RouterWanTypeOptionsDialog(mContext, model, MonitorMode.router, false).showFromRight()
            }
        }
    }

    /**
     * Supplies the layout holding the navigator, image, head block, Wi-Fi link and next button
     * used above.
     */
    override fun getLayout(): Int {
        return R.layout.dialog_route_mode_waiting_connection
    }

}
