/*
 * Turns each discovered network service into a new FWService and, if it passes the checks,
 * registers it and prompts the user. Known groups, expired entries and entries not newer than the
 * stored one are dropped first. The device is then probed over HTTP on port 8835 on an IO
 * coroutine. Only a matching reply leads to addService and, outside any search or pairing flow, to
 * a dialog shown on the main thread.
 */
package com.zentelor.chancellor

import android.text.TextUtils

import com.zentelor.chancellor.api.FWGroupApi
import com.zentelor.chancellor.core.constants.Constants
import com.zentelor.chancellor.data.BoxLicenseHolder
import com.zentelor.chancellor.data.GlobalStatusController
import com.zentelor.chancellor.dialogs.pairing.AddNewDeviceFoundDialog
import com.zentelor.chancellor.dialogs.pairing.NewDeviceFoundDialog
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.nsd.NsdServiceData
import com.zentelor.chancellor.managers.FWGroupManager
import com.zentelor.chancellor.managers.FWServiceManager
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.model.FWService
import com.orhanobut.logger.Logger

internal class NsdDiscoveryHandler(private val activity: MainActivity) : (NsdServiceData) -> Unit {
    override fun invoke(serviceData: NsdServiceData) {
        Logger.d("onDiscoverListener thread " + Thread.currentThread())
        val gid: String? = serviceData.getProperty("gid")
        // A gid that already belongs to a known group is ignored; a null gid reaches this lookup
        // as is but becomes an empty string in the service.
        if (FWGroupManager.instance.findFwGroupById(gid) == null) {
            val service = FWService(gid ?: "", LocalizationUtil.getString(R.string.appmain_cell_title), FWService.Status.NEW)
            service.setServiceData(serviceData)
            if (service.isExpired) {
                Logger.d("service: ${service.gid} is expired.")
                return
            }
            val existingService: FWService? = FWServiceManager.findServiceByGid(gid)
            if (existingService != null) {
                // A service with the same seed, or one not newer than the stored entry, is not
                // probed again.
                if (existingService.seed == service.seed || !service.isNewerThan(existingService)) {
                    return
                }
            }
            if (!TextUtils.isEmpty(service.internalIpAddress)) {
                CoroutinesUtil.coroutineIO {
                    val serviceStatusResult: FWResult = CoroutinesUtil.await {
                        FWGroupApi.instance.internetGet(Constants.serverUrl("http://${service.internalIpAddress}:8835/pairing"))
                    }
                    // The reply must be valid and isSame must accept its JSON; otherwise the
                    // service is dropped without being added.
                    if (serviceStatusResult.isValid && service.isSame(serviceStatusResult.asJSON())) {
                        val searchForService: FWService? = FWServiceManager.findServiceByGid(gid)
                        // The manager is looked up again after the network call because it may
                        // have gained an entry meanwhile; an entry already in ATTACHING state is
                        // not replaced.
                        if (searchForService == null || searchForService.status != FWService.Status.ATTACHING) {
                            FWServiceManager.addService(service)
                            if (BaseActivity.currentActivity != null) {
                                if (!GlobalStatusController.getInstance().isFindingNewDevice && !GlobalStatusController.getInstance().isInPairingFlow) {
                                    // A non-empty stored license selects AddNewDeviceFoundDialog;
                                    // otherwise NewDeviceFoundDialog is shown.
                                    if (!TextUtils.isEmpty(BoxLicenseHolder.instance.license)) {
                                        CoroutinesUtil.coroutineMain {
                                            Logger.d("showNewDeviceScanQrCodeDialog")
                                            // The visibility flags are checked on the main thread
                                            // so that a repeated discovery does not stack a second
                                            // dialog.
                                            if (!GlobalStatusController.getInstance().isAddNewDeviceFoundDialogVisible) {
                                                AddNewDeviceFoundDialog(activity, service.gid, service.model).showFromRight()
                                            }
                                        }
                                    } else {
                                        CoroutinesUtil.coroutineMain {
                                            Logger.d("showNewDeviceFoundDialog")
                                            if (!GlobalStatusController.getInstance().isNewDeviceFoundDialogVisible) {
                                                NewDeviceFoundDialog(activity, service).show()
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
