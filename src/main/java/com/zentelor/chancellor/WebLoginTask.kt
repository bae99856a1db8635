/*
 * Looks up organization info for a region and then opens one of two login dialogs, passing both
 * the activity's token and the region on. Only the lookup suspends, and the dialogs are shown
 * afterwards.
 */
package com.zentelor.chancellor

import com.zentelor.chancellor.api.FWWebLoginApi
import com.zentelor.chancellor.dialogs.weblogin.MssLoginDialog
import com.zentelor.chancellor.dialogs.weblogin.MultipleLoginDialog

internal class WebLoginTask(
    private val region: String,
    private val activity: MainActivity,
    private val token: String
) {
    suspend fun run() {
        // A null result selects the multiple-login dialog, and anything thrown here ends run
        // before any dialog is shown.
        val orgInfo = FWWebLoginApi.instance.getOrgInfo(region)

        // Regions with organization info use the MSS login, others the multiple-login dialog
        if (orgInfo != null) {
            MssLoginDialog(activity, token, region).showFromRight()
        } else {
            MultipleLoginDialog(
                activity, token,
                region
            ).show()
        }
    }
}
