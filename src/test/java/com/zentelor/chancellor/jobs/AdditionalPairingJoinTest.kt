package com.zentelor.chancellor.jobs

import com.zentelor.chancellor.BoxSession
import com.zentelor.chancellor.dialogs.pairing.AdditionalPairingConfirmDialog
import com.zentelor.chancellor.standin.StandInServer
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AdditionalPairingJoinTest {
    companion object {
        @JvmStatic @BeforeClass fun standIn() { System.setProperty("chancellor.server", StandInServer.start(owner = "owner@example.com")) }
    }

    @Test fun scanningTheOwnersPairingCodeAndConfirmingJoinsTheBox() {
        val main = BoxSession.signIn("friend@example.com", hasBox = false)
        while (shadowOf(main).nextStartedActivity != null) continue
        main.binding.navigator.btnRemoteBind.performClick()
        // The owner's phone shows the box's pairing payload as a QR code; this phone's camera reads it.
        BoxSession.scanQrCode(BoxSession.box.pairing(true).put("deviceName", BoxSession.box.name).toString())
        BoxSession.shown<AdditionalPairingConfirmDialog>().binding.button.performClick()
        // Paired: the cloud lists the box for this phone, and the app opens the box's home screen.
        BoxSession.settle(60000) { shadowOf(main).peekNextStartedActivity()?.getStringExtra("gid") == BoxSession.box.gid }
        assertEquals(BoxSession.box.gid, shadowOf(main).nextStartedActivity?.getStringExtra("gid"))
    }
}
