package com.zentelor.chancellor.jobs

import android.widget.CompoundButton
import com.zentelor.chancellor.BoxSession
import com.zentelor.chancellor.dialogs.boxsettings.FeaturesDialog
import com.zentelor.chancellor.dialogs.features.ActiveProtectDialog
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ActiveProtectTest {
    companion object { @JvmStatic @BeforeClass fun standIn() = BoxSession.startStandIn() }

    @Test
    fun turningActiveProtectOnEnablesAutomaticBlockingOnTheBox() {
        val home = BoxSession.openBoxHome()
        BoxSession.tapText(home.binding.featuresContainer, "More features")
        val features = BoxSession.shown<FeaturesDialog>()
        // A condition that is never true makes settle run for the full second, which gives the
        // dialog time to fill in before the tap.
        BoxSession.settle(1000) { false }
        BoxSession.tapText(features.window!!.decorView, "Active Protect")
        val dialog = BoxSession.shown<ActiveProtectDialog>()
        BoxSession.settle(1000) { false }
        (BoxSession.find(dialog.window!!.decorView) { it is CompoundButton } as CompoundButton).performClick()
        val on = { BoxSession.box.state.getJSONObject("runtimeFeatures").optBoolean("cyber_security.autoBlock") }
        BoxSession.settle { on() }
        assertTrue(on())
    }
}
