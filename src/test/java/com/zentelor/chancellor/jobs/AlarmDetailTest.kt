/*
 * Reads the MAC address from the box's new device alarm and opens that alarm's card. It then waits
 * for a shown TextView in the detail dialog whose text equals that MAC.
 */
package com.zentelor.chancellor.jobs

import android.widget.TextView
import com.zentelor.chancellor.BoxSession
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.alarms.AlarmDetailDialog
import org.junit.Assert.assertNotNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AlarmDetailTest {
    companion object { @JvmStatic @BeforeClass fun standIn() = BoxSession.startStandIn() }

    @Test fun tappingAnAlarmShowsTheDeviceDetailTheBoxSends() {
        val alarms = AlarmsScreen.open()
        val mac = AlarmsScreen.boxAlarm("ALARM_NEW_DEVICE").getString("p.device.mac")
        AlarmsScreen.card(alarms, "ALARM_NEW_DEVICE")!!.findViewById<android.view.View>(R.id.alarm_body).performClick()
        val detail = BoxSession.shown<AlarmDetailDialog>().window!!.decorView
        // isShown is checked too, so a match that sits in a hidden part of the dialog does not
        // count.
        val row = { BoxSession.find(detail) { it is TextView && it.isShown && it.text.toString() == mac } }
        BoxSession.settle { row() != null }
        assertNotNull(row())
    }
}
