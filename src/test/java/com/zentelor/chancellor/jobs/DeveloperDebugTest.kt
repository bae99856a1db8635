/*
 * Turns developer mode on through LocalConfigManager, then follows the box settings into the
 * developer mode and debug dialogs and flips the debug switch. It checks that the developer row is
 * visible and that the box state ends up reporting systemDebug as true.
 */
package com.zentelor.chancellor.jobs

import android.view.View
import com.zentelor.chancellor.BoxSession
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.developermode.DebugDialog
import com.zentelor.chancellor.dialogs.developermode.DeveloperModeDialog
import com.zentelor.chancellor.managers.LocalConfigManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DeveloperDebugTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun standIn() = BoxSession.startStandIn()
    }

    @Test
    fun developerModeTurnsTheBoxDebugOn() {
        // Begins behind the signed magic-mode check: developer mode as that check leaves it, for an hour.
        runBlocking { LocalConfigManager.instance.enableDeveloperMode(RuntimeEnvironment.getApplication(), System.currentTimeMillis() / 1000 + 3600) }
        val home = BoxSession.openBoxHome()
        val row = BoxSession.openBoxSettings(home).findViewById<View>(R.id.fwbox_setting_developer_mode)
        // The expiry given above is in epoch seconds, the current time divided by 1000 plus 3600:
        // at a clock of 1,700,000,000 s it ends at 1,700,003,600.
        assertEquals(View.VISIBLE, row.visibility)
        row.performClick()
        BoxSession.shown<DeveloperModeDialog>().findViewById<View>(R.id.fwbox_setting_debug).performClick()
        // The id fwbox_setting_debug appears in both dialogs: on DeveloperModeDialog it is the row
        // that opens DebugDialog, and on DebugDialog it is the row whose inner setting_switch is
        // clicked.
        BoxSession.shown<DebugDialog>().findViewById<View>(R.id.fwbox_setting_debug).findViewById<View>(R.id.setting_switch).performClick()
        // optBoolean returns false while systemDebug is absent, so the wait lasts until the box
        // stores a true value.
        BoxSession.settle { BoxSession.box.state.optBoolean("systemDebug") }
        assertTrue(BoxSession.box.state.optBoolean("systemDebug"))
    }
}
