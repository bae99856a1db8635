/*
 * Reacts to the result of turning a device-control category on or off. A valid result gives haptic
 * feedback, refreshes the shortcut view, posts a change event, runs the view's optional callback
 * and shows a localized success message; any other result shows a localized error message.
 */
package com.zentelor.chancellor.view

import android.view.HapticFeedbackConstants
import android.view.View

import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.FWDeviceControlChangedEvent
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.utils.DialogUtil
import com.zentelor.chancellor.utils.LocalizationUtil

import org.greenrobot.eventbus.EventBus

    internal class ToggleResultHandler(
        private val enable: Boolean,
        private val result: FWResult,
        private val view: View,
        private val shortcutView: DeviceControlShortcutView,
        private val categoryResourceName: String,
        private val category: String) {
        @Suppress("NAME_SHADOWING") operator fun invoke () {
            // The local string shadows the Boolean and becomes the key suffix, so resource name
            // adBlock turned on looks up device_control_adBlock_on_success.
            val enable = if (enable) "on" else "off"
            if (result.isValid) {
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
                shortcutView.updateView()
                EventBus.getDefault().post(FWDeviceControlChangedEvent())
                shortcutView.callback?.invoke()
                var message =
                    LocalizationUtil.getString("device_control_" + categoryResourceName + "_" + enable + "_success")

                //vpn client extra prompt
                if ("vpn_client" == category){
                    // this.enable reads the Boolean field because the local enable is now a
                    // string; only a vpn_client turn-on that needs overlay setup swaps in the
                    // setup-required text.
                    if (this.enable){
                        if (shortcutView.needVPNClientOverlaySetup()) {
                            message =
                                LocalizationUtil.getString(R.string.device_control_vpnClient_on_with_setup_required)
                        }
                    }
                }

                DialogUtil.showMessage(message)
            }
            else DialogUtil.showErrorMessage(
                LocalizationUtil.getString("device_control_" + categoryResourceName + "_" + enable + "_error"))
        }
    }
