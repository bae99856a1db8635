/*
 * Scans a pairing code whose exp lies one minute in the past. It checks that the app shows the
 * expired-code error, never opens the found-device dialog, and sends nothing to the box.
 */
package com.zentelor.chancellor.jobs

import com.zentelor.chancellor.BoxSession
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.ErrorMessageDialog
import com.zentelor.chancellor.dialogs.pairing.AddNewDeviceFoundDialog
import com.zentelor.chancellor.standin.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ExpiredPairingCodeRefusedTest {
    companion object {
        /**
         * The server is started here with an owner account instead of through startStandIn, and
         * its return value is stored in the chancellor.server system property; the account that
         * signs in below is a different one, with no box.
         */
        @JvmStatic @BeforeClass fun standIn() { System.setProperty("chancellor.server", StandInServer.start(owner = "owner@example.com")) }
    }

    @Test fun aPairingCodeWhoseTimeHasPassedIsRefused() {
        val main = BoxSession.signIn("friend@example.com", hasBox = false)
        main.binding.navigator.btnRemoteBind.performClick()
        // exp is in epoch seconds: at a clock of 1,700,000,000,000 ms this gives 1,699,999,940,
        // sixty seconds before now.
        val past = System.currentTimeMillis() / 1000 - 60
        // pairing(true) gives a JSON object that gets type and exp added, and the result is turned
        // into the text of the scanned code.
        BoxSession.scanQrCode(BoxSession.box.pairing(true).put("type", "pairing").put("exp", past).toString())
        assertEquals(main.getString(R.string.scan_pairing_error_expired), BoxSession.shown<ErrorMessageDialog>().message)
        assertTrue(ShadowDialog.getShownDialogs().none { it is AddNewDeviceFoundDialog })
        // An empty received list shows that no request reached the box while the expired code was
        // refused.
        assertTrue(BoxSession.box.received.isEmpty())
    }
}
