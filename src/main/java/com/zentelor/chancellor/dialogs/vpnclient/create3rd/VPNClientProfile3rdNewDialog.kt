/*
 * Builds a bottom dialog that creates a third-party VPN client profile for fwBox. OpenVPN is
 * always offered, and WireGuard or AnyConnect only when fwBox reports the matching feature. The
 * selected protocol, held in vpnProtocol, decides which form is visible, whether Save is enabled
 * and how received file content is handled. OpenVPN and AnyConnect profiles are built from their
 * forms, saved in the background, added to fwBox's cached list and announced with
 * FWVPNClientProfileCreatedEvent, which this dialog also handles to dismiss itself. WireGuard goes
 * through a separate import confirmation dialog opened from file content instead of Save.
 */
package com.zentelor.chancellor.dialogs.vpnclient.create3rd

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWVPNClientApi
import com.zentelor.chancellor.common.FWGetFileContentResultEvent
import com.zentelor.chancellor.common.FWVPNClientProfileCreatedEvent
import com.zentelor.chancellor.dialogs.AbstractBottomDialog
import com.zentelor.chancellor.dialogs.vpnclient.create.VPNClientImportVPNProfileConfirmDialog
import com.zentelor.chancellor.dialogs.vpnclient.views.AnyConnectForm
import com.zentelor.chancellor.dialogs.vpnclient.views.OpenVPNForm
import com.zentelor.chancellor.dialogs.vpnclient.views.WireGuardForm
import com.zentelor.chancellor.enums.VPNProtocol
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.VPNClientUtil
import com.zentelor.chancellor.model.VPNClientProfile
import com.zentelor.chancellor.view.ListOptionsView
import com.zentelor.chancellor.view.helper.NavBarHelper
import com.orhanobut.logger.Logger
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VPNClientProfile3rdNewDialog(context: Context) : AbstractBottomDialog(context) {
    private var vpnProtocol = VPNProtocol.OpenVPN

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWVPNClientProfileCreatedEvent(event: FWVPNClientProfileCreatedEvent) {
        // Events for other gids are ignored. The save path posts this event with fwBox.gid, so a
        // successful save here closes this dialog.
        if (fwBox.gid != event.gid) {
            return
        }
        dismiss()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWGetFileContentResultEvent(event: FWGetFileContentResultEvent) {
        // File content is routed by the current protocol. OpenVPN text fills the OpenVPN form in
        // place, and any other protocol is treated as WireGuard and handed to a confirmation
        // dialog. Any exception from validation or view lookup is shown and logged instead of
        // propagating.
        try {
            if (vpnProtocol == VPNProtocol.OpenVPN) {
                if (VPNClientUtil.isOpenVPNConfig(event.content)) {
                    findViewById<OpenVPNForm>(R.id.openvpn_form).setConfig(event.content)
                } else {
                    showErrorMessage(LocalizationUtil.getString(R.string.main_vpnClient_profiles_import_box_vpn_data_invalid))
                }
            } else {
                // The profile name is the file name up to its first dot, so "home.vpn.conf" gives
                // "home". A name without a dot is used whole.
                val tokens = event.fileName.split("\\.".toRegex()).toTypedArray()
                val name = tokens[0]
                if (VPNClientUtil.isWireGuardConfig(event.content)) {
                    val importConfirmDialog = VPNClientImportVPNProfileConfirmDialog(mContext, "wireguard", name, event.content)
                    importConfirmDialog.showFromRight()
                } else {
                    showErrorMessage(LocalizationUtil.getString(R.string.main_vpnClient_cs_invalid_wireguard_profile_format_error))
                }
            }
        } catch (ex: Exception) {
            showErrorMessage(ex.toString())
            Logger.e(ex.toString())
        }

    }

    override fun getLayout(): Int {
        return R.layout.dialog_vpn_client_profile_3rd_new
    }

    /**
     * Recomputes Save's enabled state for the selected protocol. WireGuard always disables it,
     * because WireGuard profiles are not created through this button.
     */
    private fun updateButton() {
        if (vpnProtocol == VPNProtocol.WireGuard) {
            NavBarHelper.enableNavRightButton(findViewById(R.id.navigator), false)
        } else if (vpnProtocol == VPNProtocol.AnyConnect) {
            NavBarHelper.enableNavRightButton(findViewById(R.id.navigator), !hasInputError() && findViewById<AnyConnectForm>(R.id.anyconnect_form).isValid())
        } else {
            NavBarHelper.enableNavRightButton(findViewById(R.id.navigator), !hasInputError() && findViewById<OpenVPNForm>(R.id.openvpn_form).isValid())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(VPNClientProfile3rdNewDialog::class.java)

        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

        NavBarHelper.setTitle(this, findViewById(R.id.navigator), LocalizationUtil.getString(R.string.main_vpnClient_3_create_title))
        { dismiss() }
        NavBarHelper.setNavRightText(findViewById(R.id.navigator), LocalizationUtil.getString(R.string.save))
        NavBarHelper.enableNavRightButton(findViewById(R.id.navigator), false)
        NavBarHelper.setupNavRightAction(findViewById(R.id.navigator)) { v ->
            beforeSave()

            // Save re-checks input errors and the active form's validity itself rather than
            // relying only on the button state. Each failing check returns without saving or
            // showing anything.
            if (hasInputError()) {
                return@setupNavRightAction
            }

            if (vpnProtocol == VPNProtocol.OpenVPN && !findViewById<OpenVPNForm>(R.id.openvpn_form).isValid()) {
                return@setupNavRightAction
            } else if (vpnProtocol == VPNProtocol.AnyConnect && !findViewById<AnyConnectForm>(R.id.anyconnect_form).isValid()) {
                return@setupNavRightAction
            }

            val newVPNProfile = VPNClientProfile.createNew()
            newVPNProfile.type = vpnProtocol.getName()
            // Every protocol other than OpenVPN fills from the AnyConnect form. WireGuard does not
            // reach this point while updateButton keeps Save disabled for it.
            if (vpnProtocol == VPNProtocol.OpenVPN) {
                findViewById<OpenVPNForm>(R.id.openvpn_form).fillProfile(newVPNProfile)
            } else {
                findViewById<AnyConnectForm>(R.id.anyconnect_form).fillProfile(newVPNProfile)
            }
            // These three flags are set after fillProfile, so they override anything the form
            // wrote, and every profile created here has them on.
            newVPNProfile.routeDNS = true
            newVPNProfile.overrideDefaultRoute = true
            newVPNProfile.strictVPN = true

            // Runs before any network call. A true result aborts the save and leaves fwBox
            // unchanged.
            if (VPNClientUtil.checkConnectedVPNConnectionsConflict(mContext, fwBox, newVPNProfile.serverDDNS, vpnProtocol)) {
                return@setupNavRightAction
            }

            DialogUtil.waitingForResponseStart()
            // The save runs on the IO coroutine. The profile is added to fwBox.vpnClientProfiles
            // and the cache is updated only after the save returns valid, and the waiting
            // indicator is closed on both outcomes.
            CoroutinesUtil.coroutineIO {
                val group = fwBox.group
                val ret = FWVPNClientApi.saveVPNClientProfileAsync(group, newVPNProfile)
                if (ret.isValid) {
                    DialogUtil.waitingForResponseDone()
                    fwBox.vpnClientProfiles.add(newVPNProfile)
                    fwBox.updateCache()
                    EventBus.getDefault().post(FWVPNClientProfileCreatedEvent(fwBox.gid))
                } else {
                    // older boxes: remove the profile again after a failed save
                    if (fwBox.deviceVersion <= 1.9721) {
                        FWVPNClientApi.deleteVPNClientProfileAsync(fwBox.group, newVPNProfile.type, newVPNProfile.id)
                    }
                    DialogUtil.waitingForResponseDone()
                    showErrorMessage(ret)
                }
            }
        }

        // OpenVPN is always first, so its index is 0. With neither feature present the list has
        // one entry, and the whole protocol section is hidden instead of offering a single choice.
        val protocols = ArrayList<VPNProtocol>()
        protocols.add(VPNProtocol.OpenVPN)
        if (fwBox.hasFeature("WIREGUARD_VPN_CLIENT")) {
            protocols.add(VPNProtocol.WireGuard)
        }
        if (fwBox.hasFeature("ANY_CONNECT")) {
            protocols.add(VPNProtocol.AnyConnect)
        }
        if (protocols.size > 1) {
            val listOptions = ListOptionsView<String>(mContext, null)
            // Choosing an index makes exactly one of the three forms visible and then refreshes
            // Save, since the button's validity check depends on the active form. The initially
            // selected index is where vpnProtocol currently sits in the list.
            listOptions.setupView(protocols.map { it.text }, { index, _ ->
                    vpnProtocol = protocols[index]
                    when (vpnProtocol) {
                        VPNProtocol.OpenVPN -> {
                            findViewById<OpenVPNForm>(R.id.openvpn_form).visibility = View.VISIBLE
                            findViewById<WireGuardForm>(R.id.wireguard_form).visibility = View.GONE
                            findViewById<AnyConnectForm>(R.id.anyconnect_form).visibility = View.GONE
                        }
                        VPNProtocol.WireGuard -> {
                            findViewById<OpenVPNForm>(R.id.openvpn_form).visibility = View.GONE
                            findViewById<WireGuardForm>(R.id.wireguard_form).visibility = View.VISIBLE
                            findViewById<AnyConnectForm>(R.id.anyconnect_form).visibility = View.GONE
                        }
                        else -> {
                            findViewById<OpenVPNForm>(R.id.openvpn_form).visibility = View.GONE
                            findViewById<WireGuardForm>(R.id.wireguard_form).visibility = View.GONE
                            findViewById<AnyConnectForm>(R.id.anyconnect_form).visibility = View.VISIBLE
                        }
                    }
                    updateButton()
                }, protocols.indexOf(vpnProtocol))
            findViewById<LinearLayout>(R.id.protocol_container).addView(listOptions)
        } else {
            findViewById<LinearLayout>(R.id.protocol_section).visibility = View.GONE
        }

        // Returning false lets the touch continue to be handled after the inputs are blurred.
        findViewById<LinearLayout>(R.id.dialog).setOnTouchListener { _, _ -> blurAllInputs(); false }
        onKeyboardChanged {
            blurAllInputs()
        }

        // The OpenVPN and AnyConnect forms get updateButton as their callback. WireGuard gets
        // none, which matches its permanently disabled Save.
        findViewById<OpenVPNForm>(R.id.openvpn_form).initView {
            updateButton()
        }
        findViewById<WireGuardForm>(R.id.wireguard_form).initView()
        findViewById<AnyConnectForm>(R.id.anyconnect_form).initView {
            updateButton()
        }

        // Only the OpenVPN and AnyConnect text inputs are added to mEditViewItems. WireGuard's
        // inputs are not registered here.
        mEditViewItems.addAll(findViewById<OpenVPNForm>(R.id.openvpn_form).textInputs)
        mEditViewItems.addAll(findViewById<AnyConnectForm>(R.id.anyconnect_form).getTextInputs())
    }
}
