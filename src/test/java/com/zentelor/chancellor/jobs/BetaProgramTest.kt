/*
 * Follows the settings path from advanced mode to the beta program, turns on the beta switch and
 * confirms, then checks that the box state has releaseType "beta". Each dialog can only be reached
 * from the one opened before it, so the taps must stay in this order.
 */
package com.zentelor.chancellor.jobs

import android.view.View
import com.zentelor.chancellor.BoxSession
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.ConfirmDialogSingle
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.dialogs.advanced.AdvancedDialog
import com.zentelor.chancellor.dialogs.advanced.BetaProgramDialog
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BetaProgramTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun standIn() = BoxSession.startStandIn()
    }

    @Test
    fun joiningTheBetaSwitchesTheBoxToTheBetaRelease() {
        val home = BoxSession.openBoxHome()
        BoxSession.openBoxSettings(home).findViewById<View>(R.id.fwbox_setting_advanced_mode).performClick()
        BoxSession.shown<AdvancedDialog>().findViewById<View>(R.id.fwbox_setting_beta).performClick()
        BoxSession.shown<BetaProgramDialog>().findViewById<View>(R.id.betaplan_box).findViewById<View>(R.id.setting_switch).performClick()
        BoxSession.shown<ConfirmDialogVertical>().findViewById<View>(R.id.confirm_button).performClick()
        // The longer wait for the single-button confirmation lets the box finish the switch before
        // its state is read. With a shorter wait the assertion below could still read the old
        // release type.
        BoxSession.shown<ConfirmDialogSingle>(30000)
        assertEquals("beta", BoxSession.box.state.optString("releaseType"))
    }
}
