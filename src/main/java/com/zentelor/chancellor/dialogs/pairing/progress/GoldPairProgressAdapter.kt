/*
 * Builds the list of tasks for setting up a new box over Bluetooth. Each task is made with
 * createTask and holds a message, a relative progress and a suspending execute block; the block
 * sets result and errorCallback and calls its parameter after changing progress or messages. The
 * tasks are added in this order: make sure the Bluetooth link is up, poll the box's reboot status
 * until it reports success, then read the gid, check group membership and load the box. For a box
 * whose bootingComplete is false, presets and a first network configuration are also pushed.
 * Unless bootComplete is set, either the SafeLaunchProgressAdapter tasks or a booting-complete
 * task are added at the end. One Bluetooth service is fetched once and shared by every task, while
 * tmpNetworkConfig and isQuickSetup are state read by the first task and the preset step.
 */
package com.zentelor.chancellor.dialogs.pairing.progress

import android.content.Context
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.api.FWPolicyApi
import com.zentelor.chancellor.api.Networker
import com.zentelor.chancellor.core.Counter
import com.zentelor.chancellor.common.FWFetchBoxPublicKeyEvent
import com.zentelor.chancellor.data.FWBoxLoader
import com.zentelor.chancellor.data.GlobalStatusController
import com.zentelor.chancellor.data.networkconfig.FWEthernetPort
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.data.networkconfig.FWNetworkWireGuard
import com.zentelor.chancellor.data.networkconfig.FWWanNetwork
import com.zentelor.chancellor.delegate.JoinGroupDelegate
import com.zentelor.chancellor.dialogs.ConfirmDialogSingle
import com.zentelor.chancellor.dialogs.pairing.bluetooth.NetworkDownDialog
import com.zentelor.chancellor.enums.FireResetPairingCode
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.NetworkUtil
import com.zentelor.chancellor.helpers.bluetooth.BluetoothActionResult
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.managers.FWGroupManager
import com.zentelor.chancellor.managers.FWServiceManager
import com.zentelor.chancellor.model.FWCommand
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWGroup
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.model.FWService
import com.orhanobut.logger.Logger
import kotlinx.coroutines.delay
import org.greenrobot.eventbus.EventBus

/**
 * bootComplete and needCompatibleCheck choose which tasks are added at the end of init.
 * needCompatibleCheck also decides whether the preset step may add the default firewall command,
 * and bootComplete lets a "firekick" status end the reboot wait.
 */
class GoldPairProgressAdapter(endProgress: Int, mContext: Context, val bootComplete: Boolean = false, val needCompatibleCheck: Boolean = true) : ProgressAdapter(mContext, 0, endProgress){
    /**
     * Read in two places: the first task counts its autonomous WireGuard networks, and the preset
     * step merges its extra and Wi-Fi networks into a gold box's config during quick setup.
     */
    private var tmpNetworkConfig: FWNetworkConfig? = null
    /**
     * When true, the preset step merges networks from tmpNetworkConfig and skips both the default
     * firewall command and the monitor-mode extra setup.
     */
    private var isQuickSetup = false

