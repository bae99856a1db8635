/*
 * Starts a speed test from the network performance dialog. It checks that the detail dialog shows
 * the download value of the single result the box recorded, formatted to two decimals.
 */
package com.zentelor.chancellor.jobs

import android.view.View
import android.widget.TextView
import com.zentelor.chancellor.BoxSession
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.features.networkperformance.InternetSpeedTestDetailDialog
import com.zentelor.chancellor.dialogs.features.networkperformance.NetworkPerformanceDialog
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.text.DecimalFormat

@RunWith(RobolectricTestRunner::class)
class InternetSpeedTestTest {
    companion object { @JvmStatic @BeforeClass fun standIn() = BoxSession.startStandIn() }

    @Test fun runningASpeedTestShowsTheSpeedTheBoxMeasured() {
        val home = BoxSession.openBoxHome()
        home.binding.networkPerformance.findViewById<View>(R.id.mask).performClick()
        val performance = BoxSession.shown<NetworkPerformanceDialog>()
        // A never-true condition makes settle pause its full 1000 before the speed card's button
        // is used.
        BoxSession.settle(1000) { false }
        performance.findViewById<View>(R.id.internet_speed).findViewById<View>(R.id.test_speed).performClick()
        // The detail dialog is given up to 60000 to appear, which covers the time the test takes
        // to run.
        val detail = BoxSession.shown<InternetSpeedTestDetailDialog>(60000)
        val results = BoxSession.box.state.getJSONArray("internetSpeedtestResults")
        // Exactly one result must exist, so index 0 is the run this test started.
        assertEquals(1, results.length())
        val measured = results.getJSONObject(0).getJSONObject("result").getDouble("download")
        // The pattern 0.00 always prints two decimals: 87.5 becomes 87.50 and 93.456 becomes
        // 93.46, which must match the text of view_download.
        assertEquals(DecimalFormat("0.00").format(measured), detail.findViewById<TextView>(R.id.view_download).text.toString())
    }
}
