/*
 * A bottom dialog summarizes what restoring a box's backup will bring back, as three cards for
 * network, devices and groups, and rules and alarm settings, then starts pairing from that box.
 * The next button loads the box's network config into FWNetworkConfig.currentConfig and marks it
 * as quick setup. In spoof mode it stores the box as the global backup and opens the Bluetooth
 * pairing flow at once. In any other mode it first sets the monitor mode over Bluetooth and
 * continues only if that succeeds.
 */
package com.zentelor.chancellor.dialogs.pairing

import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.widget.TextView
import com.zentelor.chancellor.BaseActivity
import com.zentelor.chancellor.R
import com.zentelor.chancellor.WebViewActivity
import com.zentelor.chancellor.data.FWGroupDataCache
import com.zentelor.chancellor.data.GlobalStatusController
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.dialogs.pairing.bluetooth.AbstractPairingBottomDialog
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.TextUtil
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import com.zentelor.chancellor.helpers.bluetooth.BluetoothActionResult
import com.zentelor.chancellor.helpers.migrate.MigrateHelper
import com.zentelor.chancellor.managers.FWServiceManager
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.MonitorMode
import com.zentelor.chancellor.view.ButtonLarge
import com.zentelor.chancellor.view.HeadBlock
import com.zentelor.chancellor.view.IconTwoRowsCardView
import com.zentelor.chancellor.view.helper.NavBarHelper
import com.orhanobut.logger.Logger
import java.util.ArrayList

class RestoreFromBackupDialog(
    val title: String,
    val description: SpannableString,
    context: Context,
    val box: FWBox
) : AbstractPairingBottomDialog(context) {

    /**
     * Runs on the main coroutine and moves each Bluetooth call to IO, awaiting each one in turn.
     * If no Bluetooth service is returned, the null-safe chain leaves resultMsg null, so the error
     * message is shown.
     */
    private fun noSimpleModePairing(config: FWNetworkConfig) {
        waitingForResponseStart()
        CoroutinesUtil.coroutineMain {
            val bluetoothService = FWServiceManager.getNewBluetoothService()

            // The connection attempt is awaited before setModeAsync, so the mode is only sent
            // after connecting has finished.
            CoroutinesUtil.withContextIO {
                bluetoothService?.bluetoothDevice?.makeSureConnectedAsync()
            }

            val resultMsg = CoroutinesUtil.withContextIO {
                bluetoothService?.bluetoothDevice?.setModeAsync(config.monitorMode.name, bluetoothService.license)
            }
            // The waiting state ends before the branch, so it is cleared on both success and
            // failure.
            waitingForResponseDone()

            if(resultMsg?.status == BluetoothActionResult.Success) {
                GlobalStatusController.getInstance().backup = box
                // Unlike the spoof path, this call passes both flags as false.
                ProgressDialog.gotoBlueToothPairingFlow(mContext as BaseActivity, false, false)
            } else {
                showErrorMessage("Set monitor mode \"${config.monitorMode.name}\" failed. Please try again.")
            }
        }
    }

    override fun getLayout(): Int {
        return R.layout.dialog_pairing_restore_from_backup
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(RestoreFromBackupDialog::class.java)

        NavBarHelper.setTitle(this, findViewById(R.id.navigator), "") {
            dismiss()
        }

        findViewById<HeadBlock>(R.id.head_block).setTitle(title)
        findViewById<HeadBlock>(R.id.head_block).setDescription(description)

        // When the box has no network config, the list stays empty and the card gets an empty
        // message.
        var networkString = ArrayList<String>()
        box.networkConfig?.let {
            val wanCount = it.wanInterfaces.size
            // A count of 2 gives "2 WAN connections" and a count of 1 gives "1 WAN connection".
            networkString.add(if (wanCount == 1) "1 WAN connection" else "$wanCount WAN connections")
            // Only the LAN interfaces that lanInterfacesEnabled returns for this box are counted.
            val lanCount = it.lanInterfacesEnabled(box).size
            networkString.add(if (lanCount == 1) "1 local network" else "$lanCount local networks")
            networkString.add("link aggregation")
            networkString.add("NAT settings and more")
        }
        findViewById<IconTwoRowsCardView>(R.id.network).setMessage(networkString.joinToString(", "))

        // One set of counts feeds both the devices card and the rules card.
        val countData = MigrateHelper.count(box)

        var deviceGroupString = ArrayList<String>()
        countData.let {
            deviceGroupString.add(if (it.deviceCount == 1) "1 device" else "${it.deviceCount} devices")
            deviceGroupString.add(if (it.deviceGroupCount == 1) "1 group/user" else "${it.deviceGroupCount} groups/users")
            deviceGroupString.add(if (it.ipReservationCount == 1) "1 IP reservations" else "${it.ipReservationCount} IP reservations")
            deviceGroupString.add(if (it.portForwardingCount == 1) "1 port forwarding and more" else "${it.portForwardingCount} port forwardings and more")
        }
        findViewById<IconTwoRowsCardView>(R.id.devices_groups).setMessage(deviceGroupString.joinToString(", "))

        var rulesAlarmString = ArrayList<String>()
        countData.let {
            rulesAlarmString.add(if (it.rulesCount == 1) "1 rule" else "${it.rulesCount} rules")
            rulesAlarmString.add("alarm mute settings")
            rulesAlarmString.add("alarm sensitivity and more")
        }
        findViewById<IconTwoRowsCardView>(R.id.rules_alarm_settings).setMessage(rulesAlarmString.joinToString(", "))

        findViewById<ButtonLarge>(R.id.button_next).setSafeOnClickListener {
            // Logs the cached group data for this gid through the masking helper, or an empty
            // string when nothing is cached.
            Logger.d("Restore from: ${TextUtil.maskSensitiveInfoInJSON(FWGroupDataCache.load(box.gid) ?: "")}")

            // This runs before FWNetworkConfig.currentConfig is read, so the branch below sees
            // whatever state it leaves.
            box.initCurrentNetworkConfig()

            val currentConfig = FWNetworkConfig.currentConfig
            currentConfig.isQuickSetup = true
            // Spoof mode skips the Bluetooth mode-setting step and goes directly to pairing with
            // default flags.
            if(currentConfig.monitorMode == MonitorMode.spoof) {
                GlobalStatusController.getInstance().backup = box
                ProgressDialog.gotoBlueToothPairingFlow(mContext as BaseActivity)
            } else {
                noSimpleModePairing(currentConfig)
            }
        }

        findViewById<TextView>(R.id.button_learn_more).setSafeOnClickListener {
            // Opens the migration guide by its URL key rather than by a literal address.
            WebViewActivity.openWithUrlKey(mContext, "APP_GUIDE_MIGRATION")
        }
    }

}
