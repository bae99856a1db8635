/*
 * Runs the Bluetooth side of a race with a network call. It finds and connects the box's device,
 * calls the supplied API and sends the result into a channel shared with the network side. A
 * successful result cancels the network Job held in the shared reference and closes the channel.
 * After that, later sends from either side are skipped.
 */
package com.zentelor.chancellor.utils

import com.zentelor.chancellor.common.FWConnectBluetoothStateEvent
import com.zentelor.chancellor.enums.ConnectBluetoothStateType
import com.zentelor.chancellor.managers.BlueToothManager
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.helpers.bluetooth.FWBTDevice
import com.orhanobut.logger.Logger

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel

import org.greenrobot.eventbus.EventBus

/*
* BluetoothApi 启动 Job。
*/
class BluetoothApiJob(
    private val box: FWBox,
    private val bluetoothApi: suspend (FWBTDevice) -> FWResult,
    private val channel: Channel<FWResult>,
    private val networkJob: Ref.ObjectRef<Job?>
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        // Each failed precondition yields DO_NOTHING rather than throwing, so the channel still
        // gets a result.
        val result = if (!BlueToothManager.isBlueToothReadyToUse()) {
            FWResult.DO_NOTHING
        } else {
            val btDevice = BlueToothManager.getCurrentBTDeviceAsync(box)
            if (btDevice == null) { // Bluetooth not found.
                // Announces the missing device on the EventBus before giving up.
                EventBus.getDefault().post(FWConnectBluetoothStateEvent(ConnectBluetoothStateType.NotFound))
                FWResult.DO_NOTHING
            } else {
                btDevice.makeSureConnectedAsync(3)
                // The connect attempt may still fail, so the connection is rechecked before the
                // API is called.
                if (!btDevice.isConnected) {
                    FWResult.DO_NOTHING
                } else {
                    bluetoothApi(btDevice)
                }
            }
        }
        // Skips the send once the channel is closed, for example after the network job already
        // succeeded.
        if (!channel.isClosedForSend && !channel.isClosedForReceive) {
            channel.send(result)
        }
        if (result.isValid && !result.isNothing) {
            networkJob.element?.cancel()
            channel.close()
            Logger.d("Bluetooth api success")
        } else if (!result.isValid) {
            Logger.e(result.errorMessage)
        }
    }
}
