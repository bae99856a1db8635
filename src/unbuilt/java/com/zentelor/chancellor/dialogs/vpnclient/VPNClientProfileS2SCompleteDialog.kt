/*
 * Presents a bottom dialog that follows a completed VPN client profile and offers to connect it.
 * The back area is hidden, so the nav-bar Done action is the only close control. Any dismissal
 * runs finishCallback. The button shows a waiting state and calls the connect API on an IO
 * coroutine. On success it switches to the main thread and opens either the join-network guide or
 * the apply-to dialog; on failure it shows the error message.
 */
package com.zentelor.chancellor.dialogs.vpnclient

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWVPNClientApi
import com.zentelor.chancellor.dialogs.AbstractBottomDialog
import com.zentelor.chancellor.dialogs.ConfirmDialogSingle
import com.zentelor.chancellor.model.VPNClientProfile
import com.zentelor.chancellor.utils.AnalyticsHelper
import com.zentelor.chancellor.utils.ColorUtil
import com.zentelor.chancellor.utils.CoroutinesUtil
import com.zentelor.chancellor.utils.LocalizationUtil
import com.zentelor.chancellor.view.helper.NavBarHelper

class VPNClientProfileS2SCompleteDialog(
    context: Context,
    profile: VPNClientProfile,
    val finishCallback: () -> Unit
) :
    AbstractBottomDialog(context) {

    override fun getLayout(): Int {
        return R.layout.dialog_vpn_client_profile_s2s_complete
    }

    init {
        AnalyticsHelper.recordScreenEntered(VPNClientProfileS2SCompleteDialog::class.java)
        findViewById<LinearLayout>(R.id.navigator_back_area).visibility = View.GONE

        // Done only dismisses; the work after closing happens in the dismiss handler below.
        NavBarHelper.setNavRightText(findViewById<View>(R.id.navigator), LocalizationUtil.getString(R.string.done))
        ColorUtil.setupNavBarTextColor(findViewById<TextView>(R.id.navbar_right_text))
        NavBarHelper.setupNavRightAction(findViewById<View>(R.id.navigator)) {
            dismiss()
        }
        // Every dismissal, including Done, goes through here.
        setOnDismiss {
            finishCallback()
        }
        setTwoLayerTheme()

        findViewById<Button>(R.id.button).setOnClickListener {
            // The !! throws if serverBoxName is null when the button is tapped.
            waitingForResponseStart(
                LocalizationUtil.getStringMustache(
                    R.string.main_vpnClient_connect,
                    "profileName", profile.serverBoxName!!
                )
            )
            CoroutinesUtil.coroutineIO {
                val resBool = FWVPNClientApi.connectVPNProfileAsync(fwBox, profile)
                // The waiting state ends on the IO coroutine, before the result is handled on the
                // main thread.
                waitingForResponseDone()
                CoroutinesUtil.coroutineMain {
                    if (resBool.isValid) {
                        profile.name = profile.serverBoxName ?: ""
                        if (fwBox.needShowJoinVPNNetworkGuide()) {
                            dismissDelay()
                            fwBox.showVPNJoinNetworkDialog(mContext, finishCallback)
                        } else {
                            dismissDelay()
                            VPNClientApplyToDialog(mContext, profile, finishCallback, finishCallback).show()
                        }
                    } else {
                        // On failure this dialog stays open, so the user can tap the button again.
                        ConfirmDialogSingle(mContext, "", resBool.errorMessage, onOk = {}).show()
                    }

                }
            }
        }
    }
}
