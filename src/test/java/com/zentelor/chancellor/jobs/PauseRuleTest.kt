/*
 * Pauses the ads.example.com rule for an hour, going through Rules, All devices, the rule editor
 * and the pause dialog. It then checks that the box marks policyRules[0] as disabled, with an
 * idleTs later than now. The lists are scrolled to the wanted rows first, because a RecyclerView
 * creates views only for rows it lays out.
 */
package com.zentelor.chancellor.jobs

import android.view.View
import android.widget.TextView
import com.zentelor.chancellor.BoxSession
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.rules.EditRuleDialog
import com.zentelor.chancellor.dialogs.rules.PauseRuleDialog
import com.zentelor.chancellor.dialogs.rules.RulesListDialog
import com.zentelor.chancellor.dialogs.rules.RulesSummaryDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PauseRuleTest {
    companion object { @JvmStatic @BeforeClass fun standIn() = BoxSession.startStandIn() }

    @Test fun pausingARuleForAnHourDisablesItOnTheBoxUntilThen() {
        val home = BoxSession.openBoxHome()
        home.binding.rules.root.performClick()
        val summary = BoxSession.shown<RulesSummaryDialog>()
        val allDevices = home.getString(R.string.policy_classification_allDevices)
        // Scrolls until the All devices row is bound, so the tapText that follows can find it.
        BoxSession.scrollTo(summary.window!!.decorView.findViewById(R.id.rv)) { it is TextView && it.text.toString() == allDevices }
        BoxSession.tapText(summary.window!!.decorView, allDevices)
        val list = BoxSession.shown<RulesListDialog>().window!!.decorView
        BoxSession.scrollTo(list.findViewById(R.id.rv)) { it is TextView && it.text.contains("ads.example.com") }
        BoxSession.settle(1000) { false }
        // The row's full text is looked up first and then tapped by that text, since the row holds
        // more than the bare domain.
        BoxSession.tapText(list, (BoxSession.find(list) { it is TextView && it.text.contains("ads.example.com") } as TextView).text.toString())
        BoxSession.shown<EditRuleDialog>().window!!.decorView.findViewById<View>(R.id.pause_resume).performClick()
        BoxSession.shown<PauseRuleDialog>().window!!.decorView.findViewById<View>(R.id.pause_1_hour).performClick()
        // Index 0 is taken as the ads.example.com rule. This one JSONObject is re-read on each
        // poll, so the wait sees the change only if the box updates this same object.
        val rule = BoxSession.box.state.getJSONArray("policyRules").getJSONObject(0)
        BoxSession.settle { rule.optString("disabled") == "1" }
        assertEquals("1", rule.optString("disabled"))
        // idleTs is compared in seconds: currentTimeMillis divided by 1000, so for example 5000 ms
        // gives 5, and a resume time an hour ahead is larger.
        assertTrue(rule.optLong("idleTs") > System.currentTimeMillis() / 1000)
    }
}
