/*
 * Shows a bottom dialog where the user enters a profile name and pastes a WireGuard configuration,
 * then creates a new VPN client profile or replaces an existing one. A null mProfile selects
 * create mode and a non-null one selects edit mode. The save button builds a fresh
 * VPNClientProfile from the pasted text and passes it to doCreate or doUpdate. Those methods call
 * the API inside an IO coroutine, update fwBox's profile list and cache on success, then switch to
 * the main coroutine to dismiss the dialog and post an EventBus event.
 */
package com.zentelor.chancellor.dialogs.vpnclient.create3rd

import android.content.Context
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout

import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWVPNClientApi
import com.zentelor.chancellor.common.FWVPNClientProfileCreatedEvent
import com.zentelor.chancellor.common.FWVPNClientProfileUpdatedEvent
import com.zentelor.chancellor.core.utils.ScreenUtil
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

/**
 * mProfile decides the mode everywhere below: the title, the button label, the pre-filled fields
 * and whether saving takes the create or update path.
 */
class VPNClientProfile3rdNewWireguardDialog(context: Context, val mProfile: VPNClientProfile? ): AbstractBottomDialog(context) {

    override fun getLayout(): Int {
        return R.layout.dialog_vpn_client_3rd_new_wireguard
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(VPNClientProfile3rdNewWireguardDialog::class.java)

        NavBarHelper.setTitle(this, findViewById(R.id.navigator), if (mProfile == null) "Create VPN Profile" else "Update VPN Profile"){
            dismiss()
        }

        findViewById<EditTextView>(R.id.name).hint = LocalizationUtil.getString(R.string.main_vpnClient_profiles_create_name)
        findViewById<EditTextView>(R.id.name).setRequired(true)
        findViewById<EditTextView>(R.id.name).setValue(mProfile?.name ?: "")

        // The config field is pre-filled only when the existing profile is of WireGuard type; in
        // create mode, or for another type, it starts empty.
        if (mProfile?.type == VPNProtocol.WireGuard.getName()) {
            findViewById<EditTextMultiView>(R.id.config).value = mProfile?.wireguardConfig?.toConfigString() ?: ""
        }

        // The multi-line config field gets a fixed height of 600 dp, converted to pixels for this
        // screen.
        findViewById<EditTextMultiView>(R.id.config).setHeight(ScreenUtil.dp2Px(mContext, 600))
        findViewById<EditTextMultiView>(R.id.config).isRequired = true

        if (mProfile != null) {
            findViewById<Button>(R.id.button).text = LocalizationUtil.getString(R.string.update)
        }

        findViewById<Button>(R.id.button).setOnClickListener {
            beforeSave()

            // beforeSave runs before hasInputError so the check sees the prepared input; on any
            // error the click ends with nothing built or sent.
            if (hasInputError())
                return@setOnClickListener

            val nameStr = findViewById<EditTextView>(R.id.name).value.trim()
            val configText = findViewById<EditTextMultiView>(R.id.config).value

            // A new profile object is built even in edit mode; doUpdate receives it together with
            // the original mProfile.
            val vpnClientProfile = VPNClientProfile.createNew().apply {
                this.content = configText
                this.name = nameStr
                this.routeDNS = true
                this.overrideDefaultRoute = true

                // Every server field is parsed from the pasted text, so text that isVPNClientUtil
                // does not recognise as WireGuard only shows an error and saves nothing.
                if (VPNClientUtil.isWireGuardConfig(configText)) {
                    this.type = VPNProtocol.WireGuard.getName()
                    this.strictVPN = true
                    this.serverDDNS = VPNClientUtil.getWireGuardEndpoint(configText)
                    this.serverBoxName = this.serverDDNS
                    this.serverVPNPort = VPNClientUtil.getWireGuardVPNPort(configText)
                    this.serverVPNProtocol = "udp"

                    // The conflict check gets the endpoint and the existing id, or an empty string
                    // when creating; if it returns true, the click stops before any request is
                    // made.
                    if (VPNClientUtil.checkConnectedVPNConnectionsConflict(mContext, fwBox, this.serverDDNS, VPNProtocol.WireGuard, mProfile?.id ?: "")) {
                        return@setOnClickListener
                    }

                    if (mProfile == null) {
                        doCreate(this)
                    }
                    else {
                        // When editing, these three flags are copied from the existing profile and
                        // replace the defaults set above, while the server fields still come from
                        // the new config.
                        this.routeDNS = mProfile.routeDNS
                        this.overrideDefaultRoute = mProfile.overrideDefaultRoute
                        this.strictVPN = mProfile.strictVPN
                        doUpdate(this)
                    }
                }
                else {
                    showErrorMessage(LocalizationUtil.getString(R.string.main_vpnClient_cs_invalid_wireguard_profile_format_error))
                }
            }
        }

        mEditViewItems.addAll(arrayOf(
            findViewById<EditTextView>(R.id.name),
            findViewById<EditTextMultiView>(R.id.config)
        ))

        // The listener returns false so the touch is not consumed and still reaches the dialog's
        // other views.
        findViewById<LinearLayout>(R.id.dialog).setOnTouchListener { _, _ ->
            blurAllInputs()
            false
        }

        onKeyboardChanged {
            blurAllInputs()
        }
    }

    private fun doCreate(profile: VPNClientProfile){
        DialogUtil.waitingForResponseStart()

        CoroutinesUtil.coroutineIO {
            val response = FWVPNClientApi.saveVPNClientProfileAsync(fwBox.group, profile)
            // The waiting indicator is closed as soon as the response arrives, whether it
            // succeeded or not.
            DialogUtil.waitingForResponseDone()
            if (response.isValid) {
                // The local list changes only after a valid response; the cache is then refreshed
                // from that list.
                fwBox.vpnClientProfiles.add(profile)
                fwBox.updateCache()

                //update UI
                CoroutinesUtil.coroutineMain {
                    dismiss()
                    EventBus.getDefault().post(FWVPNClientProfileCreatedEvent(fwBox.gid))
                }
            } else {
                showErrorMessage(response)
            }
        }
    }

    private fun doUpdate(newProfile: VPNClientProfile){
        DialogUtil.waitingForResponseStart()

        CoroutinesUtil.coroutineIO {
            // isOn is read before the update request, so the posted event carries the on state
            // from before the change.
            val isOn = mProfile!!.isOn(fwBox)
            val response = FWVPNClientApi.updateVPNClientProfile(fwBox, mProfile, newProfile)
            DialogUtil.waitingForResponseDone()
            if (response.isValid) {
                // Replacing the entry at the same index keeps the list order. If no entry has the
                // id, the list stays unchanged but the cache is still refreshed.
                val index = fwBox.vpnClientProfiles.indexOfFirst { it.id == mProfile!!.id }
                if (index != -1) {
                    // Data from the response is parsed into newProfile before it is put in the
                    // list, so the stored entry includes what the server returned.
                    newProfile.parseFromJson(response.dataJSON)
                    fwBox.vpnClientProfiles.removeAt(index)
                    fwBox.vpnClientProfiles.add(index, newProfile)
                }
                fwBox.updateCache()

                //update UI
                CoroutinesUtil.coroutineMain {
                    dismiss()
                    EventBus.getDefault().post(FWVPNClientProfileUpdatedEvent(fwBox.gid, newProfile, isOn))
                }
            } else {
                showErrorMessage(response)
            }
        }
    }
}
