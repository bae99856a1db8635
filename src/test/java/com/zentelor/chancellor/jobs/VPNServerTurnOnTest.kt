/*
 * Opens the VPN server dialog from the box home feature list and flips the OpenVPN enabler's
 * switch.
 */
package com.zentelor.chancellor.jobs

import android.view.View
import com.zentelor.chancellor.BoxSession
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.vpnserver.VPNServerDialog
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VPNServerTurnOnTest {
    companion object { @JvmStatic @BeforeClass fun standIn() = BoxSession.startStandIn() }

    @Test fun turningOnOpenVPNTurnsOnTheBoxVPNServer() {
        val home = BoxSession.openBoxHome()
        BoxSession.tapText(home.binding.featuresContainer, home.getString(R.string.main_vpn_init))
        val dialog = BoxSession.shown<VPNServerDialog>()
        dialog.findViewById<View>(R.id.openvppn_enabler).findViewById<View>(R.id.setting_switch).performClick()
        // Fetched once; the settle below rereads its vpn entry on each pass, so the wait succeeds
        // only if the box changes this policy object in place.
        val policy = BoxSession.box.state.getJSONObject("policy")
        assertTrue(BoxSession.settle { policy.optJSONObject("vpn")?.optBoolean("state") == true })
    }
}
