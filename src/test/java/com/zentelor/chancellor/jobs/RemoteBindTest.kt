package com.zentelor.chancellor.jobs

import com.zentelor.chancellor.BoxSession
import com.zentelor.chancellor.standin.StandInServer
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RemoteBindTest {
    companion object {
        // The box belongs to another email; this phone pairs it by scanning the code the box shows.
        @JvmStatic @BeforeClass fun standIn() { System.setProperty("chancellor.server", StandInServer.start(owner = "owner@example.com")) }
    }

    @Test fun scanningTheBoxPairingCodeAddsTheBoxToThisPhone() {
        val main = BoxSession.signIn("new@example.com", hasBox = false)
        while (shadowOf(main).nextStartedActivity != null) continue
        main.binding.navigator.btnRemoteBind.performClick()
        // The camera hands its read to the scanner.
        BoxSession.scanQrCode(BoxSession.box.pairing(true).put("type", "pairing").toString())
        // Paired: the cloud lists the box for this phone, and the app opens the box's home screen.
        BoxSession.settle(60000) { shadowOf(main).peekNextStartedActivity()?.getStringExtra("gid") == BoxSession.box.gid }
        assertEquals(BoxSession.box.gid, shadowOf(main).nextStartedActivity?.getStringExtra("gid"))
    }
}
