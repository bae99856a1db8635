/*
 * Signs in with an account that already lists the box and scans a pairing code that carries that
 * box's name. It checks that the duplicate error shows and that no additional pairing confirmation
 * opens.
 */
package com.zentelor.chancellor.jobs

import com.zentelor.chancellor.BoxSession
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.ErrorMessageDialog
import com.zentelor.chancellor.dialogs.pairing.AdditionalPairingConfirmDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class KnownBoxCodeRefusedTest {
    companion object { @JvmStatic @BeforeClass fun standIn() = BoxSession.startStandIn() }

    @Test fun scanningThePairingCodeOfABoxAlreadyListedIsRefused() {
        val main = BoxSession.signIn()
        main.binding.navigator.btnRemoteBind.performClick()
        // deviceName is set to the name of BoxSession.box, the box this signed-in account already
        // lists, so the code names a known box.
        BoxSession.scanQrCode(BoxSession.box.pairing(true).put("deviceName", BoxSession.box.name).toString())
        assertEquals(main.getString(R.string.scan_pairing_error_duplicate), BoxSession.shown<ErrorMessageDialog>().message)
        // getShownDialogs lists the dialogs shown during the test, so none checks that the
        // confirmation dialog never appeared at any point.
        assertTrue(ShadowDialog.getShownDialogs().none { it is AdditionalPairingConfirmDialog })
    }
}
