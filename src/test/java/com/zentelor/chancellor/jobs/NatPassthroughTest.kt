/*
 * Opens Network, NAT settings and then NAT passthrough on a multi-port model. It flips the first
 * switch in the passthrough list and saves, then expects
 * networkConfig.nat_passthrough.pptp.enabled on the box to become true.
 */
package com.zentelor.chancellor.jobs

import android.view.View
import android.widget.CompoundButton
import com.zentelor.chancellor.BoxSession
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.network.NetworkManagerDialog
import com.zentelor.chancellor.dialogs.network.nat.NatPassthroughDialog
import com.zentelor.chancellor.dialogs.network.nat.NatSettingsDialog
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NatPassthroughTest {
    companion object { @JvmStatic @BeforeClass fun standIn() = BoxSession.startStandIn() }


    @Test fun turningOnPptpPassthroughSavesItToTheBox() {
        BoxSession.box.useMultiPortModel()
        val home = BoxSession.openBoxHome()
        BoxSession.tapText(home.binding.featuresContainer, "Network")
        // Each dialog is fetched with shown only after the tap that opens it, so every step acts
        // on the newly displayed dialog.
        BoxSession.tap(BoxSession.shown<NetworkManagerDialog>().findViewById(R.id.nat_settings))
        BoxSession.tap(BoxSession.shown<NatSettingsDialog>().findViewById(R.id.nat_passthrough))
        val passthrough = BoxSession.shown<NatPassthroughDialog>()
        (BoxSession.find(passthrough.findViewById(R.id.list_container)) { it is CompoundButton } as CompoundButton).performClick()
        // The navbar's right button saves the passthrough choices.
        passthrough.findViewById<View>(R.id.navbar).findViewById<View>(R.id.right).performClick()
        val pptp = { BoxSession.box.state.getJSONObject("networkConfig").optJSONObject("nat_passthrough")?.optJSONObject("pptp") }
        // optBoolean gives false for a missing key, so the wait goes on until the pptp entry
        // exists and is enabled.
        BoxSession.settle { pptp()?.optBoolean("enabled") == true }
        assertEquals(true, pptp()?.optBoolean("enabled"))
    }
}
