/*
 * Checks that the rules list for all devices shows a rule containing ads.example.com. The test
 * opens the rules summary from home and scrolls until the all-devices row exists, then taps it. It
 * then scrolls the list that opens until a row mentioning the domain is laid out.
 */
package com.zentelor.chancellor.jobs

import android.widget.TextView
import com.zentelor.chancellor.BoxSession
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.rules.RulesListDialog
import com.zentelor.chancellor.dialogs.rules.RulesSummaryDialog
import org.junit.Assert.assertNotNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RulesSummaryTest {
    companion object { @JvmStatic @BeforeClass fun standIn() = BoxSession.startStandIn() }

    @Test fun theAllDevicesRulesListShowsTheBoxRule() {
        val home = BoxSession.openBoxHome()
        home.binding.rules.root.performClick()
        val summary = BoxSession.shown<RulesSummaryDialog>()
        // The label comes from the app's string resources, so the match follows whatever text the
        // current locale gives.
        val allDevices = home.getString(R.string.policy_classification_allDevices)
        BoxSession.scrollTo(summary.window!!.decorView.findViewById(R.id.rv)) { it is TextView && it.text.toString() == allDevices }
        BoxSession.tapText(summary.window!!.decorView, allDevices)
        val list = BoxSession.shown<RulesListDialog>()
        // scrollTo is needed because rows off screen are not laid out and find would miss them.
        BoxSession.scrollTo(list.window!!.decorView.findViewById(R.id.rv)) { it is TextView && it.text.contains("ads.example.com") }
        assertNotNull(BoxSession.find(list.window!!.decorView) { it is TextView && it.text.contains("ads.example.com") })
    }
}
