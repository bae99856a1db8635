/*
 * Runs the essentials wizard from More features through to its done screen. It skips the speed and
 * data usage screens, accepts network quality and strict security, and checks that the box turns
 * on both autoBlock and adblock. The tap helper finds each dialog as it is shown and clicks one
 * button on it, so the screens must come in this order.
 */
package com.zentelor.chancellor.jobs

import android.app.Dialog
import android.view.View
import com.zentelor.chancellor.BoxSession
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.boxsettings.FeaturesDialog
import com.zentelor.chancellor.dialogs.essential.ESCustomizeDialog
import com.zentelor.chancellor.dialogs.essential.ESDataUsageDialog
import com.zentelor.chancellor.dialogs.essential.ESDoneDialog
import com.zentelor.chancellor.dialogs.essential.ESInternetSpeedDialog
import com.zentelor.chancellor.dialogs.essential.ESNetworkQualityDialog
import com.zentelor.chancellor.dialogs.essential.ESStrictSecurityDialog
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EssentialsWizardTest {
    companion object { @JvmStatic @BeforeClass fun standIn() = BoxSession.startStandIn() }

    /**
     * Before each click, settle is given a condition that is never true, so it waits its full 1000
     * and the newly shown dialog has time before its button is pressed.
     */
    private fun tap(dialog: Dialog, id: Int) {
        BoxSession.settle(1000) { false }
        dialog.findViewById<View>(id).performClick()
    }

    @Test
    fun goingThroughTheWizardWithStrictSecurityTurnsOnActiveProtectAndAdBlock() {
        val home = BoxSession.openBoxHome()
        BoxSession.tapText(home.binding.featuresContainer, "More features")
        // button2 on FeaturesDialog starts the wizard, and ESCustomizeDialog is expected next.
        tap(BoxSession.shown<FeaturesDialog>(), R.id.button2)
        tap(BoxSession.shown<ESCustomizeDialog>(), R.id.button)
        // The speed and data usage screens are skipped, so only the network quality and strict
        // security choices are made.
        tap(BoxSession.shown<ESInternetSpeedDialog>(), R.id.button_skip)
        tap(BoxSession.shown<ESDataUsageDialog>(), R.id.button_skip)
        tap(BoxSession.shown<ESNetworkQualityDialog>(), R.id.button_next)
        tap(BoxSession.shown<ESStrictSecurityDialog>(), R.id.button_next)
        tap(BoxSession.shown<ESDoneDialog>(), R.id.button_next)
        val features = BoxSession.box.state.getJSONObject("runtimeFeatures")
        // cyber_security.autoBlock is read as one flat key of runtimeFeatures, because optBoolean
        // takes the name exactly as given; both flags are polled together, and the two assertions
        // then show which one is missing.
        BoxSession.settle { features.optBoolean("cyber_security.autoBlock") && features.optBoolean("adblock") }
        assertTrue(features.optBoolean("cyber_security.autoBlock"))
        assertTrue(features.optBoolean("adblock"))
    }
}
