/*
 * Applies a two-option selector choice to the profile's default-route override and saves it
 * through the dialog; a valid save rebuilds the VPN options, while a failed one undoes the change
 * in both the profile and the selector.
 */
package com.zentelor.chancellor.dialogs.vpnclient

import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.model.VPNClientProfile
import com.zentelor.chancellor.view.ClickableRowItemOptionsView

//outbound VPN policy toggle listener
class OutboundPolicyToggleListener(private val profile: VPNClientProfile, private val dialog: VPNClientProfileDialog,
                                   private val overrideDefaultRoute: ClickableRowItemOptionsView) : (Int) -> Unit {
    override fun invoke(selected: Int) {
        val override = selected == 1
        // Re-picking the option already in effect skips the save.
        if (override != profile.overrideDefaultRoute) {
            profile.overrideDefaultRoute = !profile.overrideDefaultRoute
            dialog.saveProfile(profile) {
                CoroutinesUtil.coroutineMain {
                    if (it.isValid) {
                        dialog.setupVPNOptions(profile)
                    } else {
                        // Choosing 1 while the field is false sets it true; a failed save flips it
                        // back and resets the selector to 0.
                        profile.overrideDefaultRoute = !profile.overrideDefaultRoute
                        overrideDefaultRoute.setSelector(if (profile.overrideDefaultRoute) 1 else 0)
                    }
                }
            }
        }
    }
}
