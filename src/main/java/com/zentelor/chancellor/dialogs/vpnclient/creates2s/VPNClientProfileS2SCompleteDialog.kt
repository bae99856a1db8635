/*
 * Shows the last step of creating a site-to-site VPN client profile as a bottom dialog whose
 * button connects that profile on fwBox. A press first checks the cap of five active profiles. It
 * then lets VPNClientUtil check for conflicts with current connections before doConnect runs.
 * doConnect calls the API on an IO coroutine, then handles the result on the main thread.
 * onDismiss is set to post a profile-created event carrying the box's gid.
 */
package com.zentelor.chancellor.dialogs.vpnclient.creates2s

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWVPNClientApi
import com.zentelor.chancellor.common.FWVPNClientProfileCreatedEvent
import com.zentelor.chancellor.dialogs.AbstractBottomDialog
import com.zentelor.chancellor.dialogs.ConfirmDialogSingle
import com.zentelor.chancellor.dialogs.vpnclient.VPNClientApplyToDialog
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.ColorUtil
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.VPNClientUtil
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import com.zentelor.chancellor.model.VPNClientProfile
import com.zentelor.chancellor.view.helper.NavBarHelper
import org.greenrobot.eventbus.EventBus

class VPNClientProfileS2SCompleteDialog(context: Context, val profile: VPNClientProfile) : AbstractBottomDialog(context) {

    override fun getLayout(): Int {
        return R.layout.dialog_vpn_client_profile_s2s_complete
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(VPNClientProfileS2SCompleteDialog::class.java)

        findViewById<LinearLayout>(R.id.navigator_back_area).visibility = View.GONE
        NavBarHelper.setNavRightText(findViewById(R.id.navigator), LocalizationUtil.getString(R.string.done))
        ColorUtil.setupNavBarTextColor(findViewById(R.id.navbar_right_text))
        NavBarHelper.setupNavRightAction(findViewById(R.id.navigator), { dismiss() })
        onDismiss = { EventBus.getDefault().post(FWVPNClientProfileCreatedEvent(fwBox.gid)) }

        // The server box name becomes the profile name, or an empty string when it is null.
        profile.name = profile.serverBoxName ?: ""

        setTwoLayerTheme()
        findViewById<Button>(R.id.button).setSafeOnClickListener {
            // At five or more active profiles, the limit dialog is shown and nothing connects; at
            // four, the flow continues.
            if (fwBox.mPolicy.vpnClient.activeCount(fwBox) >= 5) {
                ConfirmDialogSingle(
                    mContext,
                    LocalizationUtil.getString(R.string.main_vpnclient_profiles_limit_title),
                    LocalizationUtil.getStringMustache(R.string.main_vpnclient_mutlit_client_limit_message, "maxValue", 5),
                    LocalizationUtil.getString(R.string.ok),
                    {}).show()
                return@setSafeOnClickListener
            }
            // A true result ends this handler, so any connection then comes only through the first
            // callback passed here; false falls through to a direct doConnect.
            if (VPNClientUtil.checkConnectedVPNConnectionsConflict(
                    mContext,
                    fwBox,
                    profile,
                    { doConnect() },
                    {})
            ) return@setSafeOnClickListener
            doConnect()
        }
    }


    internal fun doConnect() {
        // serverBoxName is asserted non-null, so a profile without it throws before the request
        // starts.
        waitingForResponseStart(LocalizationUtil.getStringMustache(R.string.main_vpnClient_connect, "profileName", profile.serverBoxName!!))
        CoroutinesUtil.coroutineIO {
            val result = FWVPNClientApi.connectVPNProfileAsync(fwBox, profile)
            // The waiting indicator is ended before the result is checked, so it clears on success
            // and failure alike.
            waitingForResponseDone()
            CoroutinesUtil.coroutineMain {

                if (result.isValid) {
                    if (fwBox.needShowJoinVPNNetworkGuide()) {
                        dismiss()
                        fwBox.showVPNJoinNetworkDialog(mContext)
                    } else {
                        dismiss()
                        VPNClientApplyToDialog(mContext, profile).show()
                    }
                } else {
                    // On failure the dialog stays open and shows the error with an empty title.
                    ConfirmDialogSingle(mContext, "", result.errorMessage) {}.show()
                }
            }
        }
    }
}
