/*
 * Reads and saves a box's network configuration over three routes: the phone's LAN link to the
 * box, a Bluetooth device, and the cloud. The route is chosen by what is reachable. Reads either
 * try LAN, then Bluetooth, then cloud in turn, or race Bluetooth against cloud and keep the first
 * usable answer. A save starts in checkAndSaveNetworkConfig, which picks a connect mode and may
 * ask the user to confirm risky DNS or config changes. finalSaveAsync then writes the config, runs
 * queued policy commands, waits for any Wi-Fi switch and refreshes the box; saveNetworkConfigAsync
 * is a second save path with similar follow-up. Both save paths rebuild the shared simpleModeWans
 * list, saveNetworkConfigAsync sets the shared shouldReconnect flag that decides the dialogs
 * saveNetworkConfigAfter shows, and FWNetworkConfig.currentConfig is the shared edit state that
 * Wi-Fi switching reads and revertNetworkConfig resets.
 */
package com.zentelor.chancellor.dialogs.network.helpers

import android.content.Context
import android.content.Intent
import com.zentelor.chancellor.MainActivity
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.api.FWPolicyApi
import com.zentelor.chancellor.common.FWConnectBluetoothStateEvent
import com.zentelor.chancellor.data.ConnectionFailedException
import com.zentelor.chancellor.data.WanConnectivity
import com.zentelor.chancellor.data.networkconfig.FWEthernetPort
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.data.networkconfig.WPASupplicant
import com.zentelor.chancellor.data.policy.FWPolicyApp
import com.zentelor.chancellor.enums.BlockDomainMode
import com.zentelor.chancellor.enums.ConnectBluetoothStateType
import com.zentelor.chancellor.enums.InternetDirection
import com.zentelor.chancellor.enums.LanTemplateType
import com.zentelor.chancellor.enums.PolicyRuleScopeType
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.NetworkUtil
import com.zentelor.chancellor.helpers.TextUtil
import com.zentelor.chancellor.helpers.bluetooth.FWBTDevice
import com.zentelor.chancellor.helpers.sameStringListAs
import com.zentelor.chancellor.managers.BlueToothManager
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWCommand
import com.zentelor.chancellor.model.FWGroup
import com.zentelor.chancellor.model.FWPolicyRules
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.model.FWService
import com.zentelor.chancellor.model.ScopeData
import com.zentelor.chancellor.model.TargetInternetData
import com.zentelor.chancellor.model.TargetIntranetData
import com.orhanobut.logger.Logger
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONObject
import java.net.SocketException
import kotlin.jvm.internal.Ref
import com.zentelor.chancellor.helpers.bluetooth.BluetoothActionResult
import com.zentelor.chancellor.data.FWApplyNetworkResult

object NetworkConfigUtil {
    /**
     * Set only by saveNetworkConfigAsync, from shouldReconnectAfterSaved. finalSaveAsync and
     * saveNetworkConfigAfter read whatever value the latest such call left, because nothing here
     * resets it.
     */
    var shouldReconnect = false
    private var isLanSubnetChanged = false
    /**
     * WANs in the config being saved whose key does not appear in the box's current config, that
     * is, newly added WANs. saveNetworkConfigAsync and finalSaveAsync clear and refill it;
     * finalAlert checks it.
     */
    private val simpleModeWans = mutableListOf<FWNetwork>()

    /**
     * Returns true when any LAN of the box's current config is missing from the new config by key,
     * or when its IP-with-subnet or its port numbers differ. LANs that exist only in the new
     * config are not examined. Requires box.networkConfig to be non-null.
     */
    private fun isLanSubnetChanged(
        box: FWBox,
        networkConfig: FWNetworkConfig,
    ): Boolean {
        val networkConfigCopy = box.networkConfig!!.lanInterfaces.toMutableList()
        val otherNetworkConfigCopy = networkConfig.lanInterfaces.toMutableList()

        networkConfigCopy.forEach { aNetwork ->
            val aNetworkOther =
                otherNetworkConfigCopy.firstOrNull {
                    it.key == aNetwork.key
                }
                    ?: // network removed.
                    return true

            // Only the IP-with-subnet and the port numbers resolved for the box model are
            // compared, so any other change to a LAN leaves the result false.
            val aNetworkPorts = aNetwork.intf.ethernetPorts.map { it.getPortNumber(box.model) }
            val aNetworkPortsOther = aNetworkOther.intf.ethernetPorts.map { it.getPortNumber(box.model) }

            if ((aNetwork.intf.ipv4Pack.ipWithSubnet != aNetworkOther.intf.ipv4Pack.ipWithSubnet) ||
                !aNetworkPorts.sameStringListAs(aNetworkPortsOther)
            ) {
                return true
            }
        }
        return false
    }

    /**
     * Returns false without the wifi feature. When hasWiFiHardware is false, it returns true only
     * if the policy records usbWiFiNotified or the config names a LAN or WAN Wi-Fi phy. In every
     * other case it returns true.
     */
    fun supportWiFi(box: FWBox): Boolean {
        if (!box.hasFeature("wifi")) {
            return false
        }
        if (!FWBoxManager.getInstance().hasWiFiHardware) {
            if (box.mPolicy.app?.usbWiFiNotified == true) {
                return true
            }
            if (box.networkConfig?.lanWifiPhy == null && box.networkConfig?.wanWifiPhy == null) {
                return false
            }
        }
        return true
    }

    /**
     * Runs the toggle from NetworkConfigUtilToggleMonitorOnWan.kt detached on IO, so callers do
     * not wait for it.
     */
    internal fun toggleMonitorOnWan(
        box: FWBox,
        simpleModeWans: List<FWNetwork>,
        enable: Boolean,
    ) {
        // Fire-and-forget: the launched Job is not returned, so callers cannot await or cancel it.
        // The launched overload takes its arguments in a different order: list, flag, then box.
        CoroutinesUtil.coroutineIO {
            toggleMonitorOnWan(simpleModeWans, enable, box)
        }
    }

