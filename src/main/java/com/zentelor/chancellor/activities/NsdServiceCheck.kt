/*
 * Checks a discovered network service by asking its pairing endpoint on port 8835 and comparing
 * the reply with the service. If they match, it registers the service with FWServiceManager. When
 * an activity is current and neither a device search nor a pairing flow is running, it then opens
 * one of two new-device dialogs on the main thread, chosen by whether BoxLicenseHolder holds a
 * non-empty license.
 */
package com.zentelor.chancellor.activities

import android.text.TextUtils
import com.zentelor.chancellor.api.FWGroupApi
import com.zentelor.chancellor.data.BoxLicenseHolder
import com.zentelor.chancellor.data.GlobalStatusController
import com.zentelor.chancellor.dialogs.pairing.AddNewDeviceFoundDialog
import com.zentelor.chancellor.dialogs.pairing.NewDeviceFoundDialog
import com.zentelor.chancellor.managers.FWServiceManager
import com.zentelor.chancellor.model.FWService
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.orhanobut.logger.Logger
import com.zentelor.chancellor.BaseActivity
import com.zentelor.chancellor.MainActivity

class NsdServiceCheck(
    val fwService: FWService,
    val gid: String,
    val activity: MainActivity
) {
    suspend operator fun invoke() {
        val hostName = fwService.internalIpAddress
        // Verify this is the correct service
        val res = CoroutinesUtil.await {
            FWGroupApi.getInstance().internetGet("http://$hostName:8835/pairing")
        }
        // An invalid reply, or one that doesn't match fwService, ends the call with nothing
        // registered or shown.
        if (res.isValid && fwService.isSame(res.asJSON())) {
            // check if we already have the service in fwServiceManager (ignore already added devices that may wanted to be attached again)
            val tmpService = FWServiceManager.findServiceByGid(gid)
            // A service already registered under this gid with status ATTACHING returns early, so
            // it is neither re-added nor announced again.
            if (tmpService != null && tmpService.status == FWService.Status.ATTACHING) {
                return
            }
            FWServiceManager.addService(fwService)

            if (BaseActivity.currentActivity != null && !GlobalStatusController
                    .getInstance()
                    .isFindingNewDevice && !GlobalStatusController.getInstance()
                    .isInPairingFlow
            ) {
                // Each branch checks its own dialog's visibility flag first, so a repeated
                // discovery does not open a second copy.
                if (!TextUtils.isEmpty(BoxLicenseHolder.instance.license)) {
                    CoroutinesUtil.coroutineMain {
                        Logger.d("showNewDeviceScanQrCodeDialog")
                        if (!GlobalStatusController.getInstance().isAddNewDeviceFoundDialogVisible)
                            AddNewDeviceFoundDialog(activity, fwService.gid, fwService.model).showFromRight()
                    }
                } else {
                    CoroutinesUtil.coroutineMain {
                        Logger.d("showNewDeviceFoundDialog")
                        if (!GlobalStatusController.getInstance().isNewDeviceFoundDialogVisible)
                            NewDeviceFoundDialog(activity, fwService).show()
                    }
                }
            }
        }
    }
}
