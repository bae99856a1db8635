/*
 * Shows a bottom dialog where the user confirms an imported VPN profile's name, an optional
 * certificate password and the raw config text, then saves it on the box as a new profile or as a
 * replacement for an existing one. onCreate fills the form from the constructor values. The save
 * button builds a fresh VPNClientProfile, reads server host, port and protocol from the config
 * text, checks for conflicting connected VPNs, and then calls doCreate or doUpdate. Both of those
 * run the API call on an IO coroutine, update fwBox.vpnClientProfiles, and switch to the main
 * thread to dismiss and post an EventBus event. Type "cs" takes its own branch, and only the other
 * branch can update.
 */
package com.zentelor.chancellor.dialogs.vpnclient.create

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.Button
import android.widget.LinearLayout

import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWVPNClientApi
import com.zentelor.chancellor.common.FWVPNClientProfileCreatedEvent
import com.zentelor.chancellor.common.FWVPNClientProfileUpdatedEvent
import com.zentelor.chancellor.core.utils.ScreenUtil
import com.zentelor.chancellor.data.IEditText
import com.zentelor.chancellor.dialogs.AbstractBottomDialog
import com.zentelor.chancellor.enums.VPNProtocol
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.VPNClientUtil
import com.zentelor.chancellor.model.VPNClientProfile
import com.zentelor.chancellor.view.EditTextMultiView
import com.zentelor.chancellor.view.EditTextView
import com.zentelor.chancellor.view.helper.NavBarHelper

import org.greenrobot.eventbus.EventBus

@SuppressLint("ViewConstructor")
class VPNClientImportVPNProfileConfirmDialog: AbstractBottomDialog {
    /**
     * The profile being replaced. When it is null, the non-cs branch creates instead of updating.
     * The cs branch ignores it and always creates.
     */
    val mProfile: VPNClientProfile?
    val type: String

    /**
     * These are the initial form values; the user may edit both before saving. content also
     * decides whether the password row is shown.
     */
    val profileName: String
    val content: String

    /**
     * profile defaults to null, which makes the dialog create rather than update.
     */
    constructor(context: Context,
                type: String,
                profileName: String,
                content: String,
                profile: VPNClientProfile? = null
    ): super(context) {
        this.mProfile = profile
        this.type = type
        this.profileName = profileName
        this.content = content
    }

    override fun getLayout(): Int {
        return R.layout.dialog_vpn_client_cs_import_file
    }

    /**
     * Saves profile through the API while a waiting indicator is shown. On success it appends the
     * profile to fwBox.vpnClientProfiles, then dismisses and posts a created event with the box
     * gid on the main thread. On failure it stops the indicator and shows the error carried by the
     * result.
     */
    private fun doCreate(profile: VPNClientProfile) {
        DialogUtil.waitingForResponseStart()
        CoroutinesUtil.coroutineIO {
            val ret = FWVPNClientApi.saveVPNClientProfileAsync(fwBox.group, profile)
            if (ret.isValid) {
                DialogUtil.waitingForResponseDone()
                // The profile is appended before the main-thread block posts the event, so the
                // list already holds it when event handlers run.
                fwBox.vpnClientProfiles.add(profile)
                CoroutinesUtil.coroutineMain {
                    dismiss()
                    EventBus.getDefault().post(FWVPNClientProfileCreatedEvent(fwBox.gid))
                }
            } else {
                // remove profile after error if box is still old version
                if (fwBox.deviceVersion <= 1.9721) {
                    // The delete uses the new profile's type and id. Its result is not checked
                    // before the error is shown.
                    FWVPNClientApi.deleteVPNClientProfileAsync(
                        fwBox.group,
                        profile.type,
                        profile.id
                    )
                }
                DialogUtil.waitingForResponseDone()
                showErrorMessage(ret)
            }
        }
    }

