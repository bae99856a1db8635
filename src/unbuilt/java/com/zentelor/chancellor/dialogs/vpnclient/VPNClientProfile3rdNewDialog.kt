/*
 * A bottom dialog for creating a third-party VPN client profile, with two paths chosen by the
 * protocol selector. On the OpenVPN path, the user pastes or imports config text and fills in a
 * name and credentials. updateButton enables Save only for a valid config, with credentials
 * present when the config asks for them. Save builds a VPNClientProfile, parses the server details
 * from the config, stores it through FWVPNClientApi on an IO coroutine and appends it to fwBox. On
 * the WireGuard path, the work goes to other dialogs and Save stays disabled. File import posts an
 * EventBus request, and the result arrives in onFWGetFileContentResultEvent, where vpnProtocol
 * decides how it is handled.
 */
package com.zentelor.chancellor.dialogs.vpnclient

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.LinearLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.activities.BaseActivity
import com.zentelor.chancellor.common.FWGetFileContentEvent
import com.zentelor.chancellor.common.FWGetFileContentResultEvent
import com.zentelor.chancellor.dialogs.AbstractBottomDialog
import com.zentelor.chancellor.enums.ScanQrCodeType
import com.zentelor.chancellor.enums.VPNProtocol
import com.zentelor.chancellor.model.VPNClientProfile
import com.zentelor.chancellor.api.FWVPNClientApi
import com.zentelor.chancellor.utils.CoroutinesUtil
import com.zentelor.chancellor.utils.DialogUtil
import com.zentelor.chancellor.utils.LocalizationUtil
import com.zentelor.chancellor.utils.VPNClientUtil
import com.zentelor.chancellor.view.ClickableRowItemView
import com.zentelor.chancellor.view.EditTextView
import com.zentelor.chancellor.view.ListOptionsView
import com.zentelor.chancellor.view.helper.NavBarHelper
import com.orhanobut.logger.Logger
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.regex.Pattern

/**
 * callback runs right after this dialog is dismissed, whichever path created the profile: the save
 * here, the import confirm dialog, or the from-scratch WireGuard dialog.
 */
