/*
 * Saves and reads a box's network configuration over whichever link reaches it: the LAN, a
 * Bluetooth device, or network channels. Each request is built as two callbacks, one taking an
 * FWBTDevice and one taking channels or nothing. callApiAsync tries the LAN first and then
 * Bluetooth-or-cloud, callApiParallelAsync runs both callbacks at once and takes the first usable
 * result, and callBluetoothOrCloudApi picks one link. saveNetworkConfigAsync records new WANs and
 * the reconnect flag in object fields, pushes the config, then adds template rules, may switch
 * Wi-Fi, polls WAN connectivity and reloads the box; saveNetworkConfigAfter reads those fields
 * afterwards.
 */
package com.zentelor.chancellor.utils

import android.content.Context
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.api.FWPolicyApi
import com.zentelor.chancellor.common.FWConnectBluetoothStateEvent
import com.zentelor.chancellor.data.WanConnectivity
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.data.networkconfig.WPASupplicant
import com.zentelor.chancellor.enums.ConnectBluetoothStateType
import com.zentelor.chancellor.enums.InternetDirection
import com.zentelor.chancellor.enums.LanTemplateType
import com.zentelor.chancellor.enums.PolicyRuleScopeType
import com.zentelor.chancellor.managers.BlueToothManager
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWCommand
import com.zentelor.chancellor.model.FWGroup
import com.zentelor.chancellor.model.FWPolicyRules
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.model.FWService
import com.zentelor.chancellor.utils.bluetooth.BluetoothActionResult
import com.zentelor.chancellor.utils.bluetooth.FWBTDevice
import com.orhanobut.logger.Logger
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlin.jvm.internal.Ref
import org.greenrobot.eventbus.EventBus
import java.net.SocketException

/**
 * A singleton, so the fields below carry over from one saveNetworkConfigAsync call to a later
 * saveNetworkConfigAfter or finalAlert call.
 */
object NetworkConfigUtil {
    /**
     * Read by finalAlert to decide whether to show the reconnect alert; starts false.
     */
    private var isLanSubnetChanged = false
    /**
     * Set by saveNetworkConfigAsync from shouldReconnectAfterSaved and read by
     * saveNetworkConfigAfter, so it reflects only the most recent save.
     */
    private var shouldReconnect = false
    /**
     * Holds WANs of the config being saved whose key is absent from the box's current config;
     * cleared and refilled at the start of each saveNetworkConfigAsync call.
     */
    private val simpleModeWans = mutableListOf<FWNetwork>()

    

    /**
     * Returns true on the first old LAN that is missing from the new config by key, or whose
     * IPWithSubnet or ethernet port numbers differ; LANs that exist only in the new config are not
     * checked. An empty old list gives false. box.networkConfig must not be null.
     */
    private fun isLanSubnetChanged(box: FWBox, networkConfig: FWNetworkConfig): Boolean {
        val oldLanNetworks = box.networkConfig!!.lanInterfaces.toMutableList()
        val newLanNetworks = networkConfig.lanInterfaces.toMutableList()

        var changed = false
        for (oldLan in oldLanNetworks) {
            // match by key, if not found, the lan is no longer in the new config
            val lan = newLanNetworks.find { it.key == oldLan.key }
            if (lan == null) {
                changed = true // removed lan
                break
            }

            // Port numbers depend on box.model, so the same ports are compared under the same
            // model on both sides.
            val oldIp = oldLan.intf.getIpv4Pack().IPWithSubnet
            val newIp = lan.intf.getIpv4Pack().IPWithSubnet
            val oldEthernetPorts =
                oldLan.intf.getEthernetPorts().map { it.getPortNumber(box.model) }
            val newEthernetPorts = lan.intf.getEthernetPorts().map { it.getPortNumber(box.model) }

            // Overwritten on each pass, but the break below stops at the first true, so the final
            // value is true for any change and false only when every old LAN matched.
            changed = oldIp != newIp || !oldEthernetPorts.sameStringListAs(newEthernetPorts)
            if (changed) {
                break
            }
        }

        return changed
    }

