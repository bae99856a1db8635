/*
 * Builds the task sequence that puts the current box into spoof monitoring mode and then checks
 * that local and cloud connections still work. The init block appends tasks to the inherited list.
 * Each task sets a message, a relativeProgress mark and an execute lambda that reports through the
 * ui callback. A failing step stores a dialog in errorCallback instead of throwing, and
 * successCallback holds the finish dialog. When spoof cannot be confirmed, or cloud ping finally
 * fails, control moves to validateLocalPing, which either arms reboot handling or turns spoof off
 * and tests general internet access.
 */
package com.zentelor.chancellor.activities.delegate.progress

import com.zentelor.chancellor.R
import com.zentelor.chancellor.activities.BaseActivity
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.api.FwPingApi
import com.zentelor.chancellor.api.Networker
import com.zentelor.chancellor.common.MultipleTry
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.dialogs.pairing.bluetooth.ChangePhoneNetworkDialog
import com.zentelor.chancellor.dialogs.pairing.safelaunch.SafeLaunchFailDialog
import com.zentelor.chancellor.dialogs.pairing.safelaunch.SafeLaunchFinishDialog
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.managers.FWGroupManager
import com.zentelor.chancellor.model.FWService
import com.zentelor.chancellor.model.MonitorMode
import com.zentelor.chancellor.utils.CoroutinesUtil
import com.zentelor.chancellor.utils.LocalizationUtil
import com.zentelor.chancellor.utils.NetworkUtil
import com.orhanobut.logger.Logger
import kotlinx.coroutines.delay

/**
 * initProgress and percentage are handed unchanged to ProgressAdapter.
 */
class SafeLaunchProgressAdapter(context: BaseActivity, initProgress: Int = 0, percentage: Float = 1.0f) : ProgressAdapter(context, initProgress, percentage) {

    init {

        // Waits ten seconds, applies the extra network setup for multi-interface boxes, then
        // requests spoof mode. The cached box state changes only when the box returns a valid
        // result.
        tasks += createTask {
            message = LocalizationUtil.getString(R.string.safelauncher_enableAutoMode)
            relativeProgress = 5
            execute = { ui ->
                ui(this)
                delay(10 * 1000L)
                extraSetupForGoldAsync(MonitorMode.spoof)
                result = FWBoxApi.setMonitorModeAsync("spoof")
                if (result!!.isValid()) {
                    FWBoxManager.instance.currentBox?.setMonitorMode(MonitorMode.spoof)

                    debugMessage = "Spoof is enabled"
                    ui(this)
                } else {
                    // A failure is recorded here by storing the fail dialog, not by throwing;
                    // execution of this lambda ends normally.
                    errorCallback = {
                        SafeLaunchFailDialog(mContext).show()
                    }
                }
            }
        }

        // Spoof is checked twice. After a first failed check, spoof is requested again without
        // inspecting that result, and only a second failed check leads to validateLocalPing.
        tasks += createTask {
            message = LocalizationUtil.getString(R.string.safelauncher_confirmSpoofRunning)
            relativeProgress = 10
            execute = { ui ->
                ui(this)
                if (!FWBoxApi.isSpoofRunning(2)) {
                    FWBoxApi.setMonitorModeAsync("spoof")
                    FWBoxManager.instance.currentBox?.setMonitorMode(MonitorMode.spoof)
                    Logger.d("try set spoof mode once again.")
                }
                if (!FWBoxApi.isSpoofRunning(2)) {
                    validateLocalPing(ui)
                }
            }
        }

        // Registers the phone itself with spoof; an invalid result stores the fail dialog.
        tasks += createTask {
            relativeProgress = 12
            message = LocalizationUtil.getString(R.string.safelauncher_registerSelf)
            debugMessage = "Spoof is confirmed to be running"
            execute = { ui ->
                ui(this)
                result = FWBoxApi.spoofMe(5)
                if (!result!!.isValid()) {
                    errorCallback = {
                        SafeLaunchFailDialog(mContext).show()
                    }
                }
            }
        }

        tasks += createTask {
            message = LocalizationUtil.getString(R.string.safelauncher_verifyAutoMode)
            relativeProgress = 15
            // If verification fails, validateLocalPing may turn spoof off. In that case the
            // countdown below is skipped entirely.
            execute = { ui ->
                if (!FWBoxApi.verifySpoof(5)) {
                    validateLocalPing(ui)
                } else {
                    // give a minute to refresh the network settings
                    message = LocalizationUtil.getString(R.string.safelauncher_waitForNetworkSetupPropagate)
                    debugMessage = "Waiting for network to be ready"
                    ui(this)
                    // Sixty one-second ticks raise relativeProgress from 15 to 75, which matches
                    // the starting mark of the local ping step.
                    for(i in 60 downTo 1) {
                        relativeProgress++
                        delay(1000L)
                        ui(this)
                    }
                }
            }
        }

        tasks += createTask {
            message = LocalizationUtil.getString(R.string.safelauncher_localPing)
            relativeProgress = 75

            debugMessage = "Checking Local Ping..."
            execute = { ui ->
                ui(this)
                val success = FwPingApi().checkAvailability(retry = 3)
                if (!success) {
                    debugMessage = "Somehow local connection doesn't work"
                    ui(this)
                    // A failed local ping only sets the error handling; the task still returns
                    // normally.
                    needReboot(this)
                } else {
                    debugMessage = "Local Ping works, checking Cloud Ping..."
                    ui(this)
                }
            }
        }

        tasks += createTask {
            message = LocalizationUtil.getString(R.string.safelauncher_remotePing)
            relativeProgress = 90

            execute = { ui ->
                val mt = MultipleTry(3, 5)
                checkInternetConnection(mt, this, ui)
            }
        }

        // group!! throws if no group is current. Progress jumps to 100 only after the box accepts
        // the booting-complete call.
        tasks += createTask {
            execute = { ui ->
                val group = FWGroupManager.instance.currentGroup
                result = FWBoxApi.setBootingCompleteAsync(group!!)
                if (result!!.isValid()) {
                    relativeProgress = 100

                    message = LocalizationUtil.getString(R.string.wizard_pair_setting_up_status_done)
                    ui(this)
                } else {
                    errorCallback = {
                        SafeLaunchFailDialog(mContext).show()
                    }
                }
            }
        }

        successCallback = {
            SafeLaunchFinishDialog(mContext).show()
        }
    }