    /**
     * Scans FWNetworkConfig.currentConfig, the shared edit state, rather than box.networkConfig.
     * Returns the first WAN's selected-but-not-connected supplicant, or null when no WAN has one.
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
     * Returns DO_NOTHING when no supplicant needs switching; callers test isNothing on the result
     * to decide whether to wait for wlan0. When a switch is needed it calls the switch API with
     * testOnly false.
     */
    private suspend fun switchWifiAsync(box: FWBox): FWResult {
        getShouldSwitchSupplicant(box)?.let {
            DialogUtil.waitingForResponseStart(LocalizationUtil.getString(R.string.nm_saving_connect_wifi))
            return callSwitchWifiApiAsync(box, it, false)
        }
        return FWResult.DO_NOTHING
    }

    /**
     * Tries Bluetooth first, then the cloud, through callBluetoothOrCloudApi; there is no LAN
     * attempt here. The same ts goes into the JSON on both routes. The cloud call passes no
     * channel set, so it uses setNetworkConfigAsync's own default.
     */
    suspend fun saveAsync(
        box: FWBox,
        networkConfig: FWNetworkConfig,
        ts: Long,
    ): FWResult =
        callBluetoothOrCloudApi(
            box = box,
            bluetoothCallback = { bluetoothDevice ->
                NetworkConfigBluetoothUtil.saveAsync(
                    box,
                    bluetoothDevice,
                    networkConfig,
                    ts,
                )
            },
            networkCallback = {
                FWBoxApi.setNetworkConfigAsync(box.group, networkConfig.toJSON(box, ts))
            },
        )

    /**
     * Tries the routes one after another. LAN is attempted only when getLanAvailabilityAsync
     * reports AVAILABLE; otherwise that step counts as FAILED_RESPONSE without a call. Bluetooth
     * comes next, then the cloud. Any valid LAN result is returned as it is, DO_NOTHING included.
     */
    suspend fun callApiAsync(
        box: FWBox,
        bluetoothApi: (suspend (FWBTDevice) -> FWResult),
        networkApi: (suspend (Set<FWService.Channel>) -> FWResult),
    ): FWResult {
        val availability = box.getLanAvailabilityAsync()
        val resultLAN =
            if (availability != FWGroup.Availibility.AVAILABLE) {
                FWResult.FAILED_RESPONSE
            } else {
                networkApi(setOf(FWService.Channel.LAN))
            }
        if (resultLAN.isValid) {
            return resultLAN
        }

        // The fallback restricts networkApi to the CLOUD channel, so the LAN route that already
        // failed is not tried again.
        return callBluetoothOrCloudApi(box, { bluetoothApi(it) }, {
            networkApi(setOf(FWService.Channel.CLOUD))
        })
    }

    /**
     * Races a cloud call on IO against a Bluetooth call on Main and returns the first result that
     * is valid and not DO_NOTHING; the winner cancels the other job if it is still active. The
     * Bluetooth side runs callBluetoothOrCloudApi with a cloud callback that returns DO_NOTHING,
     * so when Bluetooth is unusable it reports DO_NOTHING instead of making a second cloud call.
     */
    private suspend fun callApiParallelAsync(
        box: FWBox,
        bluetoothApi: (suspend (FWBTDevice) -> FWResult),
        networkApi: (suspend (Set<FWService.Channel>) -> FWResult),
    ): FWResult {
        // This is a rendezvous channel: each job's send suspends until the loop below receives the
        // value.
        val networkResultOrTimeoutChannel = Channel<FWResult>()
        var bluetoothJob: Job? = null
        val networkJob =
            CoroutinesUtil.coroutineIO {
                val networkResult = networkApi(setOf(FWService.Channel.CLOUD))
                if (networkResult.isValid && !networkResult.isNothing && bluetoothJob?.isActive == true) {
                    bluetoothJob?.cancel()
                }
                networkResultOrTimeoutChannel.send(networkResult)
            }
        bluetoothJob =
            CoroutinesUtil.coroutineMain {
                val bluetoothResult =
                    callBluetoothOrCloudApi(
                        box,
                        bluetoothApi,
                        networkCallback = {
                            // The cloud result is not used here, DO_NOTHING results are skipped below.
                            FWResult.DO_NOTHING
                        },
                    )
                if (bluetoothResult.isValid && !bluetoothResult.isNothing && networkJob.isActive) {
                    networkJob.cancel()
                }
                networkResultOrTimeoutChannel.send(bluetoothResult)
            }
        val iterator = networkResultOrTimeoutChannel.iterator()
        // Counts received results. After the second one the channel is closed, so hasNext turns
        // false and the loop ends holding the last result received.
        var count = 1
        var result: FWResult? = null
        while (iterator.hasNext()) {
            result = iterator.next()
            if (result.isValid && !result.isNothing) {
                break
            } else if (count == 2) {
                networkResultOrTimeoutChannel.close()
            }
            count += 1
        }

        // Example: the cloud returns FAILED_RESPONSE first and Bluetooth later returns DO_NOTHING.
        // Neither breaks the loop, the channel closes at count 2, and the DO_NOTHING becomes this
        // error. If the cloud failure had arrived second, that failed result would be returned
        // unchanged.
        return result!!.let {
            if (it.isNothing) FWResult.createError("Call bluetooth and cloud api failed") else it
        }
    }

    /**
     * Asks the box over Bluetooth whether it has a wlan0 interface and stores the answer in
     * FWBoxManager.hasWiFiHardware, which supportWiFi reads. Does nothing without a ready,
     * connected device. The answer is kept only if it is non-null and the box is still the current
     * one by gid.
     */
    suspend fun getWiFiSupportAsync(box: FWBox) {
        if (!BlueToothManager.isBlueToothReadyToUse()) return
        val currentDevice = BlueToothManager.getCurrentBTDeviceAsync(box) ?: return
        currentDevice.makeSureConnectedAsync()
        if (currentDevice.isConnected) {
            // The interface query is bracketed by monitorPhyInterfaceAsync and
            // unMonitorPhyInterfaceAsync; getAllPhyInterfaceStates uses the same pairing.
            currentDevice.monitorPhyInterfaceAsync()
            val hasWiFiHardware = currentDevice.hasInterfaceAsync(FWEthernetPort.wlan0) as Boolean?
            FWBoxManager.getInstance().run {
                if (currentBox?.gid == box.gid && hasWiFiHardware != null) {
                    this.hasWiFiHardware = hasWiFiHardware
                }
            }
            currentDevice.unMonitorPhyInterfaceAsync()
        }
    }

