/*
 * Checks that starting safe launch on a box that has not finished booting sets the box's mode to
 * spoof and marks booting complete. The phone's Wi-Fi info is set before the home screen opens,
 * and the safe launch dialog then appears without a tap. The test waits for the dialog's button to
 * be enabled, taps it and waits for the finish dialog.
 */
package com.zentelor.chancellor.jobs

import android.net.wifi.WifiManager
import com.zentelor.chancellor.BoxSession
import com.zentelor.chancellor.MainApplication
import com.zentelor.chancellor.dialogs.pairing.safelaunch.SafeLaunchDialog
import com.zentelor.chancellor.dialogs.pairing.safelaunch.SafeLaunchFinishDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWifiInfo
import java.net.InetAddress

@RunWith(RobolectricTestRunner::class)
class SafeLaunchTest {
    companion object { @JvmStatic @BeforeClass fun standIn() = BoxSession.startStandIn() }

    @Test fun startingSafeLaunchOnANewBoxTurnsOnSpoofModeAndFinishesBooting() {
        // The box is put back to unbooted with mode none before the home screen opens; the dialog
        // below is expected only in that state.
        BoxSession.box.state.put("bootingComplete", false).put("mode", "none")
        // The phone's Wi-Fi is on the box's LAN.
        val wifi = MainApplication.appContext.getSystemService(WifiManager::class.java)
        // Both the phone's address and the BSSID are set, so code reading either one from the
        // connection info gets the values given here.
        shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance().also {
            shadowOf(it).setInetAddress(InetAddress.getByName("192.0.2.20"))
            shadowOf(it).setBSSID("20:6d:31:00:00:09")
        })
        BoxSession.openBoxHome()
        val dialog = BoxSession.shown<SafeLaunchDialog>()
        BoxSession.settle { dialog.binding.button.isEnabled }
        dialog.binding.button.performClick()
        // A wait bound of 180000, the largest in these tests, covers the whole launch before the
        // mode is checked.
        BoxSession.shown<SafeLaunchFinishDialog>(180000)
        assertEquals("spoof", BoxSession.box.state.optString("mode"))
        assertTrue(BoxSession.box.state.optBoolean("bootingComplete"))
    }
}
