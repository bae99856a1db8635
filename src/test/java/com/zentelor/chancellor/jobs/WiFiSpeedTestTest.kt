/*
 * Makes Robolectric's WifiManager report Wi-Fi on and a connection whose address shares the box's
 * network prefix. It then opens the LAN Wi-Fi speed test from the box home. It passes once the
 * dialog's currentValue is above zero and the box has received iperf3:start.
 */
package com.zentelor.chancellor.jobs

import android.content.Context
import android.net.wifi.WifiManager
import com.zentelor.chancellor.BoxSession
import com.zentelor.chancellor.dialogs.features.WiFiTestDialog
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWifiInfo
import java.net.InetAddress

@RunWith(RobolectricTestRunner::class)
class WiFiSpeedTestTest {
    companion object { @JvmStatic @BeforeClass fun standIn() = BoxSession.startStandIn() }

    @Test fun onTheBoxLanTheWiFiTestMeasuresTheLinkToTheBoxIperfServer() {
        // The phone joins the box's LAN (Wi-Fi on, an address in the box's subnet).
        val wifi = RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE) as WifiManager
        wifi.isWifiEnabled = true
        shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance().also {
            shadowOf(it).setBSSID("02:00:00:00:00:01")
            // replaceAfterLast keeps everything up to the last dot and puts 77 after it, so an
            // address a.b.c.1 becomes a.b.c.77.
            shadowOf(it).setInetAddress(InetAddress.getByName(BoxSession.box.state.getJSONObject("network").getString("ip_address").replaceAfterLast('.', "77")))
        })
        val home = BoxSession.openBoxHome()
        BoxSession.tapText(home.binding.root, "LAN speed test Wi-Fi")
        val test = BoxSession.shown<WiFiTestDialog>()
        test.onWindowFocusChanged(true) // the window manager hands the shown dialog its focus
        // Allows up to 30000 for a measurement, far more than the other waits, before the asserts
        // below report the value.
        BoxSession.settle(30000) { test.currentValue > 0 }
        assertTrue("the box started its iperf3 server", BoxSession.box.received.contains("cmd iperf3:start"))
        assertTrue("measured ${test.currentValue} Mbit/s", test.currentValue > 0)
    }
}
