/*
 * Checks whether Bluetooth is ready, scans for BLE devices that match a box, and runs GATT
 * operations one at a time. A missing requirement is reported by posting an EventBus request
 * event, and getBluetoothPermissionStateAsync then polls until an accepted or denied
 * FWConnectBluetoothStateEvent sets canContinue. scanAsync is a callbackFlow that first emits
 * bonded devices and then live scan results, all passed through addFWBTDevice into allDevices.
 * Connect, MTU, read, write, notification and disconnect requests go into operationQueue, and only
 * one runs at a time as pendingOperation. The next one starts only after signalEndOfOperation or
 * clearQueue frees the slot.
 */
package com.zentelor.chancellor.managers

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import android.os.ParcelUuid
import androidx.core.content.ContextCompat
import com.zentelor.chancellor.MainApplication
import com.zentelor.chancellor.common.FWBluetoothQuickScanEvent
import com.zentelor.chancellor.common.FWConnectBluetoothStateEvent
import com.zentelor.chancellor.common.RequestBluetoothLocationGPSPermissionEvent
import com.zentelor.chancellor.common.RequestBluetoothLocationPermissionEvent
import com.zentelor.chancellor.common.RequestEnableBluetoothEvent
import com.zentelor.chancellor.common.RequestScanConnectBluetoothEvent
import com.zentelor.chancellor.enums.ConnectBluetoothStateType
import com.zentelor.chancellor.extensions.isLocationEnabled
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.utils.bluetooth.BTDevice
import com.zentelor.chancellor.helpers.bluetooth.BleOperationCharacteristicRead
import com.zentelor.chancellor.helpers.bluetooth.BleOperationCharacteristicWrite
import com.zentelor.chancellor.helpers.bluetooth.BleOperationConnect
import com.zentelor.chancellor.helpers.bluetooth.BleOperationDisableNotifications
import com.zentelor.chancellor.helpers.bluetooth.BleOperationDisconnect
import com.zentelor.chancellor.helpers.bluetooth.BleOperationEnableNotifications
import com.zentelor.chancellor.helpers.bluetooth.BleOperationMtuRequest
import com.zentelor.chancellor.helpers.bluetooth.BleOperationType
import com.zentelor.chancellor.helpers.bluetooth.BluetoothActionResult
import com.zentelor.chancellor.helpers.bluetooth.BluetoothApi
import com.zentelor.chancellor.helpers.bluetooth.BluetoothResult
import com.zentelor.chancellor.helpers.bluetooth.FWBTDevice
import com.zentelor.chancellor.model.FWBox
import com.orhanobut.logger.Logger
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.withTimeoutOrNull
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

object BlueToothManager {
    /**
     * Shared by startScan and stopScanLEDevice and replaced on every scanAsync collection, so a
     * stop always targets the most recently created callback.
     */
    var scanCallback: ScanCallback? = null

    /**
     * requestMtu clamps the requested size to these bounds; for example 1000 becomes 517 and 10
     * becomes 23.
     */
    private const val GATT_MIN_MTU_SIZE = 23
    private const val GATT_MAX_MTU_SIZE = 517

    /**
     * Set after a scan starts and cleared by stopScanLEDevice; while it is true,
     * onFWBluetoothQuickScanEvent ignores new quick-scan requests.
     */
    var isScanning = false

    /**
     * Holds one entry per device address, because addFWBTDevice updates existing entries;
     * disconnectAllDevices empties it at the start of each scan.
     */
    val allDevices = ArrayList<FWBTDevice>()

    /**
     * Filled by the quick scan; once non-null, getCurrentBTDeviceAsync returns it without
     * scanning.
     */
    var currentBTDevice: FWBTDevice? = null

    /**
     * getBluetoothPermissionStateAsync resets it to false before waiting, and
     * onFWConnectBluetoothStateEvent sets it back to true.
     */
    private var canContinue: Boolean = false // for bluetooth, make sure either user clicks accept or deny, then continue

    /**
     * The operation currently running; null means the queue is idle, so enqueueOperation starts
     * the next entry at once.
     */
    var pendingOperation: BleOperationType? = null
        private set
    /**
     * FIFO queue, so operations run in the order their public methods were called.
     */
    private val operationQueue = ConcurrentLinkedQueue<BleOperationType>()

