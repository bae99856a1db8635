/*
 * Collects a profile name and a pasted WireGuard config, checks both, and builds a VPN client
 * profile from them. The endpoint and port are parsed out of the config. Route DNS, default-route
 * override and kill switch are always set on, and the protocol is fixed to UDP. Saving runs on an
 * IO coroutine behind a waiting indicator. On success the profile is appended to fwBox's profile
 * list, then the dialog closes and updateCallback runs on the main thread.
 */
package com.zentelor.chancellor.dialogs.vpnclient

import android.content.Context
import android.widget.Button
import android.widget.LinearLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWVPNClientApi
import com.zentelor.chancellor.dialogs.AbstractBottomDialog
import com.zentelor.chancellor.enums.VPNProtocol
import com.zentelor.chancellor.model.VPNClientProfile
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.core.utils.ScreenUtil
import com.zentelor.chancellor.helpers.VPNClientUtil
import com.zentelor.chancellor.view.EditTextMultiView
import com.zentelor.chancellor.view.EditTextView
import com.zentelor.chancellor.view.helper.NavBarHelper

class VPNClientProfile3rdNewWireguard2Dialog(context: Context, val updateCallback: ()->Unit): AbstractBottomDialog(context) {

    override fun getLayout(): Int {
        return R.layout.dialog_vpn_client_3rd_new_wireguard
    }

    init {
        NavBarHelper.setTitle(this, findViewById(R.id.navigator), "Create VPN Profile") {
            dismiss()
        }

        findViewById<EditTextView>(R.id.name).hint = LocalizationUtil.getString(R.string.main_vpnClient_profiles_create_name)
        findViewById<EditTextView>(R.id.name).setRequired(true)

        findViewById<EditTextMultiView>(R.id.config).setHeight(ScreenUtil.dp2Px(mContext, 600))
        findViewById<EditTextMultiView>(R.id.config).isRequired = true

        findViewById<Button>(R.id.button).setOnClickListener {
            beforeSave()

            // If the input check fails, the click ends here and no profile is built or sent.
            if (hasInputError()) {
                return@setOnClickListener
            }

            // Only the name is trimmed; the config text is kept exactly as entered for parsing and
            // storage.
            val name = findViewById<EditTextView>(R.id.name).value.trim()
            val config = findViewById<EditTextMultiView>(R.id.config).value
            val profile = VPNClientProfile.createNew()
            profile.content = config
            profile.name = name
            profile.routeDNS = true
            profile.overrideDefaultRoute = true

            // Type, endpoint and port are filled only for text recognised as WireGuard; anything
            // else shows a format error and nothing is saved.
            if (VPNClientUtil.isWireGuardConfig(config)) {
                profile.type = VPNProtocol.WireGuard.getName()
                profile.strictVPN = true // always enable killswitch for wireguard client config

                profile.serverDDNS = VPNClientUtil.getWireGuardEndpoint(config)
                // The box name reuses the parsed endpoint, so both fields hold the same value.
                profile.serverBoxName = profile.serverDDNS
                profile.serverVPNPort = VPNClientUtil.getWireGuardVPNPort(config)
                // The protocol is fixed to UDP whatever the config text says.
                profile.serverVPNProtocol = "udp"

                doSave(profile)
            } else {
                showErrorMessage(LocalizationUtil.getString(R.string.main_vpnClient_cs_invalid_wireguard_profile_format_error))
            }
        }

        // Registers both inputs in mEditViewItems, the list shared with the base dialog.
        mEditViewItems.addAll(arrayOf(findViewById<EditTextView>(R.id.name), findViewById<EditTextMultiView>(R.id.config)))

        findViewById<LinearLayout>(R.id.dialog).setOnTouchListener { _, _ ->
            blurAllInputs()
            // Returning false leaves the touch unconsumed after inputs are blurred, so other
            // handlers still receive it.
            false
        }

        onKeyboardChanged {
            blurAllInputs()
        }
    }

    private fun doSave(profile: VPNClientProfile) {
        DialogUtil.waitingForResponseStart()

        CoroutinesUtil.coroutineIO {
            val result = FWVPNClientApi.saveVPNClientProfileAsync(profile)

            // The waiting indicator is closed before the result is checked, so it ends on both the
            // success and the failure path.
            DialogUtil.waitingForResponseDone()

            if (result.isValid) {
                // Creates the list on first use so the first saved profile is not dropped when
                // fwBox has none yet.
                if (fwBox.vpnClientProfiles == null) {
                    fwBox.vpnClientProfiles = arrayListOf()
                }

                fwBox.vpnClientProfiles?.add(profile)

                // Dismissal and the callback touch the UI, so they are posted to the main thread,
                // and the dialog closes before the caller is notified.
                CoroutinesUtil.coroutineMain {
                    dismiss()
                    updateCallback()
                }
            } else {
                // On failure the dialog stays open, the result's error is shown, and the local
                // profile list is left unchanged.
                showErrorMessage(result)
            }
        }
    }
}
