/*
 * Writes the Router DNS switch state to the profile right away and saves it; if the dialog's save
 * result is invalid, it reverts the profile field and rolls the switch back so the view matches
 * the stored value.
 */
package com.zentelor.chancellor.dialogs.vpnclient

import android.widget.CompoundButton

import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.model.VPNClientProfile
import com.zentelor.chancellor.view.ClickableRowItemSwitchView

//"Router DNS" switch handles DNS switch
class RouterDnsSwitchListener(private val profile: VPNClientProfile, private val dialog: VPNClientProfileDialog,
                       private val routerDns: ClickableRowItemSwitchView) : (CompoundButton, Boolean) -> Unit {
    override fun invoke(switch: CompoundButton, state: Boolean) {
        profile.routeDNS = state
        dialog.saveProfile(profile) {
            CoroutinesUtil.coroutineMain {
                if (!it.isValid) {
                    // Negating undoes the assignment made above.
                    profile.routeDNS = !profile.routeDNS
                    routerDns.rollbackSwitch()
                }
            }
        }
    }
}
