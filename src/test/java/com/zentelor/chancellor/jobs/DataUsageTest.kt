/*
 * Opens the data-usage dialog from the monthly usage panel on the home screen and waits for the
 * cycle's volume text. It then asks the box directly for monthlyDataUsage and formats the
 * downloaded plus uploaded bytes with the same helper the app uses. It expects the formatted value
 * to equal the shown text exactly.
 */
package com.zentelor.chancellor.jobs

import android.view.View
import android.widget.TextView
import com.zentelor.chancellor.BoxSession
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.features.datausage.DataUsageDialog
import com.zentelor.chancellor.helpers.HumanReadbilityUtil
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DataUsageTest {
    companion object { @JvmStatic @BeforeClass fun standIn() = BoxSession.startStandIn() }

    @Test fun tappingTheMonthlyUsageShowsWhatTheBoxCountedThisMonth() {
        val home = BoxSession.openBoxHome()
        home.binding.monthlyDataUsage.findViewById<View>(R.id.view_monthly_data_usage).performClick()
        val dialog = BoxSession.shown<DataUsageDialog>()
        val volume = dialog.findViewById<View>(R.id.cycle).findViewById<TextView>(R.id.data_plan_usage_volume)
        // The text is empty until the usage has loaded, so the comparison waits for it.
        BoxSession.settle { volume.text.isNotEmpty() }
        val asked = JSONObject().put("mtype", "get").put("data", JSONObject().put("item", "monthlyDataUsage"))
        // The expected value is taken from the box's answer and not written into the test, so it
        // follows whatever the box reports.
        val usage = BoxSession.box.answer(asked).getJSONObject("data")
        // For example, 3000 downloaded bytes and 1000 uploaded bytes are formatted as 4000. Using
        // the app's own formatter makes the text comparison exact.
        val used = HumanReadbilityUtil.convertBytes(usage.getLong("totalDownload") + usage.getLong("totalUpload"))
        assertEquals(used, volume.text.toString())
    }
}
