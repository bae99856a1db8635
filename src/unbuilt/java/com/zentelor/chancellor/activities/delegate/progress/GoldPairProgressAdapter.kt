/*
 * Defines the ordered task list that a progress adapter runs while pairing a box over Bluetooth.
 * One Bluetooth service is fetched in init, and every task closure captures it. The tasks are:
 * start pairing; poll the box's reboot status until it reports success or failure; read the group
 * id, join the group and load box data, applying presets to a box that has not finished booting;
 * then either append the safe-launch tasks or set booting complete. Each execute block sets
 * message, relativeProgress, debugMessage, errorCallback and result on its task and calls
 * onProgress to publish them. tmpNetworkConfig lets callers supply networks that get merged into
 * the config sent to the box.
 */
package com.zentelor.chancellor.activities.delegate.progress

import com.zentelor.chancellor.R
import com.zentelor.chancellor.activities.BaseActivity
import com.zentelor.chancellor.activities.delegateimport.JoinGroupDelegate
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.api.FWPolicyApi
import com.zentelor.chancellor.api.Networker
import com.zentelor.chancellor.common.Counter
import com.zentelor.chancellor.data.FWBoxLoader
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.data.networkconfig.FWNetworkWireGuard
import com.zentelor.chancellor.data.networkconfig.FWWanNetwork
import com.zentelor.chancellor.dialogs.ConfirmDialogSingle
import com.zentelor.chancellor.dialogs.pairing.bluetooth.NetworkDownDialog
import com.zentelor.chancellor.dialogs.pairing.safelaunch.SafeLaunchDialog
import com.zentelor.chancellor.dialogs.pairing.safelaunch.SafeLaunchFinishDialog
import com.zentelor.chancellor.enums.FireResetPairingCode
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.managers.FWGroupManager
import com.zentelor.chancellor.managers.FWServiceManager
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWCommand
import com.zentelor.chancellor.model.FWGroup
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.model.FWService
import com.zentelor.chancellor.utils.CoroutinesUtil
import com.zentelor.chancellor.utils.LocalizationUtil
import com.zentelor.chancellor.utils.NetworkUtil
import com.zentelor.chancellor.utils.bluetooth.BluetoothActionResult
import com.zentelor.chancellor.utils.bluetooth.BluetoothResult
import com.orhanobut.logger.Logger
import kotlinx.coroutines.delay