    init {
        Logger.d("GoldPairProgressAdapter: bootComplete: $bootComplete, needCompatibleCheck: $needCompatibleCheck")
        // Fetched once and captured by every task below; because of the !!, construction throws a
        // NullPointerException when getNewBluetoothService returns null.
        val service =  FWServiceManager.getNewBluetoothService()!!
        //check bluetooth connection
        //make sure the bluetooth is connected
        tasks = tasks + createTask {
            message = LocalizationUtil.getString(R.string.wizard_pair_setting_up_status_init)
            relativeProgress = 5

            execute = {
                version = service.version
                val mDevice = service.bluetoothDevice!!
                if (mDevice.isConnected || mDevice.connectAsync()) {
                    // Evaluates to 0 when no temporary config is set, and the count only goes to
                    // the debug log.
                    val autonomousWgCount = tmpNetworkConfig?.networks?.count(IsAutonomousWireGuardNetwork) ?: 0
                    Logger.d("Autonomous WireGuard networks: $autonomousWgCount")
                    result = FWResult(true)
                    it()
                } else {
                    errorCallback = BluetoothDisconnectErrorAction(mContext, service)
                    result = FWResult(false, Exception("Bluetooth disconnected."))
                }
            }
        }

        //wait for box booting
        tasks = tasks + createTask {
            execute =  {
                version = service.version
                val mDevice = service.bluetoothDevice!!

                mDevice.monitorRebootStatusAsync()
                var done = false
                var needFullReset = false
                var count = 10
                while (!(done || needFullReset)) {
                    delay(1000)
                    Logger.d("while2....")
                    // An exception in one poll is logged, and the loop carries on with the next
                    // poll after the one-second delay.
                    try {
                        if (!service.bluetoothDevice!!.isConnected) {
                            val result = service.bluetoothDevice!!.connectAsync()
                            if (result) {
                                count = 10
                            } else {
                                if (count < 0) {
                                    errorCallback = {
                                        val des = LocalizationUtil.getString(R.string.nm_bluetooth_disconnect_error)
                                        NetworkDownDialog(mContext, des, service.version).show()
                                    }
                                    break
                                }
                                count--
                            }
                            debugMessage = "Connect to Nexabox"
                            it()
                        }

                        // Monitoring is requested again whenever the device reports it is not
                        // monitoring, before each status read.
                        if (!service.bluetoothDevice!!.isMonitoring) {
                            service.bluetoothDevice!!.monitorRebootStatusAsync()
                        }

                        val statusJson = service.bluetoothDevice!!.getRebootStatus()

                        // A null status sends another monitor request, and the next iteration
                        // polls again.
                        if (statusJson == null) {
                            Logger.e("Get empty statusJson")
                            service.bluetoothDevice!!.monitorRebootStatusAsync()
                        } else {
                            val status = statusJson.optString("status")
                            // The text is looked up by resource name built from the status; for
                            // example "apply_network" gives
                            // wizard_pair_setting_up_status_apply_network. message and
                            // debugMessage change only for a non-empty status.
                            val message = LocalizationUtil.getString("wizard_pair_setting_up_status_$status")
                            if (status != "") {
                                this.message = message
                                debugMessage = "Get status: $status"
                            }
                            // The stages in listed order report progress 15, 20, 25, 28, 30 and
                            // 35. An unknown status changes nothing, and the loop keeps polling.
                            when (status) {
                                "apply_network" -> {
                                    relativeProgress = 15
                                    it()
                                }
                                "test_network" -> {
                                    relativeProgress = 20
                                    it()
                                }
                                "firerouter_check_upgrade" -> {
                                    relativeProgress = 25
                                    it()
                                }
                                "firerouter_upgrade" -> {
                                    relativeProgress = 28
                                    it()
                                }
                                "fireupgrade" -> {
                                    relativeProgress = 30
                                    it()
                                }
                                "zentelor" -> {
                                    relativeProgress = 35
                                    it()
                                }
                                "zentelor_service_done" -> {
                                    // A missing code is read as 0 before mapping. Success ends the
                                    // wait at 70, and Pairing reports 50 and keeps polling.
                                    // License errors or any other code set an error dialog and
                                    // stop the loop through needFullReset, which leaves the result
                                    // TIME_OUT.
                                    val pairingCode = FireResetPairingCode.getByValue(statusJson.optInt("code", 0))
                                    when (pairingCode) {
                                        FireResetPairingCode.Success -> {
                                            this.relativeProgress = 70
                                            done = true
                                            it()
                                        }
                                        FireResetPairingCode.Pairing -> {
                                            this.relativeProgress = 50
                                            it()
                                        }
                                        FireResetPairingCode.InvalidLicense,
                                        FireResetPairingCode.InvalidLicenseType -> {
                                            this.errorCallback = {
                                                val des = "Invalid license."
                                                NetworkDownDialog(mContext, des, service.version).show()
                                            }
                                            needFullReset = true
                                        }
                                        else -> {
                                            this.errorCallback = {
                                                NetworkDownDialog(mContext, "", service.version).show()
                                            }
                                            needFullReset = true
                                        }
                                    }
                                }
                                "firekick" -> {
                                    // Without bootComplete this status only reports progress, and
                                    // the loop keeps polling.
                                    if (bootComplete) {
                                        this.relativeProgress = 70
                                        done = true
                                    }
                                    it()
                                }
                                "network_down" -> {
                                    // Ends the loop with a TIME_OUT result and a dialog that shows
                                    // an empty message.
                                    this.errorCallback = { NetworkDownDialog(mContext, "", service.version).show() }
                                    needFullReset = true
                                }
                                else -> { }
                            }
                        }
                    } catch (ex: Exception) {
                        Logger.e("${ex.message}")
                    }
                }
                service.bluetoothDevice!!.unmonitorRebootStatusAsync()

                if (done) {
                    result = FWResult(true)
                } else {
                    result = FWResult.TIME_OUT
                }
            }
        }

        //Box is done with booting
        tasks = tasks + createTask {
            relativeProgress = 70
            message = LocalizationUtil.getString(R.string.wizard_pair_setting_up_status_paired)

            // The label lets the early exits use return@execute; each exit leaves the result
            // already set and skips every later step.
            execute = execute@{
                version = service.version
                it()

                // A null or empty gid ends the task with TIME_OUT before anything is stored on the
                // service.
                val gid = service.bluetoothDevice!!.readGIDWithTimeout(30000) as String?

                if (gid.isNullOrEmpty()) {
                    result = FWResult.TIME_OUT
                    return@execute
                }

                relativeProgress = 80
                message = LocalizationUtil.getString(R.string.wizard_pair_setting_up_status_prepare_data)
                it()

                // Stored before JoinGroupDelegate and the load loop, because both read it from
                // service.gid.
                service.gid = gid

                // Suspends until the phone's connectivity test succeeds, so the group check and
                // box loading below run only after a passing test.
                checkPhoneInternetAsync()

                val delegate = JoinGroupDelegate(mContext, service.gid, service.license)
                // An invalid group check is logged and becomes the task result unchanged.
                var groupResult = delegate.checkGroupJoinedAsync()
                if (!groupResult.isValid) {
                    groupResult.logError()
                    result = groupResult
                    return@execute
                }

                debugMessage = "Loading Box Data for gid $gid..."
                it()

                var box: FWBox? = null
                delay(10000)

                // After the 10 second wait above, loading is retried with 20 seconds between
                // attempts until cnt.hasReachMax() is true, calling cnt.count() after each
                // failure. The first valid load posts the public-key event, initialises the
                // network config, and runs the preset step when bootingComplete is false, then
                // leaves the loop.
                val cnt = Counter(10)
                while (!cnt.hasReachMax()) {
                    groupResult = FWBoxLoader.loadAsync(service.gid)
                    if (groupResult.isValid) {
                        box = groupResult.result as FWBox
                        EventBus.getDefault().post(FWFetchBoxPublicKeyEvent(box))

                        box.initCurrentNetworkConfig()

                        if (!box.bootingComplete) {
                            // Throws a NullPointerException if FWGroupManager has no group for
                            // this gid, because the preset step needs the group to send its batch.
                            val group = FWGroupManager.instance.findFwGroupById(gid)!!
                            setupPresetsAfterInitDataAsync(group, box, service)
                        }

                        break
                    }

                    cnt.count()
                    delay(20000)
                }

                if (box != null) {
                    FWBoxManager.instance.setAsCurrentBox(box)
                }

                // groupResult holds the last load result, so a failure here means no attempt
                // succeeded. On success, FWServiceManager's services are cleared. In both cases
                // progress then moves to 100.
                if (!groupResult.isValid) {
                    errorCallback = { NetworkDownDialog(mContext, LocalizationUtil.getString(R.string.wizard_pair_setting_up_unable_load_data), version).show() }
                    result = FWResult(false, Exception("Load box data failed."))
                } else {
                    FWServiceManager.clearServices()
                }

                relativeProgress = 100
                it()
            }
        }

        // With the check and no boot completion, the SafeLaunchProgressAdapter tasks are added,
        // spanning 25 to 50 when a backup exists and 70 to 100 otherwise. Without the check, a
        // booting-complete task is added. When bootComplete is set, nothing more is added.
        if (needCompatibleCheck && !bootComplete) {
            Logger.d("Add SafeLaunchProgressAdapter tasks")
            val (start, end) = if (GlobalStatusController.getInstance().backup != null) {
                25 to 50
            } else {
                70 to 100
            }
            val safeRelease = SafeLaunchProgressAdapter(mContext, start, end)
            tasks = tasks + safeRelease.tasks
        } else if (!bootComplete) {
            //set booting complete for new box
            tasks = tasks + createTask {
                // Uses FWGroupManager's current group. The setBootingCompleteAsync result becomes
                // the task result, and only a valid one moves progress to 100 with the done
                // message; an invalid one is just logged.
                execute = {
                    Logger.d("Set Booting Complete...")
                    val group = FWGroupManager.instance.currentGroup!!
                    result = FWBoxApi.setBootingCompleteAsync(group)
                    version = service.version

                    if (result!!.isValid) {
                        relativeProgress = 100
                        message = LocalizationUtil.getString(R.string.wizard_pair_setting_up_status_done)
                        it()
                    } else {
                        result!!.logError()
                    }
                }
            }
        }


    }

