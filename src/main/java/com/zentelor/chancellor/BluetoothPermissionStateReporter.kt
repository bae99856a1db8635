/*
 * Callable object that checks whether Bluetooth is ready and posts a permission-accepted or
 * permission-denied connect-state event on the default EventBus.
 */
package com.zentelor.chancellor

import com.zentelor.chancellor.common.FWConnectBluetoothStateEvent
import com.zentelor.chancellor.enums.ConnectBluetoothStateType
import com.zentelor.chancellor.managers.BlueToothManager

import org.greenrobot.eventbus.EventBus

object BluetoothPermissionStateReporter : () -> Unit {
    override fun invoke() {
        val blueToothManager = BlueToothManager
        // Any not-ready state is reported as PermissionDenied, whatever makes the manager answer
        // false.
        if (blueToothManager.isBlueToothReadyToUse()) {
            EventBus.getDefault().post(FWConnectBluetoothStateEvent(ConnectBluetoothStateType.PermissionAccepted))
        } else {
            EventBus.getDefault().post(FWConnectBluetoothStateEvent(ConnectBluetoothStateType.PermissionDenied))
        }
    }
}