    /**
     * Runs the reconnect alert task on the main coroutine context.
     */
    private fun alertReconnect(context: Context) {
        CoroutinesUtil.coroutineMain(reconnectAlertTask(context))
    }

    /**
     * Runs the monitor toggle task on the IO coroutine context, so the caller does not wait for
     * it.
     */
    internal fun toggleMonitorOnWan(box: FWBox, simpleModeWans: List<FWNetwork>, enable: Boolean) {
        val task = toggleMonitorOnWanTask(simpleModeWans, enable, box)

        CoroutinesUtil.coroutineIO(task)
    }

    private fun monitorWansOnSimpleMode(
        context: Context, box: FWBox, simpleModeWans: List<FWNetwork>
    ) {
        CoroutinesUtil.coroutineMain(
            monitorWansOnSimpleModeTask(
                context, box, simpleModeWans
            )
        )
    }

    /**
     * Waits 6 s, then polls WAN connectivity until no supplicant is waiting to be switched or
     * wlan0 reports active. With i starting at 4 the loop makes at most 4 more quick fetches (i =
     * 3, 2, 1, 0; break at -1), so at most 5 quick fetches over 30 s of delays, followed by one
     * detailed fetch.
     */
    suspend fun makeSureGetActiveConnectivity(box: FWBox) {
        var i = 4

        delay(6000)

        var wanConnectivity = getWanConnectivityAsync(box, false)
        while (true) {
            // Re-read on each pass, because a Wi-Fi switch that has completed leaves no selected
            // but unconnected supplicant.
            val shouldSwitchSupplicant = getShouldSwitchSupplicant(box)
            if (shouldSwitchSupplicant == null) {
                break
            }
            val wlanIntfFromConnectivity = wanConnectivity?.wans?.find { it.key == "wlan0" }
            if (wlanIntfFromConnectivity != null && wlanIntfFromConnectivity.active) {
                break
            }
            i--
            if (i < 0) {
                break
            }
            delay(6000)
            wanConnectivity = getWanConnectivityAsync(box, false)
        }

        // fetch the detailed wan connectivity
        getWanConnectivityAsync(box, true)
    }

    /**
     * Relies on shouldReconnect having been set by an earlier saveNetworkConfigAsync; otherwise it
     * goes straight to finalAlert.
     */
    fun saveNetworkConfigAfter(context: Context, box: FWBox) {
        if (shouldReconnect) {
            CoroutinesUtil.coroutineMain(saveNetworkConfigAfterTask(context, box))
        } else {
            finalAlert(context, box)
        }
    }

    /**
     * Only the LAN-subnet flag triggers the reconnect alert.
     */
    internal fun finalAlert(context: Context, box: FWBox) {
        if (isLanSubnetChanged) {
            // lan subnet changed, need to reconnect
            alertReconnect(context)
        } else if (box.isSimpleMode) {
            simpleModeWans.size
        }
    }

    /**
     * Scans the global FWNetworkConfig.currentConfig rather than the box's saved config and
     * returns the first selected-but-not-connected supplicant, or null when no WAN has one.
     */
    private fun getShouldSwitchSupplicant(box: FWBox): WPASupplicant? {
        var shouldSwitchSupplicant: WPASupplicant? = null
        for (wan in FWNetworkConfig.currentConfig.wanInterfaces) {
            shouldSwitchSupplicant = wan.getSelectedNotConnectedSupplicant(box)
            if (shouldSwitchSupplicant != null) {
                break
            }
        }
        return shouldSwitchSupplicant
    }

    /**
     * Returns DO_NOTHING when there is nothing to switch; afterSetNetworkConfigAsync uses
     * isNothing on this result to decide whether to wait for Wi-Fi.
     */
    private suspend fun switchWifiAsync(box: FWBox): FWResult {
        val shouldSwitchSupplicant = getShouldSwitchSupplicant(box)
        return if (shouldSwitchSupplicant != null) {
            callSwitchWifiApiAsync(box, shouldSwitchSupplicant, false)
        } else {
            FWResult.DO_NOTHING
        }
    }

