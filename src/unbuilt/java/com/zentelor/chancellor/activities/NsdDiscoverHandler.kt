/*
 * Handles each NSD discovery result for a group that is not yet known. It builds a new service
 * from the discovered data, skips expired ones, and compares the service with any known service
 * for the same gid. Qualifying services that have an internal IP address are saved on an IO
 * coroutine.
 */
package com.zentelor.chancellor.activities

import android.text.TextUtils
import com.zentelor.chancellor.R
import com.zentelor.chancellor.managers.FWGroupManager
import com.zentelor.chancellor.managers.FWServiceManager
import com.zentelor.chancellor.model.FWService
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.nsd.NsdServiceData
import com.orhanobut.logger.Logger
import com.zentelor.chancellor.MainActivity

private class NsdDiscoverHandler(
    private val activity: MainActivity
) : (NsdServiceData) -> Unit {
    override fun invoke(data: NsdServiceData) {
        Logger.d("onDiscoverListener thread ${Thread.currentThread()}")
        // The gid property may be null, and a null gid also reaches the group and service lookups.
        val gid = data.getProperty("gid")
        val group = FWGroupManager.instance.findFwGroupById(gid)
        // Discoveries for groups that are already known are ignored entirely.
        if (group == null) {
            val service = FWService(
                gid ?: "",
                LocalizationUtil.getString(R.string.appmain_cell_title),
                FWService.Status.NEW,
            )
            // The discovery data must be attached before the expiry check, because that check and
            // the later seed and age comparisons read the service.
            service.serviceData = data
            if (service.isExpired()) {
                Logger.d("service: " + service.gid + " is expired.")
                return
            }
            val currentService = FWServiceManager.findServiceByGid(gid)
            // Only handle services that are unknown or newer than the known one with a different seed
            if (currentService == null || (currentService.seed != service.seed && service.isNewerThan(currentService))) {
                // Services without an internal IP address are dropped and never saved.
                if (!TextUtils.isEmpty(service.internalIpAddress)) {
                    CoroutinesUtil.coroutineIO(NsdServiceSaver(service, gid, activity))
                }
            }
        }
    }
}
