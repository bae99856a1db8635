/*
 * Checks that the flows dialog's total matches the connection count the box reports for the last
 * 24 hours. After opening the dialog from the home screen, the test waits until the dialog has an
 * all result and its header no longer shows the placeholder dash. It then sends the box the same
 * host query with hourblock 24.
 */
package com.zentelor.chancellor.jobs

import android.view.View
import com.zentelor.chancellor.BoxSession
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.flows.FlowsDialog
import com.zentelor.chancellor.helpers.FormatUtil
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SeeFlowsTest {
    companion object { @JvmStatic @BeforeClass fun standIn() = BoxSession.startStandIn() }

    @Test fun tappingTheLast24HourFlowsShowsHowManyFlowsTheBoxCounted() {
        val home = BoxSession.openBoxHome()
        home.binding.flowBlockStatus.findViewById<View>(R.id.flows_in_last24).performClick()
        val dialog = BoxSession.shown<FlowsDialog>()
        BoxSession.settle { dialog.initResult?.flowsResult?.get("all") != null && dialog.binding.header.totalCount.text != "-" }
        val asked = JSONObject().put("mtype", "get").put("data", JSONObject().put("item", "host").put("hourblock", 24))
        val counted = BoxSession.box.answer(asked).getJSONObject("data").getJSONObject("newLast24").getLong("totalConn")
        // The expected text goes through FormatUtil.formatNumber, so the check holds whatever
        // grouping that applies.
        assertEquals(FormatUtil.formatNumber(counted), dialog.binding.header.totalCount.text.toString())
        // The all result must also hold at least one item.
        assertEquals(true, dialog.initResult!!.flowsResult["all"]!!.items.isNotEmpty())
    }
}
