/*
 * Stores the strict VPN switch state in the profile and saves it; an invalid result reverts the
 * field, rolls the switch back and shows the error.
 */
package com.zentelor.chancellor.dialogs.vpnclient

import android.widget.CompoundButton

import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.model.VPNClientProfile
import com.zentelor.chancellor.view.ClickableRowItemSwitchView

//strict VPN switch toggle listener
class StrictVpnSwitchListener(private val profile: VPNClientProfile, private val dialog: VPNClientProfileDialog,
                              private val switchButton: ClickableRowItemSwitchView) : (CompoundButton, Boolean) -> Unit {
    override fun invoke(switch: CompoundButton, state: Boolean) {
        profile.strictVPN = state
        dialog.saveProfile(profile) {
            CoroutinesUtil.coroutineMain {
                if (!it.isValid) {
                    // Undoes the state assigned above.
                    profile.strictVPN = !profile.strictVPN
                    switchButton.rollbackSwitch()
                    DialogUtil.showErrorMessage(it)
                }
                // Warning bars are refreshed after every save, valid or not, so they reflect the
                // final strictVPN value.
                dialog.updateWarningBars()
            }
        }

    }
}
