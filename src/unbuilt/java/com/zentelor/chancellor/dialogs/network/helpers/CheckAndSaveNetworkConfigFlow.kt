/*
 * Picks how a network config will reach the box, then saves it. If developer mode is on, this is
 * not a restore, and the check reports a change, it asks the user first. LAN is used when the box
 * reports it available and no reconnect is needed. Otherwise Bluetooth is enabled or connected
 * when possible, with WAN as the fallback. The chosen mode is kept in a shared reference that the
 * check and save helpers receive. The waiting indicator starts at the beginning and is closed here
 * only before the conflict dialog opens.
 */
package com.zentelor.chancellor.dialogs.network.helpers

import android.content.Context
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.enums.ConnectBluetoothStateType
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.FormatUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.managers.BlueToothManager
import com.zentelor.chancellor.managers.LocalConfigManager
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWCommand
import com.zentelor.chancellor.model.FWGroup
import com.zentelor.chancellor.model.FWResult
import com.orhanobut.logger.Logger
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay

suspend fun checkAndSaveNetworkConfigFlow(
    box: FWBox,
    networkConfig: FWNetworkConfig,
    isRestoreConfig: Boolean,
    context: Context,
    commands: List<FWCommand>?,
    afterSaved: ((FWResult) -> Unit)?
) {
    DialogUtil.waitingForResponseStart()
    // Starts as LAN and changes only in the Bluetooth/WAN branch below; the helpers receive the
    // reference itself rather than a copied value.
    val connectMode = Ref.ObjectRef<NetworkConfigUtil.ConnectMode?>()
    connectMode.element = NetworkConfigUtil.ConnectMode.LAN

    val lanAvailability = CoroutinesUtil.withContextIO { box.getLanAvailabilityAsync() }
    val lanAvailable = lanAvailability == FWGroup.Availibility.AVAILABLE
    // Stored on NetworkConfigUtil, so other code reading shouldReconnect sees this decision.
    NetworkConfigUtil.shouldReconnect = NetworkConfigUtil.shouldReconnectAfterSaved(box, networkConfig, lanAvailable)

    if(lanAvailable && !NetworkConfigUtil.shouldReconnect) {
        DialogUtil.waitingForResponseStart(LocalizationUtil.getString(R.string.nm_save_lan_saving))
    } else {
        DialogUtil.waitingForResponseStart(LocalizationUtil.getString(R.string.nm_save_bluetooth_connecting))

        // enableBluetooth is invoked only when permission is accepted and no device is current;
        // any other permission state goes straight to the connection check below.
        when (BlueToothManager.getBluetoothPermissionStateAsync()) {
            ConnectBluetoothStateType.PermissionAccepted -> {
                val currentBTDevice = BlueToothManager.currentBTDevice
                if(currentBTDevice == null) {
                    Logger.d("Enable bluetooth")

                    CoroutinesUtil.withContextIO(enableBluetooth(box))
                }
            }
            else -> {}
        }

        BlueToothManager.currentBTDevice?.let {
            it.makeSureConnectedAsync()
            // Waits 500 ms after the connect call before isConnected is read below.
            delay(timeMillis = 500)
        }

        // A null device or a null connection state counts as not connected, which selects WAN.
        if(BlueToothManager.currentBTDevice?.isConnected == true) {
            connectMode.element = NetworkConfigUtil.ConnectMode.BLUETOOTH
        } else {
            connectMode.element = NetworkConfigUtil.ConnectMode.WAN
        }
    }

    // Outside developer mode, or when restoring, no out-of-date check runs and the config is saved
    // directly.
    if(LocalConfigManager.getInstance().isDeveloperModeEnabled
        && !isRestoreConfig) {
        val checkResult = CoroutinesUtil.withContextIO { checkNetworkConfigOutOfDate(box, connectMode, networkConfig) }
        if (checkResult.changed) {
            // The indicator closes so the user can answer the conflict dialog.
            DialogUtil.waitingForResponseDone()
            // A null json or a missing "ts" gives 0.
            val oldLastUpdateDate = checkResult.json?.optLong("ts") ?: 0L
            // Timestamps in milliseconds are converted to seconds
            val oldLastUpdatedDateString = FormatUtil.formatDateTimeWithLocale(oldLastUpdateDate.toDouble().let {
                // A value with as many digits as the current epoch millis is taken as
                // milliseconds. For example, 1234567890123 becomes 1234567890.123. A 10-digit
                // value passes through unchanged.
                if(oldLastUpdateDate.toString().length == System.currentTimeMillis().toString().length) {
                    it.div(1000)
                } else it
            })

            val diagDatail = LocalizationUtil.getStringMustache(
                R.string.network_conflict_title,
                arrayOf<Any>(
                    "date", oldLastUpdatedDateString
                )
            )
            val dialog = ConfirmDialogVertical(
                context,
                diagDatail, "", LocalizationUtil.getString(R.string.save), LocalizationUtil.getString(R.string.cancel),
                conflictSave(box, context, connectMode, networkConfig, commands, afterSaved)
            )
            // The dialog must already exist here, because the discard action dismisses this same
            // dialog.
            dialog.addRow(LocalizationUtil.getString(R.string.network_conflict_discard), discardOutOfDateNetworkConfig(checkResult, box, dialog), true, R.color.primary_blue)
            dialog.show()
        } else {
            // No change was found, so the save goes ahead without a prompt.
            CoroutinesUtil.withContextIO(saveUnchanged(box, context, connectMode, networkConfig, commands, afterSaved))
        }
    } else {
        CoroutinesUtil.withContextIO(saveAndShowResult(box, context, connectMode, networkConfig, commands, afterSaved))
    }
}