    /**
     * Sends the config JSON with the box's license key. After Success it waits 5 s, watches
     * network status until the apply ends, then maps the outcome: no result or still applying
     * gives a timeout error, a non-empty error gives that error, and otherwise the box config is
     * refreshed and DO_NOTHING is returned. A send that does not succeed gives "Save failed".
     */
    internal suspend fun doSaveViaBluetoothAsync(
        box: FWBox, device: FWBTDevice, networkConfig: FWNetworkConfig
    ): FWResult {
        // save via bluetooth
        val licenseKey = box.licenseKey
        val json = networkConfig.toJSON()
        val result = device.setNetworkConfigAsync(licenseKey, json)

        if (result.status == BluetoothActionResult.Success) {
            // wait for network config apply finish
            delay(5000) // wait for 5s and then check network status
            device.monitorNetworkStatusAsync()
            val applyNetworkResult = device.waitNetworkApplyFinishAsync()
            // Monitoring is stopped before the result is inspected, so it ends on every path that
            // reached Success.
            device.unMonitorNetworkStatusAsync()
            if (applyNetworkResult != null && !applyNetworkResult.applying) {
                if (applyNetworkResult.error.isNotEmpty()) {
                    return FWResult.createError(applyNetworkResult.error)
                } else {
                    box.updateNetworkConfig(true, false)
                    return FWResult.DO_NOTHING
                }
            }

            return FWResult.createError("Save failed, timeout")
        }
        return FWResult.createError("Save failed")
    }

    /**
     * Goes through callBluetoothOrCloudApi, so when Bluetooth is not ready or not connected and
     * the box is loaded and online, the network callback runs instead.
     */
    suspend fun saveViaBluetoothAsync(box: FWBox, networkConfig: FWNetworkConfig): FWResult {
        val bluetoothCallback = saveViaBluetoothDeviceApi(box, networkConfig)

        val networkCallback = saveViaBluetoothNetworkApi(box, networkConfig)

        return callBluetoothOrCloudApi(box, bluetoothCallback, networkCallback)
    }

    /**
     * The LAN is tried only when its availability is AVAILABLE, and a valid LAN result is returned
     * at once. Any other case falls through to the Bluetooth-or-cloud choice, with both callbacks
     * wrapped.
     */
    suspend fun callApiAsync(
        box: FWBox,
        bluetoothApi: suspend (device: FWBTDevice) -> FWResult,
        networkApi: suspend (channels: Set<FWService.Channel>) -> FWResult
    ): FWResult {

        var networkResult: FWResult = if (box.getLanAvailabilityAsync() == FWGroup.Availibility.AVAILABLE) {
            networkApi(setOf(FWService.Channel.LAN))
        } else {
            FWResult.FAILED_RESPONSE
        }

        if (networkResult.isValid) {
            return networkResult
        }

        val bluetoothCallback = callApiAsyncBluetoothWrapper(bluetoothApi)
        val networkCallback = callApiAsyncNetworkWrapper(networkApi)

        return callBluetoothOrCloudApi(
            box, bluetoothCallback, networkCallback
        )
    }

    /**
     * Starts the network and Bluetooth jobs together; each sends its result into mChannel and is
     * handed the other's result holder. The first result that is valid and not DO_NOTHING is
     * returned.
     */
    suspend fun callApiParallelAsync(
        box: FWBox,
        bluetoothApi: suspend (device: FWBTDevice) -> FWResult,
        networkApi: suspend (channels: Set<FWService.Channel>) -> FWResult
    ): FWResult {
        val mChannel = Channel<FWResult>()
        val networkResult = Ref.ObjectRef<FWResult?>()
        val bluetoothResult = Ref.ObjectRef<FWResult?>()

        // async network
        CoroutinesUtil.async(callApiParallelNetworkJob(networkResult, networkApi, mChannel, bluetoothResult))

        // async bluetooth
        CoroutinesUtil.async(callApiParallelBluetoothJob(bluetoothResult, box, bluetoothApi, mChannel, networkResult))

        // take the first usable result, stop once both results have arrived
        var result: FWResult? = null
        // received counts from 1: the first item only advances it to 2, and the second item closes
        // the channel, which ends the loop. The loop therefore finishes only once a usable item or
        // two items have arrived, so each job must send to mChannel for this call to return.
        var received = 1
        for (item in mChannel) {
            result = item
            if (item.isValid && !item.isNothing) {
                return item
            }
            if (received == 2) {
                mChannel.close()
            }
            received++
        }
        // result is the last item received. For example, a network DO_NOTHING followed by a failed
        // Bluetooth result returns that failure, while a failure followed by DO_NOTHING returns
        // the generic error.
        return if (result!!.isNothing) {
            FWResult.createError("Call bluetooth and cloud api failed")
        } else {
            result
        }
    }

