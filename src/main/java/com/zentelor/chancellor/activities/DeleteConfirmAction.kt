/*
 * Removes a paired device after the user confirms the deletion. The action shows a waiting state
 * and tries to unpair on an IO coroutine, falling back to detaching the group. It then ends the
 * waiting state and returns to the main thread to update local state or report the error.
 */
package com.zentelor.chancellor.activities

import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.api.FWGroupApi
import com.zentelor.chancellor.data.UserInfo
import com.zentelor.chancellor.managers.FWGroupManager
import com.zentelor.chancellor.managers.FWServiceManager
import com.zentelor.chancellor.model.FWDevice
import com.zentelor.chancellor.model.FWGroup
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.MainActivity

/**
 * The class is a no-argument function, so it can be passed wherever a confirm callback of type ()
 * -> Unit is expected.
 */
private class DeleteConfirmAction(
    private val activity: MainActivity,
    private val device: FWDevice
) : () -> Unit {
    override fun invoke() {
        activity.waitingForResponseStart(null)
        CoroutinesUtil.coroutineIO {
            // The device must be an FWGroup, or the cast throws before any request is made.
            var result: FWResult = FWBoxApi.unPairAppAsync(device as FWGroup, UserInfo.instance.eid)
            // Fall back to detaching the group when unpairing fails
            if (!result.isValid) {
                result = FWGroupApi.getInstance().detachGroupAsync(device.gid)
            }
            // Waiting ends on the IO coroutine for both outcomes, before the switch to main.
            activity.waitingForResponseDone()
            CoroutinesUtil.coroutineMain {
                // The group and its service are removed locally only after unpairing or detaching
                // succeeds, so a failure leaves both lists unchanged.
                if (result.isValid) {
                    FWGroupManager.instance.remove(device.gid)
                    FWServiceManager.removeService(device.gid)
                    activity.showMessage(LocalizationUtil.getString(R.string.about_registerUsers_delete_success))
                } else {
                    activity.showErrorMessage(result)
                }
            }
        }
    }
}
