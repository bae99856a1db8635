/*
 * Checks that picking the DHCP option for monitoring mode, and confirming it, sets the box's mode
 * to dhcp. The test reaches the monitoring dialog through More features and waits for its options
 * row to become clickable. It then opens the options, picks DHCP, confirms and waits for the box
 * state to change.
 */
package com.zentelor.chancellor.jobs

import android.view.View
import com.zentelor.chancellor.BoxSession
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.dialogs.boxsettings.FeaturesDialog
import com.zentelor.chancellor.dialogs.features.MonitorModeDialog
import com.zentelor.chancellor.dialogs.features.MonitorModeOptionsDialog
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SwitchMonitoringModeTest {
    companion object { @JvmStatic @BeforeClass fun standIn() = BoxSession.startStandIn() }

    @Test fun choosingDhcpModeSwitchesTheBoxToDhcp() {
        val home = BoxSession.openBoxHome()
        BoxSession.tapText(home.binding.featuresContainer, "More features")
        BoxSession.tapText(BoxSession.shown<FeaturesDialog>().window!!.decorView, "Monitoring")
        val options = BoxSession.shown<MonitorModeDialog>().findViewById<View>(R.id.monitor_mode_options)
        BoxSession.settle { options.hasOnClickListeners() }     // the dialog fills itself in a coroutine
        options.performClick()
        // The box state is checked only after the confirmation has been accepted.
        BoxSession.shown<MonitorModeOptionsDialog>().findViewById<View>(R.id.option_dhcp).performClick()
        BoxSession.shown<ConfirmDialogVertical>().findViewById<View>(R.id.confirm_button).performClick()
        // Polling, rather than checking at once, gives the mode change time to reach the box.
        BoxSession.settle { BoxSession.box.state.optString("mode") == "dhcp" }
        assertEquals("dhcp", BoxSession.box.state.optString("mode"))
    }
}
