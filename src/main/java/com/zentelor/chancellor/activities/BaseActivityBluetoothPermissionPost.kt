/*
 * Broadcasts on the default EventBus whether Bluetooth is ready to use after a permission request,
 * as an accepted or denied connection-state event.
 */
package com.zentelor.chancellor.activities

import com.zentelor.chancellor.common.FWConnectBluetoothStateEvent
import com.zentelor.chancellor.enums.ConnectBluetoothStateType
import com.zentelor.chancellor.managers.BlueToothManager
import org.greenrobot.eventbus.EventBus

internal object BaseActivityBluetoothPermissionPost : () -> Unit {
    override fun invoke() {
        if (BlueToothManager.isBlueToothReadyToUse()) {
            EventBus.getDefault().post(FWConnectBluetoothStateEvent(ConnectBluetoothStateType.PermissionAccepted))
        } else {
            // Any not-ready state is reported as denied, whatever its cause.
            EventBus.getDefault().post(FWConnectBluetoothStateEvent(ConnectBluetoothStateType.PermissionDenied))
        }
    }
}
