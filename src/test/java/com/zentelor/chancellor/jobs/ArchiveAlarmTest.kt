/*
 * Archives the box's new device alarm from its card and waits until the box's init answer reports
 * one more archived alarm. It then asks the box for its archived alarms and checks that the last
 * one has the same aid.
 */
package com.zentelor.chancellor.jobs

import com.zentelor.chancellor.BoxSession
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ArchiveAlarmTest {
    companion object { @JvmStatic @BeforeClass fun standIn() = BoxSession.startStandIn() }

    private fun archived() = AlarmsScreen.boxData().getInt("archivedAlarmCount")

    @Test fun archivingAnAlarmFromItsCardMovesItToTheBoxArchive() {
        val alarms = AlarmsScreen.open()
        val aid = AlarmsScreen.boxAlarm("ALARM_NEW_DEVICE").getString("aid")
        val before = archived()
        BoxSession.tapText(AlarmsScreen.card(alarms, "ALARM_NEW_DEVICE")!!, "Archive")
        BoxSession.settle { archived() == before + 1 }
        // The newest archived alarm is expected at the end of the list, so the test reads the
        // element at index length minus one.
        val archive = BoxSession.box.answer(org.json.JSONObject("{mtype:'get',data:{item:'archivedAlarms',value:{}}}"))
            .getJSONObject("data").getJSONArray("alarms")
        assertEquals(aid, archive.getJSONObject(archive.length() - 1).getString("aid"))
    }
}
