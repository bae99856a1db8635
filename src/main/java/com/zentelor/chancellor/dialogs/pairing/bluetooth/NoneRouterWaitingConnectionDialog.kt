/*
 * Shows a setup step where the user cables the box to their router, then checks over Bluetooth
 * that the link came up before moving on. The init block picks the picture and text from the model
 * and bridge mode, and the button starts checkStatus. checkStatus makes sure the Bluetooth link is
 * up, waits for WAN or port status, then takes one of three routes: quick setup, bridge-mode
 * reboot polling, or the mode options dialog. Each monitor call on the device is paired with an
 * unmonitor call, and the dismiss handler stops reboot-status monitoring if it is still running.
 */
package com.zentelor.chancellor.dialogs.pairing.bluetooth

import android.content.Context
import android.view.View
import android.widget.ImageView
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
import com.zentelor.chancellor.model.MonitorMode
import com.zentelor.chancellor.view.ButtonLarge
import com.zentelor.chancellor.view.HeadBlock
import com.zentelor.chancellor.view.helper.NavBarHelper
import com.orhanobut.logger.Logger
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull

/**
 * The models "purple" and "pse" are handled as one group for both the UI and the port checks, and
 * onNext is called only on the quick-setup route.
 */
class NoneRouterWaitingConnectionDialog(
  context: Context,
  val model: String,
  val monitorMode: MonitorMode,
  private val isBridgeMode: Boolean,
  val onNext: () -> Unit,
  private val quickSetup: Boolean = false
) : AbstractPairingBottomDialog(context) {

    init {
        AnalyticsHelper.recordScreenEntered(NoneRouterWaitingConnectionDialog::class.java)
        NavBarHelper.setTitle(this, findViewById<View>(R.id.navigator), "") {
            dismiss()
        }

        // Stops reboot-status monitoring that may still be running, for example when the dialog is
        // closed during the bridge polling loop.
        setOnDismiss {
            CoroutinesUtil.coroutineIO {
                if (getDevice()?.isMonitoring == true) {
                    getDevice()?.unmonitorRebootStatusAsync()
                }
            }
        }

        // Models in this set get their own images and bold-text descriptions for each mode, while
        // other models keep the layout's defaults and only change the image in bridge mode.
        if (setOf("purple","pse").contains(model)){

            if (isBridgeMode){
                findViewById<ImageView>(R.id.image).setImageResource(R.drawable.connect_to_router_bridge_purple)
                findViewById<HeadBlock>(R.id.head_block).setDescription(
                    TextUtil.getRichTextWithBoldTexts(
                        "Use an ethernet cable to connect the WAN Port on Zentelor Box with the LAN Port on your router.",
                        arrayOf("WAN Port","LAN Port")
                    )
                )
            }else{
                findViewById<ImageView>(R.id.image).setImageResource(R.drawable.connect_to_router_purple)
                findViewById<HeadBlock>(R.id.head_block).setDescription(
                    TextUtil.getRichTextWithBoldTexts(
                        "Use an ethernet cable to connect the LAN Port on Zentelor Box with the LAN Port on your router.",
                        arrayOf("LAN Port")
                    )
                )
            }

        }else{
            if (isBridgeMode){
                findViewById<ImageView>(R.id.image).setImageResource(R.drawable.ic_connect_bridge_to_router_gold)
            }
        }

        // Every branch of checkStatus hides the loading state again, both on failure and on each
        // success route.
        findViewById<ButtonLarge>(R.id.button).setOnClickListener {
            findViewById<ButtonLarge>(R.id.button).showLoading()
            checkStatus()
        }
    }

    /**
     * This reads the current Bluetooth service on every call, so a missing service gives null, and
     * the safe calls that follow turn each step into a no-op.
     */
    fun getDevice(): FWBTDevice? {
        return FWServiceManager.getNewBluetoothService()?.bluetoothDevice
    }


    private fun checkStatus() {
        CoroutinesUtil.coroutineMain {

            getDevice()?.makeSureConnectedAsync(2)

            // For models outside the set, network means the WAN is up. If there is no device, the
            // comparison with true gives false, so the check fails.
            val hasNetWork= if (!setOf("purple","pse").contains(model))
            {
                getDevice()?.monitorWanStatusAsync()
                val isWANUp = getDevice()?.waitIsWanUpAsync() == true
                getDevice()?.unmonitorWanStatusAsync()
                isWANUp
            }else{

                getDevice()?.monitorPhyInterfaceAsync()
                // With quick setup, this gathers every ethernet port of every WAN interface in the
                // current config, with duplicates removed by the set. Bridge mode uses all of the
                // model's ports, and otherwise the single default pairing port for the monitor
                // mode is used.
                val selectedInterfaces :Set<FWEthernetPort> = if (quickSetup){
                    val interfaces = mutableSetOf<FWEthernetPort>()
                    FWNetworkConfig.currentConfig.wanInterfaces.forEach { wan ->
                        wan.intf.ethernetPorts.forEach { port ->
                            interfaces.add(port)
                        }
                    }
                    interfaces
                }else if (isBridgeMode)
                    FWEthernetPort.getEthernetPorts(model).toSet()
                else
                    setOf(FWEthernetPort.getDefaultPairingPort(model, monitorMode))

                // If wlan0 is among the chosen ports, the interface counts as up at once, and the
                // wait is skipped.
                val isInterfaceUp = if (selectedInterfaces.contains(FWEthernetPort.wlan0)){
                    true
                }else{
                    getDevice()?.waitIsInterfaceAnyUpAsync(selectedInterfaces) == true
                }
                getDevice()?.unMonitorPhyInterfaceAsync()
                isInterfaceUp
            }

            // A false result covers both a timeout and a missing device, and the user can press
            // the button again to retry.
            if (!hasNetWork) {
                Logger.e(LocalizationUtil.getString(R.string.main_timeout_title))
                showErrorMessage(LocalizationUtil.getString(R.string.main_timeout_title))
                findViewById<ButtonLarge>(R.id.button).hideLoading()
                return@coroutineMain
            }else{
                if (quickSetup){
                    findViewById<ButtonLarge>(R.id.button).hideLoading()

                    onNext()
                } else if (isBridgeMode){

                    findViewById<ButtonLarge>(R.id.button).setText(LocalizationUtil.getString(R.string.wizard_pair_gold_connect1_waiting_ip))
                    getDevice()?.monitorRebootStatusAsync()

                    // This stays false if the 60-second timeout runs out before any break, so a
                    // timeout leads to RouterWanTypeOptionsDialog.
                    var isDHCPAvailable = false
                    // Poll the reboot status until the box reports whether its network came up
                    withTimeoutOrNull(60000) {
                        var restartOnce = false
                        while (true) {
                            // One poll runs every 2 seconds, which allows about 30 attempts inside
                            // the 60-second limit.
                            delay(2000)
                            Logger.d("while....")
                            try {
                                getDevice()?.makeSureConnectedAsync()
                                if (getDevice()?.isMonitoring == false) {
                                    getDevice()?.monitorRebootStatusAsync()
                                }

                                // A null status subscribes again and moves on to the next poll.
                                val statusJson = getDevice()?.getRebootStatus() ?: run {
                                    Logger.e("Get empty statusJson")
                                    getDevice()?.monitorRebootStatusAsync()
                                    continue
                                }
                                val state = statusJson.optString("status")
                                // An empty status restarts the service only once per check,
                                // because restartOnce blocks further restarts. Later empty
                                // statuses just keep polling.
                                if (state.isEmpty() && !restartOnce) {
                                    getDevice()?.rebootService(FWServiceManager.getNewBluetoothService()!!.license, "restart")
                                    restartOnce = true
                                } else if ("network_down" == state) {
                                    isDHCPAvailable = false
                                    break
                                } else if (arrayListOf(
                                        "firerouter_check_upgrade",
                                        "firerouter_upgrade",
                                        "fireupgrade",
                                        "zentelor",
                                        "zentelor_service_done"
                                    ).contains(state)
                                ) {
                                    // Each of these statuses counts as the network being up.
                                    isDHCPAvailable = true
                                    break
                                }
                            } catch (e: Exception) {
                                // Errors are logged and the loop keeps going, so only a break or
                                // the timeout ends it.
                                Logger.e(e.message.toString())
                            }
                        }
                        return@withTimeoutOrNull
                    }
                    getDevice()?.unmonitorRebootStatusAsync()
                    findViewById<ButtonLarge>(R.id.button).hideLoading()
                    if (isDHCPAvailable){
                        // In this branch isBridgeMode is true, so each WAN interface of the new
                        // DHCP default config has enableIPV6 set to false.
                        FWNetworkConfig.createDefault(
                            model,
                            MonitorMode.dhcp,
                            isBridgeMode
                        ).wanInterfaces.forEach {
                            it.intf.enableIPV6 = !isBridgeMode
                        }
                        ProgressDialog.gotoBlueToothPairingFlow(mContext as BaseActivity, false, false)
                    }else{
                        // The user is asked to choose a WAN type, starting from DHCP.
                        RouterWanTypeOptionsDialog(mContext,model, MonitorMode.dhcp, true).showFromRight()
                    }

                } else {
                    findViewById<ButtonLarge>(R.id.button).hideLoading()
                    // Without quick setup or bridge mode, the user is asked to choose a mode next.
                    NoneRouterModeOptionsDialog(mContext).showFromRight()
                }

            }
        }
    }

    override fun getLayout(): Int {
        return  R.layout.dialog_none_route_waiting_connection
    }
}