    /**
     * Sends the first preset commands and writes the first network configuration, trying Bluetooth
     * and then FWBoxApi. If both writes fail, it returns early without touching
     * FWNetworkConfig.currentConfig.
     */
    private suspend fun setupPresetsAfterInitDataAsync(group: FWGroup, box:FWBox, service: FWService) {
        // A non-empty backup box name replaces the generated name.
        var name = box.createNewName()

        val backup = GlobalStatusController.getInstance().backup
        val backupName = backup?.boxName
        if (!backupName.isNullOrEmpty()) {
            name = backupName
        }

        // The time zone, the disabled device_service_scan feature and the name-in-notification
        // commands are always added, so the batch is never empty. The rename and default firewall
        // commands depend on conditions.
        var cmds = mutableListOf<FWCommand>()

        val tempBoxName = name

        if (tempBoxName != box.boxName) {
            cmds.add(FWBoxApi.buildRenameGroupCommand(tempBoxName))
        }

        if (!isQuickSetup && box.isRouterMode && !needCompatibleCheck) {
            cmds.add(FWPolicyApi.buildDefaultFirewallCommand())
        }

        cmds.add(FWBoxApi.buildSetTimeZoneCommand())
        cmds.add(FWBoxApi.buildRuntimeFeatureCommand("device_service_scan", false))
        cmds.add(FWBoxApi.buildBoxNameInNotificationCommand(true))
        // Set before the batch runs, so it stays true even if the batch fails.
        box.nameInNotif = true

        val batchResult =FWBoxApi.batchCmdAsync(group, cmds)

        // Only a valid batch renames the group and the box and refreshes the cache. A failed batch
        // is logged, and the network setup below still runs.
        if (batchResult.isBatchValid()) {
            group.rename(tempBoxName)
            box.boxName = tempBoxName

            box.updateCache()
        } else {
            Logger.e(batchResult.errorMessage)
        }

        // Throws a NullPointerException if the box has no network config; the load loop calls
        // initCurrentNetworkConfig before this step.
        val config = box.networkConfig!!

        if (box.model == "gold") {

            val tmpConfig = tmpNetworkConfig
            if (tmpConfig != null && isQuickSetup) {
                // WireGuard networks and non-primary WANs from the temporary config are carried over
                val extraNetworks = tmpConfig.networks.filter { it.intf is FWNetworkWireGuard || (it is FWWanNetwork && !it.isPrimaryWan) }
                for (cfgnetwork in extraNetworks) {
                    // A network is added only when no network with the same key exists, so
                    // networks already in the box config are never replaced.
                    if (config.networks.none { it.key == cfgnetwork.key }) {
                        config.addNetwork(cfgnetwork)
                    }
                }

                if (box.hasFeature("wifi")) {
                    val wifiNetworks = tmpConfig.networks.filter { it.intf.hasWifi() }
                    for (wifiNetwork in wifiNetworks) {
                        // A Wi-Fi network with an unknown key is added whole. One with a matching
                        // key keeps its own settings, gains the wlan0 port, and takes the LAN and
                        // WAN Wi-Fi data from the temporary network when both have a physical
                        // network.
                        val matchingNetwork = config.networks.find { it.key == wifiNetwork.key }
                        if (matchingNetwork == null) {
                            config.addNetwork(wifiNetwork)
                        } else {
                            matchingNetwork.intf.addEthernetPort(FWEthernetPort.wlan0)

                            wifiNetwork.phyNetwork?.let { sourcePhy ->
                                matchingNetwork.phyNetwork?.apply {
                                    lanWIFIData = sourcePhy.lanWIFIData
                                    wanWIFIData = sourcePhy.wanWIFIData
                                }
                            }
                        }
                    }
                }
            }
        }

        // Outside quick setup, the extra setup uses the box's monitor mode together with the
        // config's bridge mode.
        if (!isQuickSetup) {
            config.extraSetupByMonitorMode(box.monitorMode, config.bridgeMode)
        }

        for (network in config.lanInterfaces) {
            val boxAddr = box.network?.ip_address

            if (!boxAddr.isNullOrEmpty()) {
                Logger.d("$boxAddr ${box.network?.netmask}")
                val networkIpRange = box.network?.netmask ?: "255.255.255.0"

                if (NetworkUtil.isInSameSubnet(
                            networkIpRange, boxAddr, network.intf.ipv4Pack.mask,
                            network.intf.ipv4Pack.ipv4
                        )
                ) {
                    network.generateRandomData()
                    Logger.d("Generate new IP range for lan")
                }
            }
        }

        val mDevice = service.bluetoothDevice!!
        // The connection is checked before the write, so the Bluetooth path is tried first.
        mDevice.makeSureConnectedAsync(2)

        val cfg = config.toJSON(box, System.currentTimeMillis())
        val writeRet = service.bluetoothDevice!!.setNetworkConfigAsync(service.license, cfg)

        // If the Bluetooth status is not Success, the same JSON is sent through FWBoxApi to
        // box.group. When both writes fail, only the Bluetooth value is logged.
        var success =  writeRet.status == BluetoothActionResult.Success

        if (!success) success = FWBoxApi.setNetworkConfigAsync(box.group, cfg).isValid

        if (!success) {
            Logger.e(writeRet.value.toString())
            return
        }

        // Set only after a write succeeded. After a 5 second wait the box is reloaded, and a valid
        // reload has its network config initialised.
        FWNetworkConfig.currentConfig = config
        box.updateNetworkConfig()

        delay(5000)

        val result= FWBoxLoader.loadAsync(box.gid)
        if (result.isValid) {
            (result.result as FWBox).initCurrentNetworkConfig()
        }
    }
    /**
     * Loops until the connectivity test succeeds. On the first failure a ConfirmDialogSingle with
     * a retry action is posted on the main thread, and the flag becomes true. The empty inner loop
     * then holds further tests until retry clears the flag, after which the test runs again and
     * the dialog can reappear.
     */
    private suspend fun checkPhoneInternetAsync () {
        var phoneInternetAlertShowing = false
        do {
            // waits until the no-internet dialog is dismissed
            while (phoneInternetAlertShowing) {

            }

            val testResult = CoroutinesUtil.await {
                Networker(null).testConnection("https://connectivity-check.example")
            }

            if (testResult.isValid) {
                break
            }

            if (!phoneInternetAlertShowing) {
                Logger.d("Phone has no internet, showing dialog...")
                phoneInternetAlertShowing = true
                CoroutinesUtil.coroutineMain {
                    ConfirmDialogSingle(
                        mContext,
                        LocalizationUtil.getString(R.string.wizard_pair_setting_up_status_error_internet_title),
                        LocalizationUtil.getString(R.string.wizard_pair_setting_up_status_error_internet_message),
                        LocalizationUtil.getString(R.string.retry), { phoneInternetAlertShowing = false }
                    ).show()
                }
            }
        } while (true)
        Logger.d("Phone has internet.")
    }
}