    /**
     * Used when spoof looks broken. If the LAN ping also fails, reboot handling is armed. If it
     * still works, spoof is blamed and switched off, which continues into an internet test.
     */
    suspend fun ProgressTask.validateLocalPing(ui: (ProgressTask) -> Unit) {
        message = LocalizationUtil.getString(R.string.safelauncher_checkIfLocalPingStillSucceeds)
        ui(this)
        val success = FwPingApi().checkAvailability(retry = 3)
        if (!success) {
            debugMessage = "LAN Ping is not working either"
            Logger.e(debugMessage!!)
            needReboot(this)
        } else {
            debugMessage = "LAN Ping is still working"
            Logger.d(debugMessage!!)
            ui(this)
            turnOffSpoof(ui)
        }
    }

    /**
     * Makes one cloud-only ping per call, records the outcome and calls itself again until
     * multipleTry reports a final success or failure. A final failure reuses validateLocalPing on
     * the same task, so a dead cloud path can end with spoof disabled.
     */
    suspend fun checkInternetConnection(multipleTry: MultipleTry, task: ProgressTask, ui: (ProgressTask) -> Unit) {
        val api = FwPingApi(mutableSetOf(FWService.Channel.CLOUD))
        if (api.checkAvailability(retry = 1)) {
            multipleTry.success()
            if (multipleTry.isSuccess()) {
                task.debugMessage = "[FINAL] Cloud Ping Succeeded: ${multipleTry.succeedCount()}"
                ui(task)
            } else {
                task.debugMessage = "Cloud Ping Succeeded: ${multipleTry.succeedCount()}"
                ui(task)
                checkInternetConnection(multipleTry, task, ui)
            }
        } else {
            multipleTry.failed()
            if (multipleTry.isFailed()) {
                task.debugMessage = "[Final] Cloud Ping Check Failed: ${multipleTry.failCount()}"
                ui(task)
                // Called as an extension on the task so message and debugMessage updates land on
                // this step.
                task.validateLocalPing(ui)
            } else {
                task.debugMessage = "Internet Cloud Ping Failed: ${multipleTry.failCount()}"
                ui(task)
                checkInternetConnection(multipleTry, task, ui)
            }
        }
    }