    /**
     * Returns null when Bluetooth is not ready, no device is found, or the device does not
     * connect. There is no LAN or cloud route here.
     */
    suspend fun getAllPhyInterfaceStates(box: FWBox): JSONObject? {
        if (!BlueToothManager.isBlueToothReadyToUse()) return null
        val currentDevice = BlueToothManager.getCurrentBTDeviceAsync(box) ?: return null
        currentDevice.makeSureConnectedAsync()
        if (currentDevice.isConnected) {
            currentDevice.monitorPhyInterfaceAsync()
            val result = currentDevice.getAllInterfaceStatesAsync()
            currentDevice.unMonitorPhyInterfaceAsync()
            return result
        }
        return null
    }

    suspend fun getWanConnectivityAsync(
        box: FWBox,
        live: Boolean,
        forceDetail: Boolean,
    ): WanConnectivity? {
        // Set inside the Bluetooth lambda, so the WAN monitor is stopped afterwards only when the
        // Bluetooth route actually ran.
        var bluetoothWanMonitorStarted = false
        val wanConnectivityResult =
            callApiParallelAsync(box, {
                bluetoothWanMonitorStarted = true
                wanConnectivity(it, live, Ref.BooleanRef(), forceDetail, box)
            }, { channels ->
                wanConnectivityCommands(live, forceDetail, box, channels)
            })
        BlueToothManager.currentBTDevice?.let {
            if (bluetoothWanMonitorStarted) {
                it.unMonitorWanConnectivityAsync()
            }
        }
        // Clears the stored WAN state before parsing, so any failure leaves FWBoxManager with null
        // rather than an older state.
        FWBoxManager.getInstance().updateWanState(box, null)
        var connectivity: WanConnectivity? = null
        // A valid result always yields a non-null WanConnectivity. If no JSON is found in it, the
        // object stays empty and the stored state stays null.
        if (wanConnectivityResult.isValid && !wanConnectivityResult.isNothing) {
            connectivity = WanConnectivity()
            val wanConnectivityResultJSON: JSONObject? =
                if (wanConnectivityResult.isBatch) {
                    if (forceDetail) {
                        wanConnectivityResult.getBatchResultDataJSON("wanInterfaces")
                    } else {
                        wanConnectivityResult.getBatchResultDataJSON("wanConnectivity")
                    }
                } else {
                    wanConnectivityResult.dataJSON
                }
            wanConnectivityResultJSON?.let {
                Logger.e("WanConnectivity: ${TextUtil.maskSensitiveInfoInJSON(it.toString())}")
                connectivity.fromJSON(it)
                FWBoxManager.getInstance().updateWanState(box, connectivity)
            }
        }
        Logger.e("WanState: ${FWBoxManager.getInstance().wanState}")
        return connectivity
    }

    /**
     * When channels is given, it replaces the channel set on both the LAN-gated attempt and the
     * cloud fallback of callApiAsync. For example, channels = {CLOUD} makes the first attempt go
     * to the cloud as well.
     */
    suspend fun getNetworkConfigAsync(
        box: FWBox,
        channels: Set<FWService.Channel>? = null,
    ): FWResult =
        callApiAsync(box, { _ ->
            NetworkConfigBluetoothUtil.getNetworkConfigAsync(box)
        }, { networkChannels ->
            FWBoxApi.doGetAsync(
                box.group,
                "networkConfig",
                JSONObject(),
                channels ?: networkChannels,
            )
        })

    /**
     * Second confirmation after the risky-DNS alert. Confirming runs checkAndSaveNetworkConfig
     * again with its default cmds and isRestoring, and wraps afterSaved in a Main coroutine
     * because that callback is suspend. Cancelling runs rollback.
     */
    fun checkAndSaveNetworkConfig2(
        context: Context,
        box: FWBox,
        config: FWNetworkConfig,
        afterSaved: suspend (FWResult) -> Unit,
        rollback: () -> Unit,
    ) {
        CoroutinesUtil.coroutineMain {
            config.config.run {
                AlertDialogBuilder(context).setTitle(
                    LocalizationUtil.getString(R.string.nm_save_confirm_title),
                ).setMessage(
                    LocalizationUtil.getString(R.string.nm_save_confirm_content),
                ).setPositiveButton(LocalizationUtil.getString(R.string.confirm)) {
                    checkAndSaveNetworkConfig(context, box, config, afterSaved = { result ->
                        CoroutinesUtil.coroutineMain { afterSaved(result) }
                    })
                }
                    .setNegativeButton(LocalizationUtil.getString(R.string.nm_save_confirm_cancel)) {
                        rollback()
                    }.show()
            }
        }
    }

