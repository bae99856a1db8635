/*
 * A bottom dialog for reviewing and confirming an imported VPN profile. It pre-fills the name and
 * config fields, checks them when the button is pressed, and builds a VPNClientProfile whose
 * protocol, server and port are read from the config text, then saves it through the API. The "cs"
 * type accepts WireGuard or OpenVPN content, while any other type accepts only WireGuard. Saving
 * runs in an IO coroutine; on success the profile is added to fwBox's list, and the dialog closes
 * and runs updateCallback on the main thread.
 */
package com.zentelor.chancellor.dialogs.vpnclient

import android.content.Context
import android.text.InputType
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWVPNClientApi
import com.zentelor.chancellor.data.IEditText
import com.zentelor.chancellor.dialogs.AbstractBottomDialog
import com.zentelor.chancellor.enums.VPNProtocol
import com.zentelor.chancellor.model.VPNClientProfile
import com.zentelor.chancellor.utils.CoroutinesUtil
import com.zentelor.chancellor.utils.DialogUtil
import com.zentelor.chancellor.utils.LocalizationUtil
import com.zentelor.chancellor.utils.ScreenUtil
import com.zentelor.chancellor.utils.VPNClientUtil
import com.zentelor.chancellor.view.EditTextMultiView
import com.zentelor.chancellor.view.EditTextView
import com.zentelor.chancellor.view.helper.NavBarHelper

/**
 * The type value "cs" switches both the title and the save rules. content is the raw config text,
 * and it also decides whether the password row is shown.
 */
