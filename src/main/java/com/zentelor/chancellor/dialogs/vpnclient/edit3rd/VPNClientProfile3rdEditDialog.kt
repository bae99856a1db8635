/*
 * A bottom dialog that edits an existing VPN client profile on the box held in fwBox, with
 * separate forms for OpenVPN, WireGuard and AnyConnect of which only the chosen protocol's form is
 * shown. onCreate wires the nav bar, the protocol picker and the forms, and form change callbacks
 * call updateButton to turn the save action on or off. Save builds a new profile from the visible
 * form, keeps the original's routing flags, checks for connection conflicts, then sends the update
 * on an IO coroutine. On success it replaces the cached profile and posts
 * FWVPNClientProfileUpdatedEvent, which this dialog also listens for. Loaded file content arrives
 * through FWGetFileContentResultEvent and is either put into the OpenVPN form or passed to an
 * import confirmation dialog.
 */
package com.zentelor.chancellor.dialogs.vpnclient.edit3rd

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWVPNClientApi
import com.zentelor.chancellor.common.FWGetFileContentResultEvent
import com.zentelor.chancellor.common.FWVPNClientProfileUpdatedEvent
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
import com.zentelor.chancellor.view.EditNavBar
import com.zentelor.chancellor.view.ListOptionsView
import com.orhanobut.logger.Logger
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VPNClientProfile3rdEditDialog(
    context: Context,
    val mProfile: VPNClientProfile,
) :
    AbstractBottomDialog(context) {
    /**
     * Starting protocol is the one whose name equals mProfile.type, or OpenVPN if none matches;
     * the protocol picker changes it later.
     */
    private var vpnProtocol =
        VPNProtocol.values()
            .find { it.getName() == mProfile.type } ?: VPNProtocol.OpenVPN

    override fun getLayout(): Int {
        return R.layout.dialog_vpn_client_profile_3rd_edit
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWVPNClientProfileUpdatedEvent(event: FWVPNClientProfileUpdatedEvent) {
        // Events carry the gid of the box they belong to, so updates for other boxes leave this
        // dialog open.
        if (fwBox.gid != event.gid) return

        // This dialog's own save posts this event, so a successful save can reach dismiss both
        // here and in the save coroutine.
        dismiss()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWGetFileContentResultEvent(event: FWGetFileContentResultEvent) {
        try {
            // Any protocol other than OpenVPN, AnyConnect included, takes the WireGuard path in
            // the else branch.
            if (vpnProtocol == VPNProtocol.OpenVPN) {
                // Content that fails the OpenVPN check stops here, so the form keeps its earlier
                // config.
                if (!VPNClientUtil.isOpenVPNConfig(event.content)) {
                    showErrorMessage(
                        LocalizationUtil.getString(R.string.main_vpnClient_profiles_import_box_vpn_data_invalid),
                    )
                    return
                }
                findViewById<OpenVPNForm>(R.id.openvpn_form).setConfig(event.content)
            } else {
                val fileName = event.fileName.split("\\.".toRegex()).toTypedArray()[0]
                if (VPNClientUtil.isWireGuardConfig(event.content)) {
                    // The WireGuard content is not put into this dialog's form; the confirm dialog
                    // gets it together with the existing profile and its name.
                    VPNClientImportVPNProfileConfirmDialog(
                        mContext,
                        "wireguard",
                        mProfile.name, event.content, mProfile,
                    ).showFromRight()
                } else {
                    showErrorMessage(
                        LocalizationUtil.getString(R.string.main_vpnClient_cs_invalid_wireguard_profile_format_error),
                    )
                }
            }
        } catch (err: Exception) {
            // Any exception in the steps above is shown to the user as raw text and also logged.
            showErrorMessage(err.toString())
            Logger.e(err.toString())
        }
    }

    private fun updateButton() {
        // WireGuard never enables save here, so a WireGuard edit can only go through the import
        // confirmation dialog.
        if (vpnProtocol == VPNProtocol.WireGuard) {
            findViewById<EditNavBar>(R.id.navbar).enableRightClick(false)
        } else if (vpnProtocol == VPNProtocol.AnyConnect) {
            // Save is enabled only when no tracked input has an error and the visible form reports
            // itself valid.
            findViewById<EditNavBar>(R.id.navbar).enableRightClick(
                !hasInputError() && findViewById<AnyConnectForm>(
                    R.id.anyconnect_form,
                ).isValid(),
            )
        } else {
            findViewById<EditNavBar>(R.id.navbar).enableRightClick(
                !hasInputError() && findViewById<OpenVPNForm>(
                    R.id.openvpn_form,
                ).isValid(),
            )
        }
    }

    /**
     * Exactly one form is visible at a time; the else branch covers AnyConnect and any other
     * protocol.
     */
    private fun updateFormVisible() {
        when (vpnProtocol) {
            VPNProtocol.OpenVPN -> {
                findViewById<OpenVPNForm>(R.id.openvpn_form).visibility = View.VISIBLE
                findViewById<WireGuardForm>(R.id.wireguard_form).visibility =
                    View.GONE
                findViewById<AnyConnectForm>(R.id.anyconnect_form).visibility =
                    View.GONE
            }

            VPNProtocol.WireGuard -> {
                findViewById<OpenVPNForm>(R.id.openvpn_form).visibility = View.GONE
                findViewById<WireGuardForm>(R.id.wireguard_form).visibility =
                    View.VISIBLE
                findViewById<AnyConnectForm>(R.id.anyconnect_form).visibility =
                    View.GONE
            }

            else -> {
                findViewById<OpenVPNForm>(R.id.openvpn_form).visibility = View.GONE
                findViewById<WireGuardForm>(R.id.wireguard_form).visibility =
                    View.GONE
                findViewById<AnyConnectForm>(R.id.anyconnect_form).visibility =
                    View.VISIBLE
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(VPNClientProfile3rdEditDialog::class.java)
        // Pan mode keeps the focused field on screen above the keyboard, and the keyboard stays
        // hidden when the dialog opens.
        window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN,
        )
        findViewById<EditNavBar>(R.id.navbar).setLeftClick {
            dismiss()
        }

        setTwoLayerTheme()
        findViewById<EditNavBar>(R.id.navbar).setRightClick {
            beforeSave()
            if (hasInputError()) {
                return@setRightClick
            }
            // These checks repeat what updateButton tests, so the save is refused even if the
            // button state is out of date; WireGuard has no check because its save stays disabled.
            if (vpnProtocol == VPNProtocol.OpenVPN && !findViewById<OpenVPNForm>(
                    R.id.openvpn_form,
                ).isValid()
            ) {
                return@setRightClick
            }
            if (vpnProtocol == VPNProtocol.AnyConnect && !findViewById<AnyConnectForm>(
                    R.id.anyconnect_form,
                ).isValid()
            ) {
                return@setRightClick
            }
            // A new object is filled instead of changing mProfile, so the API call receives the
            // old and the new profile side by side.
            val profile = VPNClientProfile.createNew()
            profile.type = vpnProtocol.getName()
            // Every protocol other than OpenVPN is read from the AnyConnect form here.
            if (vpnProtocol == VPNProtocol.OpenVPN) {
                findViewById<OpenVPNForm>(R.id.openvpn_form).fillProfile(profile)
            } else {
                findViewById<AnyConnectForm>(R.id.anyconnect_form).fillProfile(profile)
            }
            // These three flags are not in any form, so they are copied over to stop the edit from
            // resetting them.
            profile.routeDNS = mProfile.routeDNS
            profile.overrideDefaultRoute = mProfile.overrideDefaultRoute
            profile.strictVPN = mProfile.strictVPN
            // When the helper reports a conflict for this server and protocol, no request is sent.
            if (VPNClientUtil.checkConnectedVPNConnectionsConflict(
                    mContext, fwBox,
                    profile.serverDDNS,
                    vpnProtocol,
                    mProfile.id,
                )
            ) return@setRightClick
            // The on state is read before the request so the posted event carries the state from
            // before the update.
            val on = mProfile.isOn(fwBox)
            // The waiting indicator is closed on both the success and the failure branch below.
            DialogUtil.waitingForResponseStart()
            CoroutinesUtil.coroutineIO {
                val result = FWVPNClientApi.updateVPNClientProfile(fwBox, mProfile, profile)
                if (result.isValid) {
                    DialogUtil.waitingForResponseDone()
                    // The new profile takes the old one's index so list order is kept; with no
                    // match (-1) the list stays unchanged, but the cache is still refreshed and
                    // the event still posted.
                    val i =
                        fwBox.vpnClientProfiles
                            .indexOfFirst { it.id == mProfile.id }
                    if (i != -1) {
                        // Fields in the server response are parsed onto the new profile before it
                        // goes into the list.
                        profile.parseFromJson(result.dataJSON)
                        fwBox.vpnClientProfiles.removeAt(i)
                        fwBox.vpnClientProfiles.add(i, profile)
                    }
                    fwBox.updateCache()
                    EventBus.getDefault().post(FWVPNClientProfileUpdatedEvent(fwBox.gid, profile, on))
                    // This block runs on the IO coroutine, so dismiss is moved to the main one.
                    CoroutinesUtil.coroutineMain {
                        dismiss()
                    }
                } else {
                    DialogUtil.waitingForResponseDone()
                    showErrorMessage(result)
                }
            }
        }

        // OpenVPN is always offered and the others only with the matching box feature; with
        // neither feature the list holds one entry and the protocol section is hidden.
        val protocols = mutableListOf<VPNProtocol>()
        protocols.add(VPNProtocol.OpenVPN)
        if (fwBox.hasFeature("WIREGUARD_VPN_CLIENT")) protocols.add(VPNProtocol.WireGuard)
        if (fwBox.hasFeature("ANY_CONNECT")) protocols.add(VPNProtocol.AnyConnect)
        if (protocols.count() > 1) {
            val protocolsView = ListOptionsView<String>(mContext, null)
            // The initial selection is the index of the current protocol; an AnyConnect profile on
            // a box without ANY_CONNECT gives indexOf -1.
            protocolsView.setupView(
                protocols.map { it.text },
                { index: Int, _: () -> Unit ->
                    vpnProtocol = protocols[index]
                    updateFormVisible()
                    updateButton()
                },
                protocols
                    .indexOf(
                        vpnProtocol,
                    ),
            )
            findViewById<LinearLayout>(R.id.protocol_container).addView(protocolsView)
        } else {
            findViewById<LinearLayout>(R.id.protocol_section).visibility = View.GONE
        }
        // Tapping the dialog background clears input focus; returning false leaves the touch for
        // other handlers.
        findViewById<LinearLayout>(R.id.dialog).setOnTouchListener { _, _ ->
            blurAllInputs()
            false
        }
        onKeyboardChanged {
            blurAllInputs()
        }
        // Each form change in OpenVPN or AnyConnect re-checks whether save may be enabled.
        findViewById<OpenVPNForm>(R.id.openvpn_form).initView {
            updateButton()
        }
        findViewById<WireGuardForm>(R.id.wireguard_form).initView(mProfile)
        findViewById<AnyConnectForm>(R.id.anyconnect_form).initView {
            updateButton()
        }
        // Visibility is set from the starting protocol before both forms are filled from the
        // existing profile.
        updateFormVisible()
        findViewById<OpenVPNForm>(R.id.openvpn_form).update(mProfile)
        findViewById<AnyConnectForm>(R.id.anyconnect_form).update(mProfile)
        // Only OpenVPN and AnyConnect inputs are added to mEditViewItems; the WireGuard form adds
        // none.
        mEditViewItems.addAll(findViewById<OpenVPNForm>(R.id.openvpn_form).textInputs)
        mEditViewItems.addAll(findViewById<AnyConnectForm>(R.id.anyconnect_form).getTextInputs())
    }
}