    /**
     * Mirrors checkInternetConnection, but it checks an HTTP connection through Networker, wrapped
     * in CoroutinesUtil.await. A final failure arms reboot handling.
     */
    private suspend fun testInternet(multipleTry: MultipleTry, task: ProgressTask, ui: (ProgressTask) -> Unit) {
        task.message = LocalizationUtil.getString(R.string.safelauncher_validatingInternetConnection)
        task.debugMessage = "Validating internet connections..."
        ui(task)

        // The connection test runs inside await so this suspend function gets its result directly.
        val result = CoroutinesUtil.await {
            Networker(null).testConnection("https://github.com")
        }
        if (result.isValid()) {
            multipleTry.success()
            if (multipleTry.isSuccess()) {
                task.debugMessage = "[Final] Internet connection testing succeeded:${multipleTry.succeedCount()}"
                ui(task)
                task.errorCallback = {
                    SafeLaunchFailDialog(mContext).show()
                }
            } else {
                task.debugMessage = "Internet connection testing succeeded:${multipleTry.succeedCount()}"
                ui(task)
                testInternet(multipleTry, task, ui)
            }
        } else {
            multipleTry.failed()
            if (multipleTry.isFailed()) {
                task.debugMessage = "[Final] Failed to test internet connection:${multipleTry.failCount()}"
                ui(task)
                needReboot(task)
            } else {
                task.debugMessage = "Failed to test internet connection:${multipleTry.failCount()}"
                ui(task)
                testInternet(multipleTry, task, ui)
            }
        }
    }


    /**
     * Sets monitor mode to "none" through the LAN-only call. An invalid result arms reboot
     * handling and logs the error text in debugMessage.
     */
    private suspend fun ProgressTask.turnOffSpoof(ui: (ProgressTask) -> Unit) {
        message = LocalizationUtil.getString(R.string.safelauncher_forceDisableSpoof)
        ui(this)
        val result = FWBoxApi.setMonitorModeLANOnly("none")
        if (!result.isValid()) {
            debugMessage = "Failed to turn off spoof:${result.error?.message}"
            ui(this)
            needReboot(this)
        } else {
            debugMessage = "Spoof is turned off successfully"
            ui(this)
            // Starts a new counter for this check, separate from any cloud-ping counter.
            testInternet(MultipleTry(1, 5), this, ui)
        }
    }

    /**
     * Defers the dialog choice until errorCallback runs, so box and phone network state are read
     * at that moment rather than when the task fails.
     */
    fun needReboot(task: ProgressTask) {
        task.errorCallback = {
            val box = FWBoxManager.instance.currentBox
            if (box == null || !box.hasFeature("multiple_network_interfaces") || NetworkUtil.isInSameSubnet(mContext, box.network?.ip_address)) {
                SafeLaunchFailDialog(mContext).show()
            } else {
                ChangePhoneNetworkDialog(mContext, box).show()
            }
        }
    }

    /**
     * Only boxes with multiple_network_interfaces get extra setup; any other box, or no current
     * box, returns at once.
     */
    suspend fun extraSetupForGoldAsync(monitorMode: MonitorMode) {
        val box = FWBoxManager.instance.currentBox ?: return
        if (!box.hasFeature("multiple_network_interfaces")) {
            return
        }

        val config = FWNetworkConfig.currentConfig
        // Mutates the shared current config in place for the given monitor mode, keeping its
        // bridgeMode.
        config.extraSetupByMonitorMode(monitorMode, config.bridgeMode)
        // Sends the whole current config as JSON to the box's group, including the changes just
        // made.
        val result = FWBoxApi.setNetworkConfigAsync(box.group, FWNetworkConfig.currentConfig.toJSON())
        if (!result.isValid()) {
            // Failure is only logged. The calling task carries on and sets spoof mode regardless.
            Logger.e(result.errorMessage)
        } else {
            // The box refreshes its own network config only after the box accepted the new one.
            box.updateNetworkConfig()
        }
    }
}
