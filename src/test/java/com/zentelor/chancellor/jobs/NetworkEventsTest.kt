/*
 * Checks that the event log, reached from the network performance card, shows the title of the
 * first event the box reports. The test builds the expected title by asking the box directly for
 * events with reverse set. It parses the first entry with FWBoxEvent and renders it with getTitle
 * for the home's box. It then waits for a TextView in the log with exactly that text.
 */
package com.zentelor.chancellor.jobs

import android.view.View
import android.widget.TextView
import com.zentelor.chancellor.BoxSession
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.events.EventsDialog
import com.zentelor.chancellor.dialogs.features.networkperformance.NetworkPerformanceDialog
import com.zentelor.chancellor.model.FWBoxEvents
import org.json.JSONObject
import org.junit.Assert.assertNotNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NetworkEventsTest {
    companion object { @JvmStatic @BeforeClass fun standIn() = BoxSession.startStandIn() }

    @Test fun theEventLogListsWhatHappenedOnTheBox() {
        val home = BoxSession.openBoxHome()
        home.binding.networkPerformance.findViewById<View>(R.id.mask).performClick()
        val performance = BoxSession.shown<NetworkPerformanceDialog>()
        // A one-second pause so the performance dialog has loaded before its recent-events title
        // is tapped.
        BoxSession.settle(1000) { false }
        performance.findViewById<View>(R.id.recent_events).findViewById<View>(R.id.view_title).performClick()
        val log = BoxSession.shown<EventsDialog>()
        // A get request for the events item with reverse set to true; entry 0 of the reply's data
        // array is the event checked.
        val asked = JSONObject().put("mtype", "get").put("data", JSONObject().put("item", "events").put("value", JSONObject().put("reverse", true)))
        val happened = FWBoxEvents.FWBoxEvent().apply { fromJSON(BoxSession.box.answer(asked).getJSONArray("data").getJSONObject(0)) }
        // Rendering through getTitle ties the expected text to the app's own formatting rather
        // than to a fixed string.
        val title = happened.getTitle(home.fwBox)
        // Looks in the log dialog's whole window and gives null until a TextView with that exact
        // text exists.
        val shows = { BoxSession.find(log.window!!.decorView) { it is TextView && it.text.toString() == title } }
        BoxSession.settle { shows() != null }
        assertNotNull("the log shows \"$title\"", shows())
    }
}