    /**
     * The Bluetooth callback reports through the lambda whether BLE monitoring is in progress, so
     * monitoring is stopped on the current device after the parallel call ends. A usable result
     * with no dataJSON returns an empty WanConnectivity rather than null.
     */
    suspend fun getWanConnectivityAsync(box: FWBox, forceDetail: Boolean = false): WanConnectivity? {
        var bleInProgress = false

        val bluetoothCallback =
            wanConnectivityBluetoothApi(forceDetail, box) { isBleInProgress ->
                bleInProgress = isBleInProgress
            }

        val networkCallback = wanConnectivityNetworkApi(box)

        val wanResult = callApiParallelAsync(box, bluetoothCallback, networkCallback)

        BlueToothManager.currentBTDevice?.let { device ->
            if (bleInProgress){
                device.unMonitorWanConnectivityAsync()
            }
        }

        // Clears the stored WAN state first, so a failed or empty call leaves no stale state
        // behind.
        FWBoxManager.instance.updateWanState(box, null)
        return if (wanResult.isValid && !wanResult.isNothing) {
            val wanConnectivity = WanConnectivity()

            if (wanResult.dataJSON != null) {
                Logger.e("WanConnectivity: ${wanResult.dataJSON}")
                wanConnectivity.fromJSON(wanResult.dataJSON!!)
                FWBoxManager.instance.updateWanState(box, wanConnectivity)
            }
            Logger.e("WanState: ${FWBoxManager.instance.wanState}")
            wanConnectivity
        } else {
            Logger.e("WanState: ${FWBoxManager.instance.wanState}")
            null
        }
    }

    /**
     * Both links run in parallel, and the first usable result holds the config data.
     */
    suspend fun getNetworkConfigAsync(box: FWBox): FWResult {
        val bluetoothCallback = getNetworkConfigBluetoothApi(box)

        val networkCallback = getNetworkConfigNetworkApi()

        return callApiParallelAsync(box, bluetoothCallback, networkCallback)
    }

    /**
     * Runs the same parallel race for the list of available WLANs.
     */
    suspend fun getWlanAvailableAsync(box: FWBox): FWResult {
        val bluetoothCallback = getWlanAvailableBluetoothApi(box)

        val networkCallback = getWlanAvailableNetworkApi(box)

        return callApiParallelAsync(box, bluetoothCallback, networkCallback)
    }

    /**
     * Sends only through the box's group API, with no LAN or Bluetooth choice. On a valid result
     * it waits 8 s and refreshes the current box, which may differ from the box argument, only
     * when the reload returns non-null. The set result is returned whatever the reload does.
     */
    suspend fun saveNetworkConfigSimpleAsync(
        box: FWBox, networkConfig: FWNetworkConfig
    ): FWResult {
        val json = networkConfig.toJSON()

        var networkResult = FWBoxApi.setNetworkConfigAsync(box.group, json)
        if (networkResult.isValid) {
            delay(8000)

            if (FWBoxManager.instance.reloadAsync() != null) {
                // refresh done, refresh the box network config
                FWBoxManager.instance.currentBox?.updateNetworkConfig()
            }
        }

        return networkResult
    }

