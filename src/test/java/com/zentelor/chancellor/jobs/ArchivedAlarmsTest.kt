/*
 * Checks that an alarm archived directly on the box shows up when the archived-alarms screen is
 * opened from the alarms screen. The test reads the aid of a video alarm from the box and sends
 * the box an alarm:ignore command for it. It then opens the alarm settings dialog and taps the
 * archived-alarms row. The activity that tap asks for is built by hand from the recorded intent,
 * and the test waits for a video alarm card to appear in it.
 */
package com.zentelor.chancellor.jobs

import com.zentelor.chancellor.AlarmsActivity
import com.zentelor.chancellor.BoxSession
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.alarms.AlarmSettingCategoriesDialog
import org.json.JSONObject
import org.junit.Assert.assertNotNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ArchivedAlarmsTest {
    companion object { @JvmStatic @BeforeClass fun standIn() = BoxSession.startStandIn() }

    @Test fun theArchivedAlarmsRowListsWhatTheBoxArchived() {
        val alarms = AlarmsScreen.open()
        // archived earlier on the box (from another phone)
        val aid = AlarmsScreen.boxAlarm("ALARM_VIDEO").getString("aid")
        // The command is answered by the box itself and does not pass through the alarms screen,
        // so the phone learns of the archive only when it loads the archive list.
        BoxSession.box.answer(JSONObject().put("mtype", "cmd").put("data", JSONObject().put("item", "alarm:ignore").put("value", JSONObject().put("alarmID", aid))))
        alarms.findViewById<android.view.View>(R.id.right_part).performClick()
        val settings = BoxSession.shown<AlarmSettingCategoriesDialog>().window!!.decorView
        BoxSession.find(settings) { it.id == R.id.archived_alarms }!!.performClick()
        // Robolectric does not launch started activities by itself. nextStartedActivity returns
        // the intent that the row click fired, and setup drives the new activity through its
        // lifecycle.
        val archive = Robolectric.buildActivity(AlarmsActivity::class.java, shadowOf(alarms).nextStartedActivity).setup().get()
        BoxSession.settle { AlarmsScreen.card(archive, "ALARM_VIDEO") != null }
        assertNotNull(AlarmsScreen.card(archive, "ALARM_VIDEO"))
    }
}
