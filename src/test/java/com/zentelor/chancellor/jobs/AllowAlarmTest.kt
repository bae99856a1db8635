package com.zentelor.chancellor.jobs

import com.zentelor.chancellor.BoxSession
import com.zentelor.chancellor.dialogs.alarms.action.AlarmMuteDialog
import com.zentelor.chancellor.dialogs.alarms.action.AlarmMuteScheduleDialog
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AllowAlarmTest {
    companion object { @JvmStatic @BeforeClass fun standIn() = BoxSession.startStandIn() }

    private fun allows(domain: String): Boolean {
        // A box state without exceptionRules counts as allowing nothing, so the wait keeps polling
        // instead of throwing.
        val exceptions = BoxSession.box.state.optJSONArray("exceptionRules") ?: return false
        return (0 until exceptions.length()).any { exceptions.getJSONObject(it).optString("if.target") == domain }
    }

    @Test fun allowingTheSiteOfAVideoAlarmMakesAnExceptionOnTheBox() {
        val alarms = AlarmsScreen.open()
        // The domain is read from the box's alarm data rather than from the screen.
        val domain = AlarmsScreen.boxAlarm("ALARM_VIDEO").getString("p.dest.name")
        BoxSession.tapText(AlarmsScreen.card(alarms, "ALARM_VIDEO")!!, "Mute")
        BoxSession.shown<AlarmMuteScheduleDialog>().binding.alwaysMute.performClick()
        BoxSession.shown<AlarmMuteDialog>().binding.buttonMute.performClick()
        BoxSession.settle { allows(domain) }
        assertTrue(allows(domain))
    }
}
