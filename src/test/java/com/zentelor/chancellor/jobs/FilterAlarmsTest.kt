/*
 * Taps the video category chip on the alarms screen and checks that the only alarm row left is the
 * box's video alarm.
 */
package com.zentelor.chancellor.jobs

import android.view.ViewGroup
import com.zentelor.chancellor.BoxSession
import com.zentelor.chancellor.R
import com.zentelor.chancellor.model.FWAlarms
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FilterAlarmsTest {
    companion object { @JvmStatic @BeforeClass fun standIn() = BoxSession.startStandIn() }

    @Test fun tappingACategoryChipListsOnlyTheBoxAlarmsOfThatCategory() {
        val alarms = AlarmsScreen.open()
        val rv = alarms.findViewById<ViewGroup>(R.id.rv)
        // Each row carries its FWAlarm as its view tag, and mapNotNull drops rows without one; the
        // lambda reads the children again on every call, so each poll sees the current rows.
        val shown = { (0 until rv.childCount).mapNotNull { (rv.getChildAt(it).tag as? FWAlarms.FWAlarm)?.aid } }
        // The chip label comes from getFilterText, so the test taps whatever text the app gives
        // that category.
        BoxSession.tapText(alarms.findViewById(R.id.filter_list), FWAlarms.FWAlarm.getFilterText("ALARM_VIDEO"))
        val video = AlarmsScreen.boxAlarm("ALARM_VIDEO").getString("aid")
        // Comparing with a one-element list checks that the video alarm is present and that no
        // other alarm row remains.
        BoxSession.settle { shown() == listOf(video) }
        assertEquals(listOf(video), shown())
    }
}
