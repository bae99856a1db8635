/*
 * A LinearLayout that inflates a two-row form for a Wi-Fi network name and password, keeping the
 * current values in mSSID and mPassword. initView must be called before use. It seeds both rows,
 * fills an empty password from TextUtil.getRandPassword(8), and wires blur handlers, validators
 * and a tips link that write back to the fields and call onChanged. disableView hides the tips and
 * disables both rows.
 */
package com.zentelor.chancellor.dialogs.network.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.databinding.ViewWifiFormBinding
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.TextUtil
import com.zentelor.chancellor.view.EditableValueRowItemView
import okio.utf8Size

class WifiForm(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    /**
     * Because attachToRoot is true, the inflated layout is added as children of this LinearLayout.
     */
    private val binding: ViewWifiFormBinding =
        ViewWifiFormBinding.inflate(LayoutInflater.from(context), this, true)

    var mSSID= ""
    var mPassword = ""

    /**
     * A new list is built on each access, holding the SSID row and then the password row, so
     * callers can act on both rows together.
     */
    val editableValueRowItems: List<EditableValueRowItemView>
        get() {
            return arrayListOf(binding.editSsid, binding.editPassword)
        }


    fun initView(context: Context, ssid: String, password: String, onChanged: () -> Unit) {
        mSSID = ssid
        mPassword = password.ifEmpty { TextUtil.getRandPassword(8) }

        // Called once at the start so the owner sees the seeded values, including any generated
        // password, before the user edits anything.
        onChanged()

        //
        // Edit SSID
        //
        val editSsid = binding.editSsid
        editSsid.setRequired(true)
        // Values are stored only when the input loses focus, not on each keystroke.
        editSsid.onInputBlurred = { value: String ->
            mSSID = value
            onChanged()
        }
        editSsid.setValueText(mSSID)
        // An empty list means the name is valid. The lower bound counts characters but the upper
        // bound counts UTF-8 bytes, so 11 three-byte characters (33 bytes) fail.
        editSsid.validate = { value: String ->
            val errors = ArrayList<String>()
            if (value.length < 2) {
                errors.add(LocalizationUtil.getString(R.string.nm_edit_wpa_ssid_length_error))
            }
            if (value.utf8Size() > 32L) {
                errors.add(LocalizationUtil.getString(R.string.nm_edit_wpa_ssid_length_error))
            }
            errors
        }

        //
        // Edit Password
        //
        val editPassword = binding.editPassword
        editPassword.setValueText(mPassword)
        editPassword.setRequired(true)
        editPassword.isPasswordField = true
        editPassword.onInputBlurred = { value: String ->
            mPassword = value
            onChanged()
        }
        // A value of "password" (8 characters, 8 bytes) passes both checks.
        editPassword.validate = { value: String ->
            val errors = ArrayList<String>()
            if (value.length < 8) {
                errors.add(LocalizationUtil.getString(R.string.nm_edit_wpa_password_length_error))
            }
            if (value.utf8Size() > 63L) {
                errors.add(LocalizationUtil.getString(R.string.nm_edit_wifi_password_length_error))
            }
            errors
        }

        //
        // Tips
        //
        TextUtil.setRichTextWithLinks(
            binding.tips,
            "Devices will join to your network using this password. You can tap it to change, or re-generate one.",
            arrayOf(
                LocalizationUtil.getString(R.string.main_create_wifi_tips_button)
            ),
            arrayOf<() -> Unit>(
                {
                    // The tips link replaces the password, shows it in the row and notifies the
                    // owner without waiting for a blur.
                    mPassword = TextUtil.getRandPassword(8)
                    binding.editPassword.setValueText(mPassword)
                    onChanged()
                }
            )
        )
    }

    fun disableView() {
        binding.tips.visibility = GONE
        binding.editSsid.disableView()
        binding.editPassword.disableView()
    }
}
