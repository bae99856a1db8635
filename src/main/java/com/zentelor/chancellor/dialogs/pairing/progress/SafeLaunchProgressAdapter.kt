/*
 * Drives the safe-launch step of pairing as a chain of progress tasks that put the current box
 * into spoof monitor mode, confirm it, and then check local and cloud reachability. Each task sets
 * its message and relative progress, and its execute block gets a callback that it calls to
 * refresh the UI after changing those fields. Failures never throw from here. Instead they assign
 * the task's errorCallback, which shows either the generic fail dialog or, through needReboot, a
 * prompt to change the phone's network. When spoof cannot be confirmed but the LAN still answers,
 * the flow turns spoof off and tests plain internet access instead.
 */
package com.zentelor.chancellor.dialogs.pairing.progress

import android.content.Context

import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.api.FwPingApi
import com.zentelor.chancellor.api.Networker
import com.zentelor.chancellor.core.MultipleTry
import com.zentelor.chancellor.data.FWBoxLoader
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.dialogs.pairing.bluetooth.ChangePhoneNetworkDialog
import com.zentelor.chancellor.dialogs.pairing.safelaunch.SafeLaunchFailDialog
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.NetworkUtil
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.managers.FWGroupManager
import com.zentelor.chancellor.model.FWService
import com.zentelor.chancellor.model.MonitorMode
import com.orhanobut.logger.Logger

import kotlinx.coroutines.delay

/**
 * The progress range defaults to 0 to 100 and is passed unchanged to ProgressAdapter.
 */
