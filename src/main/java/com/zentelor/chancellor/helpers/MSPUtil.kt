/*
 * Turns a scanned MSP QR code into an MSP share or support-access dialog. It shows a waiting
 * indicator, checks the server against the online MSP domain list, and requires at least one box
 * whose model is neither "blue" nor "red". It then logs in and fetches MSP info on the IO context.
 * Each failing step ends the indicator and shows an error before returning. On success the login
 * token is saved, and the MSP info, tagged with the QR alias, is attached to the code before a
 * dialog opens.
 */
package com.zentelor.chancellor.helpers

import android.content.Context
import com.zentelor.chancellor.data.MSPQrCode
import com.zentelor.chancellor.dialogs.msp.MSPShareDialog
import com.zentelor.chancellor.dialogs.mspsupport.SupportAccessSelectDialog
import com.zentelor.chancellor.api.FWMSPApi
import com.zentelor.chancellor.managers.FWGroupManager
import com.zentelor.chancellor.managers.LocalConfigManager
import com.zentelor.chancellor.managers.OnlineConfigManager
import com.orhanobut.logger.Logger

object MSPUtil {

    fun transferToMSP(context: Context, mspQrCode: MSPQrCode) {
        DialogUtil.waitingForResponseStart()

        CoroutinesUtil.coroutineMain {
            // Validate the MSP domain
            val token = mspQrCode.token
            val region = mspQrCode.region
            val server = mspQrCode.server

            val mspDomains: List<String> = OnlineConfigManager.instance.mspDomains
            // Suffix match against each configured domain; an empty domain list rejects every
            // server.
            val isServerValid = mspDomains.any { server.endsWith(it) }
            if (!isServerValid) {
                DialogUtil.waitingForResponseDone()
                DialogUtil.showErrorMessage("Server $server is invalid.")
                return@coroutineMain
            }

            // Validate box supportability
            val isNoSupportedBox = FWGroupManager.instance.fwGroups.values.all {
                // all over an empty map is true, so having no boxes at all also counts as
                // unsupported.
                listOf("blue", "red").contains(it.model)
            }
            if (isNoSupportedBox) {
                DialogUtil.waitingForResponseDone()
                if (mspQrCode.alias == "support") {
                    DialogUtil.showErrorMessage("No box is supported to turn on support access.")
                } else {
                    DialogUtil.showErrorMessage("No box is supported to transfer to MSP.")
                }
                return@coroutineMain
            }

            //login msp
            FWMSPApi.instance.setBaseUrl(mspQrCode.server, region)
            // The base URL must be set first so the login goes to the QR code's server and region.
            var result = CoroutinesUtil.withContextIO {
                FWMSPApi.instance.loginAsync(token)
            }
            if (!result.isValid) {
                DialogUtil.waitingForResponseDone()
                DialogUtil.showErrorMessage(result)
                return@coroutineMain
            }
            if (LocalConfigManager.instance.isDeveloperModeEnabled) {
                Logger.e(result.asJSON().toString())
            }

            // optString yields an empty string when the login response has no token field.
            SP.instance.saveMSPToken(result.asJSON().optString("token"))

            result = CoroutinesUtil.withContextIO {
                FWMSPApi.instance.getMspInfoAsync()
            }

            // Ends the waiting indicator before the validity check, so both the error and success
            // paths close it.
            DialogUtil.waitingForResponseDone()
            if (!result.isValid) {
                DialogUtil.showErrorMessage(result)
                return@coroutineMain
            }
            if (LocalConfigManager.instance.isDeveloperModeEnabled) {
                Logger.e(result.asJSON().toString())
            }
            val mspInfo = result.asJSON()
            val alias = mspQrCode.alias
            // An empty alias is left out of the info; the alias "support" later picks the
            // support-access dialog.
            if (alias.isNotEmpty()) {
                mspInfo.put("alias", alias)
            }

            mspQrCode.msp = mspInfo

            CoroutinesUtil.coroutineMain {
                if (alias == "support") {
                    SupportAccessSelectDialog(context, mspQrCode).show()
                } else {
                    MSPShareDialog(context, mspQrCode).show()
                }
            }
        }
    }
}
