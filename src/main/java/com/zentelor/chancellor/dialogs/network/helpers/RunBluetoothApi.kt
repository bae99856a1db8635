package com.zentelor.chancellor.dialogs.network.helpers

import com.zentelor.chancellor.common.FWConnectBluetoothStateEvent
import com.zentelor.chancellor.enums.ConnectBluetoothStateType
import com.zentelor.chancellor.helpers.bluetooth.FWBTDevice
import com.zentelor.chancellor.managers.BlueToothManager
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWResult
import com.orhanobut.logger.Logger
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import org.greenrobot.eventbus.EventBus

/**
 * Runs the given bluetooth api on the box's current bluetooth device and sends the result to the channel.
 * On success the parallel network job is cancelled and the channel is closed.
 */
internal suspend fun runBluetoothApi(
    box: FWBox,
    bluetoothApi: suspend (FWBTDevice) -> FWResult,
    channel: Channel<FWResult>,
    networkJob: Job
) {
    // Every way of failing to reach the device gives DO_NOTHING rather than an error, so the
    // network job is never cancelled by it.
    val result = if (!BlueToothManager.isBlueToothReadyToUse()) {
        FWResult.DO_NOTHING
    } else {
        val btDevice = BlueToothManager.getCurrentBTDeviceAsync(box)
        if (btDevice == null) {
            // Lets listeners report that no device was found; the result is still DO_NOTHING.
            EventBus.getDefault()
                .post(FWConnectBluetoothStateEvent(ConnectBluetoothStateType.NotFound))
        }
        if (btDevice == null) {
            FWResult.DO_NOTHING
        } else {
            // The connection is checked again below instead of relying on this call's outcome.
            btDevice.makeSureConnectedAsync(3)
            if (!btDevice.isConnected) {
                FWResult.DO_NOTHING
            } else {
                invokeBluetoothApi(
                    btDevice,
                    bluetoothApi
                )
            }
        }
    }

    // Only send while the channel is still open
    if (!channel.isClosedForSend && !channel.isClosedForReceive) {
        // The channel can still close between the check and the send; that failure is only logged.
        try {
            channel.send(result)
        } catch (e: Exception) {
            Logger.e(e.toString())
        }
    }

    // DO_NOTHING is not success, so it neither cancels the network job nor closes the channel.
    if (result.isValid && !result.isNothing) {
        networkJob.cancel()
        channel.close()
        Logger.d("Bluetooth api success")
    } else if (!result.isValid) {
        Logger.e(result.errorMessage)
    }
}
