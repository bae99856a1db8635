/*
 * Taps the ad block entry on the box home by its string resource, waits a second for the dialog to
 * fill in, then clicks the switch inside its enabler row. It expects the box's runtimeFeatures
 * adblock flag to become true.
 */
package com.zentelor.chancellor.jobs

import android.view.View
import com.zentelor.chancellor.BoxSession
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.features.AdBlockDialog
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdBlockTest {
    companion object { @JvmStatic @BeforeClass fun standIn() = BoxSession.startStandIn() }

    @Test fun turningOnAdBlockEnablesItOnTheBox() {
        val home = BoxSession.openBoxHome()
        BoxSession.tapText(home.binding.featuresContainer, home.getString(R.string.main_adblock))
        val dialog = BoxSession.shown<AdBlockDialog>()
        BoxSession.settle(1000) { false } // the dialog fills in from the box
        dialog.findViewById<View>(R.id.enabler).findViewById<View>(R.id.setting_switch).performClick()
        val features = BoxSession.box.state.getJSONObject("runtimeFeatures")
        // settle returns whether the condition held, so the assert checks the outcome of the wait
        // itself.
        assertTrue(BoxSession.settle { features.optBoolean("adblock") })
    }
}
