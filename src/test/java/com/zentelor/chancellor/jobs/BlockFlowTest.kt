/*
 * Opens the top-flows dialog from the home screen and takes the first upload flow from the loaded
 * result. It taps that flow's destination name, then Block in the flow detail, then the block
 * button. It expects a box rule whose target equals that destination and whose action is block.
 */
package com.zentelor.chancellor.jobs

import android.view.View
import com.zentelor.chancellor.BoxSession
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.flows.FlowDetailDialog
import com.zentelor.chancellor.dialogs.flows.FlowsDialog
import com.zentelor.chancellor.dialogs.flows.action.FlowBlockDialog
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BlockFlowTest {
    companion object { @JvmStatic @BeforeClass fun standIn() = BoxSession.startStandIn() }

    @Test fun blockingATopFlowMakesABlockRuleOnTheBoxForItsDestination() {
        val home = BoxSession.openBoxHome()
        home.binding.flowBlockStatus.findViewById<View>(R.id.flows_in_last24).performClick()
        val flows = BoxSession.shown<FlowsDialog>()
        // initResult is filled in after the dialog opens. The safe-call chain keeps the condition
        // false until the upload list exists and has entries, so first() below cannot run on an
        // empty list.
        BoxSession.settle { flows.initResult?.flowDetails?.upload?.isNotEmpty() == true }
        val top = flows.initResult!!.flowDetails.upload.first()
        // The condition is never true, so this call only lets time pass up to the given limit,
        // giving the tab pages time to lay out their rows.
        BoxSession.settle(1000) { false }
        BoxSession.tapText(flows.binding.tabPages, top.destName)
        val detail = BoxSession.shown<FlowDetailDialog>()
        BoxSession.settle(1000) { false }
        BoxSession.tapText(detail.window!!.decorView, "Block")
        val block = BoxSession.shown<FlowBlockDialog>()
        BoxSession.settle(1000) { false }
        block.findViewById<View>(R.id.button_block).performClick()
        val rules = BoxSession.box.state.getJSONArray("policyRules")
        // The rule is found by target alone. The action is checked in the assertion, so a rule
        // with the wrong action fails with a clear message instead of a timeout.
        val made = { (0 until rules.length()).map { rules.getJSONObject(it) }.firstOrNull { it.optString("target") == top.destName } }
        BoxSession.settle { made() != null }
        assertEquals("block", made()?.optString("action"))
    }
}
