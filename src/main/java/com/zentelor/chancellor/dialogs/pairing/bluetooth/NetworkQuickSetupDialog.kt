/*
 * Shows the box's current network setup during Bluetooth pairing and lets the user either set it
 * up as new or keep it through quick setup. At construction, the dialog reads one FWNetworkConfig
 * snapshot, fills a header and a list of non-VPN network rows, and wires the buttons. Quick setup
 * opens a waiting-connection dialog chosen by monitor mode. That dialog's callback either jumps
 * straight to the pairing flow or calls noSimpleModePairing. noSimpleModePairing pushes the mode
 * over Bluetooth on an IO coroutine and reports the result on the main thread.
 */
package com.zentelor.chancellor.dialogs.pairing.bluetooth

import com.zentelor.chancellor.dialogs.network.views.StatusVisible
import android.content.Context
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.zentelor.chancellor.R
import com.zentelor.chancellor.BaseActivity
import com.zentelor.chancellor.data.IPairingStickyDialog
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.data.networkconfig.FWNetworkVPN
import com.zentelor.chancellor.dialogs.pairing.ProgressDialog
import com.zentelor.chancellor.enums.NetworkConfigMode
import com.zentelor.chancellor.managers.BlueToothManager
import com.zentelor.chancellor.managers.FWServiceManager
import com.zentelor.chancellor.model.MonitorMode
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.ColorUtil
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.ResourceUtil
import com.zentelor.chancellor.helpers.bluetooth.BluetoothActionResult
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.dialogs.network.views.NetworkItemView

class NetworkQuickSetupDialog(context: Context) : AbstractPairingBottomDialog(context), IPairingStickyDialog {

    init {
        AnalyticsHelper.recordScreenEntered(NetworkQuickSetupDialog::class.java)
        setTwoLayerStatusBar()
        // Stops Bluetooth before dismissing, since this close control is the dialog's exit path
        // while back presses are ignored.
        findViewById<LinearLayout>(R.id.nav_close).setOnClickListener {
            BlueToothManager.stop()
            dismiss()
        }

        // Read once, so every click handler and noSimpleModePairing act on this same config object
        // rather than re-reading currentConfig.
        val networkConfig = FWNetworkConfig.currentConfig

        findViewById<NetworkItemView>(R.id.header).setIcon(ResourceUtil.getBoxModelIconId(networkConfig.boxModel))
        findViewById<NetworkItemView>(R.id.header).setTitle(FWServiceManager.getNewBluetoothService()?.name)
        val modeStr = networkConfig.monitorMode.getDisplayName(networkConfig.bridgeMode, false)
        findViewById<NetworkItemView>(R.id.header).setMessage(modeStr)
        findViewById<NetworkItemView>(R.id.header).hidePorts()
        findViewById<NetworkItemView>(R.id.header).adjustLayout()
        // Sorting before the loop makes the rows appear in the container in sorted order.
        networkConfig.sortNetworks()

        val networkItemViews = mutableListOf<NetworkItemView>()
        // Networks whose interface is a VPN get no row.
        networkConfig.networks
            .filter { it.intf !is FWNetworkVPN }
            .forEach { network ->
                val view = NetworkItemView(mContext, null)
                // Rows are built in view mode with no status indicator.
                view.setupView(networkConfig, NetworkConfigMode.view, network, StatusVisible.NONE.value)
                findViewById<LinearLayout>(R.id.container).addView(view)
                networkItemViews.add(view)

            }
        ClickableRowItemListView.makeList(networkItemViews)

        ColorUtil.setupTextViewLinkSelector(findViewById<TextView>(R.id.setup_as_new))
        findViewById<TextView>(R.id.setup_as_new).setOnClickListener {
            MonitorModeOptionsDialog(mContext, true).showFromRight()
        }

        findViewById<Button>(R.id.quick_setup).setOnClickListener {
            // Router mode and every other mode lead to different waiting dialogs, and the
            // non-router dialog also receives the box model and bridge mode.
            if (networkConfig.monitorMode == MonitorMode.router) {
                RouterModeWaitingConnectionDialog(
                    mContext,
                    { noSimpleModePairing(networkConfig) },
                    true
                ).showFromRight()
            } else {
                NoneRouterWaitingConnectionDialog(
                    mContext,
                    networkConfig.boxModel,
                    networkConfig.monitorMode,
                    networkConfig.bridgeMode,
                    {
                        // In spoof mode, the mode is not sent over Bluetooth, and the flow goes
                        // directly to pairing. The cast requires mContext to be a BaseActivity.
                        if (networkConfig.monitorMode == MonitorMode.spoof) {
                            ProgressDialog.gotoBlueToothPairingFlow(mContext as BaseActivity)
                        } else {
                            noSimpleModePairing(networkConfig)
                        }
                    },
                    true
                ).showFromRight()
            }
        }
    }

    /**
     * Left empty so the back key cannot close the dialog.
     */
    override fun onBackPressed() { }

    override fun getLayout(): Int {
        return R.layout.dialog_network_quick_setup
    }

    // Sends the monitor mode to the box over Bluetooth, then continues to the pairing progress.
    fun noSimpleModePairing(networkConfig: FWNetworkConfig) {
        // Paired with waitingForResponseDone on the main thread, which runs whether setting the
        // mode succeeds or fails.
        waitingForResponseStart()
        CoroutinesUtil.coroutineIO {
            val serialService = FWServiceManager.getNewBluetoothService()
            // If there is no Bluetooth service or device, these calls are skipped and actionResult
            // stays null, which leads to the error branch.
            serialService?.bluetoothDevice?.makeSureConnectedAsync()
            val actionResult = serialService?.bluetoothDevice?.setModeAsync(
                networkConfig.monitorMode.name, serialService.license
            )
            // Switches back to the main thread because the steps below update the UI.
            CoroutinesUtil.coroutineMain {
                waitingForResponseDone()
                // Only an explicit Success continues. A null result or any other status shows the
                // error message naming the mode.
                if (actionResult?.status == BluetoothActionResult.Success) {
                    ProgressDialog.gotoBlueToothPairingFlow(mContext as BaseActivity, false, false)
                } else {
                    showErrorMessage("Set monitor mode \"${networkConfig.monitorMode.name}\" failed. Please try again.")
                }
            }
        }
    }
}
