/*
 * Shows a bottom sheet where the user types in a Wi-Fi network by hand through a WANWifiOtherForm,
 * which is then turned into a WPA supplicant. The Join/Done button is enabled only while the form
 * validates against the given network, and this is rechecked on every form change. On submit, the
 * supplicant is either saved straight away through WifiGuideUtil or posted on the EventBus for
 * another screen. Any network config change event closes the dialog.
 */
package com.zentelor.chancellor.dialogs.network

import android.content.Context
import android.os.Bundle
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.FWCreateWPASupplicantEvent
import com.zentelor.chancellor.common.FWNetworkConfigChangedEvent
import com.zentelor.chancellor.data.networkconfig.FWWanNetwork
import com.zentelor.chancellor.data.networkconfig.FWWifiSecurityType
import com.zentelor.chancellor.dialogs.AbstractBottomDialog
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.WifiGuideUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.zentelor.chancellor.view.EditNavBar
import com.zentelor.chancellor.dialogs.network.views.WANWifiOtherForm
import android.widget.LinearLayout

class WanSelectWifiOtherDialog(
    context: Context,
    val source: String,
    val network: FWWanNetwork?,
    val onCancel: () -> Unit,
    val joinDirectly: Boolean = false
) : AbstractBottomDialog(context) {
    /**
     * These getters look the view up again on each access, and every use here comes after
     * super.onCreate.
     */
    private val navbar get() = findViewById<EditNavBar>(R.id.navbar)
    private val wifi_form get() = findViewById<WANWifiOtherForm>(R.id.wifi_form)
    private val dialog get() = findViewById<LinearLayout>(R.id.dialog)

    override fun getLayout() = R.layout.dialog_wan_select_wifi_other

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWNetworkConfigChangedEvent(event: FWNetworkConfigChangedEvent) {
        dismiss()
    }

    private fun updateSubmitButton() {
        navbar.enableRightClick(wifi_form.validate(network))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(this::class.java)
        setTwoLayerTheme()

        navbar.setLeftClick {
            dismiss()
        }
        navbar.setRightClick {
            beforeSave()

            if (hasInputError()) return@setRightClick

            val wpaSupplicant = wifi_form.getWPASupplicant()

            // In join mode the dialog stays open after saving; otherwise the supplicant is handed
            // off by event and the dialog closes.
            if (joinDirectly) {
                WifiGuideUtil.saveWifiWan(fwBox, mContext, source, wpaSupplicant)
            } else {
                EventBus.getDefault().post(FWCreateWPASupplicantEvent(wpaSupplicant))
                dismiss()
            }

        }
        navbar.setRightText(if (joinDirectly) "Join" else LocalizationUtil.getString(R.string.done))
        // onCancel runs on every dismissal, including the one that follows Done, not only when the
        // left button is tapped.
        onDismiss = {
            onCancel()
            DialogUtil.closeKeyboard()
        }
        onKeyboardChanged { blurAllInputs() }

        // The form starts empty with WPA/WPA2 Personal preselected, and its change callback keeps
        // the submit button in step with validation.
        wifi_form.initView(
            mContext,
            network,
            "",
            "",
            "",
            1,
            FWWifiSecurityType.WPAOrWPA2Personal,
            "",
        ) {
            updateSubmitButton()
        }
        wifi_form.requestSSIDFocus()
        DialogUtil.showKeyboard()

        mEditViewItems.addAll(wifi_form.getEditableValueRowItems())

        wifi_form.adjustListLayout()

        // Runs once after setup so the button's enabled state matches the initial form before any
        // edit fires the callback.
        updateSubmitButton()

        // Tapping the dialog background hides the keyboard, then still reports the click to the
        // view.
        dialog.setOnTouchListener { v, _ ->
            wifi_form.closeKeyboard()
            v.performClick()
        }
    }
}
