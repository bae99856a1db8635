/*
 * Form for entering a Wi-Fi SSID and password, inflated from view_wifi_form with two editable rows
 * and a tips text. initView fills the rows and attaches validators. It writes committed values
 * into mSSID and mPassword, calling onChanged after each change so the caller can read them.
 */
package com.zentelor.chancellor.view.networks

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.utils.LocalizationUtil
import com.zentelor.chancellor.utils.TextUtil
import com.zentelor.chancellor.view.EditableValueRowItemView
import okio.utf8Size

class WifiForm @JvmOverloads constructor(
    val mContext: Context, attrs: AttributeSet?
) : LinearLayout(mContext, attrs) {

    /**
     * Updated only when a row loses focus or the password is regenerated, not on every keystroke.
     */
    var mSSID = ""
    var mPassword = ""

    init {
        inflate(context, R.layout.view_wifi_form, this)
    }

    fun getEditableValueRowItems(): List<EditableValueRowItemView> {
        return arrayListOf(
            findViewById(R.id.edit_ssid),
            findViewById(R.id.edit_password)
        )
    }

    fun initView(ssid: String, password: String, onChanged: () -> Unit) {
        mSSID = ssid
        // An empty password is replaced by an 8-character random one, which is also shown in the
        // field.
        mPassword = password.ifEmpty { TextUtil.getRandPassword(8) }

        val ssidInput = findViewById<EditableValueRowItemView>(R.id.edit_ssid)
        ssidInput.setRequired(true)
        ssidInput.setOnInputBlurred { ssidInput ->
            mSSID = ssidInput
            onChanged()
        }
        ssidInput.setValueText(mSSID)

        ssidInput.setValidate { ssid ->
            val errors = mutableListOf<String>()

            // length counts UTF-16 chars while utf8Size counts bytes. A 2-char ASCII name passes,
            // but 11 three-byte characters make 33 bytes and fail the 32-byte limit; both checks
            // add the same length message.
            if (ssid.length < 2) {
                errors.add(LocalizationUtil.getString(R.string.nm_edit_wpa_ssid_length_error))
            }

            if (ssid.utf8Size() > 32) {
                errors.add(LocalizationUtil.getString(R.string.nm_edit_wpa_ssid_length_error))
            }

            return@setValidate errors
        }

        val passwordInput = findViewById<EditableValueRowItemView>(R.id.edit_password)
        passwordInput.setValueText(mPassword)
        passwordInput.setRequired(true)
        passwordInput.setPasswordField(true)
        passwordInput.setOnInputBlurred { password ->
            mPassword = password
            onChanged()
        }
        passwordInput.setValidate { password ->
            val errors = mutableListOf<String>()

            // At least 8 chars and at most 63 UTF-8 bytes: with 3-byte characters, 21 fit (63
            // bytes) but 22 (66 bytes) fail.
            if (password.length < 8) {
                errors.add(LocalizationUtil.getString(R.string.nm_edit_wpa_password_length_error))
            }

            if (password.utf8Size() > 63) {
                errors.add(LocalizationUtil.getString(R.string.nm_edit_wifi_password_length_error))
            }
            return@setValidate errors
        }

        TextUtil.setRichTextWithLinks(
            findViewById(R.id.tips), "Devices will join to your network using this password. You can tap it to change, or re-generate one.",
            arrayOf("re-generate"), arrayOf {
                // Tapping the re-generate link replaces the password in both mPassword and the
                // field and notifies the caller at once, without waiting for a blur.
                this.mPassword = TextUtil.getRandPassword(8)
                findViewById<EditableValueRowItemView>(R.id.edit_password).setValueText(
                    mPassword
                )
                onChanged();
            }
        )
    }
}
