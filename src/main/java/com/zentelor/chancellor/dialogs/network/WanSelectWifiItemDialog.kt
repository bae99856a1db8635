/*
 * A bottom dialog that edits or forgets one saved Wi-Fi entry of a WAN network. The
 * WANWifiOtherForm is filled from mItem, and each change the form reports re-runs
 * validate(network) to enable or disable the save button. Saving builds a new WPASupplicant from
 * the form and posts FWUpdateWPASupplicantEvent. Forgetting posts FWDeleteWPASupplicantEvent after
 * a confirm dialog. Both results leave through EventBus rather than a callback.
 */
package com.zentelor.chancellor.dialogs.network

import android.content.Context
import android.os.Bundle
import android.widget.LinearLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.FWDeleteWPASupplicantEvent
import com.zentelor.chancellor.common.FWUpdateWPASupplicantEvent
import com.zentelor.chancellor.data.networkconfig.FWWanNetwork
import com.zentelor.chancellor.data.networkconfig.WPASupplicant
import com.zentelor.chancellor.dialogs.AbstractBottomDialog
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.dialogs.network.views.WANWifiOtherForm
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.view.ButtonItemView
import com.zentelor.chancellor.view.EditNavBar
import org.greenrobot.eventbus.EventBus

class WanSelectWifiItemDialog(
        context: Context,
    val network: FWWanNetwork?,
    val mItem: WPASupplicant
) : AbstractBottomDialog(context) {

    override fun getLayout(): Int {
        return R.layout.dialog_wan_select_wifi_item
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(WanSelectWifiItemDialog::class.java)
        setTwoLayerTheme()
        val navBar: EditNavBar = findViewById(R.id.navbar)!!
        navBar.setLeftClick {
            dismiss()
        }

        navBar.setRightClick {
            beforeSave()
            // An input error found after beforeSave stops the save and keeps the dialog open.
            if (hasInputError()) return@setRightClick

            val wpaSupplicant = findViewById<WANWifiOtherForm>(R.id.wifi_form)!!.getWPASupplicant()
            // The event pairs mItem.ssid, the ssid the dialog opened with, with the entry freshly
            // built from the form.
            EventBus.getDefault().post(FWUpdateWPASupplicantEvent(mItem.ssid, wpaSupplicant))
            dismiss()
        }

        onDismiss = {
            DialogUtil.closeKeyboard()
        }

        onKeyboardChanged {
            blurAllInputs()
        }

        // The trailing lambda is the form's change hook, which recomputes the save state.
        findViewById<WANWifiOtherForm>(R.id.wifi_form)!!.initView(mContext, network, mItem.ssid, mItem.username, mItem.password, mItem.scanSsid, mItem.securityType, mItem.freqList) {
            updateSubmitButton()
        }
        mEditViewItems.addAll(findViewById<WANWifiOtherForm>(R.id.wifi_form)!!.getEditableValueRowItems())

        findViewById<WANWifiOtherForm>(R.id.wifi_form)!!.adjustListLayout()
        // This runs once after initView so the button reflects the prefilled entry before any
        // edit.
        updateSubmitButton()

        // The listener's result is whatever performClick returns, which decides whether the touch
        // is consumed.
        findViewById<LinearLayout>(R.id.dialog)!!.setOnTouchListener { view, _ ->
            findViewById<WANWifiOtherForm>(R.id.wifi_form)!!.closeKeyboard()
            view.performClick()
        }

        findViewById<ButtonItemView>(R.id.forget)!!.setClickListener {
            // The delete event and dismiss run only in the confirm action passed to
            // ConfirmDialogVertical.
            val dialog = ConfirmDialogVertical(mContext, "Confirm to forget this network?", "", LocalizationUtil.getString(R.string.confirm), LocalizationUtil.getString(R.string.cancel)
            ) {
                EventBus.getDefault().post(FWDeleteWPASupplicantEvent(mItem.ssid))
                dismiss()
            }
            dialog.show()
        }
    }

    private fun updateSubmitButton() {
        // The network passed to validate may be null, as the constructor allows.
        findViewById<EditNavBar>(R.id.navbar)!!.enableRightClick(findViewById<WANWifiOtherForm>(R.id.wifi_form)!!.validate(network))
    }
}
