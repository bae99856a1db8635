/*
 * Asks the user to confirm ending temporary MSP proxy access for a group, then logs the proxy out
 * on the server and drops the group locally. turnOffTempAccess picks revoke or delete wording from
 * whether the group's mspItem is active. Its confirm action launches doTurnOffAsync on the main
 * coroutine, which shows a waiting indicator around an IO-context logout call.
 */
package com.zentelor.chancellor.helpers

import android.content.Context

import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWMSPApi
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.managers.FWGroupManager
import com.zentelor.chancellor.model.FWGroup
import com.zentelor.chancellor.model.FWResult

object MSPProxyUtil {
    fun turnOffTempAccess(context : Context, group: FWGroup, callback : (() -> Unit)) {
        val name = group.getXname()
        // A null mspItem counts as inactive, so the delete wording is shown.
        val isActive = group.mspItem?.isActive() == true
        val title = if (isActive) LocalizationUtil.getString(R.string.msp_proxy_revoke_title) else LocalizationUtil.getStringMustache(R.string.main_deregister_msp_proxy_warn_title, "name", name)
        val message = if (isActive) LocalizationUtil.getStringMustache(R.string.msp_proxy_revoke_message, "name", name) else LocalizationUtil.getStringMustache(R.string.main_deregister_msp_proxy_warn_message2, "name", name)
        val buttonText = if (isActive) LocalizationUtil.getString(R.string.msp_proxy_revoke_confirm) else LocalizationUtil.getString(R.string.delete)
        val cancelText = LocalizationUtil.getString(R.string.cancel)
        ConfirmDialogVertical(context, title, message, buttonText, cancelText) {
            CoroutinesUtil.coroutineMain { doTurnOffAsync(group, callback) }
        }.apply {
            highlightConfirmButton()
            }.show()
    }

    suspend fun doTurnOffAsync(group : FWGroup, callback: () -> Unit) {
        DialogUtil.waitingForResponseStart()

        // A missing server or region falls back to an empty string, and the base URL is set before
        // the logout call uses it.
        FWMSPApi.instance.setBaseUrl(group.mspItem?.server ?: "", group.mspItem?.region ?: "")
        val result : FWResult = CoroutinesUtil.withContextIO {
            FWMSPApi.instance.proxyLogoutAsync(group)
        }

        DialogUtil.waitingForResponseDone()
        if(!result.isValid) {
            // 401 and 404 still remove the item locally
            if (result.response?.code == 401 || result.response?.code == 404) {
                SP.instance.removeMSPProxyItem(group.gid)
                FWGroupManager.instance.remove(group.gid)
                callback()
            } else {
                // Any other failure keeps the group stored and never runs the callback.
                DialogUtil.showErrorMessage(result)
            }
        } else {
            // The caller's callback runs only after both local removals have finished.
            SP.instance.removeMSPProxyItem(group.gid)
            FWGroupManager.instance.remove(group.gid)
            callback()
        }

    }
}
