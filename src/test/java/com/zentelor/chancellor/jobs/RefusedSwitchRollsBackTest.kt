/*
 * Checks what happens when the box refuses a setting change. The direct-access switch turns on at
 * first, an error dialog with a message appears, and the switch then returns to off. The refusal
 * is registered on the box before the test walks through settings, advanced and the experimental
 * configurations.
 */
package com.zentelor.chancellor.jobs

import android.view.View
import com.zentelor.chancellor.BoxSession
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.ErrorMessageDialog
import com.zentelor.chancellor.dialogs.advanced.AdvancedDialog
import com.zentelor.chancellor.dialogs.advanced.ConfigurationsDialog
import com.zentelor.chancellor.view.ClickableRowItemSwitchView
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RefusedSwitchRollsBackTest {
    companion object { @JvmStatic @BeforeClass fun standIn() = BoxSession.startStandIn() }

    @Test fun aBoxThatRefusesDirectAccessLeavesTheSwitchOffAndShowsTheError() {
        val home = BoxSession.openBoxHome()
        // The refused entry has to be in place before the switch is tapped, so that the box turns
        // down the request the tap causes.
        BoxSession.box.refused.add("set policy")
        BoxSession.openBoxSettings(home).findViewById<View>(R.id.fwbox_setting_advanced_mode).performClick()
        BoxSession.shown<AdvancedDialog>().findViewById<View>(R.id.setting_experimental).performClick()
        val row = BoxSession.shown<ConfigurationsDialog>().findViewById<ClickableRowItemSwitchView>(R.id.fwbox_setting_direct_access)
        row.findViewById<View>(R.id.setting_switch).performClick()
        // The switch reads on right after the tap, before the refusal is handled; the roll-back is
        // what the later wait looks for.
        assertTrue(row.isChecked)
        assertFalse(BoxSession.shown<ErrorMessageDialog>(20000).message.isNullOrEmpty())
        // Polls until the switch is off again, bounded by 3000, so the final assertion does not
        // race the roll-back.
        BoxSession.settle(3000) { !row.isChecked }
        assertFalse(row.isChecked)
    }
}
