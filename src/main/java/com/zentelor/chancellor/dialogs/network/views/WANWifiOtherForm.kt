/*
 * A form view that edits one Wi-Fi entry (SSID, security type, username, password, 2.4 GHz-only
 * switch) and turns it into a WPASupplicant. initView must run first: it stores the starting SSID,
 * scan flag and security type, fills the fields, installs per-field validators and wires the
 * security picker. Picking a new type in the option dialog updates mSecurityType and calls
 * updateUIVisible, which shows or hides the credential rows and relinks the visible rows. validate
 * and getWPASupplicant read the live field values plus mSecurityType, and both compare the current
 * SSID with mSSID to tell whether the entry was renamed.
 */
package com.zentelor.chancellor.dialogs.network.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.networkconfig.FWFreqListType
import com.zentelor.chancellor.data.networkconfig.FWWanNetwork
import com.zentelor.chancellor.data.networkconfig.FWWifiSecurityType
import com.zentelor.chancellor.data.networkconfig.WPASupplicant
import com.zentelor.chancellor.databinding.ViewWanWifiOtherFormBinding
import com.zentelor.chancellor.dialogs.SimpleOptionDialog
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.EditableValueRowItemView
import okio.utf8Size

class WANWifiOtherForm(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {
    val binding = ViewWanWifiOtherFormBinding.inflate(LayoutInflater.from(context), this, true)

    val SSID: String
        get() = binding.ssid.value

    /**
     * The SSID given to initView; a current SSID that differs from it means the entry was renamed.
     */
    var mSSID: String = ""
    /**
     * Stays 1 until initView overwrites it with the stored value.
     */
    private var mScanSSID = 1
    var mSecurityType = FWWifiSecurityType.WPAOrWPA2Personal

    fun getEditableValueRowItems(): List<EditableValueRowItemView> {
        return arrayListOf(binding.ssid, binding.password, binding.username)
    }

    /**
     * Returns true only if every visible field passes. For example, with WPAOrWPA2Personal the
     * password "abc" fails the 8-character minimum, but with WPAOrWPA2Enterprise only non-empty
     * and at most 63 UTF-8 bytes are required. Username needs at least 2 characters and at most 32
     * UTF-8 bytes.
     */
    fun validate(network: FWWanNetwork?): Boolean {
        var result = binding.ssid.value.isNotEmpty()
        if (result && binding.username.visibility == View.VISIBLE) {
            val username = binding.username.value
            result =
                username.isNotEmpty() && username.length >= 2 && username.utf8Size() <= 32
        }
        if (result && binding.password.visibility == View.VISIBLE) {
            val password = binding.password.value
            result =
                password.isNotEmpty() &&
                        (password.length >= 8 && mSecurityType != FWWifiSecurityType.WPAOrWPA2Enterprise ||
                                mSecurityType == FWWifiSecurityType.WPAOrWPA2Enterprise) &&
                        password.utf8Size() <= 63
        }

        // A changed SSID must not clash with another Wi-Fi entry of the same network
        val ssid = SSID
        // Runs only when the SSID was renamed, so an unchanged SSID that matches this entry's own
        // supplicant does not count as a clash.
        if (network != null && ssid != mSSID && network.wpaSupplicants.any { supplicant -> supplicant.ssid == ssid }) {
            result = false
        }

        return result
    }

    fun getWPASupplicant(): WPASupplicant {
        var username = binding.username.value
        var password = binding.password.value
        val securityType = mSecurityType

        // Credentials the chosen type does not use are blanked: None drops both, and every type
        // except Enterprise drops the username.
        if (securityType == FWWifiSecurityType.None) {
            username = ""
            password = ""
        } else if (securityType != FWWifiSecurityType.WPAOrWPA2Enterprise) {
            username = ""
        }

        // A stored 0 becomes 1 once the SSID is renamed: mScanSSID = 0, mSSID "home" and current
        // "office" give 1, while an unchanged "home" keeps 0.
        val scanSSID = if (mScanSSID == 0 && SSID != mSSID) 1 else mScanSSID
        // When the switch is off, the frequency list is an empty string.
        val freqList = if (binding.only24g.isChecked) { FWFreqListType.ONLY_24G.value } else { "" }

        return WPASupplicant(
            securityType, binding.ssid.value, username, password, false, scanSSID,
            freqList
        )
    }

    fun initView(
        context: Context, network: FWWanNetwork?, ssid: String,
        username: String, password: String,
        scanSSID: Int, securityType: FWWifiSecurityType,
        freqList: String, onChanged: () -> Unit
    ) {
        // State is stored before the fields are filled, because the validators and the dialog
        // callback read mSSID and mSecurityType.
        this.mSecurityType = securityType
        this.mSSID = ssid
        this.mScanSSID = scanSSID
        binding.only24g.setupSwitch(freqList == FWFreqListType.ONLY_24G.value, null)
        binding.only24g.adjustLayout()

        val purpleSupportedList = FWWifiSecurityType.purpleSupportedList

        binding.ssid.apply {
            text.setText(ssid)
            adjustLayout()
            setRequired(true)

            onInputBlurred = { onChanged() }
            inputFinishCallback = { onChanged() }

            // The returned list holds error messages. This field check demands at least 2
            // characters, while validate() only demands a non-empty SSID.
            validate = { value ->
                val errors = arrayListOf<String>()
                if (value.length < 2) {
                    errors.add(LocalizationUtil.getString(R.string.nm_edit_wifi_ssid_empty_error))
                }
                if (value.utf8Size() > 32) {
                    errors.add(LocalizationUtil.getString(R.string.nm_edit_wpa_ssid_length_error))
                }
                if (network != null && SSID != mSSID && network.wpaSupplicants.any { supplicant -> supplicant.ssid == value }) {
                    errors.add("Wi-Fi name already exists, please remove the other one before continuing.")
                }
                errors
            }
        }


        binding.password.run {
            text.setText(password)
            setRequired(true)
            isPasswordField = true

            onInputBlurred = { onChanged() }
            inputFinishCallback = { onChanged() }

            // This check uses the securityType argument captured at initView time, not
            // mSecurityType, so it keeps the original type after a new pick in the dialog.
            validate = { value ->
                val errors = arrayListOf<String>()
                if (value.length < 8 && securityType != FWWifiSecurityType.WPAOrWPA2Enterprise) {
                    errors.add(LocalizationUtil.getString(R.string.nm_edit_wifi_password_empty_error))
                }
                if (value.utf8Size() > 63) {
                    errors.add(LocalizationUtil.getString(R.string.nm_edit_wifi_password_length_error))
                }
                errors
            }
        }

        binding.username.run {
            text.setText(username)

            onInputBlurred = { onChanged() }
            inputFinishCallback = { onChanged() }
        }

        binding.security.setValueText(securityType.text)
        updateUIVisible()

        binding.security.setClickListener {
            val options = purpleSupportedList.map { type -> type.text }
            // indexOf returns -1 when the current type is not in purpleSupportedList.
            val selectedIndex = purpleSupportedList.indexOf(mSecurityType)

            SimpleOptionDialog(
                context, LocalizationUtil.getString(R.string.wizard_pair_wifi_edit_type),
                options, { index ->
                    mSecurityType = purpleSupportedList[index]
                    // The label, row visibility and change callback are all updated after the
                    // dialog selection.
                    binding.security.setValueText(mSecurityType.text)
                    updateUIVisible()
                    onChanged()
                }, selectedIndex
            ).showFromRight()
        }
    }


    fun adjustListLayout() {
        // Only visible rows are passed, so rows hidden by updateUIVisible are left out of the
        // linked list.
        ClickableRowItemListView.makeList(listOf(binding.security, binding.username, binding.password).filter { view -> view.visibility == View.VISIBLE })
    }

    fun requestSSIDFocus() {
        binding.ssid.text.requestFocus()
    }

    /**
     * None hides both credential rows, Enterprise shows both as required, and every other type
     * shows only the password. The list layout is then rebuilt for the new visibility.
     */
    private fun updateUIVisible() {
        when (mSecurityType) {
            FWWifiSecurityType.None -> {
                binding.username.visibility = View.GONE
                binding.password.visibility = View.GONE
            }

            FWWifiSecurityType.WPAOrWPA2Enterprise -> {
                binding.username.setRequired(true)
                binding.password.setRequired(true)
                binding.username.visibility = View.VISIBLE
                binding.password.visibility = View.VISIBLE
            }

            else -> {
                binding.username.visibility = View.GONE
                binding.password.setRequired(true)
                binding.password.visibility = View.VISIBLE
            }
        }
        adjustListLayout()
    }

    /**
     * The keyboard is closed for all three text inputs, whichever one has focus.
     */
    fun closeKeyboard() {
        DialogUtil.closeKeyboard(binding.ssid.text)
        DialogUtil.closeKeyboard(binding.username.text)
        DialogUtil.closeKeyboard(binding.password.text)
    }
}
