/*
 * Asks for the password of a Wi-Fi network picked from a scan result, plus a username for
 * enterprise networks, then builds a WPA supplicant from them through the scan item. All setup
 * happens in the init block while the dialog is constructed. Blur and input-finished callbacks on
 * both rows rerun updateSubmitButton, which gates the Join/Done button on length and UTF-8 byte
 * limits. The password row's validate lambda produces the matching error texts. Submitting either
 * saves directly through WifiGuideUtil or posts the supplicant on the EventBus and closes, and a
 * network config change event also closes the dialog.
 */
package com.zentelor.chancellor.dialogs.network

import android.content.Context
import android.view.View
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.FWCreateWPASupplicantEvent
import com.zentelor.chancellor.common.FWNetworkConfigChangedEvent
import com.zentelor.chancellor.data.WifiScanResultItem
import com.zentelor.chancellor.data.networkconfig.FWWifiSecurityType
import com.zentelor.chancellor.dialogs.AbstractBottomDialog
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.WifiGuideUtil
import com.zentelor.chancellor.view.ClickableRowItemListView
import okio.utf8Size
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.zentelor.chancellor.view.EditNavBar
import com.zentelor.chancellor.view.EditableValueRowItemView
import android.widget.TextView
import android.widget.LinearLayout

class WanSelectWifiPasswordDialog (
    context: Context,
    val source: String,
    val item: WifiScanResultItem,
    onCancel: () -> Unit,
    joinDirectly: Boolean = false
) : AbstractBottomDialog(context) {
    private val navbar get() = findViewById<EditNavBar>(R.id.navbar)
    private val edit_username get() = findViewById<EditableValueRowItemView>(R.id.edit_username)
    private val edit_password get() = findViewById<EditableValueRowItemView>(R.id.edit_password)
    private val tips get() = findViewById<TextView>(R.id.tips)
    private val dialog get() = findViewById<LinearLayout>(R.id.dialog)

    override fun getLayout() = R.layout.dialog_wan_select_wifi_password


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWNetworkConfigChangedEvent(event: FWNetworkConfigChangedEvent) {
        dismiss()
    }

    /**
     * Checks run only on visible rows, so a hidden username never blocks the button, and a failed
     * username check skips the password check entirely.
     */
    private fun updateSubmitButton() {
        var isFormReady = true
        if (edit_username.visibility == View.VISIBLE) {
            val username = edit_username.value

            // The limits are two characters and 32 UTF-8 bytes: eleven copies of a three-byte
            // character such as '€' make 33 bytes and fail, although they are only 11 characters
            // long.
            isFormReady = username.isNotEmpty() && username.length >= 2 && username.utf8Size() <= 32
        }

        if (isFormReady) {
            val password = edit_password.value

            // Non-enterprise networks need at least 8 characters; every password is capped at 63 bytes
            isFormReady = password.isNotEmpty() && ((password.length >= 8 && item.securityType != FWWifiSecurityType.WPAOrWPA2Enterprise) || item.securityType == FWWifiSecurityType.WPAOrWPA2Enterprise)

            // For example, 32 'é' characters pass the 8-character minimum but take 64 bytes, so
            // the button stays disabled.
            isFormReady = isFormReady && password.utf8Size() <= 63
        }

        navbar.enableRightClick(isFormReady)
    }

    init {

        AnalyticsHelper.recordScreenEntered(this::class.java)
        setTwoLayerTheme()

        navbar.setCenterText(item.ssid)

        // Only this cancel button calls onCancel; the onDismiss set below merely blurs inputs.
        navbar.setLeftClick() {
            onCancel()
            dismiss()
        }
        navbar.setRightClick {
            beforeSave()

            if (hasInputError()) return@setRightClick

            val wpaSupplicant = item.getSupplicant(
                edit_username.value,
                edit_password.value
            )

            if (joinDirectly) {
                WifiGuideUtil.saveWifiWan(fwBox, mContext, source, wpaSupplicant)
            } else {
                EventBus.getDefault().post(FWCreateWPASupplicantEvent(wpaSupplicant))
                dismiss()
            }

        }
        navbar.setRightText(if (joinDirectly) "Join" else LocalizationUtil.getString(R.string.done))
        onDismiss = { blurAllInputs() }
        onKeyboardChanged { blurAllInputs() }

        edit_password.setRequired(true)
        edit_password.isPasswordField = true
        edit_password.adjustLayout()
        edit_password.onInputBlurred = {
            updateSubmitButton()
        }
        edit_password.inputFinishCallback = {
            updateSubmitButton()
        }
        // The error texts mirror updateSubmitButton's password rules, except that this lambda lets
        // empty input through for enterprise networks.
        edit_password.validate = { value ->
            val errors = mutableListOf<String>()
            if (value.length < 8 && item.securityType != FWWifiSecurityType.WPAOrWPA2Enterprise) {
                errors.add(LocalizationUtil.getString(R.string.nm_edit_wifi_password_empty_error))
            }
            if (value.utf8Size() > 63) {
                errors.add(LocalizationUtil.getString(R.string.nm_edit_wifi_password_length_error))
            }
            errors
        }

        edit_username.onInputBlurred = {
            updateSubmitButton()
        }
        edit_username.inputFinishCallback = {
            updateSubmitButton()
        }

        // Enterprise networks show and focus the username row; all other types hide it and focus
        // the password instead.
        if (item.securityType == FWWifiSecurityType.WPAOrWPA2Enterprise) {
            edit_username.setRequired(true)
            edit_username.setVisibility(View.VISIBLE)
            edit_username.text.requestFocus()
        } else {
            edit_username.setRequired(false)
            edit_username.setVisibility(View.GONE)
            edit_password.text.requestFocus()
        }

        // Only visible rows are chained into the list, while both rows are still added to
        // mEditViewItems below.
        ClickableRowItemListView.makeList(listOf(edit_username, edit_password).filter { it.visibility == View.VISIBLE })

        mEditViewItems.add(edit_username)
        mEditViewItems.add(edit_password)

        // Runs once here so the button starts disabled, because the password row is empty.
        updateSubmitButton()

        dialog.setOnTouchListener { v, _ ->
            blurAllInputs()
            v.performClick()
        }

        DialogUtil.showKeyboard()

        // The tip text fills its name and type placeholders with the network's SSID and security
        // type label.
        tips.text = LocalizationUtil.getStringMustache(
            R.string.wizard_pair_wifi_edit_tips,
            "name",
            item.ssid,
            "type",
            item.securityType.text
        )
    }
}
