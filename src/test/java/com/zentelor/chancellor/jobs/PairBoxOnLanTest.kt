/*
 * Takes a new user through pairing a box found on the LAN. Signed in with no box, the user adds a
 * device, picks the model and reaches the countdown. The test then hands the box's beacon straight
 * to NsdDiscoveryHandler, taps scan, and supplies the licence as a scanned QR code. Finally it
 * waits for the app to start an activity carrying the box's gid. This class sets the
 * chancellor.server property itself instead of calling BoxSession.startStandIn.
 */
package com.zentelor.chancellor.jobs

import android.view.View
import com.zentelor.chancellor.BoxSession
import com.zentelor.chancellor.NsdDiscoveryHandler
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.pairing.AddNewDeviceChooseModelDialog
import com.zentelor.chancellor.dialogs.pairing.AddNewDeviceConnectBoxDialog
import com.zentelor.chancellor.dialogs.pairing.AddNewDeviceCountDownDialog
import com.zentelor.chancellor.dialogs.pairing.AddNewDeviceFoundDialog
import com.zentelor.chancellor.helpers.nsd.NsdServiceData
import com.zentelor.chancellor.standin.StandInServer
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import javax.jmdns.ServiceInfo
import javax.jmdns.ServiceEvent

@RunWith(RobolectricTestRunner::class)
class PairBoxOnLanTest {
    companion object {
        @JvmStatic @BeforeClass fun standIn() { System.setProperty("chancellor.server", StandInServer.start(owner = "owner@example.com")) }
    }

    @Test fun aBoxFoundOnTheLanIsPairedWithItsLicense() {
        val main = BoxSession.signIn("new@example.com", hasBox = false)
        // Drains the activities started during sign-in, so the final check sees only what pairing
        // starts.
        while (shadowOf(main).nextStartedActivity != null) continue
        // Taps the last row of the main list to begin adding a device.
        main.binding.rv.getChildAt(main.binding.rv.childCount - 1).performClick()
        BoxSession.shown<AddNewDeviceChooseModelDialog>().findViewById<View>(R.id.blue).performClick()
        BoxSession.shown<AddNewDeviceConnectBoxDialog>().findViewById<View>(R.id.button).performClick()
        BoxSession.shown<AddNewDeviceCountDownDialog>()
        // NSD resolves the box's beacon and hands it to MainActivity's handler.
        val beacon = BoxSession.box.pairing(false).put("ipaddress", "127.0.0.1")
        // Every beacon value becomes a string, since the TXT properties go to ServiceInfo.create
        // as a string map.
        val txt = beacon.keys().asSequence().associateWith { beacon.get(it).toString() }
        val info = ServiceInfo.create("_http._tcp.local.", "box", 8835, 0, 0, txt)
        // A hand-built ServiceEvent wraps the ServiceInfo. It returns that info, its type and its
        // name, gives null for getDNS and returns itself from clone.
        NsdDiscoveryHandler(main).invoke(NsdServiceData(object : ServiceEvent(this) {
            override fun getDNS() = null
            override fun getType(): String = info.type
            override fun getName(): String = info.name
            override fun getInfo() = info
            override fun clone() = this
        }))
        BoxSession.shown<AddNewDeviceFoundDialog>().findViewById<View>(R.id.button_scan).performClick()
        // The camera reads the license QR code on the box.
        BoxSession.scanQrCode(BoxSession.box.license)
        // Paired: the cloud lists the box for this phone, and the app opens the box's home screen.
        BoxSession.settle(60000) { shadowOf(main).peekNextStartedActivity()?.getStringExtra("gid") == BoxSession.box.gid }
        assertEquals(BoxSession.box.gid, shadowOf(main).nextStartedActivity?.getStringExtra("gid"))
    }
}
