/*
 * Reloads the dialog's profile from the API, then inside CoroutinesUtil.coroutineMain finishes the
 * refresh, redraws the view and, in developer mode, shows the raw response JSON.
 */
package com.zentelor.chancellor.dialogs.vpnclient

import com.zentelor.chancellor.api.FWVPNClientApi
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.managers.LocalConfigManager
import com.zentelor.chancellor.view.helper.ListViewHelper

//update UI by fetching VPN profile
class UpdateUiFetch(private val dialog: VPNClientProfileDialog) {

    suspend fun fetch() {
        val resp = FWVPNClientApi.getVPNProfileAsync(dialog.fwBox.group, dialog.profile.type, dialog.profile.id)

        // An invalid response leaves the current profile data untouched.
        if (resp.isValid) {
            dialog.profile.parseFromJson(resp.dataJSON)
        }

        CoroutinesUtil.coroutineMain {
            // The refresh indicator is finished as success or failure, and the view is redrawn
            // either way.
            dialog.binding.swipeRefresh.finishRefresh(resp.isValid)

            dialog.updateView()

            if (LocalConfigManager.getInstance().isDeveloperModeEnabled) {
                resp.dataJSON?.let {
                    ListViewHelper.renderRawData(dialog.mContext, dialog.binding.rawRecycler, it)
                }
            }
        }
    }
}