    /**
     * Discards edits by rebuilding the global currentConfig from the box's saved config JSON,
     * profile raw JSON and policy, or from a default config when the box has none.
     */
    fun revertNetworkConfig(box: FWBox) {
        if (box.networkConfig != null) {
            FWNetworkConfig.currentConfig =
                FWNetworkConfig.load(
                    box.networkConfig!!.toJSON(),
                    box.networkConfigProfileRawJson,
                    box.mPolicy,
                    box.model,
                    box.monitorMode
                )
        } else {
            FWNetworkConfig.currentConfig =
                FWNetworkConfig.createDefault(
                    box.model, box.monitorMode, false
                )
        }
    }

    /**
     * Uses callApiAsync, so the switch goes over the LAN when it is available and otherwise
     * through Bluetooth or cloud.
     */
    private suspend fun callSwitchWifiApiAsync(
        box: FWBox, supplicant: WPASupplicant, testOnly: Boolean
    ): FWResult {
        val bluetoothCallback = switchWifiBluetoothApi(supplicant, testOnly, box)

        val networkCallback = switchWifiNetworkApi(box, supplicant, testOnly)

        return callApiAsync(box, bluetoothCallback, networkCallback)
    }

    /**
     * When Bluetooth is not ready, a loaded, online box uses the network and any other box gets a
     * permission error. When it is ready, the cached device or a looked-up device is used if it
     * connects. Otherwise a box that is not loaded or is offline gets a not-found error naming it,
     * and any other box uses the network.
     */
    private suspend fun callBluetoothOrCloudApi(
        box: FWBox,
        bluetoothCallback: suspend (device: FWBTDevice) -> FWResult,
        networkCallback: suspend () -> FWResult
    ): FWResult {
        if (!BlueToothManager.isBlueToothReadyToUse()) {
            if (box.loadCompleted && !FWBoxManager.instance.boxOffline) {
                return networkCallback()
            }

            val errorMessage = "Bluetooth permission is required."
            DialogUtil.showErrorMessage(errorMessage)
            return FWResult.createError(errorMessage)
        }

        var device = BlueToothManager.currentBTDevice
        if (device == null) {
            device = BlueToothManager.getCurrentBTDeviceAsync(box)

            // Posts a NotFound event for listeners; execution still continues to the checks below.
            if (device == null) {
                EventBus.getDefault().post(
                    FWConnectBluetoothStateEvent(ConnectBluetoothStateType.NotFound)
                )
            }
        }



        // A device that is still not connected after makeSureConnectedAsync falls through to the
        // loaded and offline checks below.
        device?.let {
            it.makeSureConnectedAsync(3)

            if (it.isConnected) {
                // connected
                return bluetoothCallback(it)
            }
        }

        if (!box.loadCompleted || FWBoxManager.instance.boxOffline) {
            val errorMessage = LocalizationUtil.getStringMustache(
                R.string.nm_save_bluetooth_not_found, "name", box.boxName
            )

            DialogUtil.showErrorMessage(errorMessage)
            return FWResult.createError(errorMessage)
        }

        return networkCallback()
    }