class SafeLaunchProgressAdapter constructor (context: Context, startProgress : Int = 0, endProgress : Int = 100)
    : ProgressAdapter(context, startProgress, endProgress) {

    init {
        // Tasks are appended to tasks in the order declared here. This first one waits ten seconds
        // before any request, applies the multi-interface network config, and then requests spoof
        // mode. Only a valid response updates the locally cached box state.
        tasks += createTask { val task = this
            task.message = LocalizationUtil.getString(R.string.safelauncher_enableAutoMode)
            task.relativeProgress = 5
            task.execute = {
                it()
                delay(10 * 1000.toLong())
                extraSetupForGoldAsync(MonitorMode.spoof)
                task.result = FWBoxApi.setMonitorModeAsync("spoof")

                if (task.result!!.isValid) {
                    // Keeps the in-memory box in step with the mode just set and refreshes its
                    // cached IP. With no current box, the remote change still stands.
                    val box = FWBoxManager.getInstance().currentBox
                    if (box != null) {
                        box.monitorMode = MonitorMode.spoof
                        FWBoxLoader.initCachedIp(box)
                    }

                    task.debugMessage = "Spoof is enabled"
                    it()
                } else {
                    // An invalid response only installs the callback, so the task body ends
                    // without the box being updated.
                    task.errorCallback = {
                        SafeLaunchFailDialog(mContext).show()
                    }
                }
            }
        }


        // Checks spoof twice, with one retry of setMonitorModeAsync in between. The retry's result
        // is ignored, and only the second check decides whether to fall back to validateLocalPing.
        tasks += createTask { val task = this
            task.message = LocalizationUtil.getString(R.string.safelauncher_confirmSpoofRunning)
            task.relativeProgress = 10
            task.execute = {
                it()
                if (!FWBoxApi.isSpoofRunning(2)) {
                    FWBoxApi.setMonitorModeAsync("spoof")

                    FWBoxManager.getInstance().currentBox?.let { box ->
                        box.monitorMode = MonitorMode.spoof
                        FWBoxLoader.initCachedIp(box)
                    }
                    Logger.d("try set spoof mode once again.")
                }
                if (!FWBoxApi.isSpoofRunning(2)) {
                    // This does not stop the task here. validateLocalPing either turns spoof off
                    // or installs the reboot callback.
                    validateLocalPing(task, it)
                }
            }
        }

        // Registers this device with spoof through spoofMe. An invalid result installs the fail
        // dialog callback.
        tasks += createTask { val task = this
            task.relativeProgress = 12
            task.message = LocalizationUtil.getString(R.string.safelauncher_registerSelf)
            task.debugMessage = "Spoof is confirmed to be running"
            task.execute = {
                it()
                task.result = FWBoxApi.spoofMe(5)
                if (!task.result!!.isValid) {
                    task.errorCallback = {
                        SafeLaunchFailDialog(mContext).show()
                    }
                }
            }
        }

        // Verify that spoof mode has taken effect
        tasks += createTask { val task = this
            // If verifySpoof fails, the fallback path runs. If it succeeds, the task waits a
            // minute for the network to settle.
            task.message = LocalizationUtil.getString(R.string.safelauncher_verifyAutoMode)
            task.relativeProgress = 15
            task.execute = { ui ->
                if (!FWBoxApi.verifySpoof(5)) {
                    validateLocalPing(task, ui)
                } else {
                    task.message = LocalizationUtil.getString(R.string.safelauncher_waitForNetworkSetupPropagate)
                    task.debugMessage = "Waiting for network to be ready"
                    ui()
                    // Advance the progress once per second while the network settles
                    for (i in 60 downTo 1) {
                        // Sixty one-second steps raise relativeProgress from 15 to 75, which is
                        // exactly the value the local ping task starts at, so the bar moves
                        // without a jump.
                        task.relativeProgress++
                        delay(1000.toLong())
                        ui()
                    }
                }
            }
        }

        // Local ping uses FwPingApi with its default channels. Failure only installs the
        // needReboot callback and does not turn spoof off.
        tasks += createTask { val task = this
            task.message = LocalizationUtil.getString(R.string.safelauncher_localPing)
            task.relativeProgress = 75
            task.debugMessage = "Checking Local Ping..."
            task.execute = { ui ->
                ui()
                if (FwPingApi().checkAvailability(3)) {
                    // local connection works, continue with following steps.
                    task.debugMessage = "Local Ping works, checking Cloud Ping..."
                    ui()
                } else {
                    task.debugMessage = "Somehow local connection doesn't work"
                    ui()
                    needReboot(task)
                }
            }
        }

        // Runs a cloud-only ping repeatedly, tracked by a fresh MultipleTry; see
        // checkInternetConnection.
        tasks += createTask { val task = this
            task.message = LocalizationUtil.getString(R.string.safelauncher_remotePing)
            task.relativeProgress = 90
            task.execute = {
                val mt = MultipleTry(3,5)
                checkInternetConnection(mt, task, it)
            }
        }


        // The final task sets no initial message or progress. It marks booting complete for the
        // current group, which must be non-null or the !! throws. Only success moves the bar to
        // 100.
        tasks += createTask { val task = this
            task.execute = it@{ ui ->
                task.result = FWBoxApi.setBootingCompleteAsync(FWGroupManager.getInstance().currentGroup!!)
                if (task.result!!.isValid) {
                    task.relativeProgress = 100
                    task.message = LocalizationUtil.getString(R.string.wizard_pair_setting_up_status_done)
                    ui()
                } else {
                    task.errorCallback = {
                        SafeLaunchFailDialog(mContext).show()
                    }
                    return@it
                }
            }
        }
    }

    /**
     * Shared fallback when spoof checks or cloud ping fail. A working LAN ping means the box is
     * reachable but spoof is not, so spoof is turned off. Otherwise needReboot installs its
     * callback.
     */
    private suspend fun validateLocalPing(task: ProgressTask, ui: () -> Unit) {
        task.message = LocalizationUtil.getString(R.string.safelauncher_checkIfLocalPingStillSucceeds)
        ui()
        val api = FwPingApi()
        if (api.checkAvailability(3)) {
            task.debugMessage = "LAN Ping is still working"
            Logger.d(task.debugMessage)
            ui()
            turnOffSpoof(task, ui)
        } else {
            task.debugMessage = "LAN Ping is not working either"
            Logger.e(task.debugMessage)
            needReboot(task)
        }
    }

    /**
     * Recurses once per ping attempt, each attempt being a single cloud-channel availability
     * check. Each outcome is recorded in multipleTry until isSuccess or isFailed reports a final
     * state. A final success just returns, and a final failure falls back to validateLocalPing.
     * Recursion depth depends only on how MultipleTry counts.
     */
    private suspend fun checkInternetConnection(multipleTry: MultipleTry, task : ProgressTask, ui : ()-> Unit) {
        val channels = mutableSetOf(FWService.Channel.CLOUD)
        val api = FwPingApi(channels)

        if (api.checkAvailability(1)) {
            multipleTry.success()
            if (multipleTry.isSuccess()) {
                task.debugMessage = "[FINAL] Cloud Ping Succeeded: ${multipleTry.succeedCount()}"
                ui()
                return
            } else {
                task.debugMessage = "Cloud Ping Succeeded: ${multipleTry.succeedCount()}"
                ui()
                checkInternetConnection(multipleTry, task, ui)
            }
        } else {
            multipleTry.failed()
            if (multipleTry.isFailed()) {
                task.debugMessage = "[Final] Cloud Ping Check Failed: ${multipleTry.failCount()}"
                ui()
                validateLocalPing(task, ui)
                return
            } else {
                task.debugMessage = "Internet Cloud Ping Failed: ${multipleTry.failCount()}"
                ui()
                checkInternetConnection(multipleTry, task, ui)
            }
        }
    }

    /**
     * Uses the same recursion as checkInternetConnection, but against an HTTPS request to
     * github.com. It runs only after spoof was turned off, so even a final success installs the
     * fail dialog callback. A final failure installs the needReboot callback.
     */
    private suspend fun testInternet(multipleTry: MultipleTry, task : ProgressTask, ui : ()-> Unit) {
        task.message = LocalizationUtil.getString(R.string.safelauncher_validatingInternetConnection)
        task.debugMessage = "Validating internet connections..."
        ui()
        if (CoroutinesUtil.await { Networker(null).testConnection("https://github.com") }.isValid) {
            multipleTry.success()
            if (multipleTry.isSuccess()) {
                task.debugMessage = "[Final] Internet connection testing succeeded:${multipleTry.succeedCount()}"
                ui()
                task.errorCallback = {
                    SafeLaunchFailDialog(mContext).show()
                }

            } else {
                task.debugMessage = "Internet connection testing succeeded:${multipleTry.succeedCount()}"
                ui()
                testInternet(multipleTry, task, ui)
            }
        } else {
            multipleTry.failed()
            if (multipleTry.isFailed()) {
                task.debugMessage = "[Final] Failed to test internet connection:${multipleTry.failCount()}"
                ui()
                needReboot(task)
            } else {
                task.debugMessage = "Failed to test internet connection:${multipleTry.failCount()}"
                ui()
                testInternet(multipleTry, task, ui)
            }
        }
    }

    /**
     * Switches the box to LAN-only monitoring. The mode is router for boxes with multiple network
     * interfaces, and none otherwise or when there is no current box.
     */
    private suspend fun turnOffSpoof(task: ProgressTask, ui: () -> Unit) {
        task.message = LocalizationUtil.getString(R.string.safelauncher_forceDisableSpoof)
        ui()

        // Boxes with multiple network interfaces fall back to router mode
        var lanMode = "none"
        val box = FWBoxManager.getInstance().currentBox
        if (box?.hasFeature("multiple_network_interfaces") == true) {
            lanMode = "router"
        }
        // A failed switch goes to needReboot. A successful one tests internet with a fresh
        // MultipleTry(1,5).
        val result = FWBoxApi.setMonitorModeLANOnly(lanMode)
        if (!result.isValid) {
            task.debugMessage = "Failed to turn off spoof:" + result.error?.message
            ui()
            needReboot(task)
        } else {
            task.debugMessage = "Spoof is turned off successfully"
            ui()

            val mt = MultipleTry(1,5)
            testInternet(mt, task, ui)
        }
    }

    /**
     * Does nothing unless the current box has multiple network interfaces. It adjusts the shared
     * current network config for the given mode while keeping its bridge mode, serialises it with
     * the box and the current time, and pushes it to the box's group.
     */
    private suspend fun extraSetupForGoldAsync(monitorMode: MonitorMode) {
        var box = FWBoxManager.getInstance().currentBox
        if (box != null && box.hasFeature("multiple_network_interfaces")) {
            val nc = FWNetworkConfig.currentConfig
            nc.extraSetupByMonitorMode(monitorMode, nc.bridgeMode)
            val gid = box.group
            val currTime = System.currentTimeMillis()
            val config = FWNetworkConfig.currentConfig.toJSON(box, currTime)

            val res = FWBoxApi.setNetworkConfigAsync(gid, config)
            // A rejected config is only logged, so the caller goes on to set the monitor mode
            // regardless. Success refreshes the box's network config.
            if (!res.isValid) {
                Logger.e(res.errorMessage)
            } else {
                box.updateNetworkConfig()
            }
        }
    }

    /**
     * Only installs the error callback, and nothing is shown until the adapter calls it. The box
     * is looked up when the callback runs, not now.
     */
    private fun needReboot(task: ProgressTask) {
        task.errorCallback = callback@{
            var box = FWBoxManager.getInstance().currentBox
            if (box?.hasFeature("multiple_network_interfaces") == true) {
                // For multi-interface boxes, a phone outside the box's subnet is asked to change
                // networks instead of seeing the generic failure. A null network passes a null IP.
                if (!NetworkUtil.isInSameSubnet(mContext, box.network?.ip_address)) {
                    ChangePhoneNetworkDialog(mContext, box).show()
                    return@callback
                }
            }

            SafeLaunchFailDialog(mContext).show()
        }
    }
}
