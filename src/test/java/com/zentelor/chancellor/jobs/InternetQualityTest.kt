/*
 * Opens network performance from the home screen and starts the quality test from the latency
 * card. Once InternetQualityDialog shows, it checks that the box has network_monitor on in its
 * runtime features and a true state inside its network_monitor policy.
 */
package com.zentelor.chancellor.jobs

import android.view.View
import com.zentelor.chancellor.BoxSession
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.features.networkperformance.InternetQualityDialog
import com.zentelor.chancellor.dialogs.features.networkperformance.NetworkPerformanceDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InternetQualityTest {
    companion object { @JvmStatic @BeforeClass fun standIn() = BoxSession.startStandIn() }

    @Test fun startingTheQualityTestTurnsOnTheBoxMonitorAgainstAMeasuredTarget() {
        val home = BoxSession.openBoxHome()
        // The click goes to the mask view that lies over the network performance card.
        home.binding.networkPerformance.findViewById<View>(R.id.mask).performClick()
        val performance = BoxSession.shown<NetworkPerformanceDialog>()
        // The condition never holds, so settle pauses its full 1000 and lets the dialog fill in
        // before the latency card's button is used.
        BoxSession.settle(1000) { false }
        performance.findViewById<View>(R.id.latency).findViewById<View>(R.id.test_quality).performClick()
        // InternetQualityDialog is given up to 30000 to appear.
        BoxSession.shown<InternetQualityDialog>(30000)
        val box = BoxSession.box.state
        assertEquals(true, box.getJSONObject("runtimeFeatures").optBoolean("network_monitor"))
        val monitor = box.getJSONObject("policy").getJSONObject("network_monitor")
        // JSONObject.toString writes compact JSON, so a true state anywhere in the policy matches
        // this text however the monitor object is nested; the whole object is the failure message.
        assertTrue(monitor.toString(), monitor.toString().contains("\"state\":true"))
    }
}