class VPNClientImportVPNProfileConfirmDialog(
        context: Context,
        type: String,
        profileName: String,
        content: String,
        val updateCallback: () -> Unit,
) : AbstractBottomDialog(context) {

    override fun getLayout(): Int {
        return R.layout.dialog_vpn_client_cs_import_file
    }

    init {
        val navigator = findViewById<View>(R.id.navigator)

        // For "cs" the title comes from a localized resource; any other type gets a fixed English
        // title. The close action only dismisses the dialog.
        NavBarHelper.setTitle(this, navigator, if (type == "cs") LocalizationUtil.getString(R.string.main_vpnClient_cs_import_2_title) else "Import VPN Profile") {
            dismiss()
        }

        findViewById<EditTextView>(R.id.name).setValue(profileName)
        findViewById<EditTextView>(R.id.name).hint = LocalizationUtil.getString(R.string.main_vpnClient_profiles_create_name)
        findViewById<EditTextView>(R.id.name).isRequired = true
        // This is decided from the content given at construction. WireGuard profiles never use the
        // password, so its row is hidden and not marked required.
        if (VPNClientUtil.isWireGuardConfig(content)) {
            findViewById<LinearLayout>(R.id.password_container).visibility = View.GONE
        } else {
            findViewById<EditTextView>(R.id.password).isRequired = true
            findViewById<EditTextView>(R.id.password).inputType =
                InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
            findViewById<EditTextView>(R.id.password).hint = LocalizationUtil.getString(R.string.main_vpnClient_profiles_create_password_placeholder)
        }
        findViewById<EditTextMultiView>(R.id.config).setHeight(ScreenUtil.dp2Px(mContext, 600))
        findViewById<EditTextMultiView>(R.id.config).isRequired = true
        findViewById<EditTextMultiView>(R.id.config).setValue(content)

        findViewById<Button>(R.id.button).setOnClickListener {
            beforeSave()
            if (hasInputError()) {
                return@setOnClickListener
            }

            // The password is read even when its row is hidden, but only the OpenVPN branch below
            // stores it.
            val name = findViewById<EditTextView>(R.id.name).getValue().trim()
            val password = findViewById<EditTextView>(R.id.password).getValue().trim()
            val config = findViewById<EditTextMultiView>(R.id.config).getValue()

            val profile = VPNClientProfile.createNew()
            profile.content = config
            profile.name = name
            profile.routeDNS = true
            profile.overrideDefaultRoute = true

            if (type == "cs") {
                profile.subtype = "cs"
                // For "cs" the server name comes from the constructor's content, and the box name
                // is the name the user entered.
                profile.serverDDNS = VPNClientUtil.getVPNRemoteName(content)
                profile.serverBoxName = name

                if (VPNClientUtil.isWireGuardConfig(config)) {
                    profile.type = VPNProtocol.WireGuard.name
                    profile.serverVPNPort = VPNClientUtil.getWireGuardVPNPort(config)
                    profile.serverVPNProtocol = "udp"
                    // When checkConnectedVPNConnectionsConflict returns true, the click ends here
                    // and nothing is saved.
                    if (VPNClientUtil.checkConnectedVPNConnectionsConflict(mContext, fwBox, profile.serverDDNS, VPNProtocol.WireGuard)) {
                        return@setOnClickListener
                    }
                } else {
                    profile.certificatePassword = password
                    profile.serverVPNPort = VPNClientUtil.getOpenVPNPort(config)
                    profile.serverVPNProtocol = VPNClientUtil.getOpenVPNProtocol(config)
                    if (VPNClientUtil.checkConnectedVPNConnectionsConflict(mContext, fwBox, profile.serverDDNS, VPNProtocol.OpenVPN)) {
                        return@setOnClickListener
                    }
                }
                doSave(profile)

            } else {
                // Any type other than "cs" takes only WireGuard. The endpoint becomes both the
                // server and the box name, and strictVPN is turned on.
                if (VPNClientUtil.isWireGuardConfig(config)) {
                    profile.type = VPNProtocol.WireGuard.name
                    profile.subtype = "wireguard"
                    profile.strictVPN = true
                    profile.serverDDNS = VPNClientUtil.getWireGuardEndpoint(config)
                    profile.serverBoxName = profile.serverDDNS
                    profile.serverVPNPort = VPNClientUtil.getWireGuardVPNPort(config)
                    profile.serverVPNProtocol = "udp"
                    if (VPNClientUtil.checkConnectedVPNConnectionsConflict(mContext, fwBox, profile.serverDDNS, VPNProtocol.WireGuard)) {
                        return@setOnClickListener
                    }
                    doSave(profile)
                } else {
                    // Content that is not WireGuard shows an error and leaves the dialog open for
                    // editing.
                    showErrorMessage(LocalizationUtil.getString(R.string.main_vpnClient_cs_invalid_wireguard_profile_format_error))
                }
            }
        }
        // All three inputs are registered, including the password view when its row is hidden.
        mEditViewItems.addAll(arrayOf<IEditText>(
                findViewById<EditTextView>(R.id.name),
                findViewById<EditTextView>(R.id.password),
                findViewById<EditTextMultiView>(R.id.config)))
        // Touching the dialog background clears focus from the inputs. Returning false lets the
        // touch continue to other handlers.
        findViewById<LinearLayout>(R.id.dialog).setOnTouchListener { _, _ ->
            blurAllInputs()
            false
        }
        onKeyboardChanged {
            blurAllInputs()
        }
    }

    private fun doSave(profile: VPNClientProfile) {
        // The waiting indicator starts before the coroutine. It is ended right after the API call
        // returns, whether the call succeeded or not.
        DialogUtil.waitingForResponseStart()
        CoroutinesUtil.coroutineIO {
            val ret = FWVPNClientApi.saveVPNClientProfileAsync(profile)
            DialogUtil.waitingForResponseDone()
            if (ret.isValid) {
                // The local list is created on first use and is updated only after the server has
                // accepted the profile.
                if (fwBox.vpnClientProfiles == null) {
                    fwBox.vpnClientProfiles = ArrayList()
                }
                fwBox.vpnClientProfiles?.add(profile)
                // Dismissing and the callback touch the UI, so they are moved from the IO
                // coroutine to the main thread.
                CoroutinesUtil.coroutineMain {
                    dismiss()
                    updateCallback()
                }
            } else {
                // On failure the dialog stays open and shows the error from the result.
                showErrorMessage(ret)
            }
        }
    }
}