    /**
     * Replaces mProfile on the box with profile. The !! throws if mProfile is null; the save
     * button only calls this method when mProfile exists. isOn is read before the update call, so
     * the event reports the old profile's state.
     */
    private fun doUpdate(profile: VPNClientProfile) {
        DialogUtil.waitingForResponseStart()
        CoroutinesUtil.coroutineIO {
            val isOn = mProfile!!.isOn(fwBox)
            val ret = FWVPNClientApi.updateVPNClientProfile(fwBox, mProfile, profile)
            DialogUtil.waitingForResponseDone()
            if (ret.isValid) {
                // Looks up the old entry by mProfile's id. If it is missing, the list is left
                // alone, but the cache update and the event still happen. If it is found, the new
                // profile is filled from the response JSON and put at the same index, so an entry
                // at index 2 is replaced at index 2.
                val index = fwBox.vpnClientProfiles.indexOfFirst { it.id == mProfile.id }
                if (index != -1) {
                    profile.parseFromJson(ret.dataJSON)
                    fwBox.vpnClientProfiles.removeAt(index)
                    fwBox.vpnClientProfiles.add(index, profile) // replace same profile
                }
                fwBox.updateCache()
                CoroutinesUtil.coroutineMain {
                    dismiss()
                    EventBus.getDefault().post(
                        FWVPNClientProfileUpdatedEvent(
                            fwBox.gid,
                            profile,
                            isOn
                        )
                    )
                }
            } else {
                showErrorMessage(ret)
            }
        }
    }

