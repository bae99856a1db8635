/*
 * From the rules summary, adds a rule with a domain target applied to all devices and saves it. It
 * expects the newest box policy rule to target games.example.net with action block. The value
 * dialog is submitted from the keyboard instead of its navbar button.
 */
package com.zentelor.chancellor.jobs

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.zentelor.chancellor.BoxSession
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.EditValueDialog
import com.zentelor.chancellor.dialogs.rules.ApplyToDeviceListDialog
import com.zentelor.chancellor.dialogs.rules.BlockTargetListDialog
import com.zentelor.chancellor.dialogs.rules.EditRuleDialog
import com.zentelor.chancellor.dialogs.rules.RulesSummaryDialog
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CreateRuleTest {
    companion object { @JvmStatic @BeforeClass fun standIn() = BoxSession.startStandIn() }

    @Test fun addingADomainRuleCreatesItOnTheBox() {
        val home = BoxSession.openBoxHome()
        home.binding.rules.root.performClick()
        val summary = BoxSession.shown<RulesSummaryDialog>().window!!.decorView
        // The add control appears after the summary has loaded, so the test waits for it before
        // clicking.
        BoxSession.settle { summary.findViewById<View>(R.id.add_rule) != null }
        summary.findViewById<View>(R.id.add_rule).performClick()
        val edit = BoxSession.shown<EditRuleDialog>()
        BoxSession.settle(1000) { false }
        edit.window!!.decorView.findViewById<View>(R.id.target).performClick()
        BoxSession.shown<BlockTargetListDialog>().window!!.decorView.findViewById<View>(R.id.domain).performClick()
        val value = BoxSession.shown<EditValueDialog>()
        val root = value.window!!.decorView
        val input = BoxSession.find(root.findViewById(R.id.edit_value)) { it is EditText } as EditText
        input.setText("games.example.net")
        // Sending IME_ACTION_DONE submits the value the way the keyboard's done key would, and the
        // next line waits for the dialog to close as the result.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE)
        BoxSession.settle { !value.isShowing }
        // A pause with a condition that never holds, which lets the edit dialog take in the chosen
        // target before apply-to is tapped.
        BoxSession.settle(1000) { false }
        edit.window!!.decorView.findViewById<View>(R.id.apply_to).performClick()
        val applyTo = BoxSession.shown<ApplyToDeviceListDialog>().window!!.decorView
        BoxSession.settle { applyTo.findViewById<View>(R.id.all_devices) != null }
        applyTo.findViewById<View>(R.id.all_devices).performClick()
        BoxSession.settle(1000) { false }
        edit.window!!.decorView.findViewById<View>(R.id.navbar).findViewById<View>(R.id.right).performClick()
        val rules = BoxSession.box.state.getJSONArray("policyRules")
        // Waiting for a second rule assumes the box starts with one rule. The rule just made is
        // read from the last index.
        BoxSession.settle { rules.length() > 1 }
        val rule = rules.getJSONObject(rules.length() - 1)
        assertEquals("games.example.net", rule.optString("target"))
        assertEquals("block", rule.optString("action"))
    }
}
