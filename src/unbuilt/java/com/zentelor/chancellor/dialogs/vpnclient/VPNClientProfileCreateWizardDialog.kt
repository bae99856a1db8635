/*
 * Offers three ways to start a new VPN client profile: two-way, one-way, or a third-party config
 * file. Each choice opens a sub-dialog whose completion closes this wizard and then calls
 * finishCallback. The two-way path first asks for confirmation through a warning dialog. A welcome
 * description is shown only the first time per box, tracked by a shared-preference flag keyed with
 * fwBox.gid.
 */
package com.zentelor.chancellor.dialogs.vpnclient

import android.content.Context
import android.widget.LinearLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.AbstractBottomDialog
import com.zentelor.chancellor.dialogs.ConfirmDialog
import com.zentelor.chancellor.utils.AnalyticsHelper
import com.zentelor.chancellor.utils.LocalizationUtil
import com.zentelor.chancellor.utils.SharedPreferenceUtil
import com.zentelor.chancellor.view.HeadBlock

class VPNClientProfileCreateWizardDialog: AbstractBottomDialog {

    constructor(context: Context, finishCallback: ()->Unit): super(context) {

        findViewById<LinearLayout>(R.id.nav_close).setOnClickListener {
            dismiss()
        }

        setTwoLayerStatusBar()

        AnalyticsHelper.recordScreenEntered(VPNClientProfileCreateWizardDialog::class.java)

        // The flag key is a fixed prefix plus the box gid, and a missing key reads as "false". The
        // flag is saved as "true" right after the description is shown, so later openings hide it.
        if (SharedPreferenceUtil.getInstance().getString("vpn_client_tips_presented"+fwBox.gid, "false") == "false") {
            // show the welcome description only once per box
            findViewById<HeadBlock>(R.id.head_block).setTitle(LocalizationUtil.getString(R.string.main_vpnClient_welcome))
            // Trailing newlines are stripped so the description block ends without blank space.
            findViewById<HeadBlock>(R.id.head_block).setDescription(LocalizationUtil.getString(R.string.main_vpnClient_welcome_description).trimEnd('\n'))

            SharedPreferenceUtil.getInstance().saveString("vpn_client_tips_presented"+fwBox.gid, "true")
        } else {
            findViewById<HeadBlock>(R.id.head_block).hideDescription()
        }

        findViewById<LinearLayout>(R.id.two_ways).setOnClickListener {
            // new "Two-ways VPN" profile
            ConfirmDialog(
                mContext,
                LocalizationUtil.getString(R.string.main_vpnClient_s2s_warn_title),
                LocalizationUtil.getString(R.string.main_vpnClient_s2s_warn_message),
                LocalizationUtil.getString(R.string._continue),
                LocalizationUtil.getString(R.string.cancel),
                {
                    // Runs only when the user confirms the warning, and opens the import dialog in
                    // "s2s" mode.
                    VPNClientProfileImportBoxDialog(mContext, {
                        dismiss()
                        finishCallback()
                    }, "s2s").showFromRight()
                }).show()
        }

        findViewById<LinearLayout>(R.id.one_way).setOnClickListener {
            // new "One-way VPN" profile
            VPNClientProfileImportBoxDialog(mContext, {
                dismiss()
                finishCallback()
            }, "cs").showFromRight()
        }

        findViewById<LinearLayout>(R.id.third_party).setOnClickListener {
            // new profile from third party config file
            VPNClientProfile3rdNewDialog(mContext, {
                // When the third-party dialog completes, the wizard closes first and then
                // finishCallback runs.
                dismiss()
                finishCallback()
            }).showFromRight()
        }
    }

    override fun getLayout(): Int {
        return R.layout.dialog_vpn_client_profile_create_wizard
    }
}
