/*
 * A form view for creating or editing an AnyConnect SSL VPN profile: it inflates its layout, marks
 * required inputs and forwards blur events to a change callback. initView must run first, because
 * it stores that callback and builds the MFA rows. update then loads a saved profile into the
 * fields, and fillProfile writes the fields back. The mfaEnabled and askEveryTime flags are shared
 * by updateMfaUI and fillProfile; they choose which MFA rows are shown, whether the seed is
 * required and which MFA type is saved.
 */
package com.zentelor.chancellor.dialogs.vpnclient.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.view.isVisible

import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.IEditText
import com.zentelor.chancellor.databinding.ViewVpnClient3rdAnyconnectFormBinding
import com.zentelor.chancellor.dialogs.SimpleOptionDialog
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.model.VPNClientProfile
import com.zentelor.chancellor.model.VPNClientProfileSSL
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.EditTextScanView
import com.zentelor.chancellor.view.EditableValueRowItemView

class AnyConnectForm(val mContext: Context, attrs: AttributeSet?): LinearLayout(mContext, attrs) {
    private val binding = ViewVpnClient3rdAnyconnectFormBinding.inflate(LayoutInflater.from(context), this, true)
    private var mOnChanged: (() -> Unit)? = null

    private var mfaEnabled: Boolean = false
    /**
     * Starts as true, so turning MFA on defaults to the ask-every-time (token) mode until the user
     * picks the other option.
     */
    private var askEveryTime: Boolean = true

    fun getTextInputs(): List<IEditText> {
        return arrayListOf(
            binding.profileName,
            binding.server,
            binding.authgroup,
            binding.username,
            binding.password,
            binding.servercert,
            binding.mfaSeed
        )
    }

    fun isValid(): Boolean {
        // Only inputs that are both shown and required are checked, so the hidden seed field never
        // blocks saving. Inputs that are neither EditableValueRowItemView nor EditTextScanView
        // always pass.
        return getTextInputs().filter { (it as View).isShown && it.isRequired }.none {
            (it is EditableValueRowItemView && it.value.isEmpty()) || (it is EditTextScanView && it.value.isEmpty())
        }
    }

    fun fillProfile(profile: VPNClientProfile) {
        profile.name = binding.profileName.value

        val sslSettings = VPNClientProfileSSL().apply {
            user = binding.username.value
            password = binding.password.value
            protocol = "anyconnect"

            var server = binding.server.value.trim().lowercase()
            if (!server.startsWith("https://")) {
                server = "https://$server"
            }

            this.server = server
            authgroup = binding.authgroup.value
            servercert = binding.servercert.value
        }
        profile.ssl = sslSettings
        profile.subtype = "ssl"

        val parts = sslSettings.server.replace("https://", "").split(":")
        profile.serverDDNS = parts[0]
        profile.serverBoxName = profile.serverDDNS
        profile.serverVPNPort = parts.getOrNull(1)?.toIntOrNull() ?: 443
        profile.serverVPNProtocol = "tcp"

        // When MFA is off, type is not assigned here. update reads an empty type back as MFA off.
        if (mfaEnabled) {
            if (askEveryTime) {
                sslSettings.type = "token"
            } else {
                sslSettings.apply {
                    type = "seed"
                    // Spaces are removed, so a seed typed in groups is stored as one string.
                    mfaSeed = binding.mfaSeed.value.replace(" ", "")
                }
            }
        }
    }


    /**
     * Each listener calls this method again after changing a flag, so rows, requirements and texts
     * are redrawn from the current flags. The listeners are also reattached on every call.
     */
    private fun updateMfaUI() {
        binding.mfa.setupSwitch(mfaEnabled) { _, enabled ->
            mfaEnabled = enabled
            updateMfaUI()
            mOnChanged?.invoke()
        }
        // The switch row counts as the last row only while the type row below it is hidden.
        binding.mfa.lastRowValue = !mfaEnabled
        binding.mfa.adjustLayout()

        binding.mfaType.setClickListener {
            SimpleOptionDialog(
                mContext, LocalizationUtil.getString(R.string.main_vpnClient_3_anyconnect_mfa_type), arrayListOf(
                    LocalizationUtil.getString(R.string.main_vpnClient_3_anyconnect_mfa_every_time),
                    LocalizationUtil.getString(R.string.main_vpnClient_3_anyconnect_mfa_auto)
                ), {
                    // Index 0 is the every-time option, which maps to token. Index 1 is the
                    // automatic option, which maps to seed. The preselected index passed below is
                    // derived the same way.
                    askEveryTime = it == 0
                    updateMfaUI()
                    mOnChanged?.invoke()
                }, if (askEveryTime) 0 else 1
            ).showFromRight()
        }
        binding.mfaType.isVisible = mfaEnabled
        binding.mfaType.lastRowValue = askEveryTime
        binding.mfaType.valueText = LocalizationUtil.getString(
            if (askEveryTime) R.string.main_vpnClient_3_anyconnect_mfa_every_time else R.string.main_vpnClient_3_anyconnect_mfa_auto
        )

        // The seed is required exactly when it is visible, which keeps it in step with the isShown
        // check in isValid.
        binding.mfaSeed.isRequired = mfaEnabled && !askEveryTime
        binding.mfaSeed.onBlurCallback = {
            mOnChanged?.invoke()
        }
        binding.mfaSeed.requiredErrorMessage = LocalizationUtil.getString(R.string.main_vpnClient_3_anyconnect_mfa_auto_error)
        binding.mfaSeed.isVisible = !askEveryTime && mfaEnabled

        binding.tipsMfa.isVisible = mfaEnabled
        binding.tipsMfa.text = if (askEveryTime) {
            "Enter the password provided by the VPN provider every time you connect to this VPN."
        } else {
            LocalizationUtil.getString(R.string.main_vpnClient_3_anyconnect_mfa_auto_tips)
        }
    }

    fun initView(onChanged:() -> Unit) {
        mOnChanged = onChanged

        binding.server.setRequired(true)
        binding.server.onInputBlurred = { onChanged() }
        // Returns no errors, so the server is checked only by its required flag.
        binding.server.validate = { _ ->
            ArrayList()
        }

        binding.password.setRequired(true)
        binding.password.isPasswordField = true
        binding.password.onInputBlurred = { onChanged() }

        binding.username.setRequired(true)
        binding.username.onInputBlurred = { onChanged() }

        binding.profileName.setRequired(true)
        binding.profileName.onInputBlurred = { onChanged() }

        binding.authgroup.onInputBlurred = { onChanged() }

        binding.servercert.onInputBlurred = { onChanged() }

        updateMfaUI()
        ClickableRowItemListView.makeList(
            binding.profileName,
            binding.server,
            binding.authgroup,
            binding.username,
            binding.password,
            binding.servercert
        )
    }

    fun update(profile: VPNClientProfile) {
        binding.profileName.text.setText(profile.name)

        // If the profile has no SSL settings, only the name is filled and the MFA flags keep their
        // current values.
        profile.ssl?.let { ssl ->
            binding.server.text.setText(ssl.server)
            binding.authgroup.text.setText(ssl.authgroup)
            binding.username.text.setText(ssl.user)

            // Only the first line of the stored password is shown
            binding.password.text.setText(ssl.password.split("\n")[0])
            binding.servercert.text.setText(ssl.servercert)

            // An empty type means MFA is off, "token" means ask every time, and any other
            // non-empty type is treated as the stored-seed mode.
            mfaEnabled = ssl.type.isNotEmpty()
            askEveryTime = ssl.type == "token"
            binding.mfaSeed.value = ssl.mfaSeed
            updateMfaUI()
        }
    }
}
