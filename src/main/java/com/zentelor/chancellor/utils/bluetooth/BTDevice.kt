/*
 * Wraps one BluetoothDevice as a GATT client that starts reads, writes and notification changes
 * and lets coroutines wait for their outcomes. Request methods such as readCharacteristic start an
 * operation and return at once; the matching get...ResultAsync method then suspends on a channel,
 * one per BluetoothActionType, which gattCallback fills from the Android callbacks. Each callback
 * also calls BlueToothManager.signalEndOfOperation when the manager's pendingOperation is of the
 * matching kind, so the manager can move on to its next operation. The gatt field is set only by a
 * successful STATE_CONNECTED callback and is cleared on disconnect, on a failed connection
 * callback or by disconnect().
 */
package com.zentelor.chancellor.utils.bluetooth

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import android.os.Build
import android.os.Handler
import android.os.Looper
import com.zentelor.chancellor.common.FWConnectBluetoothStateEvent
import com.zentelor.chancellor.enums.ConnectBluetoothStateType
import com.zentelor.chancellor.helpers.bluetooth.*
import com.zentelor.chancellor.managers.BlueToothManager
import com.zentelor.chancellor.MainApplication
import com.orhanobut.logger.Logger
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.withTimeoutOrNull
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import java.util.HashMap
import java.util.UUID
import java.util.concurrent.TimeUnit
import com.zentelor.chancellor.helpers.bluetooth.BleOperationCharacteristicRead
import com.zentelor.chancellor.helpers.bluetooth.BleOperationCharacteristicWrite
import com.zentelor.chancellor.helpers.bluetooth.BleOperationConnect
import com.zentelor.chancellor.helpers.bluetooth.BleOperationDisableNotifications
import com.zentelor.chancellor.helpers.bluetooth.BleOperationEnableNotifications
import com.zentelor.chancellor.helpers.bluetooth.BleOperationMtuRequest
import com.zentelor.chancellor.helpers.bluetooth.BluetoothActionResult
import com.zentelor.chancellor.helpers.bluetooth.BluetoothApi

open class BTDevice(private val device: BluetoothDevice) {
    /**
     * Stays null from construction until onConnectionStateChange reports STATE_CONNECTED with
     * GATT_SUCCESS; every request method returns false while it is null.
     */
    var gatt: BluetoothGatt? = null
        private set

    val mac: String = device.address
    /**
     * Set to true by each incoming notification and reset by disableNotification or a disconnect
     * callback.
     */
    var isMonitoring = false

    /**
     * Channels are created on first use by either a sender or a waiter, so both sides always share
     * the same instance for a given action type.
     */
    private val channels: MutableMap<BluetoothActionType, Channel<BluetoothResult>> = mutableMapOf()

    private fun getChannel(key: BluetoothActionType): Channel<BluetoothResult> {
        // Channel() has no buffer (rendezvous), so a callback's trySend hands a result over only
        // when a waitForResult call is already suspended in receive for that type; otherwise
        // trySend does not deliver it.
        return channels.getOrPut(key) { Channel() }
    }

    val isConnected: Boolean
        get() { return gatt != null }

    /**
     * Waits for a result from a Bluetooth operation for a specified event UUID.
     * Returns a Timeout result if none arrives within [timeout] seconds.
     */
    private suspend fun waitForResult(type: BluetoothActionType, uuid: UUID? = null, timeout: Long = 15): BluetoothResult {
        // The uuid loop runs inside the timeout, so a stream of replies for other UUIDs cannot
        // extend the wait beyond the limit.
        return withTimeoutOrNull(TimeUnit.SECONDS.toMillis(timeout)) {
            // Get the appropriate channel and receive the result
            val channel = getChannel(type)
            var result = channel.receive()
            // Replies for other UUIDs are logged and discarded. For example, when waiting for a
            // write on characteristic A, a write reply for B is dropped and receive runs again.
            // ConnectionState and MTU results carry a null uuid, which matches the default null
            // argument.
            while (result.uuid != uuid) {
                Logger.e("Got a $type reply for uuid ${result.uuid}, expecting uuid $uuid")
                result = channel.receive()
            }
            result
        } ?: BluetoothResult(uuid, null, BluetoothActionResult.Timeout)
    }

    fun disconnect() {
        Logger.d("Disconnect ${device.address}")
        // Clearing gatt here makes isConnected false at once; no disconnect callback is needed for
        // that.
        gatt?.close()
        gatt = null
    }

