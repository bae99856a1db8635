/*
 * Drives the reboot path through the app's screens and checks that the box received a reboot
 * command. The test opens the box home, goes into settings and enters advanced mode. It then taps
 * reboot and confirms in the vertical confirm dialog. Last, it waits for the single-button dialog
 * before it reads what the box received.
 */
package com.zentelor.chancellor.jobs

import android.view.View
import com.zentelor.chancellor.BoxSession
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.ConfirmDialogSingle
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.dialogs.advanced.AdvancedDialog
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RebootBoxTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun standIn() = BoxSession.startStandIn()
    }

    @Test
    fun rebootingFromAdvancedSettingsRebootsTheBox() {
        val home = BoxSession.openBoxHome()
        BoxSession.openBoxSettings(home).findViewById<View>(R.id.fwbox_setting_advanced_mode).performClick()
        BoxSession.shown<AdvancedDialog>().findViewById<View>(R.id.fwbox_setting_reboot).performClick()
        BoxSession.shown<ConfirmDialogVertical>().findViewById<View>(R.id.confirm_button).performClick()
        // The wait bound of 30000 is passed only here, and the assertion below runs only after
        // this dialog has shown.
        BoxSession.shown<ConfirmDialogSingle>(30000)
        assertTrue(BoxSession.box.received.contains("cmd reboot"))
    }
}