    /**
     * For each LAN using the GUEST_NETWORK or LOCKDOWN_NETWORK template, sends one batch of two
     * block policies scoped to "intf:<uuid>": a "mac" rule tagged "TAG" and an "intranet" rule.
     * Other non-NONE templates send nothing, and the batch results are not checked.
     */
    private suspend fun createRulesBaseOnLanTemplatesAsync(networkConfig: FWNetworkConfig) {
        val lanTemplates =
            networkConfig.lanInterfaces.filter { it.templateType != LanTemplateType.NONE }
        for (lanTemplate in lanTemplates) {
            // A guest LAN blocks mac traffic incoming and intranet traffic outgoing.
            if (lanTemplate.templateType == LanTemplateType.GUEST_NETWORK) {
                val policyCmds = arrayListOf<FWCommand>()
                // create default block rules
                val blockMacRule = FWPolicyApi.buildCreatePolicyCommand(
                    -1, FWPolicyRules.FWPolicyInputData(
                        arrayListOf("intf:${lanTemplate.intf.uuid}"),
                        PolicyRuleScopeType.INTERFACE,
                        "mac",
                        "TAG",
                        null,
                        InternetDirection.Incoming,
                        InternetDirection.Incoming.value,
                        "block"
                    )
                )

                val blockInternalRule = FWPolicyApi.buildCreatePolicyCommand(
                    -1, FWPolicyRules.FWPolicyInputData(
                        arrayListOf("intf:${lanTemplate.intf.uuid}"),
                        PolicyRuleScopeType.INTERFACE,
                        "intranet",
                        null,
                        null,
                        InternetDirection.Outgoing,
                        InternetDirection.Outgoing.value,
                        "block"
                    )
                )

                policyCmds.add(blockMacRule)
                policyCmds.add(blockInternalRule)
                FWBoxApi.batchCmdAsync(policyCmds)
            } else if (lanTemplate.templateType == LanTemplateType.LOCKDOWN_NETWORK) {
                val policyCmds = arrayListOf<FWCommand>()
                // create default block rules
                val blockMacRule = FWPolicyApi.buildCreatePolicyCommand(
                    -1, FWPolicyRules.FWPolicyInputData(
                        arrayListOf("intf:${lanTemplate.intf.uuid}"),
                        PolicyRuleScopeType.INTERFACE,
                        "mac",
                        "TAG",
                        null,
                        InternetDirection.Bidirectional,
                        InternetDirection.Bidirectional.value,
                        "block"
                    )
                )

                val blockInternalRule = FWPolicyApi.buildCreatePolicyCommand(
                    -1, FWPolicyRules.FWPolicyInputData(
                        arrayListOf("intf:${lanTemplate.intf.uuid}"),
                        PolicyRuleScopeType.INTERFACE,
                        "intranet",
                        null,
                        null,
                        InternetDirection.Bidirectional,
                        InternetDirection.Bidirectional.value,
                        "block"
                    )
                )

                policyCmds.add(blockMacRule)
                policyCmds.add(blockInternalRule)
                FWBoxApi.batchCmdAsync(policyCmds)
            }
        }
    }
    
    
    /**
     * Always returns DO_NOTHING once rules, the Wi-Fi switch, connectivity polling and reload are
     * done, and it closes the waiting dialog.
     */
    private suspend fun afterSetNetworkConfigAsync(
        box: FWBox, networkConfig: FWNetworkConfig, connectivityCheckTimes: Int = 3, notSwitchWifi: Boolean = false
    ): FWResult {
        createRulesBaseOnLanTemplatesAsync(networkConfig)

        var willSwitchWifi = false
        // A non-nothing switch result sets willSwitchWifi, which alone keeps the polling loop
        // below running.
        if (!notSwitchWifi && box.hasFeature("wifi")) {
            val switchWifi = switchWifiAsync(box)
            if (switchWifi.isNothing) {
                willSwitchWifi = false
            }else{
                willSwitchWifi = true
                DialogUtil.waitingForResponseStart(LocalizationUtil.getString(R.string.nm_saving_connect_wifi))
            }
        }

        if (!box.hasFeature("WAN_CONNECTIVITY")) {
            // A fixed 8 s wait stands in for connectivity polling on boxes without this feature.
            delay(8000)
            // get connectivity not support
        } else {
            // Makes up to connectivityCheckTimes quick fetches. With 4 (the value
            // saveNetworkConfigAsync passes by default), times starts at 3 and the loop fetches at
            // 2, 1 and 0, then breaks at -1. Without a Wi-Fi switch only the first fetch runs, and
            // a value of 0 or less skips straight to the detailed fetch.
            var times = connectivityCheckTimes - 1
            if (connectivityCheckTimes > 0) {
                delay(6000)
                var wanConnectivity = getWanConnectivityAsync(box)
                while (true) {
                    if (!willSwitchWifi) {
                        break
                    }
                    val wlanIntfFromConnectivity = wanConnectivity?.wans?.find { it.key == "wlan0" }
                    // Unlike makeSureGetActiveConnectivity, a wlan0 that requires login also ends
                    // the wait.
                    if (wlanIntfFromConnectivity != null && (wlanIntfFromConnectivity.requireLogin() || wlanIntfFromConnectivity.active)) {
                        break
                    }
                    times--
                    if (times < 0) {
                        break
                    }
                    delay(6000)
                    wanConnectivity = getWanConnectivityAsync(box)
                }
            }

            // fetch the detailed wan connectivity
            getWanConnectivityAsync(box, true)
        }

        // The reload result is ignored here, and the refresh targets whichever box is current
        // afterwards.
        FWBoxManager.instance.reloadAsync()
        // refresh the box network config
        FWBoxManager.instance.currentBox?.let {
            it.updateNetworkConfig()
            it.initCurrentNetworkConfig()
        }

        DialogUtil.waitingForResponseDone()

        return FWResult.DO_NOTHING
    }

