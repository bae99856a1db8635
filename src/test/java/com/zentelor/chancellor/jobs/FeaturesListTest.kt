/*
 * Opens More features and checks that DDNS appears in the enabled section. It also checks that ad
 * block, found in the disabled section, opens AdBlockDialog when tapped.
 */
package com.zentelor.chancellor.jobs

import android.view.View
import com.zentelor.chancellor.BoxSession
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.boxsettings.FeaturesDialog
import com.zentelor.chancellor.dialogs.features.AdBlockDialog
import org.junit.Assert.assertNotNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FeaturesListTest {
    companion object { @JvmStatic @BeforeClass fun standIn() = BoxSession.startStandIn() }

    @Test fun theBoxFeaturesAreListedByStateAndOpenTheirScreens() {
        val home = BoxSession.openBoxHome()
        BoxSession.tapText(home.binding.featuresContainer, home.getString(R.string.main_moreFeatures))
        val dialog = BoxSession.shown<FeaturesDialog>()
        // Each section is looked up on its own, so every text search below is limited to one
        // section and a title in the wrong section would not count.
        val disabled = dialog.findViewById<View>(R.id.disabled_section)
        val enabled = dialog.findViewById<View>(R.id.enabled_section)
        // The stand-in box reports ad block off and DDNS on.
        assertNotNull(BoxSession.find(enabled) { it is android.widget.TextView && it.text == home.getString(R.string.feature_title_ddns) })
        // tapText only searches within disabled_section, so the ad block title has to be found
        // there.
        BoxSession.tapText(disabled, home.getString(R.string.feature_title_adblock))
        // shown is called only for its check that AdBlockDialog is now displayed, and its result
        // is not used.
        BoxSession.shown<AdBlockDialog>()
    }
}
