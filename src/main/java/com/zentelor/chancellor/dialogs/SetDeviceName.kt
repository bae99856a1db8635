/*
 * Sends a host's device name to the box; once the response is in, it stores the name locally,
 * notifies the callback and closes the dialog, or shows the error.
 */
package com.zentelor.chancellor.dialogs

import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.model.FWHosts
import com.zentelor.chancellor.model.FWResult

suspend fun setDeviceName(value: String, host: FWHosts.FWHost, dialog: EditValueDialog) {
    // Blank input falls back to the host's default name, or an empty string when there is none;
    // otherwise surrounding spaces go, so " tv " sends "tv".
    val name: String =
        if (value.trim().isEmpty()) {
            host.getDefaultName() ?: ""
        } else {
            value.trim()
        }
    val result = FWBoxApi.setDeviceNameAsync(
        name,
        host.mac,
        dialog.fwBox.group
    )
    DialogUtil.waitingForResponseDone()
    CoroutinesUtil.coroutineMain {
        if (result.isValid) {
            host.name = name
            val dataJSON = result.dataJSON
            // Only overwrite the local domain when the box returned one
            if (!dataJSON?.optString("localDomain").isNullOrEmpty()) {
                host.localDomain = dataJSON?.optString("localDomain") ?: ""
            }
            dialog.callback?.invoke(FWResult(name, null))
            dialog.dismiss()
        } else {
            DialogUtil.showErrorMessage(result)
        }
    }
}