    fun isBlueToothSupported(): Boolean {
        // Only checks that the system service yields an adapter; Bluetooth may still be switched
        // off.
        return nullableBluetoothAdapter != null
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWConnectBluetoothStateEvent(event: FWConnectBluetoothStateEvent) {
        // Only an accept or deny answer ends the wait; any other state is ignored.
        if (event.state in arrayOf(
                ConnectBluetoothStateType.PermissionAccepted,
                ConnectBluetoothStateType.PermissionDenied
            )
        ) {
            canContinue = true
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWBluetoothQuickScanEvent(event: FWBluetoothQuickScanEvent) {
        if (isScanning) return

        CoroutinesUtil.coroutineMain {
            // If no matching device appears within 5 seconds, the assignment never runs and
            // currentBTDevice keeps its previous value.
            withTimeoutOrNull(5000) {
                currentBTDevice = scanQuickAsync(event.box)
            }

            // The scan is stopped here explicitly because a flow cancelled during its internal
            // delay has not yet reached its awaitClose block.
            stopScanLEDevice()
        }
    }

    /**
     * Checks requirements in order and, for the first one missing, posts a single request event
     * and returns false. From Android 12 the requirement is the BLUETOOTH_SCAN and
     * BLUETOOTH_CONNECT grants; below that it is location services plus GPS.
     */
    fun isBlueToothReadyToUseWithPermissionRequest(): Boolean {
        if (!isBlueToothEnabled()) {
            requestEnableBlueTooth()
            return false
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (!isScanConnectGranted(MainApplication.appContext)) {
                requestScanConnectBluetooth()
                return false
            }
        } else {
            if (!isLocationEnabled(MainApplication.appContext)) {
                requestLocationPermission()
                return false
            }

            val locationManager =
                MainApplication.appContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            // The GPS check applies only when the device has a GPS provider, so a device without
            // one passes on location services alone.
            if (locationManager.getProvider(LocationManager.GPS_PROVIDER) != null &&
                !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

                EventBus.getDefault().post(RequestBluetoothLocationGPSPermissionEvent())
                return false
            }
        }

        return true
    }

    /**
     * Returns at once when everything is ready. Otherwise the request events have already been
     * posted, and it waits for the user's answer.
     */
    suspend fun getBluetoothPermissionStateAsync(): ConnectBluetoothStateType {
        if (isBlueToothReadyToUseWithPermissionRequest()) {
            EventBus.getDefault().post(FWConnectBluetoothStateEvent(ConnectBluetoothStateType.PermissionAccepted))
            return ConnectBluetoothStateType.PermissionAccepted
        }

        DialogUtil.waitingForResponseDone()
        // Reset after the requests were posted, so that only an answer processed after this point
        // ends the loop.
        canContinue = false

        // wait for bluetooth permission
        while (true) {
            Logger.e("waiting for bluetooth permission accepted or denied")

            if (canContinue) {
                // Re-checks readiness instead of trusting the event, so an accept that still
                // leaves a requirement missing yields PermissionDenied.
                return if (isBlueToothReadyToUse()) {
                    ConnectBluetoothStateType.PermissionAccepted
                } else {
                    ConnectBluetoothStateType.PermissionDenied
                }
            }

            // Polls every 500 ms with no timeout; the loop ends only through canContinue.
            delay(500)
        }
    }

    /**
     * Runs the same checks as isBlueToothReadyToUseWithPermissionRequest but posts no events.
     */
    fun isBlueToothReadyToUse(): Boolean {
        if (!isBlueToothEnabled()) {
            return false
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (!isScanConnectGranted(MainApplication.appContext)) {
                return false
            }
        } else {
            if (!isLocationEnabled(MainApplication.appContext)) {
                return false
            }

            val locationManager =
                MainApplication.appContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            if (locationManager.getProvider(LocationManager.GPS_PROVIDER) != null &&
                !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                return false
            }
        }

        return true
    }

    /**
     * The unchecked cast throws if the Bluetooth service is absent, so use this only where
     * isBlueToothSupported has held.
     */
    internal val bluetoothAdapter: BluetoothAdapter
        get() {
            val bluetoothManager =
                MainApplication.appContext.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
            return bluetoothManager.adapter
        }

    /**
     * The safe cast makes this null when the service or adapter is missing.
     */
    private val nullableBluetoothAdapter: BluetoothAdapter?
        get() {
            val bluetoothManager =
                MainApplication.appContext.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager
            return bluetoothManager?.adapter
        }

    private fun isBlueToothEnabled(): Boolean {
        val bluetoothAdapter = nullableBluetoothAdapter
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled
    }

    private fun isLocationEnabled(context: Context): Boolean {
        return context.isLocationEnabled()
    }

    private fun isScanConnectGranted(context: Context): Boolean {
        // Both runtime grants are required; one alone counts as not granted.
        return (ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_SCAN)
                == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT)
                == PackageManager.PERMISSION_GRANTED)
    }

    private fun requestLocationPermission() {
        EventBus.getDefault().post(RequestBluetoothLocationPermissionEvent())
    }

    private fun requestEnableBlueTooth() {
        EventBus.getDefault().post(RequestEnableBluetoothEvent())
    }

    private fun requestScanConnectBluetooth() {
        EventBus.getDefault().post(RequestScanConnectBluetoothEvent())
    }

    @Synchronized
    internal fun disconnectAllDevices() {
        // Disconnect operations are only queued here, and each keeps its own device reference.
        // They can therefore still run after the list is cleared below.
        if (allDevices.isEmpty()) return

        val connectedDevices = allDevices.filter { it.isConnected }
        Logger.d("Disconnecting bluetooth: ${connectedDevices.joinToString(", ") { it.mac }}")
        connectedDevices.forEach { device -> teardownConnection(device) }
        allDevices.clear()
    }

    @Synchronized
    internal fun addFWBTDevice(
        model: String?,
        device: BluetoothDevice,
        rssi: Int,
    ): FWBTDevice? {
        // Devices rejected by FWBTDevice.isFWBTDevice for this model return null, so scanAsync
        // does not emit them.
        if (!FWBTDevice.isFWBTDevice(model, device)) return null

        val fwBTDevice = allDevices.firstOrNull { it.device.address == device.address }
        // A repeat sighting only refreshes rssi and returns the same instance. For example, a
        // second result at -55 overwrites -70, and the flow emits that object again.
        return if (fwBTDevice == null) {
            Logger.v("Found device: ${device.name}, ${device.address}, $rssi")
            FWBTDevice(device, rssi).also {
                allDevices.add(it)
            }
        } else {
            fwBTDevice.rssi = rssi
            fwBTDevice
        }
    }

    /**
     * Unpairs in progress, keyed by FWBTDevice.displayId (the device address).
     */
    private val pendingUnpairs = ConcurrentHashMap<String, BluetoothDevice>()

    /**
     * The device whose unpair is still running under this id, or null when none is.
     */
    fun getPendingUnpairResult(id: String): BluetoothDevice? = pendingUnpairs[id]

    fun unPairDevice(device: BluetoothDevice) {
        // The device is listed only while the reflective removeBond call runs, because the finally
        // block removes it. getPendingUnpairResult therefore sees it only during that call, and
        // failures are just logged.
        pendingUnpairs[device.address] = device
        try {
            device.javaClass.getMethod("removeBond").invoke(device)
        } catch (e: Exception) {
            Logger.e(e.toString())
        } finally {
            pendingUnpairs.remove(device.address)
        }
    }

    suspend fun getCurrentBTDeviceAsync(box: FWBox): FWBTDevice? {
        // This relies on the quick scan posted below to fill currentBTDevice.
        if (currentBTDevice != null) return currentBTDevice

        EventBus.getDefault().post(FWBluetoothQuickScanEvent(box))

        // Polls every 200 ms for up to 5 seconds and returns null on timeout. The quick scan has
        // its own 5-second limit, which starts later.
        return withTimeoutOrNull(5000) {
            while (currentBTDevice == null) delay(200)
            currentBTDevice
        }
    }

    suspend fun scanQuickAsync(box: FWBox): FWBTDevice? {
        if (!isBlueToothReadyToUse()) return null

        // The box gid is used as a service UUID scan filter only when the box has this feature;
        // otherwise the scan is unfiltered.
        val gid = if (box.hasFeature("BLUETOOTH_ADVERTISING_GID")) {
            box.gid
        } else {
            null
        }

        // Takes the first emitted device whose MAC matches case-insensitively, and a box without a
        // MAC never matches. The flow does not complete on its own, so this waits until a match or
        // until the caller is cancelled.
        val device = scanAsync(box.model, gid)
            .firstOrNull { btDevice -> box.bluetoothMacAddress?.equals(btDevice.mac, true) == true }

        return device
    }

    @Synchronized
    fun scanAsync(model: String? = null, gid: String? = null): Flow<FWBTDevice> = callbackFlow {

        // Clearing first means every device found by this collection is new to allDevices and gets
        // emitted.
        disconnectAllDevices()
        Logger.d("scanning ble devices...")

        val bluetoothAdapter: BluetoothAdapter = bluetoothAdapter

        // add paired devices to allDevices
        bluetoothAdapter.bondedDevices.forEach { pairedDevice ->
            Logger.e("paired: ${pairedDevice.address}")
            // Bonded devices are emitted before scanning starts, with a fixed rssi of -70, because
            // no scan result exists for them yet.
            addFWBTDevice(model, pairedDevice, -70)?.let { fwBTDevice ->
                trySend(fwBTDevice)
            }
        }

        var hasScannedAnyDevices = false
        scanCallback = object : ScanCallback() {
            override fun onScanResult(callbackType: Int, result: ScanResult) {
                hasScannedAnyDevices = true
                addFWBTDevice(model, result.device, result.rssi)?.let { fwBTDevice ->
                    trySend(fwBTDevice)
                }
            }

            override fun onScanFailed(errorCode: Int) {
                Logger.e("onScanFailed: $errorCode")
            }
        }

        startScan(bluetoothAdapter, gid)
        isScanning = true

        // The scan lasts 5s
        delay(5000)

        // since then if there is no device, wait 15s then scan again
        if (!hasScannedAnyDevices) {
            // If no result arrived in the first 5 seconds, it waits another 15 seconds and then
            // restarts the scan. The restart comes about 20 seconds after the first start.
            Logger.e("can only call 5 scans in 30 seconds, waiting for 15 seconds.")
            delay(15000)
            Logger.e("restart scan")
            stopScanLEDevice()
            startScan(bluetoothAdapter, gid)
        }

        // Keeps the flow open until the collector cancels it, then stops the scan.
        awaitClose {
            Logger.d("awaitClose: stopScanLEDevice")
            stopScanLEDevice()
        }
    }

    internal fun startScan(
        bluetoothAdapter: BluetoothAdapter,
        gid: String?
    ) {
        // A gid is parsed as a UUID and filters by advertised service; a malformed gid makes
        // ParcelUuid.fromString throw. When the adapter has no LE scanner, the safe call starts
        // nothing.
        if (!gid.isNullOrEmpty()) {
            val scanFilter = ScanFilter.Builder()
                .setServiceUuid(ParcelUuid.fromString(gid))
                .build()

            bluetoothAdapter.bluetoothLeScanner?.startScan(
                arrayListOf(scanFilter),
                ScanSettings.Builder().build(),
                scanCallback
            )
        } else {
            bluetoothAdapter.bluetoothLeScanner?.startScan(scanCallback)
        }
    }

    @Synchronized
    fun stopScanLEDevice() {
        try {
            Logger.d("stopScanLEDevice")
            // Acts only while isScanning is true, so repeated calls are harmless; any exception
            // from the scanner is logged.
            if (isScanning) {
                Logger.d("stopScanLEDevice success")
                bluetoothAdapter.bluetoothLeScanner?.stopScan(scanCallback)
                isScanning = false
            }
        } catch (e: Exception) {
            Logger.e(e.toString())
        }
    }

    @Synchronized
    fun stop() {
        // The queue is cleared before disconnectAllDevices adds its disconnect operations, so
        // those are the only ones left. If an operation is still pending, they wait for
        // signalEndOfOperation.
        stopScanLEDevice()
        operationQueue.clear()
        disconnectAllDevices()
    }

    fun connect(device: BTDevice) {
        // An already-connected device is only logged; no Connect operation is queued.
        if (device.isConnected) {
            Logger.e("Already connected to ${device.mac}!")
        } else {
            enqueueOperation(BleOperationConnect(device))
        }
    }

    fun requestMtu(device: BTDevice, mtu: Int) {
        if (device.isConnected) {
            // Queued only for a connected device, with the size clamped to the GATT bounds above.
            enqueueOperation(
                BleOperationMtuRequest(
                    device, mtu.coerceIn(GATT_MIN_MTU_SIZE, GATT_MAX_MTU_SIZE)
                )
            )
        } else {
            Logger.e("Not connected to ${device.mac}, cannot request MTU update!")
        }
    }

    /**
     * Queues the read and then suspends on the device for its result. A disconnected device gets
     * an immediate Fail with a null value and nothing is queued.
     */
    suspend fun readCharacteristicAsync(device: BTDevice, api: BluetoothApi): BluetoothResult {
        if (device.isConnected) {
            enqueueOperation(BleOperationCharacteristicRead(device, api))
            return device.getReadCharacteristicResultAsync(api)
        } else {
            Logger.e("Not connected to ${device.mac}, cannot read characteristic!")
            return BluetoothResult(api.charUUID, null, BluetoothActionResult.Fail)
        }
    }

    /**
     * Same flow as the read, except the result comes from the device's write-characteristic
     * result.
     */
    suspend fun writeCharacteristicAsync(device: BTDevice, api: BluetoothApi, value: String): BluetoothResult {
        if (device.isConnected) {
            enqueueOperation(BleOperationCharacteristicWrite(device, api, value))
            return device.getWriteCharacteristicResultAsync(api)
        } else {
            Logger.e("Not connected to ${device.mac}, cannot write characteristic!")
            return BluetoothResult(api.charUUID, null, BluetoothActionResult.Fail)
        }
    }

    /**
     * Enabling notifications is reported through the descriptor-write result, because
     * notifications are switched by writing a descriptor.
     */
    suspend fun enableNotificationsAsync(device: BTDevice, api: BluetoothApi): BluetoothResult {
        if (device.isConnected) {
            enqueueOperation(BleOperationEnableNotifications(device, api))
            return device.getWriteDescriptorResultAsync(api)
        } else {
            Logger.e("Not connected to ${device.mac}, cannot enable notifications!")
            return BluetoothResult(api.charUUID, null, BluetoothActionResult.Fail)
        }
    }

    suspend fun disableNotificationsAsync(device: BTDevice, api: BluetoothApi): BluetoothResult {
        if (device.isConnected) {
            enqueueOperation(BleOperationDisableNotifications(device, api))
            return device.getWriteDescriptorResultAsync(api)
        } else {
            Logger.e("Not connected to ${device.mac}, cannot disable notifications!")
            return BluetoothResult(api.charUUID, null, BluetoothActionResult.Fail)
        }
    }

    /**
     * Only connected devices get a Disconnect operation; the others are just logged.
     */
    fun teardownConnection(device: BTDevice) {
        if (device.isConnected) {
            enqueueOperation(BleOperationDisconnect(device))
        } else {
            Logger.e("Not connected to ${device.mac}, cannot teardown connection!")
        }
    }

    @Synchronized
    private fun enqueueOperation(operation: BleOperationType) {
        operationQueue.add(operation)
        // Starts work at once only when the queue is idle; otherwise the operation waits for
        // signalEndOfOperation.
        if (pendingOperation == null) {
            doNextOperation()
        }
    }

    @Synchronized
    fun signalEndOfOperation() {
        Logger.d("End of $pendingOperation")
        pendingOperation = null
        if (operationQueue.isNotEmpty()) {
            doNextOperation()
        }
    }

    @Synchronized
    fun clearQueue() {
        pendingOperation = null
        operationQueue.clear()
    }

    @Synchronized
    private fun doNextOperation() {
        // Guards the one-at-a-time rule in case this is reached while an operation is in flight.
        if (pendingOperation != null) {
            Logger.e("doNextOperation() called when an operation is pending! Aborting.")
            return
        }

        val operation = operationQueue.poll()
        if (operation == null) {
            Logger.d("Operation queue empty, returning")
            return
        }
        pendingOperation = operation

        // Handle Connect separately from other operations that require device to be connected
        if (operation is BleOperationConnect) {
            // A Connect is run only when the device is not already connected.
            if (!operation.device.isConnected) {
                operation.run()
            }
            return
        }

        // Check BluetoothGatt availability for other operations
        if (!operation.device.isConnected) {
            Logger.e("Not connected to ${operation.device.mac}! Aborting $operation operation.")
            signalEndOfOperation()
            return
        }

        operation.run()
    }

}