    /**
     * Starts a save of an edited config. It shows a checking dialog and picks BLUETOOTH or WAN as
     * the connect mode (never LAN). It stops with an alert when neither route can reach the box,
     * and asks for confirmation of risky DNS or config changes. Otherwise it hands off to
     * finalSaveAsync.
     */
    fun checkAndSaveNetworkConfig(
        context: Context,
        box: FWBox,
        config: FWNetworkConfig,
        cmds: MutableList<FWCommand> = mutableListOf(),
        isRestoring: Boolean = false,
        afterSaved: (FWResult) -> Unit,
    ) {
        CoroutinesUtil.coroutineMain {
            DialogUtil.waitingForResponseStart(LocalizationUtil.getString(R.string.nm_save_confirm_checking))

            val isBluetoothReadyToUse = BlueToothManager.isBlueToothReadyToUse()
            val currentBTDevice = BlueToothManager.currentBTDevice
            var connectMode = ConnectMode.WAN
            var canUseBluetooth = false
            var shouldConfirmRiskyDNS = false
            val shouldConfirmRiskyConfigCommands = mutableListOf<FWCommand>()
            // With no current device, finding one by lookup is enough for BLUETOOTH;
            // canUseBluetooth then stays false and only affects the alert text. An existing device
            // counts only while it has no pending unpair result.
            if (isBluetoothReadyToUse) {
                if (currentBTDevice == null) {
                    BlueToothManager.getCurrentBTDeviceAsync(box)?.let {
                        connectMode = ConnectMode.BLUETOOTH
                    }
                } else {
                    canUseBluetooth =
                        BlueToothManager.getPendingUnpairResult(currentBTDevice.displayId) == null
                    if (canUseBluetooth) {
                        connectMode = ConnectMode.BLUETOOTH
                    }
                }
            }
            // WAN mode with the box marked offline leaves no route. The waiting dialog is closed
            // and an alert explains why, passing both Bluetooth flags to the mustache template.
            if (connectMode == ConnectMode.WAN && FWBoxManager.getInstance().boxOffline) {
                DialogUtil.waitingForResponseDone()
                AlertDialogBuilder(context).apply {
                    setTitle(
                        LocalizationUtil.getString(
                            R.string
                                .nm_both_bluetooth_and_wan_cannot_connect_to_box_title,
                        ),
                    )
                    setMessage(
                        LocalizationUtil.getStringMustache(
                            R
                                .string
                                .nm_both_bluetooth_and_wan_cannot_connect_to_box_content,
                            *arrayOf("isBluetoothReadyToUse", isBluetoothReadyToUse, "canUseBluetooth", canUseBluetooth),
                        ),
                    )
                    setPositiveButton(LocalizationUtil.getString(R.string.ok)) {}
                }.show()
                return@coroutineMain
            }
            // Risk checks run only for WAN saves; a Bluetooth save skips both confirmations. Only
            // the duration of shouldConfirmRiskyConfig is logged.
            if (connectMode != ConnectMode.BLUETOOTH) {
                shouldConfirmRiskyDNS = config.shouldConfirmRiskyDNS(false)

                val fStartTime = System.currentTimeMillis()
                shouldConfirmRiskyConfigCommands.addAll(config.shouldConfirmRiskyConfig())
                val cStartTime = System.currentTimeMillis()
                Logger.d("Command time cost: ${cStartTime - fStartTime}ms")
            }

            // DNS confirmation takes priority over config confirmation. Each cancel path resets
            // FWNetworkConfig.currentConfig through revertNetworkConfig, and confirming the DNS
            // alert leads to the second confirmation in checkAndSaveNetworkConfig2.
            if (shouldConfirmRiskyDNS) {
                NetworkConfigUtil2.confirmRiskyDNSAlert(context, box, config.wanInterfaces, {
                    checkAndSaveNetworkConfig2(
                        context, box, config, { afterSaved(it) }
                    ) {
                        revertNetworkConfig(box)
                    }
                }) {
                    revertNetworkConfig(box)
                }
            } else if (shouldConfirmRiskyConfigCommands.isNotEmpty()) {
                // Confirming re-enters this method with the same arguments, so the checks run
                // again before any save.
                NetworkConfigUtil2.confirmRiskyConfigAlert(
                    box, context, shouldConfirmRiskyConfigCommands, {
                        checkAndSaveNetworkConfig(
                            context, box, config, cmds, isRestoring, afterSaved
                        )
                    }) {
                    revertNetworkConfig(box)
                }
            } else {
                // No confirmation is needed, so the save goes ahead with the chosen mode.
                // finalSaveAsync shows its own saving message and closes the waiting dialog when
                // done.
                finalSaveAsync(
                    box,
                    context,
                    connectMode,
                    config,
                    cmds,
                    afterSaved,
                )
            }
        }
    }

    /**
     * Races readWlanAvailable over Bluetooth against fetchAvailableWlans over the cloud. A null
     * cloud answer becomes FAILED_RESPONSE, so the race counts it as a miss.
     */
    suspend fun getWlanAvailableAsync(box: FWBox): FWResult =
        callApiParallelAsync(box, { bluetoothDevice ->
            readWlanAvailable(bluetoothDevice, box)
        }, { channels ->
            fetchAvailableWlans(box, channels) ?: FWResult.FAILED_RESPONSE
        })

    /**
     * Runs in sequence through callApiAsync rather than as a race: LAN, then Bluetooth, then
     * cloud. A null result from either route becomes FAILED_RESPONSE.
     */
    suspend fun renewDhcpLeaseAsync(
        box: FWBox,
        intf: String,
        af: Int,
    ): FWResult =
        callApiAsync(box, { bluetoothDevice ->
            renewDhcpLeaseOnDevice(bluetoothDevice, intf, af, box) ?: FWResult.FAILED_RESPONSE
        }, { channels ->
            renewDhcpLeaseCommand(intf, af, box, channels) ?: FWResult.FAILED_RESPONSE
        })

    /**
     * Raced like getWlanAvailableAsync; intf and af are passed unchanged to both routes.
     */
    suspend fun getDhcpLeaseAsync(
        box: FWBox,
        intf: String,
        af: Int,
    ): FWResult =
        callApiParallelAsync(box, { bluetoothDevice ->
            bluetoothDevice.fetchDhcpLease(intf, af, box)
        }, { channels ->
            dhcpLease(intf, af, box, channels)
        })

    /**
     * Runs in sequence through callApiAsync; testOnly is passed to both routes.
     */
    private suspend fun callSwitchWifiApiAsync(
        box: FWBox,
        supplicant: WPASupplicant,
        testOnly: Boolean,
    ): FWResult =
        callApiAsync(box, { bluetoothDevice ->
            switchWifi(bluetoothDevice, supplicant, testOnly, box)
        }, { channels ->
            switchWifiApi(channels, box, supplicant, testOnly)
        })

