/*
 * Polls a cloud device list to find a box in pairing mode and, if one is on the local subnet,
 * fetches its pairing data and registers it as a new service. tryBind starts the cycle and running
 * blocks a second cycle from starting. Each failed attempt goes through retry, which waits five
 * seconds and calls bind again until the counter runs out. stopBind zeroes the counter so the next
 * retry ends the cycle. A pairing device on another network is remembered so it can be reported.
 */
package com.zentelor.chancellor.data

import android.text.TextUtils
import com.zentelor.chancellor.MainApplication
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWGroupApi
import com.zentelor.chancellor.core.constants.Constants
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.NetworkUtil
import com.zentelor.chancellor.managers.FWGroupManager
import com.zentelor.chancellor.managers.FWServiceManager
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.model.FWService
import org.json.JSONObject

class CloudBind private constructor() {

    companion object {

        private const val CLOUD_URL = "https://api.vendor.example/diag/api/v1/device/list"

        /**
         * 60 attempts with five seconds between them gives about five minutes of polling, plus the
         * time the requests take.
         */
        private const val MAX_RETRY = 60

        val instance = CloudBind()
    }

    private var retryCount: Int = 0

    private var running = false

    /**
     * Holds the last pairing device with a non-empty address outside the local subnet; it is reset
     * at the start of each attempt.
     */
    var deviceInAnotherNetwork: JSONObject? = null

    fun tryBind() {
        if (running)
            return

        running = true

        retryCount = MAX_RETRY

        bind()
    }

    fun stopBind() {
        retryCount = 0

        running = false
    }

    private fun bind() {
        deviceInAnotherNetwork = null

        CoroutinesUtil.coroutineIO {
            val res = CoroutinesUtil.await {
                FWGroupApi.getInstance().internetGet(Constants.serverUrl(CLOUD_URL))
            } as FWResult
            if (!res.isValid) {
                retry()
                return@coroutineIO
            } else {
                val json = res.asJSON()
                if (json.has("devices")) {
                    val devices = json.getJSONArray("devices")
                    // The first pairing device found on the local subnet ends the scan whatever
                    // the outcome, so later devices are never examined.
                    for (i in 0 until devices.length()) {
                        val device = devices.optJSONObject(i)
                        val ip = device.optString("fw")
                        if (device.optString("event") == "PAIRSTART") {

                            if (NetworkUtil.isInSameSubnet(MainApplication.appContext, ip)) {
                                val subRes = CoroutinesUtil.await {
                                    FWGroupApi.getInstance().internetGet(Constants.serverUrl("http://$ip:8835/pairing"))
                                } as FWResult
                                if (!subRes.isValid) {
                                    retry()
                                } else success(subRes.asJSON())
                                return@coroutineIO
                            } else if (!TextUtils.isEmpty(ip)) {
                                deviceInAnotherNetwork = device
                            }
                        }
                    }
                    // Reached when no local pairing device was found, including when the list is
                    // empty.
                    retry()
                    return@coroutineIO
                } else {
                    retry()
                    return@coroutineIO
                }
            }
        }
    }

    private fun retry() {
        // Starting from 60, the counter reaches 0 after the sixtieth failed attempt, which ends
        // the cycle. After stopBind it goes to -1 and also ends.
        retryCount --

        try {
            // This blocks the worker thread of the calling coroutine for the whole wait.
            Thread.sleep(1000 * 5)
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }

        if (retryCount > 0) bind() else running = false
    }

    private fun success(res: JSONObject?) {
        val gid = res!!.optString("gid")
        // A pairing reply without a gid counts as a failed attempt.
        if (TextUtils.isEmpty(gid)) {
            retry()
            return
        }
        if (FWGroupManager.getInstance().findFwGroupById(gid) == null) {
            val title = LocalizationUtil.getString(R.string.appmain_cell_title)
            val service = FWService(gid, title, FWService.Status.NEW)
            service.setServiceData(res)
            val service0 = FWServiceManager.findServiceByGid(gid)
            // A service is added only when none exists for this gid or when the stored one has a
            // different seed. Every path here clears running.
            if (service0 == null || service0.seed != service.seed) {
                FWServiceManager.addService(service)
                running = false
            } else {
                running = false
            }
        } else {
            running = false
        }

    }

}
