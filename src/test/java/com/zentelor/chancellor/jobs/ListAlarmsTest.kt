/*
 * Opens the alarms screen and checks that its rows hold exactly the alarm ids found in the box's
 * newAlarms array.
 */
package com.zentelor.chancellor.jobs

import com.zentelor.chancellor.BoxSession
import com.zentelor.chancellor.R
import com.zentelor.chancellor.model.FWAlarms
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ListAlarmsTest {
    companion object { @JvmStatic @BeforeClass fun standIn() = BoxSession.startStandIn() }

    @Test fun tappingAlarmsOnTheHomeListsEveryActiveAlarmOfTheBox() {
        val alarms = AlarmsScreen.open()
        val rv = alarms.findViewById<android.view.View>(R.id.rv) as android.view.ViewGroup
        // Ids come from the FWAlarm tag on each child, and children without one are skipped.
        val shown = (0 until rv.childCount).mapNotNull { (rv.getChildAt(it).tag as? FWAlarms.FWAlarm)?.aid }.toSet()
        val onBox = AlarmsScreen.boxData().getJSONArray("newAlarms").let { a -> (0 until a.length()).map { a.getJSONObject(it).getString("aid") } }.toSet()
        // Both sides are sets, so order and repeats are ignored and only the ids themselves must
        // match.
        assertEquals(onBox, shown)
    }
}