class VPNClientProfile3rdNewDialog(context: Context, val callback: () -> Unit) :
    AbstractBottomDialog(context) {
    
    /**
     * Shared state read by updateButton and by the file-result handler. Only the protocol selector
     * changes it, so it stays OpenVPN when the box lacks the WireGuard feature.
     */
    private var vpnProtocol = VPNProtocol.OpenVPN
    
    init {
        // The keyboard starts hidden, and the window pans instead of resizing when the keyboard
        // opens.
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        
        val navBar = findViewById<View>(R.id.navigator)
        NavBarHelper.setTitle(this, navBar, LocalizationUtil.getString(R.string.main_vpnClient_3_create_title)) {
            dismiss()
        }
        
        //config save action
        NavBarHelper.setNavRightText(navBar, LocalizationUtil.getString(R.string.save))
        // Save starts disabled, and only updateButton turns it on.
        NavBarHelper.enableNavRightButton(navBar, false)
        NavBarHelper.setupNavRightAction(navBar) {
            beforeSave()
            // Input errors are checked again at tap time, because the button state is refreshed
            // only on blur, config edits and protocol changes.
            if (hasInputError()) return@setupNavRightAction
            val profile = VPNClientProfile.createNew()
            profile.name = findViewById<EditTextView>(R.id.profile_name).editText.text.toString().trim()
            profile.username = findViewById<EditTextView>(R.id.username).editText.text.toString().trim()
            profile.password = findViewById<EditTextView>(R.id.password).editText.text.toString().trim()
            profile.certificatePassword = findViewById<EditTextView>(R.id.certificate_password).editText.text.toString().trim()
            // The config text is kept as typed, unlike the trimmed fields above.
            profile.content = findViewById<EditText>(R.id.config).text.toString()
            profile.subtype = "openvpn"
            profile.routeDNS = true
            profile.overrideDefaultRoute = true
            profile.strictVPN = true
            // The remote host, port and protocol are parsed from the config text. The elvis
            // operator passes an empty string when content is null.
            profile.serverDDNS = VPNClientUtil.getOpenVPNRemoteName(profile.content ?: "")
            profile.serverBoxName = profile.serverDDNS
            profile.serverVPNPort = VPNClientUtil.getOpenVPNPort(profile.content ?: "")
            profile.serverVPNProtocol = VPNClientUtil.getOpenVPNProtocol(profile.content ?: "")
            // A true result aborts the save here; any message to the user comes from
            // VPNClientUtil.
            if (VPNClientUtil.checkConnectedVPNConnectionsConflict(mContext, fwBox, profile.serverDDNS, VPNProtocol.OpenVPN))
                return@setupNavRightAction
            
            // The waiting indicator starts before the coroutine and is cleared as soon as the API
            // returns, whether or not the result is valid.
            DialogUtil.waitingForResponseStart()
            CoroutinesUtil.coroutineIO {
                val newProfile = FWVPNClientApi.saveVPNClientProfileAsync(profile)
                DialogUtil.waitingForResponseDone()
                if (newProfile.isValid) {
                    // The box's profile list is created on first use so the new profile can be
                    // appended.
                    if (fwBox.vpnClientProfiles == null)
                        fwBox.vpnClientProfiles = ArrayList()
                    fwBox.vpnClientProfiles?.add(profile)
                    dismiss()
                    callback()
                } else
                    showErrorMessage(newProfile)
            }
        }
        
        // Every edit to the config field re-evaluates the Save button.
        findViewById<EditText>(R.id.config).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
            }
            
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
            }
            
            override fun afterTextChanged(editable: Editable) {
                updateButton()
            }
        })
        
        // When the password is left empty and the username is optional, the username is validated
        // again. This clears a stale "username required" error raised while a password was
        // present.
        findViewById<EditTextView>(R.id.password).setOnBlurCallback {
            updateButton()
            if (!findViewById<EditTextView>(R.id.username).isRequired && it.trim().isEmpty())
                findViewById<EditTextView>(R.id.username).validateValue()
        }
        
        findViewById<EditTextView>(R.id.username).setOnBlurCallback {
            updateButton()
        }
        
        findViewById<EditTextView>(R.id.profile_name).setOnBlurCallback {
            updateButton()
        }
        
        // This check applies only while the username is optional. For example, an empty username
        // with password "x" gives one error, and an empty username with an empty password gives
        // none.
        findViewById<EditTextView>(R.id.username).setValidate { value: String ->
            val res = ArrayList<String>()
            if (!findViewById<EditTextView>(R.id.username).isRequired) {
                if (value.isEmpty() && findViewById<EditTextView>(R.id.password).editText.text.toString().trim().isNotEmpty()
                )
                    res.add("Username is required if password is specified.")
            }
            
            return@setValidate res
        }
        
        // Lets the config field scroll inside the scrolling dialog. The parent is told not to
        // intercept touches until the finger lifts on ACTION_UP. The listener returns the
        // performClick result.
        findViewById<EditText>(R.id.config).setOnTouchListener { v, event ->
            if (v.id == R.id.config) {
                v.parent.requestDisallowInterceptTouchEvent(true)
                
                if (event.action and MotionEvent.ACTION_MASK == MotionEvent.ACTION_UP)
                    v.parent.requestDisallowInterceptTouchEvent(false)
            }
            v.performClick()
        }
        
        // The file contents come back later as FWGetFileContentResultEvent.
        findViewById<ClickableRowItemView>(R.id.import_file).setClickListener {
            EventBus.getDefault().post(FWGetFileContentEvent())
        }
        
        // The protocol selector is built only for boxes with this feature. Otherwise the section
        // is hidden and only the OpenVPN form is used.
        if (fwBox.hasFeature("WIREGUARD_VPN_CLIENT")) {
            val protocolOptionsView = ListOptionsView(mContext, null)
            val options = arrayListOf(VPNProtocol.OpenVPN, VPNProtocol.WireGuard)
            protocolOptionsView.setupView(
                    arrayListOf("OpenVPN", LocalizationUtil.getString(R.string.nm_type_wireguard)),
                    { index, _ ->
                        vpnProtocol = options[index]
                        // The option index maps into options, whose order matches the labels.
                        // Switching protocol swaps the visible container, and updateButton then
                        // disables Save for WireGuard.
                        if (vpnProtocol == VPNProtocol.OpenVPN) {
                            findViewById<LinearLayout>(R.id.openvpn_container).visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.wireguard_container).visibility = View.GONE
                        }
                        else {
                            findViewById<LinearLayout>(R.id.openvpn_container).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.wireguard_container).visibility = View.VISIBLE
                        }
                        updateButton()
                    },
                    options.indexOf(vpnProtocol)
            )
            findViewById<LinearLayout>(R.id.protocol_container).addView(protocolOptionsView)
            
            findViewById<ClickableRowItemView>(R.id.wireguard_import_profile).setClickListener {
                EventBus.getDefault().post(FWGetFileContentEvent())
            }
            
            // Scanned text that passes the WireGuard check goes to the import confirm dialog with
            // an empty title. Any other text shows a format error.
            findViewById<ClickableRowItemView>(R.id.wireguard_scan_qrcode).setClickListener {
                (mContext as BaseActivity).getQRCode(null, ScanQrCodeType.Default) { qrCode ->
                    if (VPNClientUtil.isWireGuardConfig(qrCode)) {
                        (VPNClientImportVPNProfileConfirmDialog(mContext, "wireguard", "", qrCode) {
                            dismiss()
                            callback()
                        }.showFromRight())
                    }
                    else {
                        showErrorMessage(LocalizationUtil.getString(R.string.main_vpnClient_cs_invalid_wireguard_profile_format_error))
                    }
                }
            }
            
            // Opens a dialog for creating a WireGuard profile from scratch; when it completes,
            // this dialog also closes.
            findViewById<ClickableRowItemView>(R.id.wireguard_create_from_scratch).setClickListener {
                (VPNClientProfile3rdNewWireguard2Dialog(mContext) {
                    dismiss()
                    callback()
                }).show()
            }
        }
        else {
            findViewById<LinearLayout>(R.id.protocol_section).visibility = View.GONE
        }
        
        // Tapping the dialog background blurs the inputs, which fires their blur callbacks.
        // Returning false leaves the touch unconsumed.
        findViewById<LinearLayout>(R.id.dialog).setOnTouchListener { view: View?, motionEvent: MotionEvent? ->
            blurAllInputs()
            return@setOnTouchListener false
        }
        
        onKeyboardChanged {
            blurAllInputs()
        }
        
        // The profile name is always required, unlike the credentials, whose requirement follows
        // the config.
        findViewById<EditTextView>(R.id.profile_name).isRequired = true
        findViewById<EditTextView>(R.id.profile_name).setOnBlurCallback {
            updateButton()
        }
        
        // Registers the four text inputs with the base dialog's edit-view list.
        mEditViewItems.addAll(
                arrayOf(
                        findViewById(R.id.profile_name),
                        findViewById(R.id.username),
                        findViewById(R.id.password),
                        findViewById(R.id.certificate_password)
                )
        )
    }
    
    /**
     * Runs on the main thread. The protocol selected when the event arrives decides how the
     * content is treated.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWGetFileContentResultEvent(event: FWGetFileContentResultEvent) {
        try {
            if (vpnProtocol == VPNProtocol.OpenVPN) {
                // Content that fails the OpenVPN check is rejected, and the config field keeps its
                // old text.
                if (!VPNClientUtil.isOpenVPNConfig(event.content)) {
                    showErrorMessage(LocalizationUtil.getString(R.string.main_vpnClient_profiles_import_box_vpn_data_invalid))
                    return
                }
                // setText fires the TextWatcher, so updateButton runs before the credential hints
                // change. Its credential rule reads the config directly, so the result stays
                // consistent.
                findViewById<EditText>(R.id.config).setText(event.content)
                updateUserNameInput(needAuthUserPass(event.content))
            }
            else {
                // The profile title is the file name up to its first dot; for example,
                // "office.wg.conf" gives "office" and ".conf" gives an empty title.
                val title = event.fileName.split("\\.".toRegex()).toTypedArray()[0]
                if (VPNClientUtil.isWireGuardConfig(event.content)) {
                    (VPNClientImportVPNProfileConfirmDialog(
                            mContext, "wireguard", title, event.content
                    ) {
                        dismiss()
                        callback()
                    }.showFromRight())
                }
                else {
                    showErrorMessage(LocalizationUtil.getString(R.string.main_vpnClient_cs_invalid_wireguard_profile_format_error))
                }
            }
            
        }
        catch (err: Exception) {
            // Any failure while handling the file is shown to the user and also logged.
            showErrorMessage(err.toString())
            Logger.e(err.toString())
        }
    }
    
    /**
     * A plain substring match, so the directive counts wherever it appears in the text.
     */
    private fun needAuthUserPass(profile: String): Boolean {
        return profile.contains("auth-user-pass")
    }
    
    override fun getLayout() = R.layout.dialog_vpn_client_profile_3rd_new
    
    /**
     * For WireGuard, Save is always disabled because that path saves through other dialogs. For
     * OpenVPN, the config must be non-empty, free of input errors and a valid OpenVPN config. If
     * it contains auth-user-pass, both trimmed username and password must also be non-empty; for
     * example, a username with a blank password keeps Save disabled.
     */
    private fun updateButton() {
        if (vpnProtocol == VPNProtocol.WireGuard) {
            val navBar = findViewById<View>(R.id.navigator)
            NavBarHelper.enableNavRightButton(navBar, false)
            return
        }
        
        val config = findViewById<EditText>(R.id.config).text.toString()
        var valid = false
        if (config.isNotEmpty() && !hasInputError() &&
                VPNClientUtil.isOpenVPNConfig(config)) {
            if (needAuthUserPass(config)) {
                if (findViewById<EditTextView>(R.id.username).editText.text.toString().trim().isNotEmpty()) {
                    if (findViewById<EditTextView>(R.id.password).editText.text.toString().trim().isNotEmpty())
                        valid = true
                }
            } else
                valid = true
        }
        
        val navBar = findViewById<View>(R.id.navigator)
        NavBarHelper.enableNavRightButton(navBar, valid)
    }
    
    /**
     * The username and password fields get the same hint and required flag, both taken from
     * whether the config asks for auth-user-pass.
     */
    private fun updateUserNameInput(openVPNRequiredAuthUser: Boolean) {
        findViewById<EditTextView>(R.id.username).hint = (if (openVPNRequiredAuthUser) LocalizationUtil.getString(R.string.required) else LocalizationUtil.getString(R.string.optional))
        findViewById<EditTextView>(R.id.username).isRequired = openVPNRequiredAuthUser
        findViewById<EditTextView>(R.id.password).hint = (if (openVPNRequiredAuthUser) LocalizationUtil.getString(R.string.required) else LocalizationUtil.getString(R.string.optional))
        findViewById<EditTextView>(R.id.password).isRequired = openVPNRequiredAuthUser
    }
    
    companion object {
        /**
         * Matches "remote" followed by spaces, a host token and an optional port of one to five
         * digits. For example, "remote vpn.example.com 1194" gives group 1 as the host and group 3
         * as "1194", and group 3 is null when no port follows.
         */
        val thirdPartyRemotePattern: Pattern = Pattern.compile("remote +([^ ]+)( +([0-9]{1,5}))?", Pattern.MULTILINE)
    }
}
