/*
 * Runs network-configuration requests against an FWBox over Bluetooth and wraps each outcome in an
 * FWResult. Most calls go through callBluetoothApiAsync, which checks Bluetooth readiness, finds
 * the box's device and tries to connect before running the given request; saveAsync takes a device
 * directly instead. Reads work in two steps: a need request sent with the license key, then a read
 * of the returned data. A successful save writes the new config back into the box.
 */
package com.zentelor.chancellor.dialogs.network.helpers

import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.data.networkconfig.WPASupplicant
import com.zentelor.chancellor.helpers.bluetooth.BluetoothActionResult
import com.zentelor.chancellor.helpers.bluetooth.FWBTDevice
import com.zentelor.chancellor.managers.BlueToothManager
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWResult
import com.orhanobut.logger.Logger
import kotlinx.coroutines.delay
import org.json.JSONObject
import com.zentelor.chancellor.data.FWApplyNetworkResult

object NetworkConfigBluetoothUtil {

    /**
     * Not ready, no device, or still not connected after makeSureConnectedAsync(3) all give the
     * same error; otherwise the lambda's result is returned as is.
     */
    suspend fun callBluetoothApiAsync(box: FWBox, bluetoothApi: suspend (FWBTDevice)->FWResult): FWResult {
        if (BlueToothManager.isBlueToothReadyToUse().not()) {
            return FWResult.createError("Call bluetooth and cloud api failed")
        }

        val device = BlueToothManager.getCurrentBTDeviceAsync(box)
        if (device == null) {
            return FWResult.createError("Call bluetooth and cloud api failed")
        } else {
            device.makeSureConnectedAsync(3)
            if (device.isConnected) {
                return bluetoothApi.invoke(device)
            } else {
                return FWResult.createError("Call bluetooth and cloud api failed")
            }
        }
    }

    suspend fun switchWifiAsync(box: FWBox, supplicant: WPASupplicant, testOnly: Boolean): FWResult {
        // The request JSON holds the ssid, a fixed wlan0 interface, the supplicant parameters and
        // the testOnly flag; on success only an empty JSONObject is returned.
        return callBluetoothApiAsync(box = box){
            val data = JSONObject().apply {
                this.put("ssid", supplicant.ssid)
                this.put("intf", "wlan0")
                this.put("params", supplicant.toJSON())
                this.put("testOnly", testOnly)
            }
            val res = it.switchWifiAsync(box.licenseKey, data)
            return@callBluetoothApiAsync if (res.isValid) {
                FWResult(JSONObject(), null)
            } else {
                FWResult.createError("cannot switch wifi")
            }
        }
    }

    suspend fun getNetworkConfigAsync(box: FWBox): FWResult {
        // The read runs only when the need request is valid; an invalid request and a null read
        // give the same "cannot get data" error.
        return callBluetoothApiAsync(box){
            val res = it.needNetworkConfig(box.licenseKey)
            return@callBluetoothApiAsync if (res.isValid) {
                Logger.e("readNetworkConfig")
                val config = it.readNetworkConfig()
                if (config != null) {
                    FWResult(config, null)
                } else {
                    FWResult.createError("cannot get data")
                }
            } else {
                FWResult.createError("cannot get data")
            }
        }
    }

    suspend fun saveAsync(box: FWBox, device: FWBTDevice, networkConfig: FWNetworkConfig, ts: Long): FWResult {

        val licenseKey = box.licenseKey
        // The result of this connection attempt is not checked here; a failed set below returns
        // "Save failed".
        device.makeSureConnectedAsync()
        //set info
        val param = networkConfig.toJSON(box,ts)

        val setRes = device.setNetworkConfigAsync(licenseKey, param)
        if (setRes.status != BluetoothActionResult.Success) {
            return FWResult.createError("Save failed")
        }
        // After a successful set, waits a fixed 5000 ms (5 * 1000) before status monitoring
        // starts.
        var needWaitTime = 5 * 1000L
        delay(needWaitTime)

        // Monitoring is switched on only around waitNetworkApplyFinishAsync and switched off
        // before the status is read.
        device.monitorNetworkStatusAsync()
        var netStatus = device.waitNetworkApplyFinishAsync() as FWApplyNetworkResult?
        device.unMonitorNetworkStatusAsync()

        // A null status, or one still applying, is reported as a timeout; a finished status with a
        // non-empty error returns that error.
        return if(netStatus != null && !netStatus.applying) {
            if(netStatus.error.isNotEmpty()){
                FWResult.createError(netStatus.error)
            }else{
                // Stamps the same ts that went into the sent parameters onto the config before the
                // box stores it.
                networkConfig.config.put("ts", ts)
                box.updateNetworkConfig(true, false, networkConfig)
                FWResult.DO_NOTHING
            }
        }else{
            FWResult.createError("Save failed, timeout")
        }
    }

    suspend fun getSimpleIntfAsync(box: FWBox): FWResult {
        return callBluetoothApiAsync(box){
            val res = it.needSimpleIntf(box.licenseKey)
            return@callBluetoothApiAsync if (res.isValid) {
                Logger.e("readSimpleIntfAsync")
                val config = it.readSimpleIntf()
                if (config != null) {
                    FWResult(config, null)
                } else {
                    FWResult.createError("cannot get data")
                }
            } else {
                FWResult.createError("cannot get data")
            }
        }
    }

}
