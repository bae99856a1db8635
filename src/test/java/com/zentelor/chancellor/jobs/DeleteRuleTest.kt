/*
 * Drives the rules screens from the box home down to one rule's editor and deletes that rule, then
 * checks that the box state has no policy rules left. Each step taps a row or button and then
 * takes the next dialog from BoxSession.shown, so the steps must run in this order.
 */
package com.zentelor.chancellor.jobs

import android.view.View
import android.widget.TextView
import com.zentelor.chancellor.BoxSession
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.rules.EditRuleDialog
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.dialogs.rules.RulesListDialog
import com.zentelor.chancellor.dialogs.rules.RulesSummaryDialog
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DeleteRuleTest {
    companion object { @JvmStatic @BeforeClass fun standIn() = BoxSession.startStandIn() }

    @Test fun deletingARuleFromItsEditorRemovesItFromTheBox() {
        val home = BoxSession.openBoxHome()
        home.binding.rules.root.performClick()
        val summary = BoxSession.shown<RulesSummaryDialog>()
        val allDevices = home.getString(R.string.policy_classification_allDevices)
        // The all-devices group row may lie outside the visible part of the rv list, so it is
        // scrolled into view before tapText looks for its text.
        BoxSession.scrollTo(summary.window!!.decorView.findViewById(R.id.rv)) { it is TextView && it.text.toString() == allDevices }
        BoxSession.tapText(summary.window!!.decorView, allDevices)
        val list = BoxSession.shown<RulesListDialog>().window!!.decorView
        BoxSession.scrollTo(list.findViewById(R.id.rv)) { it is TextView && it.text.contains("ads.example.com") }
        // The condition never holds, so settle waits out its whole 1000 limit, which gives the
        // rules list time to finish filling in before a row is tapped.
        BoxSession.settle(1000) { false }
        // The match above only needs the row to contain the host name, so the row's full text is
        // read back from the view and tapText is given that exact text.
        BoxSession.tapText(list, (BoxSession.find(list) { it is TextView && it.text.contains("ads.example.com") } as TextView).text.toString())
        BoxSession.shown<EditRuleDialog>().window!!.decorView.findViewById<View>(R.id.delete).performClick()
        BoxSession.tapText(BoxSession.shown<ConfirmDialogVertical>().window!!.decorView, home.getString(R.string.main_policy_detail_delete_ok))
        val rules = BoxSession.box.state.getJSONArray("policyRules")
        // The result of settle is not checked here, so the assertEquals below is what fails the
        // test if the rule is still there.
        BoxSession.settle { rules.length() == 0 }
        assertEquals(0, rules.length())
    }
}
