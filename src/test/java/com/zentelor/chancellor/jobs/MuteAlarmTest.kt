/*
 * Mutes the new-device alarm for all devices from its alarm card, then checks that the box's
 * runtimeFeatures.new_device flag becomes false. AlarmsScreen opens the alarm list and finds the
 * card by ALARM_NEW_DEVICE.
 */
package com.zentelor.chancellor.jobs

import com.zentelor.chancellor.BoxSession
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.dialogs.alarms.action.AlarmMuteDialog
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MuteAlarmTest {
    companion object { @JvmStatic @BeforeClass fun standIn() = BoxSession.startStandIn() }

    /**
     * getBoolean throws if runtimeFeatures has no new_device entry, so a missing flag fails the
     * test instead of reading as false.
     */
    private fun newDeviceAlarmsOn() = BoxSession.box.state.getJSONObject("runtimeFeatures").getBoolean("new_device")

    @Test fun mutingANewDeviceAlarmForAllDevicesTurnsThatAlarmOffOnTheBox() {
        val alarms = AlarmsScreen.open()
        BoxSession.tapText(AlarmsScreen.card(alarms, "ALARM_NEW_DEVICE")!!, "Mute")
        BoxSession.shown<AlarmMuteDialog>().binding.buttonMute.performClick()
        // The confirmation also has a Mute label, and searching only this dialog's window keeps
        // the tap off the card's own Mute.
        BoxSession.tapText(BoxSession.shown<ConfirmDialogVertical>().window!!.decorView, "Mute")
        BoxSession.settle { !newDeviceAlarmsOn() }
        assertFalse(newDeviceAlarmsOn())
    }
}