    /**
     * Tries Bluetooth first, then the cloud. If Bluetooth is not ready, it uses the cloud only
     * when the box has finished loading and is not offline, and otherwise returns a permission
     * error. A found device is connected and used, and only a valid Bluetooth result is returned.
     * Otherwise the cloud is tried under the same loaded-and-online condition, or the method fails
     * with a localized error naming the box.
     */
    private suspend fun callBluetoothOrCloudApi(
        box: FWBox,
        bluetoothCallback: (suspend (FWBTDevice) -> FWResult),
        networkCallback: (suspend () -> FWResult),
    ): FWResult {
        if (!BlueToothManager.isBlueToothReadyToUse()) {
            if (box.loadCompleted && !FWBoxManager.getInstance().boxOffline) {
                return networkCallback()
            }
            return FWResult.createError("Bluetooth permission is required.")
        }
        var currentDevice = BlueToothManager.currentBTDevice
        if (currentDevice == null) {
            currentDevice = BlueToothManager.getCurrentBTDeviceAsync(box)
            if (currentDevice == null) {
                // The NotFound event is posted, but the method still continues to the cloud check
                // below.
                EventBus.getDefault().post(FWConnectBluetoothStateEvent(ConnectBluetoothStateType.NotFound))
            }
        }
        if (currentDevice != null) {
            currentDevice.makeSureConnectedAsync(3)
            if (currentDevice.isConnected) {
                val result = bluetoothCallback(currentDevice)
                if (result.isValid) {
                    return result
                }
            }
        }
        if (!box.loadCompleted || FWBoxManager.getInstance().boxOffline) {
            return FWResult.createError(
                LocalizationUtil.getStringMustache(
                    R.string.nm_save_bluetooth_not_found,
                    *arrayOf("name", box.boxName),
                ),
            )
        }
        return networkCallback()
    }

    /**
     * Builds policy-creation commands for template LANs. It returns on the first LAN whose
     * template is GUEST_NETWORK or LOCKDOWN_NETWORK, so only that one LAN gets rules. Other
     * template types are passed over, and an empty list means there are no rules to send.
     */
    private fun createRulesBaseOnLanTemplatesCommands(networkConfig: FWNetworkConfig): MutableList<FWCommand> {
        val lanTemplateIntfs = networkConfig.lanInterfaces.filter { it.templateType != LanTemplateType.NONE }
        lanTemplateIntfs.forEach {
            // Guest template: blocks incoming internet traffic and outgoing intranet traffic, both
            // scoped to this interface's uuid.
            if (it.templateType == LanTemplateType.GUEST_NETWORK) {
                return arrayListOf(
                    FWPolicyApi.buildCreatePolicyCommand(
                        -1,
                        FWPolicyRules.FWPolicyInputData(
                            ScopeData(PolicyRuleScopeType.INTERFACE, arrayListOf("intf:${it.intf.uuid}")),
                            "mac",
                            "TAG",
                            null,
                            InternetDirection.Incoming,
                            TargetInternetData(InternetDirection.Incoming, BlockDomainMode.Default),
                            "block",
                        ),
                    ),
                    FWPolicyApi.buildCreatePolicyCommand(
                        -1,
                        FWPolicyRules.FWPolicyInputData(
                            ScopeData(PolicyRuleScopeType.INTERFACE, arrayListOf("intf:${it.intf.uuid}")),
                            "intranet",
                            null,
                            null,
                            InternetDirection.Outgoing,
                            TargetIntranetData(InternetDirection.Outgoing),
                            "block",
                        ),
                    ),
                )
            }

            // Lockdown template: the same two rules, with both directions blocked.
            if (it.templateType == LanTemplateType.LOCKDOWN_NETWORK) {
                return arrayListOf(
                    FWPolicyApi.buildCreatePolicyCommand(
                        -1,
                        FWPolicyRules.FWPolicyInputData(
                            ScopeData(PolicyRuleScopeType.INTERFACE, arrayListOf("intf:${it.intf.uuid}")),
                            "mac",
                            "TAG",
                            null,
                            InternetDirection.Bidirectional,
                            TargetInternetData(InternetDirection.Bidirectional, BlockDomainMode.Default),
                            "block",
                        ),
                    ),
                    FWPolicyApi.buildCreatePolicyCommand(
                        -1,
                        FWPolicyRules.FWPolicyInputData(
                            ScopeData(PolicyRuleScopeType.INTERFACE, arrayListOf("intf:${it.intf.uuid}")),
                            "intranet",
                            null,
                            null,
                            InternetDirection.Bidirectional,
                            TargetIntranetData(InternetDirection.Bidirectional),
                            "block",
                        ),
                    ),
                )
            }
        }
        return arrayListOf()
    }

    /**
     * Post-save steps for saveNetworkConfigAsync. It sends template rules, switches Wi-Fi if
     * needed and waits for wlan0, then refreshes WAN details, reloads the box and rebuilds the
     * current box's config. It always closes the waiting dialog and returns DO_NOTHING.
     */
    private suspend fun afterSetNetworkConfigAsync(
        box: FWBox,
        networkConfig: FWNetworkConfig,
        connectivityCheckTimes: Int = 3,
        notSwitchWifi: Boolean = false,
    ): FWResult {
        val templateLanRules = createRulesBaseOnLanTemplatesCommands(networkConfig)
        if (templateLanRules.isNotEmpty()) {
            // The batch result is not checked here.
            FWBoxApi.batchCmdAsync(templateLanRules)
        }

        if (!notSwitchWifi && box.hasFeature("wifi") && !switchWifiAsync(box).isNothing) {
            // Polls wlan0 every 6 s. With connectivityCheckTimes = 3, count drops to 2 before the
            // first poll, each unsuccessful pass takes one more, and the pass that sees 0 breaks:
            // 3 polls, up to 18 s. A value of 0 skips the wait entirely. The loop ends early once
            // wlan0 is active or requires a login.
            var count = connectivityCheckTimes
            if (count-- > 0) {
                delay(6000L)
                var connectivity = getWanConnectivityAsync(box, true, false)
                // wait until wlan0 is active or requires a login
                while (true) {
                    val wlanInterface = connectivity?.wans?.find { it.key == "wlan0" }
                    if (wlanInterface != null && (wlanInterface.requireLogin() || wlanInterface.active)) {
                        break
                    }
                    if (count-- <= 0) {
                        break
                    }
                    delay(6000L)
                    connectivity = getWanConnectivityAsync(box, true, false)
                }
            }
        }

        // This detailed fetch (forceDetail) runs after the wait and also stores the new WAN state
        // in FWBoxManager.
        getWanConnectivityAsync(box, true, true)
        FWBoxManager.getInstance().reloadAsync(box.gid)
        FWBoxManager
            .getInstance()
            .currentBox
            ?.let {
                // Only the box on screen, matched by gid, has its config rebuilt; a different
                // current box is left alone.
                if (it.gid == box.gid) {
                    it.updateNetworkConfig()
                    it.initCurrentNetworkConfig()
                }
            }
        DialogUtil.waitingForResponseDone()
        return FWResult.DO_NOTHING
    }