// Pairing progress: init, monitor the reboot status, load the box data, then safe launch or booting complete
class GoldPairProgressAdapter(percentage: Float = 1f, _mContext: BaseActivity,
                               private val bootComplete: Boolean = false,
                               private val needCompatibleCheck: Boolean = true)
    : ProgressAdapter(_mContext, 0, percentage) {

    //region Properties

    var tmpNetworkConfig: FWNetworkConfig? = null

    // endregion

    // region "Executes"

    init {
        Logger.d("GoldPairProgressAdapter: bootComplete: $bootComplete, needCompatibleCheck: $needCompatibleCheck")
        // The `!!` makes construction throw if there is no new Bluetooth service, before any task
        // is added.
        val newBluetoothService = FWServiceManager.instance.getNewBluetoothService()!!

        // `tasks + createTask` builds a new list, so tasks already held by the base class stay
        // ahead of the ones appended here.
        tasks = tasks + createTask { task ->
            task.message = LocalizationUtil.getString(R.string.wizard_pair_setting_up_status_init)
            task.relativeProgress = 5
            task.execute = { initPairExecute(task, newBluetoothService, this@GoldPairProgressAdapter) }
        }
        // Polls once per second with no attempt cap. The loop ends only when a status sets
        // rebootFailed or rebootCompleteSuccess.
        tasks = tasks + createTask("monitorRebootStatus") { task ->
            task.execute = { onProgress ->
                task.version = newBluetoothService.version
                newBluetoothService.bluetoothDevice!!.monitorRebootStatusAsync()
                var rebootFailed = false
                var rebootCompleteSuccess = false
                while (!rebootFailed && !rebootCompleteSuccess) {
                    // delay suspends the coroutine between polls instead of blocking the thread.
                    delay(1000)
                    Logger.d("while2....")
                    try {
                        // If the link dropped, the device reconnects and a debug message is
                        // published before the status is read.
                        if (!newBluetoothService.bluetoothDevice!!.isConnected) {
                            newBluetoothService.bluetoothDevice!!.connectAsync()
                            task.debugMessage = "Connect to Zentelor"
                            onProgress(task)
                        }
                        if (!newBluetoothService.bluetoothDevice!!.isMonitoring) {  // 连接成功后监听
                            newBluetoothService.bluetoothDevice!!.monitorRebootStatusAsync()
                        }
                        // rebootStatus holds the latest JSON snapshot. A null snapshot re-requests
                        // monitoring and the status is read again on the next pass.
                        val statusJson = newBluetoothService.bluetoothDevice!!.rebootStatus
                        if (statusJson == null) {
                            Logger.e("Get empty statusJson")
                            newBluetoothService.bluetoothDevice!!.monitorRebootStatusAsync()
                        } else {
                            val status = statusJson.optString("status")
                            // The string key is built from the status, so "apply_network" looks up
                            // "wizard_pair_setting_up_status_apply_network". The label is only
                            // shown when optString found a non-empty status.
                            val label = LocalizationUtil.getString("wizard_pair_setting_up_status_$status")
                            if (status != "") {
                                task.message = label
                                task.debugMessage = "Get status: $status"
                            }
                            // onProgress is skipped for failure statuses, which set errorCallback
                            // instead, and for statuses the when does not list.
                            var updateProgress = true
                            // Progress rises with the stages: apply_network 15, test_network 20,
                            // firerouter_check_upgrade 25, firerouter_upgrade 28, fireupgrade 30,
                            // zentelor 35, pairing 50, success 70. Unknown statuses report
                            // nothing.
                            when (status) {
                                "firekick" -> {
                                    // 重置设备开机完成
                                    if (bootComplete) {
                                        // "firekick" ends the loop only when the adapter was built
                                        // with bootComplete. Otherwise progress is still published
                                        // unchanged.
                                        task.relativeProgress = 70
                                        rebootCompleteSuccess = true
                                    }
                                }
                                "zentelor" -> task.relativeProgress = 35
                                "network_down" -> {
                                    // The dialog is not shown here; errorCallback defers it, and
                                    // the loop exits with the failure flag set.
                                    task.errorCallback = {
                                        NetworkDownDialog(mContext, newBluetoothService.version).show()
                                    }; rebootFailed = true; updateProgress = false
                                }
                                "apply_network" -> task.relativeProgress = 15
                                "test_network" -> task.relativeProgress = 20
                                "firerouter_upgrade" -> task.relativeProgress = 28
                                "firerouter_check_upgrade" -> task.relativeProgress = 25
                                "fireupgrade" -> task.relativeProgress = 30

                                "zentelor_service_done" -> {
                                    // A missing code defaults to 0 before mapping. Success ends
                                    // the loop at 70 and Pairing keeps polling at 50. Any other
                                    // mapped value fails with the invalid-launch dialog as
                                    // errorCallback.
                                    val code = FireResetPairingCode.getByValue(statusJson.optInt("code", 0))
                                    when (code) {
                                        FireResetPairingCode.Success -> {
                                            task.relativeProgress = 70
                                            rebootCompleteSuccess = true
                                        }
                                        FireResetPairingCode.Pairing -> {
                                            task.relativeProgress = 50
                                        }
                                        else -> {
                                            task.errorCallback = {
                                                SafeLaunchDialog.gotoInvalid(mContext, newBluetoothService.version)
                                            }; rebootFailed = true; updateProgress = false
                                        }
                                    }
                                }
                                else -> updateProgress = false
                            }
                            if (updateProgress) {
                                onProgress(task)
                            }
                        }
                    } catch (ex: Exception) {
                        // Any exception inside a pass is logged and swallowed, so the loop retries
                        // on the next second.
                        Logger.e(ex.message.toString())
                    }
                }
                newBluetoothService.bluetoothDevice!!.unmonitorRebootStatusAsync()
                if (rebootCompleteSuccess) {
                    // Monitoring is stopped first. Both network_down and an invalid pairing code
                    // end here with TIME_OUT, not only real timeouts.
                    task.result = FWResult(true)
                } else {
                    task.result = FWResult.TIME_OUT
                }
            }
        }
        // This task starts at 70, where the monitoring task stops on success.
        tasks = tasks + createTask { task -> // 获取加入的GID、Box Data并初始化网络配置为预设值
            task.relativeProgress = 70
            task.message = LocalizationUtil.getString(R.string.wizard_pair_setting_up_status_paired)
            task.execute = { onProgress ->
                task.version = newBluetoothService.version
                onProgress(task)
                val gid = newBluetoothService.bluetoothDevice!!.readGIDWithTimeout(30_000)  // readGID
                if (gid.isNullOrEmpty()) {
                    // A null or empty GID after the 30-second read yields TIME_OUT, and nothing
                    // further runs in this task.
                    task.result = FWResult.TIME_OUT
                } else {
                    task.relativeProgress = 80
                    task.message = LocalizationUtil.getString(R.string.wizard_pair_setting_up_status_prepare_data)
                    onProgress(task)
                    // The GID is stored on the service before it is read back for
                    // JoinGroupDelegate and FWBoxLoader.
                    newBluetoothService.gid = gid
                    // Suspends until the phone's connection test passes, so joining the group only
                    // starts once the phone has internet.
                    checkPhoneInternetAsync()
                    val joinGroup = JoinGroupDelegate(mContext, newBluetoothService.gid, newBluetoothService.license)
                    // joinResult is reused for the loader results below, so the final check sees
                    // the last load attempt.
                    var joinResult = joinGroup.checkGroupJoinedAsync() // join group
                    if (!joinResult.isValid) {
                        joinResult.logError()
                        task.result = joinResult
                    } else {
                        // Registered services are cleared, but this task keeps using its captured
                        // newBluetoothService reference afterwards.
                        FWServiceManager.instance.clearServices()
                        task.debugMessage = "Loading Box Data for gid $gid..."
                        onProgress(task)
                        delay(10_000) // give the box time to prepare its data
                        // retry loading the box data a limited number of times
                        val counter = Counter(10)
                        // Each failed load calls count() and waits 20 seconds before a fresh
                        // FWBoxLoader tries again. A valid load breaks out at once.
                        while (!counter.hasReachMax()) {
                            val loader = FWBoxLoader(newBluetoothService.gid)
                            joinResult = loader.loadAsync()
                            if (!joinResult.isValid) {
                                counter.count()
                                delay(20_000)
                            } else {
                                break
                            }
                        }
                        // On success the box's current network config is initialised. Presets are
                        // applied only when the box has not finished booting, and then the box is
                        // registered under the GID.
                        if (joinResult.isValid) {
                            val box = joinResult.result as FWBox
                            box.initCurrentNetworkConfig()
                            if (!box.bootingComplete) {
                                val group = FWGroupManager.instance.findFwGroupById(gid)
                                // The group is looked up by GID, and `!!` throws if it is not
                                // found.
                                setupPresetsAfterInitDataAsync(group!!, box, newBluetoothService)
                            }
                            FWBoxManager.instance.addFwBox(newBluetoothService.gid, box)
                        }
                        // A failed load sets the error result, but progress is still published at
                        // 100 below.
                        if (!joinResult.isValid) {
                            task.result = FWResult(false, Exception("Load box data failed."))
                        }
                        task.relativeProgress = 100
                        onProgress(task)
                    }
                }
            }
        }

        // Exactly one tail is chosen. Safe-launch tasks (built with 70 and 0.3f) are used when a
        // compatibility check is wanted and boot is incomplete. A single booting-complete task is
        // used when boot is incomplete without a check. Nothing is appended when bootComplete is
        // true.
        if (needCompatibleCheck && !bootComplete) {
            Logger.d("Add SafeLaunchProgressAdapter tasks")
            val safeLaunchProgress = SafeLaunchProgressAdapter(mContext, 70, 0.3f)
            tasks = tasks + safeLaunchProgress.tasks
        } else if(!bootComplete) {
            // This task uses the manager's current group rather than looking the group up by GID.
            tasks = tasks + createTask { task ->
                task.execute = { onProgress ->
                    Logger.d("Set Booting Complete...")
                    val group = FWGroupManager.instance.currentGroup!!
                    task.result = FWBoxApi.setBootingCompleteAsync(group)
                    task.version = newBluetoothService.version
                    if (task.result!!.isValid) {
                        task.relativeProgress = 100
                        task.message = LocalizationUtil.getString(R.string.wizard_pair_setting_up_status_done)
                        onProgress(task)
                    } else {
                        // On failure the invalid API result stays as the task result; it is only
                        // logged here.
                        task.result!!.logError()
                    }
                }
            }
        }
        // Runs after the task list succeeds and shows the finishing dialog.
        successCallback = {
            SafeLaunchFinishDialog(mContext).show()
        }
    }

    /**
     * Sends a batch of rename, firewall and time-zone commands, and applies the new name locally
     * only if the batch succeeds. It then builds a network config from the current one plus
     * selected networks from tmpNetworkConfig and adjusts it for monitor mode. LAN ranges that
     * share a subnet with the box's own address are regenerated. The config goes to the box over
     * Bluetooth, and memory is updated only if the box accepts it.
     */
    private suspend fun setupPresetsAfterInitDataAsync(group: FWGroup, box: FWBox, newBluetoothService: FWService) {
        val newName = box.createNewName()
        val cmds = arrayListOf<FWCommand>()
        // The rename command is added only when the generated name differs. The time-zone command
        // is always added, so the batch is never empty.
        if (newName != box.boxName) {
            val cmd = FWBoxApi.buildRenameGroupCommand(newName)
            cmds.add(cmd)
        }
        if (box.isRouterMode) {
            val cmd = FWPolicyApi.buildDefaultFirewallCommand()
            cmds.add(cmd)
        }
        val tzCmd = FWBoxApi.buildSetTimeZoneCommand()
        cmds.add(tzCmd)
        val batchResult = FWBoxApi.batchCmdAsync(group, cmds) as FWResult
        // A failed batch leaves group and box names unchanged, but network setup still continues.
        if (batchResult.isBatchValid) {
            group.rename(newName)
            box.boxName = newName
        } else {
            Logger.e(batchResult.errorMessage)
        }

        val networkConfig = FWNetworkConfig.currentConfig // 原网络信息
        // With no tmpNetworkConfig nothing is merged. Otherwise only networks on a WireGuard
        // interface, or WAN networks that are not the primary WAN, are added.
        tmpNetworkConfig?.let { tmpConfig ->
            networkConfig.networks.addAll(tmpConfig.networks.filter {
                it.intf is FWNetworkWireGuard || (it is FWWanNetwork && !it.isPrimaryWan)
            })
        }

        networkConfig.extraSetupByMonitorMode(box.monitorMode, networkConfig.bridgeMode)

        // The box address is the same for every LAN interface. Interfaces are only checked when it
        // is non-empty, and a missing box netmask falls back to 255.255.255.0.
        networkConfig.lanInterfaces.forEach { network ->
            val ipAddress = box.network?.ip_address
            if (!ipAddress.isNullOrEmpty()) {
                Logger.d("$ipAddress ${box.network?.netmask}")
                val mask = box.network?.netmask ?: "255.255.255.0"
                if (NetworkUtil.isInSameSubnet(mask, ipAddress,
                        network.intf.ipv4Pack.mask, network.intf.ipv4Pack.ipv4)) {
                    // A LAN range that isSameSubnet reports as clashing with the box's own address
                    // gets new random data.
                    network.generateRandomData()
                    Logger.d("Generate new IP range for lan")
                }
            }
        }

        // apply network config
        newBluetoothService.bluetoothDevice!!.makeSureConnectedAsync(2)
        // The license goes along with the serialised config, and the reply is cast to
        // BluetoothResult to read its status.
        val applyResult = newBluetoothService.bluetoothDevice!!.setNetworkConfigAsync(newBluetoothService.license, networkConfig.toJSON()) as BluetoothResult
        // When the box rejects the config, the in-memory config and the box object keep their old
        // values.
        if (applyResult.status != BluetoothActionResult.Success) {
            Logger.e(applyResult.value.toString())
        } else {
            // Memory is committed only after the box accepted the config. The box is then
            // refreshed from it, followed by a five-second pause.
            FWNetworkConfig.currentConfig = networkConfig // networkConfig有修改更新到内存
            box.updateNetworkConfig()
            delay(5000)
        }
    }

    /**
     * Check if the phone has internet connection.
     */
    private suspend fun checkPhoneInternetAsync() {
        var noInternetAlertIsShowing = false
        while (noInternetAlertIsShowing) {
            // waiting until user confirm he/she already switched to mobile-data.
        }
        // Tests the connection through CoroutinesUtil.await and keeps retrying with no attempt
        // limit, so this can wait indefinitely.
        var result = CoroutinesUtil.await { Networker(null).testConnection("https://cloud.example/app/api/v2/") }
        while (!result.isValid) {
            // The flag makes the dialog open only once per failed test. It is shown on the main
            // coroutine context.
            if (!noInternetAlertIsShowing) {
                Logger.d("Phone has no internet, showing dialog...")
                noInternetAlertIsShowing = true
                CoroutinesUtil.coroutineMain { // not online
                    ConfirmDialogSingle(mContext,
                        "Switch to use Mobile Data",
                        "Your phone is not connected to the Internet. Switch the wireless network to Mobile Data, or connect to another Wi-Fi network that has Internet access.",
                        LocalizationUtil.getString(R.string.ok)
                    ) {
                        // on OK
                        noInternetAlertIsShowing = false
                    }.show()
                }
            }
            // Spins until the dialog's OK handler clears the flag, then the connection is tested
            // again.
            while (noInternetAlertIsShowing) {
                // waiting until user confirm he/she already switched to mobile-data.
            }
            // check network again
            result = CoroutinesUtil.await { Networker(null).testConnection("https://cloud.example/app/api/v2/") }
        }
        // Reached only once a connection test returned a valid result.
        Logger.d("Phone has internet.")
    }
    // endregion
}