    /**
     * Sets up the title, the form fields, the save handler and the input-focus handling.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(VPNClientImportVPNProfileConfirmDialog::class.java)

        // Only type "cs" uses a localized title; every other type gets a fixed English title. The
        // close action dismisses the dialog.
        NavBarHelper.setTitle(this, findViewById(R.id.navigator), if (type == "cs") {
                LocalizationUtil.getString(R.string.main_vpnClient_cs_import_2_title)
            } else {
                "Import VPN Profile"
            }
            ) { dismiss() }

        findViewById<EditTextView>(R.id.name).setValue(profileName)
        findViewById<EditTextView>(R.id.name).hint = LocalizationUtil.getString(R.string.main_vpnClient_profiles_create_name)
        findViewById<EditTextView>(R.id.name).setRequired(true)
        // WireGuard configs need no certificate password, so the password row is hidden and not
        // marked required. Other configs make it a required, masked field.
        if (VPNClientUtil.isWireGuardConfig(content)) {
            findViewById<LinearLayout>(R.id.password_container).visibility = View.GONE
        } else {
            findViewById<EditTextView>(R.id.password).setRequired(true)
            findViewById<EditTextView>(R.id.password).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            findViewById<EditTextView>(R.id.password).hint = LocalizationUtil.getString(R.string.main_vpnClient_profiles_create_password_placeholder)
        }
        // The height is 600 dp, converted to pixels for this screen.
        findViewById<EditTextMultiView>(R.id.config).setHeight(ScreenUtil.dp2Px(mContext, 600))
        findViewById<EditTextMultiView>(R.id.config).isRequired = true
        findViewById<EditTextMultiView>(R.id.config).value = content

        findViewById<Button>(R.id.button).setOnClickListener {
            // beforeSave runs before hasInputError. A failed check ends the handler before any
            // request is made.
            beforeSave()

            if (hasInputError()) {
                return@setOnClickListener
            }

            // Name and password are trimmed; the config text is used exactly as entered.
            val name = findViewById<EditTextView>(R.id.name).getValue().trim()
            val certificatePassword = findViewById<EditTextView>(R.id.password).getValue().trim()
            val config = findViewById<EditTextMultiView>(R.id.config).value

            // Every save builds a new profile object, even when updating. Fields carried over from
            // the old profile are copied explicitly further down.
            val profile = VPNClientProfile.createNew()
            profile.content = config
            profile.name = name

            // enable routeDNS and default route by default
            profile.routeDNS = true
            profile.overrideDefaultRoute = true

            if (type == "cs") {
                profile.subtype = "cs"

                // The remote name is read from content as passed to the constructor. The WireGuard
                // check, port and protocol read the edited config field instead.
                profile.serverDDNS = VPNClientUtil.getVPNRemoteName(content)
                profile.serverBoxName = name
                if (VPNClientUtil.isWireGuardConfig(config)) { // wireguard
                    profile.type = VPNProtocol.WireGuard.getName()
                    profile.serverVPNPort = VPNClientUtil.getWireGuardVPNPort(config)
                    profile.serverVPNProtocol = "udp"
                    // If checkConnectedVPNConnectionsConflict returns true, the handler returns
                    // and nothing is saved.
                    if (VPNClientUtil.checkConnectedVPNConnectionsConflict(
                            mContext,
                            fwBox,
                            profile.serverDDNS,
                            VPNProtocol.WireGuard
                        )
                    ) return@setOnClickListener
                } else { // openvpn
                    profile.certificatePassword = certificatePassword
                    profile.serverVPNPort = VPNClientUtil.getOpenVPNPort(config)
                    profile.serverVPNProtocol = VPNClientUtil.getOpenVPNProtocol(config)

                    if (VPNClientUtil.checkConnectedVPNConnectionsConflict(
                            mContext,
                            fwBox,
                            profile.serverDDNS,
                            VPNProtocol.OpenVPN
                        )
                    ) return@setOnClickListener
                }
                // The cs branch always creates, whatever mProfile holds.
                doCreate(profile)
            } else {
                // check if input profile is wireguard
                if (VPNClientUtil.isWireGuardConfig(config)) {
                    profile.type = VPNProtocol.WireGuard.getName()
                    profile.subtype = "wireguard"
                    profile.strictVPN = true
                    // For non-cs WireGuard imports, the endpoint host serves as both the server
                    // address and the server box name, and strictVPN starts on.
                    profile.serverDDNS = VPNClientUtil.getWireGuardEndpoint(config)
                    profile.serverBoxName = profile.serverDDNS
                    profile.serverVPNPort = VPNClientUtil.getWireGuardVPNPort(config)
                    profile.serverVPNProtocol = "udp"

                    // mProfile's id, or an empty string when creating, is passed as the last
                    // argument to the conflict check.
                    if (VPNClientUtil.checkConnectedVPNConnectionsConflict(
                            mContext,
                            fwBox,
                            profile.serverDDNS,
                            VPNProtocol.WireGuard,
                            mProfile?.id ?: ""
                        )
                    ) return@setOnClickListener

                    if (mProfile == null) { // doCreate
                        doCreate(profile)
                    } else { // doUpdate
                        // carry over options from the existing profile
                        profile.routeDNS = mProfile.routeDNS
                        profile.overrideDefaultRoute = mProfile.overrideDefaultRoute
                        profile.strictVPN = mProfile.strictVPN
                        doUpdate(profile)
                    }
                } else {
                    // The non-cs branch accepts only WireGuard configs. Anything else shows a
                    // format error and saves nothing.
                    showErrorMessage(LocalizationUtil.getString(R.string.main_vpnClient_cs_invalid_wireguard_profile_format_error))
                    return@setOnClickListener
                }
            }
        }

        // Registers the three inputs in mEditViewItems. The password field is added even when its
        // row is hidden.
        mEditViewItems.addAll(arrayOf<IEditText>(
            findViewById<EditTextView>(R.id.name),
            findViewById<EditTextView>(R.id.password),
            findViewById<EditTextMultiView>(R.id.config)
        ))
        // Touching the dialog area clears focus from all inputs. Returning false leaves the touch
        // event unconsumed, and a keyboard change also clears focus.
        findViewById<LinearLayout>(R.id.dialog).setOnTouchListener { view, motionEvent ->
            blurAllInputs()
            false
        }
        onKeyboardChanged { blurAllInputs() }
    }
}