    /**
     * box.networkConfig must not be null. The WAN list and the reconnect flag are computed from
     * the box's config before anything is sent, the waiting dialog and patient-message job start,
     * and then the config goes over the LAN when it is available or through the Bluetooth path.
     */
    suspend fun saveNetworkConfigAsync(
        box: FWBox, networkConfig: FWNetworkConfig, connectivityCheckTimes: Int = 4, notSwitchWifi: Boolean = false
    ): FWResult {
        simpleModeWans.clear()
        for (wan in networkConfig.wanInterfaces) {
            // For example, if the current WAN keys are {A} and the new ones are {A, B},
            // simpleModeWans becomes [B].
            if (box.networkConfig!!.wanInterfaces.none { it.key == wan.key  }) {
                simpleModeWans.add(wan)
            }
        }

        shouldReconnect = shouldReconnectAfterSaved(box, networkConfig)

        DialogUtil.waitingForResponseStart(LocalizationUtil.getString(R.string.nm_saving))

        val job = CoroutinesUtil.coroutineIO(saveNetworkConfigAsyncShowPatientMessageTask())

        val lanAvailability = box.getLanAvailabilityAsync()
        val lanAvailable = lanAvailability == FWGroup.Availibility.AVAILABLE

        // Without the LAN the save depends on Bluetooth, so its permission state is requested
        // first.
        if (!lanAvailable) {
            // make sure bluetooth is available
            BlueToothManager.getBluetoothPermissionStateAsync()
        }

        // Asks the box to turn Bluetooth on when no device is cached, and waits 1 s before the
        // save goes ahead.
        if (box.hasFeature("BLUETOOTH_ADVERTISING_GID")) {
            if (BlueToothManager.currentBTDevice == null) {
                Logger.d("Enable bluetooth")
                FWBoxApi.toggleBluetoothAsync(true)
                delay(1000)
            }
        }

        val networkResult = if (lanAvailable) {
            FWBoxApi.setNetworkConfigViaLANAsync(box.group, networkConfig.toJSON())
        } else {
            saveViaBluetoothAsync(box, networkConfig)
        }

        // A SocketException error is handled like success, so the follow-up steps still run.
        if (networkResult.isValid || networkResult.error is SocketException) {
            val afterResult = afterSetNetworkConfigAsync(
                box, networkConfig, connectivityCheckTimes, notSwitchWifi
            )

            val currentBTDevice = BlueToothManager.currentBTDevice
            // The Bluetooth link is kept while an operation is pending or on boxes with
            // BLUETOOTH_ADVERTISING_GID.
            if (currentBTDevice != null && BlueToothManager.pendingOperation == null && !box.hasFeature("BLUETOOTH_ADVERTISING_GID")) {
                BlueToothManager.teardownConnection(currentBTDevice)
            }

            // The patient-message job is cancelled on both return paths.
            job.cancel()
            return afterResult
        }

        // On failure the raw result is returned, without the follow-up steps.
        job.cancel()
        return networkResult
    }

    private fun shouldReconnectAfterSaved(box: FWBox, config: FWNetworkConfig): Boolean {
        // when on the same wifi network, and new network config with limited lan ip range, then need to notify user to reconnect wifi
        val wifiIPv4 = NetworkUtil.getWiFiIPv4()

        if (box.group.lanAvailibility == FWGroup.Availibility.AVAILABLE && box.networkConfig!!.isInLanSubNets(
                wifiIPv4
            ) && !config.isInLanSubNets(wifiIPv4)
        ) {
            return true
        } else {
            return false
        }
    }

}
