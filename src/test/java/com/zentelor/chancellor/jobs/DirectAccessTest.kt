/*
 * Turns direct access on through the advanced settings and the experimental configurations dialog.
 * It then checks that the externalAccess object in the box policy has its state set to true.
 */
package com.zentelor.chancellor.jobs

import android.view.View
import com.zentelor.chancellor.BoxSession
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.advanced.AdvancedDialog
import com.zentelor.chancellor.dialogs.advanced.ConfigurationsDialog
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DirectAccessTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun standIn() = BoxSession.startStandIn()
    }

    @Test
    fun turningOnDirectAccessSetsTheBoxPolicy() {
        val home = BoxSession.openBoxHome()
        // openBoxSettings returns the settings view, and its advanced mode row opens
        // AdvancedDialog, where setting_experimental leads on to ConfigurationsDialog.
        BoxSession.openBoxSettings(home).findViewById<View>(R.id.fwbox_setting_advanced_mode).performClick()
        BoxSession.shown<AdvancedDialog>().findViewById<View>(R.id.setting_experimental).performClick()
        BoxSession.shown<ConfigurationsDialog>().findViewById<View>(R.id.fwbox_setting_direct_access).findViewById<View>(R.id.setting_switch).performClick()
        // The check is a lambda, so it is evaluated again on each settle poll and once more for
        // the assertion; a missing externalAccess object or state gives null or false, never true.
        val policy = { BoxSession.box.state.getJSONObject("policy").optJSONObject("externalAccess")?.optBoolean("state") == true }
        BoxSession.settle(until = policy)
        assertTrue(policy())
    }
}
