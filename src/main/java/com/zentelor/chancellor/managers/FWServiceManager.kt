/*
 * Keeps an in-memory registry of discovered services keyed by gid, and posts a change event on the
 * default EventBus whenever an entry is added, removed or reset. A background coroutine started by
 * startCheckExpiredService sweeps every five seconds over non-Bluetooth services still in NEW
 * status. It drops expired ones. When the phone shares the service's subnet and no pairing or
 * discovery flow is active, it polls the service's pairing endpoint and drops those that never
 * answer validly. Bluetooth-found services are registered under a fixed gid and paired through
 * their device with a signed license.
 */
package com.zentelor.chancellor.managers

import com.zentelor.chancellor.api.FWGroupApi
import com.zentelor.chancellor.common.FWServiceRemovedEvent
import com.zentelor.chancellor.common.FWServicesChangedEvent
import com.zentelor.chancellor.data.GlobalStatusController
import com.zentelor.chancellor.data.UserInfo
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.NetworkUtil
import com.zentelor.chancellor.helpers.bluetooth.BluetoothActionResult
import com.zentelor.chancellor.helpers.bluetooth.FWBTDevice
import com.zentelor.chancellor.utils.security.FWSecurity
import com.zentelor.chancellor.MainApplication
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.model.FWService
import com.orhanobut.logger.Logger

import java.util.HashMap

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

object FWServiceManager {
    /**
     * A plain HashMap, read by the IO sweep and written by the other methods with no locking shown
     * here.
     */
    val serviceMap: MutableMap<String, FWService> = HashMap()
    private var checkServiceExpireJob: Job? = null

    fun startCheckExpiredService() {
        Logger.d("startCheckExpiredService")
        // Cancels any earlier sweep first, so repeated calls leave one loop running.
        stopCheckExpiredService()
        checkServiceExpireJob = CoroutinesUtil.coroutineIO {
            while (true) {
                // filter builds a separate list, so removeService can delete from serviceMap
                // inside forEach without breaking the iteration.
                serviceMap.values.filter { !it.supportBluetooth() && it.status == FWService.Status.NEW }.forEach {
                    if (it.isExpired) {
                        Logger.d("Service: ${it.gid} is expired")
                        removeService(it.gid)
                    } else {
                        if (NetworkUtil.isInSameSubnet(MainApplication.appContext, it.internalIpAddress)
                            && !GlobalStatusController.getInstance().isInPairingFlow
                            && !GlobalStatusController.getInstance().isFindingNewDevice
                        ) {
                            // With a ttl of 5, this makes up to six requests about one second
                            // apart before giving up.
                            val ret = checkParingInfoAsync(it, 5)
                            if (!ret.isValid) {
                                removeService(it.gid)
                            }
                        }
                    }
                }

                // Cancellation from stopCheckExpiredService takes effect at suspension points like
                // this one or the delays in checkParingInfoAsync.
                delay(5000)
            }
        }
    }

    fun stopCheckExpiredService() {
        Logger.d("stopCheckExpiredService")
        checkServiceExpireJob?.cancel()
        checkServiceExpireJob = null
    }

    fun addService(service: FWService) {
        Logger.d("Adding service %s, %s", service.name, service.bluetoothDevice?.mac)
        serviceMap[service.gid] = service
        notifyDataUpdate()
    }

    fun addBluetooth(device: FWBTDevice, model: String): FWService {
        val newService = FWService("", device.mac, FWService.Status.NEW)
        newService.bluetoothDevice = device
        newService.btMacAddress = device.mac
        // Every Bluetooth entry gets this same gid, so adding a second one replaces the first in
        // the map.
        newService.gid = "unknown"
        newService.model = model
        addService(newService)
        return newService
    }

    /**
     * Returns the first Bluetooth-capable entry in HashMap order, whatever its status.
     */
    fun getNewBluetoothService(): FWService? {
        serviceMap.forEach {
            val service = it.value
            if (service.supportBluetooth()) {
                return service
            }
        }
        return null
    }

    suspend fun pairBluetoothDeviceAsync(service: FWService): FWResult {
        Logger.t("pairing").d("Pairing box %s", service.btMacAddress)

        val paringInfo = JSONObject()
        paringInfo.put("action", "pair")
        paringInfo.put("license", service.license)
        paringInfo.put("token", FWSecurity.signLicense(service.license))
        paringInfo.put("appID", UserInfo.instance.eid)

        // Needs bluetoothDevice to be set, as addBluetooth does; a null device throws here.
        val pairedStatus = service.bluetoothDevice!!.pair(paringInfo)
        Logger.t("pairing").d("Pairing status is %s", pairedStatus)

        return if (pairedStatus.status == BluetoothActionResult.Success) {
            Logger.t("pairing").d("Box %s is paired successfully.", service.btMacAddress)
            FWResult(pairedStatus)
        } else {
            FWResult.FAILED_RESPONSE
        }
    }

    fun removeNewFoundBluetooth() {
        Logger.d("removeNewFoundBluetooth")

        // Iterates over a snapshot copy, so removing from serviceMap inside the loop cannot
        // invalidate the iterator; unlike removeService, no change event is posted.
        val iterator = serviceMap.toMap().entries.iterator()
        while (iterator.hasNext()) {
            val it = iterator.next()
            val service = it.value
            if (service.supportBluetooth()) {
                serviceMap.remove(it.key)
            }
        }

        BlueToothManager.stop()
    }

    fun removeService(gid: String) {
        val service = findServiceByGid(gid)
        if (service != null) {
            // Both events are posted only when an entry was actually removed.
            if (serviceMap.remove(service.gid) != null) {
                val busEvent = FWServiceRemovedEvent()
                EventBus.getDefault().post(busEvent)
                notifyDataUpdate()
            }
        }
    }

    fun resetServiceToNew(gid: String){
        val service = findServiceByGid(gid)
        if (service != null) {
            service.status = FWService.Status.NEW
            notifyDataUpdate()
        }
    }


    fun findServiceByGid(gid: String?): FWService? {
        return serviceMap[gid]
    }

    /**
     * Picks the first NEW, non-Bluetooth entry in HashMap order, or null when none exists.
     */
    fun getNewService(): FWService? {
        serviceMap.forEach {
            val service = it.value
            if (service.status == FWService.Status.NEW && !service.supportBluetooth()) {
                return service
            }
        }
        return null
    }

    private fun notifyDataUpdate() {
        val busEvent = FWServicesChangedEvent()
        EventBus.getDefault().post(busEvent)
    }

    /**
     * Empties the registry without posting FWServicesChangedEvent, unlike addService and
     * removeService.
     */
    fun clearServices(){
        serviceMap.clear()
    }

    /**
     * Returns the first valid response, or the last invalid one once retries run out. The counter
     * is tested after each request, so ttl 5 gives attempts at counts 5, 4, 3, 2, 1 and 0, which
     * is six in total.
     */
    private suspend fun checkParingInfoAsync(service: FWService, ttl: Int): FWResult {
        var remainingCount = ttl

        var result: FWResult
        while (true) {
            result = CoroutinesUtil.await { FWGroupApi.getInstance().internetGet("http://${service.internalIpAddress}:8835/pairing") }
            if (result.isValid || remainingCount <= 0) {
                break
            }

            delay(1000)
            remainingCount--
        }

        return result
    }
}
