/*
 * Starts the VPN client profile creation flow: a bottom dialog that offers three ways to create a
 * profile and closes itself once a profile is created for its box. onCreate wires the close button
 * and the three option rows. It shows the welcome description only the first time for a given box,
 * by checking and then setting a per-box flag in SP. The site-to-site row goes through a
 * confirmation dialog before it opens the box picker with "s2s", the one-way row opens the picker
 * directly with "cs", and the third-party row opens its own dialog. Completion comes back through
 * the created-profile event, not from the child dialogs.
 */
package com.zentelor.chancellor.dialogs.vpnclient.create

import android.content.Context
import android.os.Bundle
import android.widget.LinearLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.FWVPNClientProfileCreatedEvent
import com.zentelor.chancellor.dialogs.AbstractBottomDialog
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.dialogs.vpnclient.create3rd.VPNClientProfile3rdNewDialog
import com.zentelor.chancellor.enums.AppFeature
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.SP
import com.zentelor.chancellor.view.HeadBlock
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VPNClientProfileCreateWizardDialog(context: Context, val finishCallback: () -> Unit) : AbstractBottomDialog(context) {

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWVPNClientProfileCreatedEvent(event: FWVPNClientProfileCreatedEvent) {
        // Events for other boxes are ignored, so only a profile created on this dialog's box runs
        // finishCallback and closes the wizard.
        if (fwBox.gid != event.gid) return
        finishCallback()
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<LinearLayout>(R.id.nav_close).setOnClickListener { dismiss() }
        setTwoLayerStatusBar()

        AnalyticsHelper.recordScreenEntered(VPNClientProfileCreateWizardDialog::class.java)

        // The flag is set right after the welcome text is shown, so the next opening for the same
        // gid takes the else branch and hides the description.
        if (!SP.getInstance().checkAppFeature(fwBox.gid, AppFeature.VPN_CLIENT_TIPS_SHOWN)) {

            findViewById<HeadBlock>(R.id.head_block).setTitle(LocalizationUtil.getString(R.string.main_vpnClient_welcome))
            findViewById<HeadBlock>(R.id.head_block).setDescription(
                LocalizationUtil.getString(R.string.main_vpnClient_welcome_description).trimEnd('\n')
            )
            SP.getInstance().setAppFeature(fwBox.gid, AppFeature.VPN_CLIENT_TIPS_SHOWN)
        } else {
            findViewById<HeadBlock>(R.id.head_block).hideDescription()
        }

        findViewById<LinearLayout>(R.id.two_ways).setOnClickListener {
            ConfirmDialogVertical(
                mContext,
                title = LocalizationUtil.getString(R.string.main_vpnClient_s2s_warn_title),
                message = LocalizationUtil.getString(R.string.main_vpnClient_s2s_warn_message),
                confirm = LocalizationUtil.getString(R.string._continue),
                cancel = LocalizationUtil.getString(R.string.cancel)
            ) {
                VPNClientProfileSelectBoxDialog(mContext, "s2s").showFromRight()
            }.show()

        }

        findViewById<LinearLayout>(R.id.one_way).setOnClickListener {
            // The conflict and protocol dialogs in this package compare their type against these
            // same "cs" and "s2s" keys.
            VPNClientProfileSelectBoxDialog(mContext, "cs").showFromRight()
        }

        findViewById<LinearLayout>(R.id.third_party).setOnClickListener {
            VPNClientProfile3rdNewDialog(mContext).showFromRight()
        }
    }

    override fun getLayout(): Int {
        return R.layout.dialog_vpn_client_profile_create_wizard
    }
}
