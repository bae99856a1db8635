/*
 * Checks that when the phone's Wi-Fi is on and its address sits in the box's subnet, the box home
 * screen's live download field ends up with a real reading rather than null, empty or "-". The
 * Wi-Fi state is set through Robolectric shadows before the home screen opens, so the app sees the
 * LAN connection from the start.
 */
package com.zentelor.chancellor.jobs

import android.content.Context
import android.net.wifi.WifiManager
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.zentelor.chancellor.BoxSession
import com.zentelor.chancellor.R
import org.junit.Assert.assertNotEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWifiInfo
import java.net.InetAddress

@RunWith(RobolectricTestRunner::class)
class LiveThroughputTest {
    /**
     * Runs once for the class, before any test, so the test works against what
     * BoxSession.startStandIn sets up.
     */
    companion object { @JvmStatic @BeforeClass fun standIn() = BoxSession.startStandIn() }

    @Test fun onTheBoxLanTheHomeShowsTheThroughputTheBoxStreams() {
        // The phone joins the box's LAN (Wi-Fi on, an address in the box's subnet).
        val wifi = RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE) as WifiManager
        wifi.isWifiEnabled = true
        shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance().also {
            shadowOf(it).setBSSID("02:00:00:00:00:01")
            shadowOf(it).setInetAddress(InetAddress.getByName(BoxSession.box.state.getJSONObject("network").getString("ip_address").replaceAfterLast('.', "77")))
        })
        val home = BoxSession.openBoxHome()
        // The view is looked up again on each call, and the call gives null while the live stats
        // hold no such view.
        val download = { home.binding.liveStats.findViewById<TextView>(R.id.view_live_download)?.text?.toString() }
        // Waits for a value that is not null, not empty and not "-"; the test treats "-" as no
        // reading yet.
        BoxSession.settle { download().let { it != null && it != "-" && it.isNotEmpty() } }
        assertNotEquals(null, download())
        assertNotEquals("-", download())
    }
}