    internal fun finalAlert(
        context: Context,
        box: FWBox,
    ) {
        // When the shared isLanSubnetChanged field is true, the reconnect prompt is launched on
        // Main and this method returns without waiting for it.
        if (isLanSubnetChanged) {
            // alertReconnect (AlertReconnect.kt) suspends, so it is shown from a main coroutine.
            CoroutinesUtil.coroutineMain { alertReconnect(context) }
        } else if (box.isSimpleMode() && simpleModeWans.isNotEmpty()) {
            // WAN changes on simple mode are not monitored here.
        }
    }

    /**
     * Cloud-only save with no route choice and no follow-up commands. On success it waits 8 s
     * before reloading the box. It returns the save result, not the reload result.
     */
    suspend fun saveNetworkConfigSimpleAsync(
        box: FWBox,
        networkConfig: FWNetworkConfig,
    ): FWResult {
        val group = box.group
        val result =
            FWBoxApi.setNetworkConfigAsync(
                group,
                networkConfig.toJSON(box, System.currentTimeMillis()),
            )
        if (!result.isValid) {
            return result
        }
        delay(8000L)
        FWBoxManager.getInstance().reloadAsync(box.gid)
        return result
    }

    /**
     * Shows the dialogs after a save. With shouldReconnect set, it first tries to reconnect
     * Bluetooth and then checks LAN reachability. If the box is reachable, the config-sync notice
     * and then finalAlert follow; if not, the user is told to reconnect. Without shouldReconnect,
     * only finalAlert runs.
     */
    fun saveNetworkConfigAfter(
        context: Context,
        box: FWBox,
    ) {
        if (shouldReconnect) {
            CoroutinesUtil.coroutineMain {
                if (BlueToothManager.isBlueToothReadyToUse()) {
                    BlueToothManager.currentBTDevice?.makeSureConnectedAsync(3)
                }

                val boxAvailible = box.getLanAvailabilityAsync() == FWGroup.Availibility.AVAILABLE
                if (boxAvailible) {
                    AlertDialogBuilder(context)
                        .setTitle(
                            LocalizationUtil.getString(R.string.nm_save_config_sync_title),
                        ).setMessage(LocalizationUtil.getString(R.string.nm_save_config_sync_content))
                        .setPositiveButton(LocalizationUtil.getString(R.string.okay)) {
                            // Do nothing
                        }.show()
                    finalAlert(context, box)
                } else {
                    AlertDialogBuilder(context)
                        .apply {
                            setTitle(LocalizationUtil.getString(R.string.nm_save_connection_recnnected))
                            // Temporary-access groups are told to ask for a new share; other users
                            // are asked to sign in again. Both actions use
                            // FLAG_ACTIVITY_CLEAR_TOP, which removes the activities above an
                            // existing MainActivity.
                            if (box.group.isTempAccess) {
                                setMessage(LocalizationUtil.getString(R.string.nm_reconnect_need_share_content))
                                setPositiveButton(LocalizationUtil.getString(R.string.nm_save_connection_recnnected_return_instance_list)) {
                                    // The box list lives on MainActivity.
                                    context.startActivity(Intent(context, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                                }
                                setNegativeButton(LocalizationUtil.getString(R.string.close)) {}
                            } else {
                                setMessage(LocalizationUtil.getString(R.string.nm_reconnect_need_content))
                                setPositiveButton(LocalizationUtil.getString(R.string.nm_save_connection_recnnected_login)) {
                                    // Signing in again starts from MainActivity.
                                    context.startActivity(Intent(context, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                                }
                                setNegativeButton(LocalizationUtil.getString(R.string.close)) {}
                            }
                        }.create()
                        .show()
                }
            }
        } else {
            finalAlert(context, box)
        }
    }

    /**
     * changed is true only together with a non-null json holding the box's config as fetched.
     */
    data class NetworkConfigOutOfDateResult(
        val changed: Boolean,
        val json: JSONObject?,
    )

    internal fun shouldReconnectAfterSaved(
        box: FWBox,
        networkConfig: FWNetworkConfig,
        isLAN: Boolean,
    ): Boolean {
        val ip = NetworkUtil.getWiFiIPv4()

        if (isLAN && box.networkConfig!!.isInLanSubNets(ip) &&
            !networkConfig.isInLanSubNets(ip)
        ) {
            // need to reconnect when saved when switched to different lan subnet
            return true
        }

        return false
    }

    /**
     * Save path that sends over LAN when reachable, otherwise Bluetooth then cloud. It then runs
     * afterSetNetworkConfigAsync and may drop the Bluetooth link. A hard failure returns the save
     * error; every other case returns afterSetNetworkConfigAsync's DO_NOTHING.
     */
    suspend fun saveNetworkConfigAsync(
        box: FWBox,
        networkConfig: FWNetworkConfig,
        connectivityCheckTimes: Int = 4,
        notSwitchWifi: Boolean = false,
    ): FWResult {
        simpleModeWans.clear()
        // monitor wan status changes on simple mode
        networkConfig.wanInterfaces.forEach { wan ->
            if (box.networkConfig!!.wanInterfaces.none { it.key == wan.key }) {
                simpleModeWans.add(wan)
            }
        }

        // Decided from the cached lanAvailibility, before the fresh check below, and stored in the
        // shared field for saveNetworkConfigAfter.
        shouldReconnect =
            shouldReconnectAfterSaved(
                box,
                networkConfig,
                box.group.lanAvailibility == FWGroup.Availibility.AVAILABLE,
            )

        // If the save is still running after 15 s, the waiting text changes to a patience message.
        // Both returns below cancel this job.
        val showPatientMessageJob =
            CoroutinesUtil.coroutineIO {
                delay(15000L)
                DialogUtil.waitingForResponseStart(LocalizationUtil.getString(R.string.nm_save_cloud_patient_message))
            }

        val isLAN = box.getLanAvailabilityAsync() == FWGroup.Availibility.AVAILABLE

        // Refreshed only when LAN is unreachable, since only then does the save go through
        // saveAsync's Bluetooth route.
        if (!isLAN) BlueToothManager.getBluetoothPermissionStateAsync()

        // Calls toggleBluetoothAsync(true) when the box has BLUETOOTH_ADVERTISING_GID, is not gold
        // and no device is connected, then waits 3 s before saving.
        if (!box.isGold &&
            box.hasFeature("BLUETOOTH_ADVERTISING_GID") &&
            BlueToothManager.currentBTDevice == null
        ) {
            Logger.d("Enable bluetooth")
            FWBoxApi.toggleBluetoothAsync(true)
            delay(3000L)
        }

        val ts = System.currentTimeMillis()
        val saveResult =
            if (isLAN) {
                FWBoxApi.setNetworkConfigViaLANAsync(
                    box.group,
                    networkConfig.toJSON(box, ts),
                )
            } else {
                saveAsync(
                    box,
                    networkConfig,
                    ts,
                )
            }
        // A socket error or a timeout does not end the save: the code continues to the post-save
        // steps as if the config may have been applied. Any other error returns at once.
        if (!saveResult.isValid &&
            saveResult.error !is SocketException &&
            !saveResult.isTimeout
        ) {
            showPatientMessageJob.cancel()
            return saveResult
        }

        // ts is written back only on a confirmed save, so after a timeout the local ts stays as it
        // was for isNetworkConfigOutOfDateAsync to compare.
        if (saveResult.isValid) {
            // enforce save ts to networkConfig json object
            networkConfig.config.put("ts", ts)
        }

        val finalResult =
            afterSetNetworkConfigAsync(box, networkConfig, connectivityCheckTimes, notSwitchWifi)

        // The Bluetooth link is torn down only when no operation is pending and the box does not
        // advertise its gid over Bluetooth.
        BlueToothManager.currentBTDevice?.let {
            if (BlueToothManager.pendingOperation == null && !box.hasFeature("BLUETOOTH_ADVERTISING_GID")) {
                BlueToothManager.teardownConnection(it)
            }
        }
        showPatientMessageJob.cancel()
        return finalResult
    }

    /**
     * Fetches the box's config for the given mode; WAN fetches nothing here. It falls back to the
     * cloud when there is no result or the result is invalid. The config counts as changed when
     * the fetched JSON has an interface key and its ts differs from config's ts. optLong gives 0
     * for a missing ts, so fetched 2000 against an unsaved local config reports changed, while
     * 2000 against 2000 does not.
     */
    internal suspend fun isNetworkConfigOutOfDateAsync(
        box: FWBox,
        connectMode: ConnectMode,
        config: FWNetworkConfig,
    ): NetworkConfigOutOfDateResult {
        var networkConfigResult =
            when (connectMode) {
                ConnectMode.LAN -> {
                    FWBoxApi.doGetAsync(
                        box.group,
                        "networkConfig",
                        JSONObject(),
                        setOf(FWService.Channel.LAN),
                    )
                }

                ConnectMode.BLUETOOTH -> {
                    NetworkConfigBluetoothUtil.getNetworkConfigAsync(box)
                }

                else -> {
                    null
                }
            }

        if (networkConfigResult == null || !networkConfigResult.isValid) {
            networkConfigResult =
                FWBoxApi.doGetAsync(
                    box.group,
                    "networkConfig",
                    JSONObject(),
                    setOf(FWService.Channel.CLOUD),
                )
        }

        if (networkConfigResult.isValid) {
            val networkConfigResultJSON = networkConfigResult.dataJSON
            if (networkConfigResultJSON != null &&
                networkConfigResultJSON.has(
                    "interface",
                ) &&
                networkConfigResultJSON.optLong("ts") != config.config.optLong("ts")
            ) {
                return NetworkConfigOutOfDateResult(true, networkConfigResultJSON)
            }
        }
        return NetworkConfigOutOfDateResult(false, null)
    }

    /**
     * Writes the config over the chosen route, then runs queued commands, waits for any Wi-Fi
     * switch and refreshes the box. It ends with afterSaved and any follow-up dialogs. cmds is
     * modified in place: policy and template-rule commands are appended to the caller's list.
     */
    internal suspend fun finalSaveAsync(
        box: FWBox,
        context: Context,
        connectMode: ConnectMode,
        config: FWNetworkConfig,
        cmds: MutableList<FWCommand> = mutableListOf(),
        afterSaved: (FWResult) -> Unit,
    ) {
        DialogUtil.waitingForResponseStart(LocalizationUtil.getString(R.string.nm_save_cloud_saving))

        var saveResult: FWResult
        // On a box that supports USB Wi-Fi, the first save that includes a Wi-Fi phy sets
        // usbWiFiNotified in the policy, creating the app policy if absent, and queues that policy
        // change; supportWiFi reads the flag.
        if (box.supportWifiSD &&
            ((config.wanWifiPhy != null) || (config.lanWifiPhy != null)) &&
            box.mPolicy.app?.usbWiFiNotified != true
        ) {
            if (box.mPolicy.app == null) {
                box.mPolicy.app = FWPolicyApp()
            }
            box.mPolicy.app?.usbWiFiNotified = true
            cmds.add(FWBoxApi.buildBoxPolicyCommandWithKey(box, box.mPolicy, "app"))
        }

        // monitor wan status changes on simple mode
        simpleModeWans.clear()
        // Same rule as in saveNetworkConfigAsync; requires box.networkConfig to be non-null.
        config.wanInterfaces.forEach { wan ->
            if (box.networkConfig!!.wanInterfaces.none { it.key == wan.key }) {
                simpleModeWans.add(wan)
            }
        }
        val ts = System.currentTimeMillis()

        saveResult =
            when {
                connectMode == ConnectMode.LAN -> {
                    FWBoxApi.setNetworkConfigViaLANAsync(
                        box.group,
                        config.toJSON(box, ts),
                    )
                }

                (connectMode == ConnectMode.BLUETOOTH) && (BlueToothManager.currentBTDevice != null) -> {
                    BlueToothManager.currentBTDevice!!.let {
                        val resultViaBLE =
                            NetworkConfigBluetoothUtil.saveAsync(
                                box,
                                it,
                                config,
                                ts,
                            )

                        // Falls back to the cloud only for messages starting with Save failed,
                        // which matches both messages doSaveViaBluetoothAsync creates itself. Any
                        // other message is returned unchanged.
                        if (!resultViaBLE.isValid &&
                            resultViaBLE.errorMessage.startsWith(
                                "Save failed",
                            )
                        ) {
                            FWBoxApi.setNetworkConfigAsync(
                                box.group,
                                config.toJSON(box, ts),
                                setOf(FWService.Channel.CLOUD),
                            )
                        } else {
                            resultViaBLE
                        }
                    }
                }

                else -> {
                    // WAN mode, and BLUETOOTH mode with no current device, both save over the
                    // cloud channel.
                    val resultViaCloud =
                        FWBoxApi.setNetworkConfigAsync(
                            box.group,
                            config.toJSON(box, ts),
                            setOf(FWService.Channel.CLOUD),
                        )
                    resultViaCloud
                }
            }

        // Counts as saved when the result is valid, for any temporary-access group whatever the
        // result, and on socket errors or timeouts. Every such case ends with saveResult replaced
        // by DO_NOTHING.
        if (saveResult.isValid ||
            box.group.isTempAccess ||
            saveResult.error is SocketException ||
            saveResult.isTimeout
        ) {
            // enforce save ts to networkConfig json object
            config.config.put("ts", ts)

            val templateLanRules = createRulesBaseOnLanTemplatesCommands(config)
            cmds.addAll(templateLanRules)

            if (cmds.isNotEmpty()) {
                // The VPN message takes precedence over the guest-template message when both
                // apply; otherwise the saving text stays as it is.
                if (cmds.any { it.policyKeys?.contains("vpn") == true }) {
                    DialogUtil.waitingForResponseStart(LocalizationUtil.getString(R.string.nm_save_vpn_saving))
                } else if (templateLanRules.isNotEmpty()) {
                    DialogUtil.waitingForResponseStart(LocalizationUtil.getString(R.string.nm_save_template_guest_saving))
                }

                val batchResult =
                    FWBoxApi.batchCmdAsync(
                        box.group,
                        cmds,
                    )
                // The box cache is refreshed only when isBatchValid reports success for the batch.
                if (batchResult.isBatchValid()) {
                    box.updateCache()
                }
            }

            if (box.hasFeature("wifi") && !switchWifiAsync(box).isNothing) {
                DialogUtil.waitingForResponseStart(LocalizationUtil.getString(R.string.nm_save_connection_check_cloud))
                // Fixed at 4 polls of wlan0, 6 s apart, so up to 24 s; the counting works as in
                // afterSetNetworkConfigAsync.
                var count = 4
                if (count-- > 0) {
                    delay(6000L)
                    // Switched to wifi
                    var connectivity = getWanConnectivityAsync(box, true, false)
                    while (true) {
                        val wlanInterface = connectivity?.wans?.find { it.key == "wlan0" }
                        if (wlanInterface != null && (wlanInterface.requireLogin() || wlanInterface.active)) {
                            break
                        }
                        if (count-- <= 0) {
                            break
                        }
                        delay(6000L)
                        connectivity = getWanConnectivityAsync(box, true, false)
                    }
                }
            }
            getWanConnectivityAsync(box, true, true)
            FWBoxManager.getInstance().reloadAsync(box.gid)
            FWBoxManager
                .getInstance()
                .currentBox
                ?.let {
                    if (it.gid == box.gid) {
                        it.updateNetworkConfig()
                        it.initCurrentNetworkConfig()
                    }
                }
            saveResult = FWResult.DO_NOTHING
        }
        DialogUtil.waitingForResponseDone()
        // afterSaved runs before the follow-up dialogs. Those dialogs follow a valid result or the
        // shared shouldReconnect flag, whose value comes from the latest saveNetworkConfigAsync
        // call. Otherwise the error is shown, unless it is a ConnectionFailedException.
        afterSaved(saveResult)
        if (saveResult.isValid || shouldReconnect) {
            saveNetworkConfigAfter(context, box)
        } else if (saveResult.error !is ConnectionFailedException) {
            DialogUtil.showErrorMessage(saveResult)
        }
    }

    /**
     * Resets the shared FWNetworkConfig.currentConfig to a config loaded from the box's saved one
     * serialized to JSON, or to the model's default when the box has none. Unsaved edits in
     * currentConfig are lost.
     */
    fun revertNetworkConfig(box: FWBox) {
        val networkConfig =
            box.networkConfig?.let {
                FWNetworkConfig.load(
                    it.toJSON(box),
                    box.networkProfiles,
                    box.mPolicy,
                    box.model,
                    box.monitorMode,
                )
            } ?: FWNetworkConfig.createDefault(box.model, box.monitorMode, false)
        FWNetworkConfig.currentConfig = networkConfig
    }

    /**
     * WAN stands for the cloud route in finalSaveAsync and isNetworkConfigOutOfDateAsync; LAN is
     * handled by those methods but never picked by checkAndSaveNetworkConfig.
     */
    enum class ConnectMode {
        LAN,
        BLUETOOTH,
        WAN,
        ;

        fun getText() = if (this == LAN) "LAN" else if (this == BLUETOOTH) "Bluetooth" else "WAN"
    }

    /**
     * Sends the config with the box's license key over Bluetooth, then waits for the box to report
     * that applying finished. A rejected send gives Save failed. No report, or one still applying,
     * gives Save failed, timeout. An apply error is returned as its own text, and success updates
     * the box config and returns DO_NOTHING. The config is serialized with the no-argument toJSON,
     * without box or ts.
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
            // Monitoring brackets waitNetworkApplyFinishAsync and is stopped whether or not a
            // result arrives.
            device.monitorNetworkStatusAsync()
            val applyNetworkResult = device.waitNetworkApplyFinishAsync() as FWApplyNetworkResult?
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
}
