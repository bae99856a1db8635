package com.zentelor.chancellor.utils

import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.helpers.bluetooth.FWBTDevice

/*
* Bluetooth api 调用外观类，持有结果为 FWResult 的 bluetooth api。
*/
class BluetoothApiCall(private val bluetoothApi: suspend (FWBTDevice) -> FWResult) {

    /**
     * Forwards the device unchanged and returns whatever bluetoothApi produces.
     */
    suspend operator fun invoke(btDevice: FWBTDevice): FWResult = bluetoothApi(btDevice)
}
