/*
 * Turns on OpenVPN, opens the port editor from the setup dialog and types 70000, above the largest
 * port number 65535, then taps save. The test expects an error text that mentions 70000 inside the
 * port view. The box's vpn policy must also be unchanged, compared as JSON text taken before and
 * after the edit.
 */
package com.zentelor.chancellor.jobs

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.zentelor.chancellor.BoxSession
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.dialogs.vpnserver.OpenVPNPortEditDialog
import com.zentelor.chancellor.dialogs.vpnserver.OpenVPNSetupDialog
import com.zentelor.chancellor.dialogs.vpnserver.VPNServerDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class VpnPortOutOfRangeIsRefusedTest {
    companion object { @JvmStatic @BeforeClass fun standIn() = BoxSession.startStandIn() }

    @Test fun aVpnPortAbove65535IsRefusedAndNotSentToTheBox() {
        val home = BoxSession.openBoxHome()
        BoxSession.tapText(home.binding.featuresContainer, home.getString(R.string.main_vpn_init))
        BoxSession.shown<VPNServerDialog>().findViewById<View>(R.id.openvppn_enabler).findViewById<View>(R.id.setting_switch).performClick()
        BoxSession.shown<OpenVPNSetupDialog>().findViewById<View>(R.id.server_port).performClick()
        val edit = BoxSession.shown<OpenVPNPortEditDialog>()
        // Captured as a string, so later changes to the policy object cannot alter the copy being
        // compared; null when the policy has no vpn entry yet.
        val before = BoxSession.box.state.getJSONObject("policy").optJSONObject("vpn")?.toString()
        val input = BoxSession.find(edit.binding.vpnPort) { it is EditText } as EditText
        BoxSession.settle(1000) { false }   // the field starts listening to its text
        input.requestFocus()
        input.setText("70000")
        // A condition that never holds, so the call serves only as a pause that lets the typed
        // value be taken in before save.
        BoxSession.settle(3000) { false }
        edit.binding.navbar.findViewById<View>(R.id.right).performClick()
        // Were the port let through, the user would confirm the reset here.
        if (BoxSession.settle(2000) { ShadowDialog.getShownDialogs().any { it is ConfirmDialogVertical && it.isShowing } })
            BoxSession.shown<ConfirmDialogVertical>().findViewById<View>(R.id.confirm_button).performClick()
        BoxSession.settle(3000) { false }
        assertNotNull(BoxSession.find(edit.binding.vpnPort) { it.id == R.id.error_text && (it as TextView).text.contains("70000") })
        assertEquals(before, BoxSession.box.state.getJSONObject("policy").optJSONObject("vpn")?.toString())
    }
}