    /**
     * Waits for the connection state result and, if connected,
     * for the MTU update before reporting the device as connected.
     */
    suspend fun isConnectedAsync(): Boolean {
        // The result value is the newState Int from onConnectionStateChange, or null after a
        // timeout, so only a reported STATE_CONNECTED gets past the check below.
        val res = waitForResult(BluetoothActionType.ConnectionState)

        // not connected (failed or timed out)
        if (res.value != BluetoothProfile.STATE_CONNECTED) {
            return false
        }

        // Returns true even if this wait times out, because the MTU result is not inspected.
        waitForResult(BluetoothActionType.MTU) // wait for mtu to be set

        return true
    }

    /**
     * Only starts the connection; the BluetoothGatt returned by connectGatt is ignored, and gatt
     * is assigned later in onConnectionStateChange.
     */
    fun connect() {
        Logger.d("connecting ${device.address}")
        // From Android M on, the LE transport is requested explicitly; older versions use the
        // platform default transport.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            device.connectGatt(MainApplication.appContext, false, gattCallback, BluetoothDevice.TRANSPORT_LE)
        } else {
            device.connectGatt(MainApplication.appContext, false, gattCallback)
        }
    }

    fun readCharacteristic(api: BluetoothApi): Boolean {
        // Returns false when not connected or when the service or characteristic was not found
        // during discovery.
        val gattChar = this.gatt?.getService(api.serviceUUID)?.getCharacteristic(api.charUUID) ?: return false
        // The Boolean returned by the platform call is ignored, so true here only means the
        // request was handed to the stack.
        this.gatt?.readCharacteristic(gattChar)
        return true
    }

    /**
     * The value of a successful result is the JSONObject parsed in onCharacteristicRead.
     */
    suspend fun getReadCharacteristicResultAsync(api: BluetoothApi): BluetoothResult {
        return waitForResult(BluetoothActionType.CharacteristicRead, api.charUUID)
    }

    fun writeCharacteristic(api: BluetoothApi, value: String): Boolean {
        val gattChar = gatt?.getService(api.serviceUUID)?.getCharacteristic(api.charUUID) ?: return false
        gattChar.apply {
            // The String overload of setValue stores the text as the characteristic's bytes before
            // the write.
            setValue(value)
            // WRITE_TYPE_DEFAULT asks for a write with a response, so onCharacteristicWrite
            // reports the outcome.
            writeType = BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
            // gatt was non-null when gattChar was looked up just above.
            gatt!!.writeCharacteristic(this)
        }
        return true
    }

    suspend fun getWriteCharacteristicResultAsync(api: BluetoothApi): BluetoothResult {
        return waitForResult(BluetoothActionType.CharacteristicWrite, api.charUUID)
    }

    fun enableNotification(api: BluetoothApi): Boolean {
        val gattChar = this.gatt?.getService(api.serviceUUID)?.getCharacteristic(api.charUUID) ?: return false
        // setCharacteristicNotification only changes local routing; the peer starts sending
        // notifications only after the descriptor write below.
        if (this.gatt?.setCharacteristicNotification(gattChar, true) == false) {
            return false
        }

        // Always uses the first descriptor of the characteristic; a characteristic with no
        // descriptors throws here.
        val gattDesc = (gattChar.descriptors[0]).apply {
            value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
        }
        this.gatt?.writeDescriptor(gattDesc)
        return true
    }

    fun disableNotification(api: BluetoothApi): Boolean {
        val gattChar = this.gatt?.getService(api.serviceUUID)?.getCharacteristic(api.charUUID) ?: return false
        if (this.gatt?.setCharacteristicNotification(gattChar, false) == false) {
            return false
        }

        val gattDesc = (gattChar.descriptors[0]).apply {
            value = BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE
        }
        this.gatt?.writeDescriptor(gattDesc)
        // The flag is cleared as soon as the disable request is issued, before the descriptor
        // write is confirmed.
        isMonitoring = false
        return true
    }

    /**
     * onDescriptorWrite tags its result with the owning characteristic's UUID, so this wait
     * matches on api.charUUID rather than the descriptor's own UUID.
     */
    suspend fun getWriteDescriptorResultAsync(api: BluetoothApi): BluetoothResult {
        return waitForResult(BluetoothActionType.DescriptorWrite, api.charUUID)
    }

    /**
     * Take-once read: returns the latest cached value and removes it, so a second call returns
     * null until a new notification arrives.
     */
    protected fun getNotificationValue(api: BluetoothApi): String? {
        val value = notificationCache[api.charUUID]
        notificationCache.remove(api.charUUID)
        return value
    }

    /**
     * Holds only the most recent notification per characteristic UUID; a newer value overwrites
     * one not yet collected.
     */
    private val notificationCache: HashMap<UUID, String> = HashMap()
    private val gattCallback = object : BluetoothGattCallback() {
        override fun onCharacteristicRead(g: BluetoothGatt,
                                          characteristic: BluetoothGattCharacteristic,
                                          status: Int) {
            when (status) {
                BluetoothGatt.GATT_SUCCESS -> {
                    try {
                        // A value that is not valid JSON is caught below and reported as Fail, so
                        // readers of this class only ever receive JSON objects.
                        val strValue: String = characteristic.getStringValue(0)
                        val jsonObj = JSONObject(strValue)

                        getChannel(BluetoothActionType.CharacteristicRead)
                            .trySend(BluetoothResult(characteristic.uuid, jsonObj, BluetoothActionResult.Success))
                    } catch (e: Exception) {
                        Logger.e("Failed to parse json data: %s, error: %s", characteristic.value.toString(), e)
                        getChannel(BluetoothActionType.CharacteristicRead)
                            .trySend(BluetoothResult(characteristic.uuid, null, BluetoothActionResult.Fail))
                    }
                }
                BluetoothGatt.GATT_READ_NOT_PERMITTED -> {
                    Logger.e("Read not permitted for ${characteristic.uuid}!")
                    getChannel(BluetoothActionType.CharacteristicRead)
                        .trySend(BluetoothResult(characteristic.uuid, null, BluetoothActionResult.Fail))
                }
                else -> {
                    Logger.e("Characteristic read failed for ${characteristic.uuid}, error: $status")
                    getChannel(BluetoothActionType.CharacteristicRead)
                        .trySend(BluetoothResult(characteristic.uuid, null, BluetoothActionResult.Fail))
                }
            }

            // Ends the manager's pending operation only if it is a read, so a stray read callback
            // does not end some other queued operation.
            if (BlueToothManager.pendingOperation is BleOperationCharacteristicRead) {
                BlueToothManager.signalEndOfOperation()
            }
        }

        override fun onCharacteristicWrite(g: BluetoothGatt,
                                           characteristic: BluetoothGattCharacteristic,
                                           status: Int) {
            when (status) {
                BluetoothGatt.GATT_SUCCESS -> {
                    val result = BluetoothResult(characteristic.uuid, null, BluetoothActionResult.Success)
                    Logger.d("Adding result to channel: $result")
                    getChannel(BluetoothActionType.CharacteristicWrite)
                        .trySend(result)
                }
                BluetoothGatt.GATT_WRITE_NOT_PERMITTED -> {
                    Logger.e("Write not permitted for ${characteristic.uuid}!")
                    getChannel(BluetoothActionType.CharacteristicWrite)
                        .trySend(BluetoothResult(characteristic.uuid, null, BluetoothActionResult.Fail))
                }
                else -> {
                    Logger.e("Characteristic write failed for ${characteristic.uuid}, error: $status")
                    getChannel(BluetoothActionType.CharacteristicWrite)
                        .trySend(BluetoothResult(characteristic.uuid, null, BluetoothActionResult.Fail))
                }
            }

            if (BlueToothManager.pendingOperation is BleOperationCharacteristicWrite) {
                BlueToothManager.signalEndOfOperation()
            }
        }

        override fun onDescriptorWrite(g: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
            when (status) {
                BluetoothGatt.GATT_SUCCESS -> {
                    Logger.d("Wrote to descriptor ${descriptor.uuid}")
                    // Keyed by descriptor.characteristic.uuid so it pairs with
                    // getWriteDescriptorResultAsync; the log lines use the descriptor's own UUID.
                    getChannel(BluetoothActionType.DescriptorWrite)
                        .trySend(BluetoothResult(descriptor.characteristic.uuid, null, BluetoothActionResult.Success))
                }
                BluetoothGatt.GATT_WRITE_NOT_PERMITTED -> {
                    Logger.e("Write not permitted for ${descriptor.uuid}!")
                    getChannel(BluetoothActionType.DescriptorWrite)
                        .trySend(BluetoothResult(descriptor.characteristic.uuid, null, BluetoothActionResult.Fail))
                }
                else -> {
                    Logger.e("Descriptor write failed for ${descriptor.uuid}, error: $status")
                    getChannel(BluetoothActionType.DescriptorWrite)
                        .trySend(BluetoothResult(descriptor.characteristic.uuid, null, BluetoothActionResult.Fail))
                }

            }
            // One descriptor-write callback ends both enable and disable operations, as both are
            // carried out through a descriptor write.
            if (BlueToothManager.pendingOperation is BleOperationEnableNotifications ||
                BlueToothManager.pendingOperation is BleOperationDisableNotifications) {
                BlueToothManager.signalEndOfOperation()
            }
        }

        // notification values are kept in a cache and picked up by getNotificationValue
        override fun onCharacteristicChanged(gatt: BluetoothGatt,
                                             characteristic: BluetoothGattCharacteristic) {
            // The raw bytes are decoded as UTF-8 text; nothing checks that they form JSON.
            val strValue = characteristic.value.toString(Charsets.UTF_8)
            Logger.d("Got notification value %s for uuid %s", strValue, characteristic.uuid)
            isMonitoring = true

            val uuid = characteristic.uuid;
            notificationCache[uuid] = strValue
        }

        override fun onConnectionStateChange(g: BluetoothGatt, status: Int, newState: Int) {
            // Any non-success status, even with newState STATE_CONNECTED, is reported as Fail
            // carrying newState, and the connection is closed.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                // handle anything not SUCCESS as failure
                Logger.e("${g.device.address} gatt failed $status, $newState")
                getChannel(BluetoothActionType.ConnectionState)
                    .trySend(BluetoothResult(null, newState, BluetoothActionResult.Fail))

                if (BlueToothManager.pendingOperation is BleOperationConnect) {
                    BlueToothManager.signalEndOfOperation()
                }

                g.close()
                gatt = null
                // Also clears the manager's current device, so after a failed connection the
                // manager no longer refers to this instance.
                BlueToothManager.currentBTDevice = null
                return
            }

            // The state is reported before the branch below, so a waiter in isConnectedAsync
            // resumes even for states other than connected or disconnected.
            getChannel(BluetoothActionType.ConnectionState)
                .trySend(BluetoothResult(null, newState, BluetoothActionResult.Success))

            when (newState) {
                BluetoothProfile.STATE_CONNECTED -> {
                    Logger.d("Connected to ${g.device.address}")
                    gatt = g
                    EventBus.getDefault().post(FWConnectBluetoothStateEvent(ConnectBluetoothStateType.Connected, g.device.address))
                    // discoverServices is posted to the main looper rather than called from the
                    // binder callback thread.
                    Handler(Looper.getMainLooper()).post {
                        g.discoverServices()
                    }
                }
                BluetoothProfile.STATE_DISCONNECTED -> {
                    Logger.d("Disconnected from ${g.device.address}")
                    isMonitoring = false
                    gatt = null
                    EventBus.getDefault().post(FWConnectBluetoothStateEvent(ConnectBluetoothStateType.Disconnect, g.device.address))
                    // The manager receives this instance so it can clean up its own state for this
                    // device.
                    BlueToothManager.teardownConnection(this@BTDevice)
                }
                else -> {
                    Logger.e("Other state $newState")
                }
            }
        }

        // Service discovery completes the connect step: the BleOperationConnect operation is ended
        // only here or in a failed state change.
        override fun onServicesDiscovered(g: BluetoothGatt, status: Int) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Logger.w("Discovered " + g.services.size + " services for "
                    + g.device.address + ".")
                // The 512-byte MTU request goes through BlueToothManager, and its outcome arrives
                // in onMtuChanged, where isConnectedAsync waits for it.
                BlueToothManager.requestMtu(this@BTDevice, 512)
                val serviceUUIDMap: MutableList<String> = mutableListOf()
                g.services?.forEach { service ->
                    val serviceUuid = service.uuid.toString()
                    service.characteristics.forEach { characteristic ->
                        val charUuid = characteristic.uuid.toString()
                        serviceUUIDMap.add("[$serviceUuid + $charUuid]")
                    }
                }
                Logger.d("Discover services: " + serviceUUIDMap.joinToString(", "))
            } else {
                Logger.e("Service discovery failed, status $status")
                BlueToothManager.teardownConnection(this@BTDevice)
            }

            // Runs whether discovery succeeded or failed, so a failed discovery still frees the
            // manager for its next operation.
            if (BlueToothManager.pendingOperation is BleOperationConnect) {
                BlueToothManager.signalEndOfOperation()
            }
        }

        override fun onMtuChanged(g: BluetoothGatt, mtu: Int, status: Int) {
            Logger.d(
                g.device?.address +
                        " MTU is changed to " + mtu + ", status: " + status
            )
            // Success is sent whatever the status, and the negotiated mtu is only logged, so
            // waiters learn that the exchange finished but not its size.
            getChannel(BluetoothActionType.MTU)
                .trySend(BluetoothResult(null, null, BluetoothActionResult.Success))

            if (BlueToothManager.pendingOperation is BleOperationMtuRequest) {
                BlueToothManager.signalEndOfOperation()
            }
        }
    }
}
